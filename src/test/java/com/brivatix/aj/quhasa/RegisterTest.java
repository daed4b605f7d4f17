/*
 * Covers the Register screen in three cases. On a first run with nothing stored, the user types an
 * email into a popup and is registered and sent home. On later runs with a token stored, the
 * screen registers again without asking and goes home. When offline, the register button only
 * warns. Stored details live in the UserDetails preferences under GcmTokenId, UserEmailId and
 * VersionCode.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.Controller.Register;
import com.brivatix.aj.quhasa.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterTest extends AppTestBase {

    @Test
    public void registersTheTypedEmailAndOpensHome() {
        // The first child of registerPage is the control that opens the email popup.
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.registerPage)).getChildAt(0).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.userEmail)).setText("new@example.com");
        content.findViewById(R.id.buttonProceed).performClick();
        // idle() lets the background registration finish before its results are checked.
        idle();

        assertEquals(MyHomeActivity.class.getName(), componentOf(shadowOf(activity).getNextStartedActivity()));
        SharedPreferences prefs = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        assertEquals("new@example.com", prefs.getString("UserEmailId", ""));
        assertNotNull(server.userIdOf("new@example.com"));
        // Registration also subscribes to a push topic named after the app's version name, and
        // that topic is recorded in the GcmPubSub preferences.
        assertTrue(activity.getSharedPreferences("GcmPubSub", Context.MODE_PRIVATE).getStringSet("topics", null).contains("/topics/" + GlobalFunction.VersionName()));
    }

    /**
     * Seeds a token and an email so that Register treats the device as registered before.
     */
    private static SharedPreferences stored(String email) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        prefs.edit().putString("GcmTokenId", "token").putString("UserEmailId", email).commit();
        return prefs;
    }

    @Test
    public void laterStartWithTheSameVersionRegistersAgainAndGoesHome() {
        // With VersionCode equal to the running version, setup alone starts home and finishes
        // Register, and the user counts as registered afterwards.
        stored("ben@example.com").edit().putInt("VersionCode", GlobalFunction.VersionCode()).commit();
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        assertEquals(MyHomeActivity.class.getName(), componentOf(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
        assertTrue(new User().IsUserRegistered());
    }

    @Test
    public void tokenStoredWithoutVersionCountsAsVersion2AndRegistersAgain() {
        // No VersionCode is stored here. After registering again, the current version code must be
        // written, so the next start takes the same-version path above.
        SharedPreferences prefs = stored("ben@example.com");
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        idle();
        assertEquals(MyHomeActivity.class.getName(), componentOf(shadowOf(activity).getNextStartedActivity()));
        assertEquals(GlobalFunction.VersionCode(), prefs.getInt("VersionCode", 0));
    }

    @Test
    public void offlineTheButtonShowsTheInternetWarning() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the button shows an alert and starts no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.registerPage)).getChildAt(0).performClick();
        assertEquals("Please check your Internet Connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
