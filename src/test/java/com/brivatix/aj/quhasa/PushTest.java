/*
 * Hands push messages to GCMNotificationIntentService and checks which screen the posted
 * notification's tap opens. It also checks that the opened screen loads its data and registers the
 * stored user, and that an offline start shows the connection warning. A last test checks that a
 * refreshed token is written to the UserDetails preferences. Messages arrive under data key m as
 * colon-separated parts, with the message type first.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brivatix.aj.quhasa.Controller.ExpertQuesDisplay;
import com.brivatix.aj.quhasa.Controller.QuestionListActivity;
import com.brivatix.aj.quhasa.Controller.Register;
import com.brivatix.aj.quhasa.GcmUtil.GCMNotificationIntentService;
import com.brivatix.aj.quhasa.GcmUtil.MyInstanceIDListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushTest extends AppTestBase {

    /** Hands the message to the service as the push service would; returns the tap's intent. */
    private static Intent notify(String message) {
        // The notification is looked up under notifyID + 2. The tests therefore depend on the
        // exact id the service posts with; if that id changes, the lookup finds nothing.
        GCMNotificationIntentService service = Robolectric.setupService(GCMNotificationIntentService.class);
        Bundle data = new Bundle();
        data.putString("m", message);
        service.onMessageReceived("/topics/1113", data);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(GCMNotificationIntentService.notifyID + 2);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Writes a token and an email under the keys the app reads. A screen opened from a message can
     * then register with these stored details.
     */
    private static void storeUser(String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit()
                .putString("GcmTokenId", "token").putString("UserEmailId", email).commit();
    }

    @Test
    public void expertMessageOpensItsQuestionRegisteringFromTheStoredDetails() {
        storeUser("ben@example.com");
        // A four-part Expertcall message leads to ExpertQuesDisplay, while a two-part one (see the
        // next test) falls back to Register.
        Intent tap = notify("Expertcall:6:1113:Someone answered");
        assertEquals(ExpertQuesDisplay.class.getName(), componentOf(tap));

        ExpertQuesDisplay display = Robolectric.buildActivity(ExpertQuesDisplay.class, tap).setup().get();
        idle();
        ViewPager pager = (ViewPager) display.findViewById(R.id.myQApager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("Which country has the most capital cities?",
                text(onScreen(page.getView()), R.id.txtQuesTextexpert));
        // Opening the screen registered the stored email with the backend, so the backend now
        // holds a user id for it.
        assertNotNull(server.userIdOf("ben@example.com"));
    }

    @Test
    public void examMessageOpensTheExamAndOtherTextOpensRegister() {
        Intent tap = notify("Examcall:104:New questions");
        assertEquals(QuestionListActivity.class.getName(), componentOf(tap));
        // The second part of an Examcall message becomes the ExamId extra of the question list.
        assertEquals("104", tap.getStringExtra("ExamId"));
        assertEquals(Register.class.getName(), componentOf(notify("Welcome")));
        // The message text is everything after the second colon, so a colon inside the text
        // survives: "Note: 3 new questions" arrives whole as msg.
        assertEquals("Note: 3 new questions", notify("Examcall:104:Note: 3 new questions").getStringExtra("msg"));
        assertEquals(Register.class.getName(), componentOf(notify("Expertcall:6")));
    }

    @Test
    public void openedOfflineFromAMessageShowsTheInternetWarning() {
        storeUser("ben@example.com");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees no connection before the screen is built from the
        // tap's intent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(QuestionListActivity.class, notify("Examcall:104:New questions")).setup();
        assertEquals("Please check your Internet Connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void refreshedTokenIsStored() {
        Robolectric.setupService(MyInstanceIDListenerService.class).onTokenRefresh();
        // Only the length, 36, is asserted, not the token's value.
        assertEquals(36, RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("GcmTokenId", "").length());
    }
}
