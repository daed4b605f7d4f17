/*
 * Shows an expert's questions as swipeable pages, one ExpertQuestionFragment each, inside a
 * ViewPager. onCreate reads the expert and question ids from the launch extras. When the
 * function-call extra names this class, onCreate registers the user if needed, clears
 * mIsAppRunning and sets mFuncGCMCall. GetQuestionsInBackground then loads either the expert's
 * whole question list or just the one question, off the UI thread. Its onPostExecute builds the
 * pages and turns to the requested question, and onBackPressed reads the flag set in onCreate to
 * decide where back leads.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.MessageDialog.AlertDialogManager;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.Model.User;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class ExpertQuesDisplay extends ActionBarActivity {
    List<Question> questionList;
    Context applicationContext;
    ProgressDialog prgDialog;
    String mexpertObjId="";
    /**
     * Stays true for an ordinary launch. onCreate clears it only after it starts registering the
     * user on the single-question path, and onBackPressed then opens MyHomeActivity instead of
     * going back.
     */
    boolean mIsAppRunning=true;
    /**
     * Set in onCreate when the function-call extra names this class. It makes the load fetch a
     * single question by id and show one page.
     */
    boolean mFuncGCMCall;
    AsyncTask<Void, Void, String> mLoadTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_display);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);

        String quesID="";
        Bundle params = getIntent().getExtras();
        if (params != null) {
            mexpertObjId = params.getString(ApplicationConstants.Arg_ExpertObjId);
            quesID=params.getString(ApplicationConstants.Arg_ExpertQuesId);
            String functCall=params.getString(ApplicationConstants.Arg_FunctCallName);
            // The extra is compared with this class's own full name. Any other value, or no value,
            // keeps the list path.
            if(functCall!=null && functCall.equals(getClass().getName())){
                User user=new User(getApplicationContext());
                if (!user.IsUserRegistered()) {
                    SharedPreferences loginPreferences = getSharedPreferences("UserDetails", MODE_PRIVATE);
                    String tokenId = loginPreferences.getString(ApplicationConstants.TOKENID, "");
                    String emailId = loginPreferences.getString(ApplicationConstants.EMAILID, "");

                    // Offline, the method returns before the progress dialog is created and before
                    // any load starts, so the screen shows only the warning.
                    if (!(GlobalFunction.isOnline(getApplicationContext()))) {
                        new AlertDialogManager().ShowAlertDialog(ExpertQuesDisplay.this, "Warning", "Please check your Internet Connection");
                        return;
                    }
                    else {
                        user.RegisterUser(emailId, tokenId, GlobalFunction.VersionName());

                        mIsAppRunning=false;
                    }
                }
                mFuncGCMCall=true;
            }
        }
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);
        applicationContext = getApplicationContext();
        // A new instance starts with questionList null, so this load runs each time the activity
        // is created and gets this far.
        if(questionList==null)
        {
            prgDialog.show();
            GetQuestionsInBackground(mexpertObjId,quesID);
        }

    }

    private void GetQuestionsInBackground(final String expertObjId,final String quesID) {
        final ViewPager mViewPager = (ViewPager) findViewById(R.id.myQApager);
        prgDialog.show();

        mLoadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // On the list path, the expert's questions are fetched with zero passed for
                    // both range arguments. On the single-question path, a one-item list holding
                    // the question with quesID is built instead.
                    if(!mFuncGCMCall) {
                        questionList = Question.getInstance(ExpertQuesDisplay.this.getBaseContext()).QuestionsByObjectQTTen(expertObjId, 0, 0);
                    }
                    else{
                        questionList=new ArrayList<Question>();
                        Question qs=Question.getInstance(ExpertQuesDisplay.this.getBaseContext()).GetQuestionsByID(quesID);
                        questionList.add(qs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "Fail :" + e.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                ExpertQuesDisplay.this.prgDialog.hide();
                if (ExpertQuesDisplay.this.prgDialog != null) {
                    ExpertQuesDisplay.this.prgDialog.dismiss();
                }
                // A failure returns a message starting with "Fail", which skips building pages and
                // leaves the pager without an adapter.
                if (!msg.contains("Fail")) {
                    int QuesNo=0;
                    List<Fragment> fragments = new Vector<Fragment>();
                    // Finds the page to open. With three questions and the match at index 2, the
                    // pager opens on "Question 3". If no id matches, QuesNo stays 0 and the first
                    // page opens.
                    for(int i=0; i<questionList.size();i++) {
                        if (questionList.get(i).questionID.equals(quesID)) {
                            QuesNo = i;
                            break;
                        }
                    }
                        // The single-question path shows one page with the bare title "Question ",
                        // while the list path numbers the titles from 1.
                        if(mFuncGCMCall) {
                            fragments.add(ExpertQuestionFragment.newInstance("Question ", questionList.get(0)));
                        }
                        else {
                            for (int i = 0; i < questionList.size(); i++) {
                                fragments.add(ExpertQuestionFragment.newInstance("Question " + (i+1), questionList.get(i)));
                            }
                        }
                        PagerAdapter mPagerAdapter = new QAFragmentAdapter(ExpertQuesDisplay.this.getSupportFragmentManager(), fragments);
                        mViewPager.setAdapter(mPagerAdapter);
                        mViewPager.setCurrentItem(QuesNo);
                    }


                }



        }.execute(null, null, null);
    }


    @Override
    public void onBackPressed() {
        // After registration on the single-question path, back starts MyHomeActivity and finishes
        // this screen. Otherwise the default back behaviour applies.
        if(!mIsAppRunning) {
            Intent i = new Intent(this, MyHomeActivity.class);
            startActivity(i);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // A load still running is dropped with this screen, and its dialog goes with it.
        if (mLoadTask != null) {
            mLoadTask.cancel(false);
        }
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
        super.onDestroy();
    }
}
