// Stand-in for Google Play services' GoogleCloudMessaging (not served): register gives the
// device's InstanceID token for the sender.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Uses only the first sender ID; the real call uses them all.
     */
    public String register(String... senderIds) throws IOException {
        return InstanceID.getInstance(mContext).getToken(senderIds[0], "GCM");
    }
}
