/*
 * Wraps the Google Play services messaging calls the app needs, all keyed to the sender ID in
 * ApplicationConstants.GOOGLE_PROJ_ID. It covers a legacy registration, fetching or deleting an
 * InstanceID token under the scope "GCM", and subscribing that token to topics or removing it from
 * them. Each method uses the Context given at construction and throws the IOException from the
 * underlying call rather than handling it.
 */
package com.brivatix.aj.quhasa.GcmUtil;

import android.content.Context;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.brivatix.aj.quhasa.Common.ApplicationConstants;

import java.io.IOException;

public class GCMClient {
    public static String mTokenId;
    private Context mAppContext;

    public GCMClient(Context appContext)
    {
        mAppContext = appContext;
    }

    /**
     * Uses the older GoogleCloudMessaging.register path and returns the registration ID it hands
     * back. The empty starting value is always overwritten, or the call throws.
     */
    public String RegisterGCMUser() throws IOException {
        String msg = "";
            GoogleCloudMessaging gcmObj = GoogleCloudMessaging.getInstance(mAppContext);
            String SENDER_ID = ApplicationConstants.GOOGLE_PROJ_ID;
            msg =gcmObj.register(SENDER_ID);
        return msg;
    }
    /**
     * The sender ID and "GCM" scope here are the same pair GCMUserDeleteToken removes, so a token
     * got here is the one that call deletes.
     */
    public String GCMUserRegisterToken() throws IOException {
        InstanceID instanceID = InstanceID.getInstance(mAppContext);
        String token = instanceID.getToken(ApplicationConstants.GOOGLE_PROJ_ID,"GCM");
        return token;
    }
    public void subscribeTopics(String token, String topicName) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(mAppContext);

        // Callers pass the bare topic name; for example "exams" becomes "/topics/exams". No extra
        // options are sent.
        pubSub.subscribe(token, "/topics/" + topicName, null);

    }
    public void unSubscribeTopics(String token, String topicName) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(mAppContext);
        pubSub.unsubscribe(token, "/topics/" + topicName);
    }
    public void GCMUserDeleteToken() throws IOException {
        String senderID = ApplicationConstants.GOOGLE_PROJ_ID;
        String scope = "GCM";
        InstanceID.getInstance(mAppContext).deleteToken(senderID,scope);
    }
}
