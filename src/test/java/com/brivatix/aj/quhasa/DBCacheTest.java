/*
 * Checks DBCache expiry rules: an entry within its lifetime is served, an expired entry is served
 * only while offline, and a missing one gives "". It also checks that starting the home screen
 * removes only entries expired long ago.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.DBCommon.DBCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DBCacheTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void entriesAreServedUntilTheyExpireAndKeptWhileOffline() {
        DBCache cache = new DBCache(context);
        // The third argument sets the lifetime; a negative value makes the entry already expired.
        cache.cacheData("fresh", "[1]", 3600);
        cache.cacheData("old", "[2]", -10);
        assertEquals("[1]", cache.GetCachedData("fresh"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the expired entry is still returned.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("[2]", cache.GetCachedData("old"));
        // Back online, the same expired entry gives "", and so does a key never stored.
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals("", cache.GetCachedData("old"));
        assertEquals("", cache.GetCachedData("missing"));
    }

    @Test
    public void homeStartRemovesEntriesExpiredTwoDaysAgo() {
        DBCache cache = new DBCache(context);
        // Expired one hour ago: too recent to be purged at home start.
        cache.cacheData("recent", "[1]", -3600);
        ContentValues old = new ContentValues();
        old.put(DBCache.COL1, "old");
        old.put(DBCache.COL2, "[2]");
        // Inserted directly with an expiry time long past, which cacheData cannot produce.
        old.put(DBCache.COL3, "2000-01-01T00:00:00");
        cache.getWritableDatabase().insert(DBCache.TABLE_NAME, null, old);

        register("ben@example.com");
        // Creating the home screen runs DeleteExpiredCache.
        Robolectric.buildActivity(MyHomeActivity.class).setup();
        // Only the entry expired an hour ago is left.
        assertEquals(1, cache.getReadableDatabase().rawQuery("SELECT ID FROM CacheTbl", null).getCount());
    }
}
