/*
 * Sets up process-wide state when the app starts. It keeps itself as a static instance, which
 * other helpers use as their application context. It configures the image loader with defaults and
 * opens the three response caches held in Utils. Anything that calls getInstance or uses the Utils
 * managers depends on onCreate having run first.
 */
package com.lz.beauty.compare.shop.support;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lz.beauty.compare.shop.support.utils.DBManager;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BeautyApplication extends Application {

    /**
     * Set in onCreate and null before it.
     */
    private static BeautyApplication instance;

    public static BeautyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Each manager gets its own database file (home.db, filter.db and global.db), because
        // DBManager appends the suffix to the name.
        Utils.homeDBManager = new DBManager(this, "home");
        Utils.filterDBManager = new DBManager(this, "filter");
        Utils.globalDBManager = new DBManager(this, "global");
    }

    /**
     * The device's last known location, or null when there is none or no permission to read it.
     */
    public static Location getUserLocation() {
        LocationManager manager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
