/*
 * Opens the profile section for a stored user and checks three things. It shows the name and
 * authenticity from the backend, refuses to save a user name that another user already holds, and
 * saves a free name together with the other edited fields. Once the backend is stopped, saving
 * reports false instead of throwing.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.brivatix.aj.quhasa.Model.User;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

    @Test
    public void showsTheDetailsAndSavesOnlyWithAUniqueUserName() {
        View form = shown(openSection("ben@example.com", 7)).getView();
        assertEquals("ben_r", text(form, R.id.editTextname));
        assertEquals("96", text(form, R.id.textViewAuthenticity));

        ((EditText) form.findViewById(R.id.editTextcollege)).setText("Night School");
        ((EditText) form.findViewById(R.id.editTextname)).setText("anna_k");
        form.findViewById(R.id.buttonUpdateProfile).performClick();
        // anna_k belongs to another user, so the whole update is refused and the stored name is
        // still ben_r.
        assertEquals("ben_r", new User().GetUser().userName);

        ((EditText) form.findViewById(R.id.editTextname)).setText("ben_rivers");
        form.findViewById(R.id.buttonUpdateProfile).performClick();
        User saved = new User().GetUser();
        assertEquals("ben_rivers", saved.userName);
        assertEquals("Night School", saved.college);

        // With the backend stopped, UpdateUserInfo has to return false rather than throw, or the
        // test would fail here.
        server.stop();
        assertFalse(new User().UpdateUserInfo(saved));
    }
}
