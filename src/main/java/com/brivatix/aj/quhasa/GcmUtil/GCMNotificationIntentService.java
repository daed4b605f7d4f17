/*
 * Turns each incoming push message into a notification the user can tap. onMessageReceived pulls
 * the text from the bundle under ApplicationConstants.MSG_KEY and hands it to sendNotification,
 * which reads a colon-separated prefix to choose the screen to open. "Expertcall" messages open
 * ExpertQuesDisplay with an object and question ID, "Examcall" messages open QuestionListActivity
 * with an exam ID, and anything else opens Register. The static notifyID counter is shared by all
 * messages and sets both the pending-intent request code and the notification ID, so up to ten
 * notifications stay on screen at once.
 */
package com.brivatix.aj.quhasa.GcmUtil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Controller.ExpertQuesDisplay;
import com.brivatix.aj.quhasa.Controller.QuestionListActivity;
import com.brivatix.aj.quhasa.Controller.Register;
import com.brivatix.aj.quhasa.R;

/**
 * Receives GCM messages and shows them as notifications.
 */
public class GCMNotificationIntentService extends GcmListenerService {
    /**
     * Cycles through 0 to 9. The posted notification ID is this value plus 2, read after the
     * counter is stepped, so IDs run from 2 to 11.
     */
    public static int notifyID = 0;

    NotificationCompat.Builder builder;
    static final String GROUP_KEY_QuhasaNotification = "group_key_quhasaNotification";
    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // sendNotification calls split on this string, so a bundle without MSG_KEY gives null and
        // that call throws NullPointerException. The sender is only logged.
        String message = data.getString(ApplicationConstants.MSG_KEY);
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        sendNotification(message);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param msg GCM message received.
     */
    private void sendNotification(String msg) {
        Intent resultIntent;
        // The text comes last and may hold colons of its own, so only the fields before it are split
        String[] msgSplit = msg.split(":", 4);

        // A message with fewer fields than its kind needs opens Register, as other text does
        if (msgSplit[0].contains("Expertcall") && msgSplit.length == 4){
            // For "Expertcall:12:34:New answer: see it" the extras get object ID "12", question ID
            // "34" and text "New answer: see it", and only that text is shown in the notification.
            resultIntent = new Intent(this, ExpertQuesDisplay.class);
            resultIntent.putExtra(ApplicationConstants.Arg_ExpertObjId, msgSplit[1]);
            resultIntent.putExtra(ApplicationConstants.Arg_ExpertQuesId, msgSplit[2]);
            resultIntent.putExtra(ApplicationConstants.Arg_FunctCallName, ExpertQuesDisplay.class.getName());
            resultIntent.putExtra("msg", (msgSplit[3]));
            msg=(msgSplit[3]);
        }
        else if (msgSplit[0].contains("Examcall") && msgSplit.length > 2){
            // The split is redone with a limit of 3 so everything after the exam ID, colons
            // included, stays as the text; "Examcall:7:Starts now: go" gives exam ID "7" and text
            // "Starts now: go".
            msgSplit = msg.split(":", 3);
            resultIntent = new Intent(this, QuestionListActivity.class);
            resultIntent.putExtra(ApplicationConstants.Arg_ExamId, msgSplit[1]);
            resultIntent.putExtra(ApplicationConstants.Arg_FunctCallName, QuestionListActivity.class.getName());
            resultIntent.putExtra("msg", (msgSplit[2]));
            msg=(msgSplit[2]);
        }
        else{
            // The whole message, prefix and all, is both the extra and the shown text.
            resultIntent = new Intent(this, Register.class);
            resultIntent.putExtra("msg", msg);
        }
        // A unique action keeps each pending intent distinct
        resultIntent.setAction(Long.toString(System.currentTimeMillis()));

        // notifyID is read as the request code before it is stepped below, so the request code and
        // the posted notification ID differ.
        PendingIntent resultPendingIntent= PendingIntent.getActivity(this, notifyID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Ten slots are used in turn. Starting from 0, the first message posts ID 3, the tenth
        // wraps the counter and posts ID 2, and the eleventh posts ID 3 again, replacing the first
        // message's notification.
        if(notifyID<9) {
            notifyID++;
        }
        else {
            notifyID=0;
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Quhasa Alert")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg)
                .setSmallIcon(R.mipmap.quhasa);
        mNotifyBuilder.setContentIntent(resultPendingIntent);

        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;

        // DEFAULT_ALL already covers lights, vibration and sound, so the result equals DEFAULT_ALL
        // alone.
        defaults = defaults | Notification.DEFAULT_ALL;

        mNotifyBuilder.setDefaults(defaults);

        // Tapping the notification opens the chosen activity and removes the notification.
        mNotifyBuilder.setAutoCancel(true);
        // Post a notification
        mNotificationManager.notify(notifyID + 2 , mNotifyBuilder.build());
    }
}
