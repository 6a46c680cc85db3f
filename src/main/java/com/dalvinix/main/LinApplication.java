/*
 * Application subclass that publishes itself in two static fields when the process starts.
 */
package com.dalvinix.main;

import android.app.Application;
import android.content.Context;

public class LinApplication extends Application {

        /**
         * Both fields stay null until onCreate runs and then refer to the same object.
         */
        public static Application app = null;
        public static Context mContext = null;

        @Override
        public void onCreate() {
                super.onCreate();
                app = this;
                mContext = this;
        }

}
