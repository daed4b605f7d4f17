/*
 * Static helpers with no shared state: fixed version numbers, a hex MD5 digest of text, and a
 * check for an active network connection. Any screen, model or test can call them without setup.
 */
package com.brivatix.aj.quhasa.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//Helpers shared by the screens and the model: hashing, network state and the app's version
public class GlobalFunction {

    //Must match android:versionCode and android:versionName in AndroidManifest.xml
    public static int VersionCode() {
        return 3;
    }

    /**
     * Tests register users with this value, so registration sees the same version the app reports.
     */
    public static String VersionName() {
        return "3.0";
    }

    //Lower-case hex MD5 of the text
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            // Each byte is formatted as two hex digits, keeping leading zeros, so the 16-byte
            // digest always gives 32 characters; a zero byte becomes "00", not "0".
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, for example when a test clears it, getActiveNetworkInfo gives
        // null and the result is false.
        return netInfo != null && netInfo.isConnected();
    }
}
