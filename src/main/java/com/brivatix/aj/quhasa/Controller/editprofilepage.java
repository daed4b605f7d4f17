/*
 * Shows the current user's profile in editable fields and saves edits back. onCreateView loads a
 * User through GetUser and copies its values into the views, and the button's listener calls
 * UpdateProfile with the inflated root so it can find the same fields. UpdateProfile builds a
 * fresh User from the field text, checks that the username is unique, then sends the update,
 * reporting each outcome by toast. GetProfile repeats the loading step on a given view and
 * confirms it with a toast.
 */
package com.brivatix.aj.quhasa.Controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.aj.quhasa.Model.User;
import com.brivatix.aj.quhasa.R;

public class editprofilepage extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    // view is final because the click listener below captures it to pass to UpdateProfile.
    final View view = inflater.inflate(R.layout.fragment_editprofile, container, false);
        User u = new User();
        TextView Profilename = (TextView) view.findViewById(R.id.edittextprofilename);
        TextView Authenticity = (TextView) view.findViewById(R.id.textViewAuthenticity);
        EditText Username = (EditText) view.findViewById(R.id.editTextname);
        EditText Firstname = (EditText)view.findViewById(R.id.editTextfirstname);
        EditText lastname = (EditText)view.findViewById(R.id.editTextlastname);
        EditText Profession = (EditText)view.findViewById(R.id.editTextprofession);
        EditText MobileNumber = (EditText)view.findViewById(R.id.editTextmobile);
        EditText Country = (EditText)view.findViewById(R.id.editTextCountry);
        EditText College = (EditText)view.findViewById(R.id.editTextcollege);

        // GetUser returns the User whose fields fill the form; the default-constructed u only
        // serves to make this call.
        u=u.GetUser();
        Profilename.setText(u.userName);
        Username.setText(u.userName);
        Firstname.setText(u.fName);
        lastname.setText(u.lName);
        MobileNumber.setText(u.mobileNumber);
        College.setText(u.college);
        Profession.setText(u.profession);
        Firstname.setText(u.fName);
        Country.setText(u.country);
        // Authenticity is display-only; UpdateProfile never reads it back.
        Authenticity.setText(u.userAuthenticity);

        Button buttonSubmit = (Button) view.findViewById(R.id.buttonUpdateProfile);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update runs first, then a 50 ms vibration confirms the tap whatever the
                // outcome.
                UpdateProfile(view);
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
            }
        });

    return view;
    }

    public void UpdateProfile(View view){
        User u = new User();
        EditText Username = (EditText) view.findViewById(R.id.editTextname);
        EditText Firstname = (EditText)view.findViewById(R.id.editTextfirstname);
        EditText lastname = (EditText)view.findViewById(R.id.editTextlastname);
        EditText Profession = (EditText)view.findViewById(R.id.editTextprofession);
        EditText MobileNumber = (EditText)view.findViewById(R.id.editTextmobile);
        EditText Country = (EditText)view.findViewById(R.id.editTextCountry);
        EditText College = (EditText)view.findViewById(R.id.editTextcollege);

        // Only the editable fields are copied; the profile name heading and the authenticity text
        // are not sent.
        u.userName=Username.getText().toString();
        u.fName=Firstname.getText().toString();
        u.lName=lastname.getText().toString();
        u.mobileNumber = MobileNumber.getText().toString();
        u.college = College.getText().toString();
        u.profession = Profession.getText().toString();
        u.fName = Firstname.getText().toString();
        u.country = Country.getText().toString();
        // checkUserUniqueName returns text, and any reply containing "true" counts as unique;
        // anything else, including an empty reply, blocks the update.
        if(u.checkUserUniqueName(u.userName).contains("true")) {

            // A false result from UpdateUserInfo is reported to the user as a connection problem.
            if (u.UpdateUserInfo(u))
                Toast.makeText(view.getContext(), "Updated the information", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(view.getContext(), "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(view.getContext(), "Username must be unique chose other name", Toast.LENGTH_SHORT).show();
        }
    }
    public void GetProfile(View view){
        User u = new User();
        TextView Profilename = (TextView) view.findViewById(R.id.edittextprofilename);
        EditText Username = (EditText) view.findViewById(R.id.editTextname);
        EditText Firstname = (EditText)view.findViewById(R.id.editTextfirstname);
        EditText lastname = (EditText)view.findViewById(R.id.editTextlastname);
        EditText Profession = (EditText)view.findViewById(R.id.editTextprofession);
        EditText MobileNumber = (EditText)view.findViewById(R.id.editTextmobile);
        EditText Country = (EditText)view.findViewById(R.id.editTextCountry);
        EditText College = (EditText)view.findViewById(R.id.editTextcollege);
        // Reloads the user and refills the same fields as onCreateView, apart from the
        // authenticity text.
        u=u.GetUser();
        Profilename.setText(u.userName);
        Username.setText(u.userName);
        Firstname.setText(u.fName);
        lastname.setText(u.lName);
        MobileNumber.setText(u.mobileNumber);
        College.setText(u.college);
        Profession.setText(u.profession);
        Firstname.setText(u.fName);
        Country.setText(u.country);
        Toast.makeText(view.getContext(), "Got the information", Toast.LENGTH_SHORT).show();
    }
}
