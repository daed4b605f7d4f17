/*
 * Lists the questions of one exam and opens QuestionDisplay at the tapped position. onCreate loads
 * a banner ad, reads the exam id and caller name, and may register the user first. It then starts
 * an AsyncTask whose background step fills mQuestionList and whose onPostExecute attaches
 * QuestionListAdapter and arms a 10-second countdown. When that countdown ends, LoadAd requests an
 * interstitial, which its listener shows once loaded, and the countdown is re-armed. The lifecycle
 * methods pause, resume and destroy the banner, and onDestroy also stops the load, the dialog and
 * the countdown.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.MessageDialog.AlertDialogManager;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.Model.User;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

/**
 * Activity Class used to display the list of questions which was retrieved
 * from the server
 */

/**
 * List of questions for the test.
 */
public class QuestionListActivity extends AppCompatActivity {

    /**
     * Written on the background thread by doInBackground and read in onPostExecute on the main
     * thread; it stays null if the load throws.
     */
    ArrayList<Question> mQuestionList;
    ProgressDialog prgDialog;
    Context applicationContext;
    AlertDialogManager alertDialogManager;
    String mExamId;
    private CountDownTimer mCountDownTimer;
    private InterstitialAd mInterstitialAd;
    /**
     * Cleared only when this screen registered the user, which makes back go to MyHomeActivity
     * instead of the default behaviour.
     */
    private boolean mIsAppRunning = true;
    /**
     * True only after an interstitial was actually shown; the countdown keeps requesting ads while
     * it is false.
     */
    private boolean mAdShowed;
    private AdView mAdView;
    private AsyncTask<Void, Void, String> mLoadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);

        Bundle params = getIntent().getExtras();
        // Defaults to empty when no extras arrive. With extras, a missing key still makes
        // getString return null.
        mExamId = "";
        mAdView = (AdView) findViewById(R.id.QLAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        if (params != null) {

            mExamId = params.getString(ApplicationConstants.Arg_ExamId);
            String functCall = params.getString(ApplicationConstants.Arg_FunctCallName);
            if (functCall != null) {
                /* If the caller passed this activity's name, the user is registered here.
                If user already exists , then we are skipping the registration process.*/
                if (functCall.equals(this.getClass().getName())) {
                    // Registration uses the token and email saved in the UserDetails preferences,
                    // with empty strings when either is missing, plus the app version name.
                    User user = new User(getApplicationContext());
                    if (!user.IsUserRegistered()) {
                        SharedPreferences prefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                        String tokenId = prefs.getString(ApplicationConstants.TOKENID, "");
                        String emailId = prefs.getString(ApplicationConstants.EMAILID, "");
                        if (GlobalFunction.isOnline(getApplicationContext())) {
                            user.RegisterUser(emailId, tokenId, GlobalFunction.VersionName());
                            mIsAppRunning = false;
                        } else {
                            AlertDialogManager alert = new AlertDialogManager();
                            alert.ShowAlertDialog(this, "Warning", "Please check your Internet Connection");
                            // Returning here skips the progress dialog, the question load and the
                            // item click listener, so an offline first-time user sees only the
                            // warning over an empty list.
                            return;
                        }
                    }
                }
            }
        }

        prgDialog = new ProgressDialog(this);
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        applicationContext = getApplicationContext();
        alertDialogManager = new AlertDialogManager();
        // No earlier step sets mQuestionList, so on a fresh onCreate this check passes and the
        // load starts.
        if (mQuestionList == null) {
            /* Using Async task for getting questions list*/
            prgDialog.show();
            GetQuestionsInBackground(mExamId);

        }
        ListView questionListView = (ListView) findViewById(R.id.listQuestion);

        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuestionListActivity.this, QuestionDisplay.class);
                // The position goes out as QuesNo together with the exam id; position 0 is the row
                // the adapter labels Q1.
                intent.putExtra("QuesNo", position);
                intent.putExtra(ApplicationConstants.Arg_ExamId, mExamId);
                startActivity(intent);
            }
        });
    }

    /**
     * Keeps at most one countdown by cancelling any earlier one before replacing it. The 50 ms
     * tick does nothing, so the timer only delays onFinish by the given length, and callers must
     * start it themselves.
     */
    private void createTimer(long milliseconds) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(milliseconds, 50) {
            @Override
            public void onTick(final long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Once an ad has been shown, nothing more is requested.
                if (!mAdShowed) {
                    LoadAd();
                }
            }
        };
    }

    /**
     * Get the questions from server using asynchronous task.
     */
    private void GetQuestionsInBackground(final String examId) {
        prgDialog.show();
        mLoadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // An empty message means success, and an exception stores its cause here.
                // onPostExecute, however, decides by mQuestionList and connectivity, not by this
                // value.
                String msg = "";
                try {
                    Question questObj = Question.getInstance(getBaseContext());
                    mQuestionList = questObj.GetQuestionsInExam(examId);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "Fail :" + ex.getMessage();
                }
                return msg;
            }


            @Override
            protected void onPostExecute(String msg) {

                // Dismiss the progress dialog
                prgDialog.hide();
                if (prgDialog != null) {
                    prgDialog.dismiss();
                }
                // The list is shown when it arrived non-empty, or arrived empty while the device
                // is online. An empty list while offline falls to the toast, while an empty list
                // online shows no rows and still schedules the ad.
                if (mQuestionList != null && (mQuestionList.size() != 0 ||
                        GlobalFunction.isOnline(applicationContext))) {

                    ListView questionListView = (ListView) findViewById(R.id.listQuestion);
                    QuestionListAdapter questionListAdapter = new
                            QuestionListAdapter(applicationContext, mQuestionList);
                    questionListView.setAdapter(questionListAdapter);
                    // The interstitial is only configured here. loadAd happens in LoadAd after
                    // the 10000 ms timer ends, and onAdLoaded shows it at once.
                    mInterstitialAd = new InterstitialAd(getApplicationContext());
                    mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                    });
                    // The 10000 ms countdown starts only after the adapter is attached, so the
                    // first ad request comes 10 s after the list appears.
                    createTimer(10000);
                    mCountDownTimer.start();
                } else {
                    Toast.makeText(getBaseContext(), "Please check your Internet Connection.", Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Specify the options menu to this activity.
     *
     * @param menu Represents the menu element for the activity
     * @return boolean to represent the action status
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true still lets the menu be displayed.
        return true;
    }


    @Override
    public void onBackPressed() {
        // If the user was just registered here, back moves to the home activity.
        if (!mIsAppRunning) {
            final Intent i = new Intent(this, MyHomeActivity.class);
            startActivity(i);
            this.finish();
        } else //Otherwise the default back behaviour applies
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super here and resumed after super in onResume, so it is
        // inactive whenever the activity is.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A load still running, its dialog and the ad countdown end with this screen.
        if (mLoadTask != null) {
            // Passing false lets a running doInBackground finish. After cancel, AsyncTask calls
            // onCancelled instead of onPostExecute, so the adapter and ad setup do not run for a
            // destroyed screen.
            mLoadTask.cancel(false);
        }
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called from onAdLoaded; it records whether an ad was really shown, so the countdown chain
     * knows whether to stop.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mAdShowed = true;
        } else {
            mAdShowed = false;
        }
    }

    private void LoadAd() {
        // Requests an ad only when none is loading or waiting, then re-arms the 10 s countdown. If
        // a request is still loading when the countdown ends, nothing is requested and no
        // countdown starts, so the chain stops there. For example, a load taking 12 s ends the
        // chain at the 10 s mark, though onAdLoaded can still show that ad.
        if (mInterstitialAd != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mAdShowed = false;
            createTimer(10000);
            mCountDownTimer.start();
        }
    }
}
