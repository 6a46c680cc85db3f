package com.google.myjson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.myjson.annotations.SerializedName;

import java.lang.reflect.Field;

/**
 * Stand-in for the repackaged Gson the app was built with, which no registry serves. It hands on
 * to com.google.gson, taking each field's JSON key from this package's SerializedName.
 */
public class Gson {

	private final com.google.gson.Gson mGson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
		@Override
		public String translateName(Field pField) {
			SerializedName name = pField.getAnnotation(SerializedName.class);
			return name != null ? name.value() : pField.getName();
		}
	}).create();

	public <T> T fromJson(String pJson, Class<T> pClass) {
		return mGson.fromJson(pJson, pClass);
	}
}
