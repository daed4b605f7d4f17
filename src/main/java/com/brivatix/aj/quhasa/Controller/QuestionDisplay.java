/*
 * Shows the questions of one exam as swipeable pages, starting at a given question number. The
 * exam id and start index come from intent extras. onCreate shows a progress dialog the user
 * cannot dismiss and starts an AsyncTask that loads questionList off the main thread.
 * onPostExecute then builds one titled QuestionFragment per question into a QAFragmentAdapter on
 * the ViewPager. A banner ad is loaded, then paused, resumed and destroyed along with the
 * activity, and onDestroy cancels a load that is still running.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.R;

import java.util.List;
import java.util.Vector;

public class QuestionDisplay extends ActionBarActivity {
    private AdView mAdView;


    ProgressDialog prgDialog;
    Context applicationContext;
    /**
     * The list is written on the background thread and read in onPostExecute on the UI thread,
     * once the task has finished.
     */
    List<Question> questionList;
    AsyncTask<Void, Void, String> mLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_display);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        String ExamId = "";
        // The start index is zero-based, so the default 0 opens the first question.
        int QuesNo = 0;

        Bundle params = getIntent().getExtras();
        // Create Object of AdView
        mAdView = (AdView) findViewById(R.id.QDAdView);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);

        if(params != null){
            ExamId = params.getString(ApplicationConstants.Arg_ExamId);
            QuesNo = params.getInt("QuesNo");
        }
        // Initialize Progress Dialog properties
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        // The dialog cannot be dismissed, so the user cannot reach the empty pager while the load
        // is running.
        prgDialog.setCancelable(false);
        applicationContext = getApplicationContext();
        if(questionList == null){
            prgDialog.show();
            GetQuestionsInBackground(ExamId, QuesNo);
        }
    }

    private void GetQuestionsInBackground(final String examId, final int quesNo){
        final ViewPager mViewPager = (ViewPager) findViewById(R.id.myQApager);
        prgDialog.show();
        mLoadTask = new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                // An empty status means success; onPostExecute looks only for "Fail" in it.
                String status = "";
                try {
                    questionList = Question.getInstance(getBaseContext()).GetQuestionsInExam(examId);
                } catch (Exception e) {
                    // The dialog belongs to the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            prgDialog.hide();
                            if (prgDialog != null)
                                prgDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                    // onPostExecute relies on this "Fail" prefix to skip building pages.
                    status = "Fail :" + e.getMessage();
                }
                return status;
            }

            @Override
            protected void onPostExecute(String result) {
                prgDialog.hide();
                if (prgDialog != null)
                    prgDialog.dismiss();
                // A failed load leaves questionList unset, so no pages are built.
                if (result.contains("Fail"))
                    return;

                List<Fragment> fragments = new Vector<Fragment>();
                for(int i=0;i<questionList.size();i++){

                    // Titles count from 1 while list indexes count from 0; three questions give
                    // "Question 1" to "Question 3".
                    fragments.add(QuestionFragment.newInstance("Question " + (i+1), questionList.get(i)));
                }
                PagerAdapter mPagerAdapter = new QAFragmentAdapter(getSupportFragmentManager(), fragments);
                mViewPager.setAdapter(mPagerAdapter);
                // quesNo is a page index, so a value of 2 opens the third question.
                mViewPager.setCurrentItem(quesNo);
            }
        }.execute(null, null, null);
    }
    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and onResume below resumes it only after
        // super.onResume.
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

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A load still running is dropped with this screen, and its dialog goes with it.
        if (mLoadTask != null) {
            // cancel(false) does not interrupt doInBackground, but a cancelled AsyncTask skips
            // onPostExecute, so no pages are built for a screen that is gone.
            mLoadTask.cancel(false);
        }
        // prgDialog is created in onCreate, so it exists by the time the activity is destroyed.
        prgDialog.dismiss();
        super.onDestroy();
    }
}
