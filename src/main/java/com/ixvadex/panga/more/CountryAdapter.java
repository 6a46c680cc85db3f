/*
 * Adapter over a list owned by the caller. Counts, items and row views are read from that list on
 * each call, so changes to it show once the adapter is told to refresh.
 */
package com.ixvadex.panga.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.db.model.ContryInfo;

import java.util.List;

/**
 * Binds the countries of RateView's country dialog to row_country: name and dial code. Item
 * positions are list positions, as RateView's item click reads them.
 */
public class CountryAdapter extends BaseAdapter {

	private List<ContryInfo> countryList;

	private Context context;

	public CountryAdapter(List<ContryInfo> pCountryList, Context pContext) {
		this.countryList = pCountryList;
		this.context = pContext;
	}

	@Override
	public int getCount() {
		return countryList.size();
	}

	@Override
	public Object getItem(int position) {
		return countryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused and only a missing one is inflated. Passing parent with
			// false gives the row its layout parameters without attaching it.
			convertView = LayoutInflater.from(context).inflate(R.layout.row_country, parent, false);
		}
		ContryInfo contryInfo = countryList.get(position);
		TextView countryName = (TextView) convertView.findViewById(R.id.countryname);
		// For example, name X and dial code +1 give the label "X (+1)".
		countryName.setText(contryInfo.getCountryName() + " (" + contryInfo.getDialCode() + ")");
		return convertView;
	}

}
