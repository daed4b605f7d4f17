/*
 * Lists an expert's questions in a ListView and loads them twenty at a time as the user scrolls to
 * the bottom. onCreate reads the expert id, checks the connection, starts the first load and wires
 * the list's click, scroll and adapter. GetQuestionsInBackground fetches the next page on a worker
 * thread, and its onPostExecute appends the page to mQuestionList, the same list the adapter
 * shows, then refreshes the view. The scroll listener and the task share flag_loading and
 * mListSize, which keep loads from overlapping and stop them once a fetch comes back empty.
 * Tapping a row opens ExpertQuesDisplay for that question.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.MessageDialog.AlertDialogManager;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

public class ExpertQuesListActivity extends AppCompatActivity {
    Context applicationContext;
    ProgressDialog prgDialog;
    ArrayList<Question> mQuestionList = new ArrayList<Question>();
    String mExpertObjId;
    ExpertQuestionListAdapter mExpertQuestionListAdapter;
    AlertDialogManager alertDialogManager;
    /**
     * Set from the start of a fetch until its rows are appended. The scroll listener starts no new
     * load while it is true.
     */
    boolean flag_loading = false;
    /**
     * Holds the list size recorded when a fetch returned nothing. Once mQuestionList.size() equals
     * it, scrolling triggers no more loads.
     */
    int mListSize=0;
    AsyncTask<Void, Void, String> mLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expertquestion_list);
        Bundle params = getIntent().getExtras();
        mExpertObjId = "";
        if (params != null) {
            mExpertObjId = params.getString(ApplicationConstants.Arg_ExpertObjId);
        }
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);
        applicationContext = getApplicationContext();
        alertDialogManager = new AlertDialogManager();
        // Offline, no load runs, and the list gets no listeners and no adapter.
        if (GlobalFunction.isOnline(applicationContext) == false) {
            new AlertDialogManager().ShowAlertDialog(ExpertQuesListActivity.this, "Warning", "Please check your Internet Connection");

        } else {

            if (mQuestionList.size() == 0) {
                prgDialog.show();
                GetQuestionsInBackground(mExpertObjId);
            }

            ListView questionListView = (ListView) findViewById(R.id.listExpertQuestion);

            questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ExpertQuesListActivity.this, ExpertQuesDisplay.class);
                    // The position indexes mQuestionList directly, which works because the adapter
                    // shows that same list in the same order.
                    intent.putExtra(ApplicationConstants.Arg_ExpertQuesId, mQuestionList.get(position).questionID);
                    intent.putExtra(ApplicationConstants.Arg_ExpertObjId, mExpertObjId);
                    startActivity(intent);
                }
            });

            // The adapter shares mQuestionList. Rows fetched in the background are added in
            // onPostExecute, and appear once notifyDataSetChanged runs.
            mExpertQuestionListAdapter = new ExpertQuestionListAdapter(applicationContext, mQuestionList);
            questionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // Fires when the last row is visible: for example, first visible 15 plus 5
                    // visible equals 20 rows in total. The size check also blocks scroll loads
                    // before the first page arrives, since a size of 0 is not greater than the
                    // starting mListSize of 0.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        if (flag_loading == false && mQuestionList.size() > mListSize) {
                            prgDialog.show();
                            GetQuestionsInBackground(mExpertObjId);
                        }
                    }
                }
            });
            questionListView.setAdapter(mExpertQuestionListAdapter);
        }
    }

    private void GetQuestionsInBackground(final String expertObjId) {
        prgDialog.show();

        mLoadTask = new AsyncTask<Void, Void, String>() {
            // The fetched page; it joins the adapter's list in onPostExecute, on the UI thread.
            ArrayList<Question> page = new ArrayList<Question>();

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    flag_loading = true;
                    // The range runs from the current count to twenty past it. With 20 rows
                    // loaded, the request passes 20 and 40.
                    ArrayList<Question> questList = Question.getInstance(ExpertQuesListActivity.this.getBaseContext()).QuestionsByObjectQTTen(expertObjId, mQuestionList.size(), mQuestionList.size() + 20);
                    if (questList.size() > 0) {
                        page = questList;
                    } else {
                        // An empty result records the current size, and that ends paging in the
                        // scroll listener.
                        mListSize = mQuestionList.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "Fail :" + e.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                ExpertQuesListActivity.this.prgDialog.hide();
                if (ExpertQuesListActivity.this.prgDialog != null) {
                    ExpertQuesListActivity.this.prgDialog.dismiss();
                }
                // Appending here, on the UI thread, keeps the adapter's list from changing while
                // the ListView reads it. After a failure, page is still empty and nothing is
                // added.
                mQuestionList.addAll(page);
                mExpertQuestionListAdapter.notifyDataSetChanged();
                flag_loading = false;
            }

        }.execute(null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        // A load still running is dropped with this screen, and its dialog goes with it.
        if (mLoadTask != null) {
            mLoadTask.cancel(false);
        }
        prgDialog.dismiss();
        super.onDestroy();
    }


}
