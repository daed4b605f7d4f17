// Stand-in for Google Play services' GcmPubSub (not served): keeps the device's topic
// subscriptions in the app's preferences ("GcmPubSub", key "topics").
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    private final SharedPreferences mStore;

    private GcmPubSub(Context context) {
        mStore = context.getApplicationContext().getSharedPreferences("GcmPubSub", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    /**
     * The token and extras are ignored and the topic is never checked; the real call sends a
     * request and rejects names outside /topics/.
     */
    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        change(token, topic, true);
    }

    public void unsubscribe(String token, String topic) throws IOException {
        change(token, topic, false);
    }

    private void change(String token, String topic, boolean add) {
        Set<String> topics = new HashSet<>(mStore.getStringSet("topics", new HashSet<String>()));
        if (add) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        mStore.edit().putStringSet("topics", topics).commit();
    }
}
