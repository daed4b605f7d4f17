package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.Controller.Register;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterTest extends AppTestBase {

    @Test
    public void registersTheTypedEmailAndOpensHome() {
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.registerPage)).getChildAt(0).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.userEmail)).setText("new@example.com");
        content.findViewById(R.id.buttonProceed).performClick();
        idle();

        assertEquals(MyHomeActivity.class.getName(), componentOf(shadowOf(activity).getNextStartedActivity()));
        SharedPreferences prefs = activity.getSharedPreferences("UserDetails", 0);
        assertEquals("new@example.com", prefs.getString("UserEmailId", ""));
        assertNotNull(server.userIdOf("new@example.com"));
    }
}
