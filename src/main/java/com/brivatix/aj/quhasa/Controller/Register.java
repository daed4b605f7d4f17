/*
 * Decides at launch whether the user still needs registering and, if so, runs the registration.
 * onCreate reads the token and version code saved under "UserDetails". With a token from the
 * current version it re-sends the user record and opens MyHomeActivity, with a token from stored
 * version 2 it re-registers, and with no token it waits for the button. Registration finds an
 * e-mail (preferences, then User, then a popup), fetches or reuses the GCM token and subscribes
 * topics on a background thread, then saves token, e-mail and version code so the next launch
 * skips this screen. The fields are shared between the UI thread and that task.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.GcmUtil.GCMClient;
import com.brivatix.aj.quhasa.MessageDialog.AlertDialogManager;
import com.brivatix.aj.quhasa.Model.User;
import com.brivatix.aj.quhasa.R;

import java.io.IOException;

//Registers the user with GCM and stores the token, e-mail and version code in the "UserDetails" preferences
public class Register extends Activity {
    String mUserEId;
    /**
     * Empty means no token yet. onCreate loads it from preferences and doInBackground fetches one
     * only while it is empty, so a stored token is reused on re-registration rather than fetched
     * again.
     */
    String mTokenId = "";
    ProgressDialog prgDialog;
    Context applicationContext;
    GCMClient gcmClient;
    User mUser;
    //Alert Dialog Manager
    AlertDialogManager alertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        applicationContext = getApplicationContext();
        gcmClient = new GCMClient(applicationContext);
        alertDialogManager=new AlertDialogManager();

        View currentView = findViewById(R.id.registerPage);
        SharedPreferences prf = getSharedPreferences("UserDetails", MODE_PRIVATE);

        mTokenId = prf.getString(ApplicationConstants.TOKENID, "");
        mUser = new User(getApplicationContext());
        // With no stored token nothing happens here and the screen waits for Register_Click.
        if (!TextUtils.isEmpty(mTokenId)) {
            // A missing version code reads as 2, so a token saved without one is treated as coming
            // from version 2.
            int versionCode=prf.getInt(ApplicationConstants.VersionCode,2);
            // A changed app version goes through UpgradeVersion instead of straight to the home
            // screen.
            if(versionCode!= GlobalFunction.VersionCode()){
                UpgradeVersion(currentView,versionCode);
            }
            else {
                mUserEId = prf.getString(ApplicationConstants.EMAILID, "");
                // Sends the stored e-mail and token with the current version name before leaving;
                // finish() removes this screen from the back stack.
                mUser.RegisterUser(mUserEId, mTokenId, GlobalFunction.VersionName());

                Intent i;
                i= new Intent(this,  MyHomeActivity.class);
                startActivity(i);
                this.finish();
            }
        }

    }

    private void UpgradeVersion(View currentView, int versionCode) {
        // Only a stored code of 2 re-registers. Example: stored 2 with current 3 starts
        // registration, while stored 3 with current 4 does nothing and the register screen stays
        // shown.
        if(versionCode==2){
            BeginRegistration(currentView);
        }
    }

    //Start GCM Registration when button clicked
    public void Register_Click(View v) {
        BeginRegistration(v);
    }

    //Registration starts from here
    private void BeginRegistration(final View view) {
        // The dialog is built before any branch because registerInBackground calls show() on it,
        // including when reached later from the e-mail popup.
        prgDialog = new ProgressDialog(this);
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        boolean _isOnline=GlobalFunction.isOnline(applicationContext);
        if (_isOnline==true) {
            //check for already existing user
            SharedPreferences prf = getSharedPreferences("UserDetails", MODE_PRIVATE);
            mUserEId = prf.getString(ApplicationConstants.EMAILID, "");
            // Falls back to User.GetUserEmail when preferences hold no e-mail; a null or empty
            // result from it still leads to the popup.
            if (TextUtils.isEmpty(mUserEId))mUserEId = mUser.GetUserEmail();
            if(mUserEId==null || mUserEId.equals("")){
                RegisterUserEmail(view);
            }else{
                registerInBackground(view);
            }
        } else {
            alertDialogManager.ShowAlertDialog(this,"Warning","Please check your Internet Connection");
        }
    }

    //Ask the user for an e-mail address in a popup
    private void RegisterUserEmail(final View view){
        LayoutInflater userEmailLayoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        //Inflate the user email popup window
        final View userEmailDetailPopupView = userEmailLayoutInflater.inflate(R.layout.user_email,
                null);
        // The last argument makes the popup focusable so its text field can take typing.
        final PopupWindow userEmailDetailPopupWindow = new PopupWindow(userEmailDetailPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        userEmailDetailPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        Button buttonProceed = (Button) userEmailDetailPopupView.findViewById(R.id.buttonProceed);
        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView UEmail = (TextView) userEmailDetailPopupView.findViewById(R.id.userEmail);
               // The typed text is taken as is, even if empty, and becomes the e-mail that is
               // registered and saved.
               mUserEId=UEmail.getText().toString();
               userEmailDetailPopupWindow.dismiss();
               registerInBackground(view);
            }
        });
    }

    //Register Task
    private void registerInBackground(final View view) {
        prgDialog.show();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The network calls run here, off the UI thread.
                    if (TextUtils.isEmpty(mTokenId)) {
                        mTokenId = gcmClient.GCMUserRegisterToken();
                    }
                    String verName= GlobalFunction.VersionName();
                    gcmClient.subscribeTopics(mTokenId, GlobalFunction.VersionName());
                    msg = "Success RegId :" + mTokenId;
                    mUser.RegisterUser(mUserEId, mTokenId, verName);

                } catch (IOException ex) {
                    // The dialog belongs to the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            prgDialog.hide();
                            if (prgDialog != null) {
                                prgDialog.dismiss();
                            }
                        }
                    });
                    ex.printStackTrace();
                    // The "Fail" prefix is what onPostExecute checks to tell failure from success.
                    msg = "Fail :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // onPostExecute runs on the UI thread, so the dialog is closed directly here.
                prgDialog.hide();
                if (prgDialog != null) {
                    prgDialog.dismiss();
                }
                // Check Registration Token, and that the token fetch, topic subscription and
                // registration all ran
                if (!TextUtils.isEmpty(mTokenId) && !msg.startsWith("Fail")) {
                    //Store GcmTokenId into User Default
                    SharedPreferences prf = getSharedPreferences("UserDetails", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prf.edit();
                    // Saving the token and current version code makes the next onCreate go
                    // straight to MyHomeActivity; commit writes synchronously before the screen
                    // changes.
                    edit.putString(ApplicationConstants.TOKENID, mTokenId);
                    edit.putString(ApplicationConstants.EMAILID, mUserEId);
                    edit.putInt(ApplicationConstants.VersionCode, GlobalFunction.VersionCode());
                    edit.commit();

                    Intent i;
                    i= new Intent(Register.this,  MyHomeActivity.class);
                    startActivity(i);
                    Register.this.finish();
                } else {
                    // The message is appended, so on failure the exception text follows the fixed
                    // advice.
                    Toast.makeText(applicationContext,
                            "Failed Connection.\n\nMake sure you enabled Internet and try connect again after some time." + msg, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }.execute(null, null, null);
    }
}
