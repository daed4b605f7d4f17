/*
 * Reacts to InstanceID token refreshes by fetching a new token through GCMClient and saving it in
 * the "UserDetails" preferences under ApplicationConstants.TOKENID.
 */
package com.brivatix.aj.quhasa.GcmUtil;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.brivatix.aj.quhasa.Common.ApplicationConstants;

import java.io.IOException;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. This call is initiated by the
     * InstanceID provider.
     */
    @Override
    public void onTokenRefresh() {
        // An IOException from the token request is only printed, so the previously stored token
        // stays in place.
        try {
            refreshAllTokens();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void refreshAllTokens() throws IOException {
        String tokenID = "";

        GCMClient gcmObj = new GCMClient(MyInstanceIDListenerService.this );
        tokenID =gcmObj.GCMUserRegisterToken();
        // An empty or null token is not written, which leaves the earlier value intact. commit
        // writes synchronously before the service returns.
        if(!TextUtils.isEmpty(tokenID)){
            SharedPreferences settings = getSharedPreferences("UserDetails", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(ApplicationConstants.TOKENID, tokenID);
            editor.commit();
        }
    }
}
