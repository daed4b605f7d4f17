/*
 * Shows one question as a page: its title and text, the comments posted on it, and buttons to post
 * a comment, follow or unfollow. newInstance packs the question's fields into the fragment's
 * arguments, and onCreate unpacks them into the m fields that the views and listeners read.
 * onCreateView fills the text views, starts LoadCommentsInBackground and wires the three buttons,
 * each of which acts on mQuesID. The comment load fetches and sorts on a worker thread. Its
 * onPostExecute then hides the progress bar, binds the comments to the list and sets how touches
 * on the list reach its parents.
 */
package com.brivatix.aj.quhasa.Controller;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivatix.aj.quhasa.MessageDialog.CommentAdapter;
import com.brivatix.aj.quhasa.Model.Comment;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ExpertQuestionFragment extends Fragment {

    /**
     * These bundle keys are shared by newInstance and onCreate, so a key changed in one place must
     * change in the other.
     */
    private static final String ARG_QuesId = "quesId";
    private static final String ARG_QuesType = "quesType";
    private static final String ARG_QuesTitle = "quesTitle";
    private static final String ARG_QuesText = "quesText";
    private String mQuesID;
    private String mQuesType;
    private String mQuesText;
    private String mQuesTitle;


    /**
     * The values go into the argument bundle rather than constructor parameters because Android
     * re-creates fragments through the empty constructor and restores only the arguments.
     */
    public static ExpertQuestionFragment newInstance(String quesTitle, Question question) {
        ExpertQuestionFragment fragment = new ExpertQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QuesTitle, quesTitle);
        args.putString(ARG_QuesText, question.questionText);
        args.putString(ARG_QuesType, question.questionType);
        args.putString(ARG_QuesId, question.questionID);
        fragment.setArguments(args);
        return fragment;
    }

    public ExpertQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields stay null.
        if (getArguments() != null) {
            mQuesTitle = getArguments().getString(ARG_QuesTitle);
            mQuesText = getArguments().getString(ARG_QuesText);
            mQuesID = getArguments().getString(ARG_QuesId);
            mQuesType = getArguments().getString(ARG_QuesType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_expert_question, container, false);
        TextView tv = (TextView) view.findViewById(R.id.txtQuesNOexpert);
        tv.setText(mQuesTitle);
        TextView tv1 = (TextView) view.findViewById(R.id.txtQuesTextexpert);
        tv1.setText(mQuesText);


        final LinearLayout layout = new LinearLayout(view.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        ProgressBar pbr = (ProgressBar) view.findViewById(R.id.progressBarexpert);
        LoadCommentsInBackground(view, pbr);

        ImageButton btnPost = (ImageButton) view.findViewById(R.id.btnPostexpert);
        // Opens PostCommentActivity for this question, passing its id under "QuestionId", with a
        // 50 ms vibration as feedback.
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), PostCommentActivity.class);
                intent.putExtra("QuestionId", mQuesID);
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                startActivity(intent);
            }
        });


        ImageButton btnfollow = (ImageButton) view.findViewById(R.id.buttonFollowexpert);
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Question ques = Question.getInstance(getContext());
                // The second argument is "1" here and "0" in the unfollow handler. Apart from
                // that, the two handlers are the same.
                ques.FollowQuestion(mQuesID, "1");
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);

            }
        });

        ImageButton btnUnfollow = (ImageButton) view.findViewById(R.id.buttonUnfollowexpert);
        btnUnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Question ques = Question.getInstance(getContext());
                ques.FollowQuestion(mQuesID, "0");
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);

            }
        });


        return view;
    }

    private void LoadCommentsInBackground(final View view, final ProgressBar pbr) {
        pbr.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, String>() {
            String msg;
            ArrayList<Comment> commentList;

            @Override
            protected String doInBackground(Void... params) {
                msg = "";
                try {
                    Comment cm = new Comment();
                    commentList = cm.GetComment(mQuesID);
                    // Sorts by CommentAuthenticity in descending order, because c2 is compared
                    // with c1.
                    Collections.sort(commentList, new Comparator<Comment>() {
                        @Override
                        public int compare(Comment c1, Comment c2) {
                            return c2.CommentAuthenticity.compareTo(c1.CommentAuthenticity);
                        }
                    });
                    publishProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "Fail :" + e.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String aVoid) {
                pbr.setVisibility(View.GONE);
                CommentAdapter commentAdapter = new CommentAdapter(view.getContext(), commentList);

                final ListView listviewComment = (ListView) view.findViewById(R.id.listViewCommmentexpert);
                listviewComment.setAdapter(commentAdapter);
                // On press, the parent chain is told not to intercept, so the comment list keeps
                // the scroll gesture instead of the enclosing view. On release, interception is
                // allowed again.
                listviewComment.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        // The event is handed to the list itself, and returning true marks it
                        // consumed so it goes no further.
                        v.onTouchEvent(event);
                        return true;
                    }
                });

            }
        }.execute(null, null, null);
    }


}
