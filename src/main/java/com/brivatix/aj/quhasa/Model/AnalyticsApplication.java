/*
 * Creates the analytics tracker once per process and shares it through a static field.
 */
package com.brivatix.aj.quhasa.Model;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

//The app's Application: holds the analytics tracker that the screens send hits to
public class AnalyticsApplication extends Application {
    /**
     * Static and set in onCreate, so it is ready for any code that runs after the Application
     * starts.
     */
    public static Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
    }
}
