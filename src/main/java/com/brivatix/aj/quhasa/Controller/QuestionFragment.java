/*
 * Shows one question in a fragment built by newInstance, which flattens a Question into argument
 * strings that onCreate copies into fields and onCreateView renders. A subjective question (type
 * QT99) shows its first option as the answer. Any other type shows the options as radio buttons
 * and checks each pick against the stored correct text. Buttons in the view post a comment (gated
 * by the user's authenticity score), open a popup for voting on suggested answers, follow or
 * unfollow the question, and open the comments dialog, all keyed by the question id.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.aj.quhasa.MessageDialog.CommentFragment;
import com.brivatix.aj.quhasa.Model.Option;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.Model.User;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

/**
 * Class which question display. This will be used from questiondisplay class
 * as a fragment.
 */
public class QuestionFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back by onCreate, so both sides must use these
     * same constants.
     */
    private static final String ARG_QuesTitle = "quesTitle";
    private static final String ARG_QuesText = "quesText";
    private static final String ARG_QuesType = "quesType";
    private static final String ARG_QuesId = "quesId";
    private static final String ARG_Options = "options";
    private static final String ARG_OptCorrect = "optCorrect";
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * Filled each time the suggestion popup opens, and read again by that popup's submit button to
     * map the chosen label back to an option id.
     */
    ArrayList<Option> suggestionArrayList;
    /**
     * Overwritten for every suggestion row as the popup is built, so after the loop it holds the
     * label of the last row.
     */
    public String suggestionLabel;
    private String mQuesTitle;
    private String mQuesText;
    private String mQuesType;
    private String mQuesID;
    private ArrayList<String> mOptions;
    /**
     * Text of the correct option, or null when no option was marked correct; the selection
     * listener uses null to show the no-answer message.
     */
    private String mCorrectOption;


    /**
     * The framework recreates fragments through this constructor, so after recreation the state
     * comes back only through the arguments bundle.
     */
    public QuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Creates new question fragment instance with calling fragment name and
     * providing argument and giving the title name.
     *
     * @param questTitle title for the question
     * @param question   question instance
     * @return Question fragment element
     */
    public static QuestionFragment newInstance(String questTitle, Question question) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QuesTitle, questTitle);
        args.putString(ARG_QuesText, question.questionText);
        args.putString(ARG_QuesType, question.questionType);
        args.putString(ARG_QuesId, question.questionID);
        // Options are stored as their texts only, in their original order, and the correct one is
        // stored separately by its text. Each option that qualifies overwrites ARG_OptCorrect, so
        // with two such options the later one wins. With none, the key is never set and onCreate
        // reads null.
        ArrayList<String> optionList = new ArrayList<>();
        for (Option o : question.Options) {
            optionList.add(o.OptionText);
            // This is a contains check rather than equals, so any IsCorrect value with a 1 in it,
            // such as "1" or "10", marks the option as correct.
            if (o.IsCorrect.contains("1")) {
                args.putString(ARG_OptCorrect, o.OptionText);
            }
        }
        args.putStringArrayList(ARG_Options, optionList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initializes the question fragment and getting the variables from
     * arguments
     *
     * @param savedInstanceState Provides the argument for the instance.
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, while onCreateView reads mQuesType and
        // mQuesText directly, so the fragment has to be created through newInstance.
        if (getArguments() != null) {
            mQuesTitle = getArguments().getString(ARG_QuesTitle);
            mQuesText = getArguments().getString(ARG_QuesText);
            mQuesID = getArguments().getString(ARG_QuesId);
            mQuesType = getArguments().getString(ARG_QuesType);
            mOptions = getArguments().getStringArrayList(ARG_Options);
            mCorrectOption = getArguments().getString(ARG_OptCorrect);
        }
    }

    /**
     * Set Question Text in the view.
     *
     * @param inflater           Used to inflate the parent view item.
     * @param container          Gets the container to which view element will be
     *                           added.
     * @param savedInstanceState Provides the argument for the instance.
     * @return the inflated question view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_question,
                container, false);
        TextView question_title = (TextView) view.findViewById(R.id.txtQuesNO);
        question_title.setText(mQuesTitle);
        TextView question_text = (TextView) view.findViewById(R.id.txtQuesText);
        // The question text is HTML and is rendered with its markup.
        question_text.setText(Html.fromHtml(mQuesText));
        // Holder for the radio group; it is attached to the Optiongroup view only in the
        // non-subjective branch.
        final LinearLayout llayout = new LinearLayout(view.getContext());
        llayout.setOrientation(LinearLayout.VERTICAL);
        // QT99 marks a subjective question whose answer is the first entry of mOptions, so for
        // this type the list must hold at least one text.
        if (mQuesType.equalsIgnoreCase("QT99")) {
            /* If user answer is subjective */
            TextView tsa = (TextView) view.findViewById(R.id.txtSubjectiveAnswer);
            String answerText = "<u><b>Answer: </b></u>" + mOptions.get(0);
            tsa.setText(Html.fromHtml(answerText));
        } else {
            final RadioGroup rg = new RadioGroup(view.getContext());
            rg.setOrientation(LinearLayout.VERTICAL);
            llayout.addView(rg);
            // The loop runs from 1 to size and reads index i - 1, so buttons follow the option
            // order; for three options it reads indices 0, 1 and 2.
            for (int i = 1; i <= mOptions.size(); i++) {

                RadioButton rdbtn = new RadioButton(view.getContext());
                rdbtn.setText(mOptions.get(i - 1));
                rg.addView(rdbtn);

            }
            // Each change of selection is judged at once, and the result goes into
            // txtSubjectiveAnswer, the same view the QT99 branch uses for its answer.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked id is turned into a child index and then into the button at that
                    // index, whose text is the option text set above.
                    int id = rg.getCheckedRadioButtonId();
                    View radioButton = rg.findViewById(id);
                    int radioId = rg.indexOfChild(radioButton);
                    RadioButton btn = (RadioButton) rg.getChildAt(radioId);
                    String selection = (String) btn.getText();
                    TextView textAnswer = (TextView) view.findViewById(R.id.txtSubjectiveAnswer);
                    /* Verifying if answer is correct or not. */
                    if (mCorrectOption != null) {
                        // Only the option whose text is the correct text counts as correct.
                        if (selection.equals(mCorrectOption)) {
                            // The text turns green and shows the correct option only when the
                            // picked text equals mCorrectOption exactly. For example, with correct
                            // text "4", picking "4" shows "Answer:4" and picking "5" shows the red
                            // retry message.
                            textAnswer.setTextColor(Color.rgb(4, 138, 10));
                            textAnswer.setText("Answer:" + mCorrectOption);
                        } else {
                            textAnswer.setTextColor(Color.RED);
                            textAnswer.setText("Wrong Answer. Try again!");
                        }
                    } else {
                        // The text turns blue whatever is picked when no option was marked
                        // correct.
                        textAnswer.setTextColor(Color.BLUE);
                        textAnswer.setText("No answers yet. Please suggest answer.");

                    }
                }
            });
            ((ViewGroup) view.findViewById(R.id.Optiongroup)).addView(llayout);
        }


        ImageButton post = (ImageButton) view.findViewById(R.id.btnPost);
        post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                /* Vibrate the application when button is clicked. */
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Each button gives a 50 ms vibration; the platform requires the VIBRATE
                // permission for this call.
                v.vibrate(50);

                User u = new User();
                // The user's authenticity is kept as a string and parsed to an int. Values below
                // 95 only get an alert, while 95 and above open PostCommentActivity with the
                // question id under the "QuestionId" extra.
                if (Integer.parseInt(u.GetUser().userAuthenticity) < 95) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Alert! Your authenticity level is too less to comment.")
                            .setCancelable(true)
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Intent intent = new Intent(view.getContext(), PostCommentActivity.class);
                    intent.putExtra("QuestionId", mQuesID);
                    startActivity(intent);
                }
            }
        });

        final ImageButton buttonSuggestions = (ImageButton) view.
                findViewById(R.id.buttonViewSuggestions);

        // Only QT01 questions show the suggestion button. INVISIBLE hides it but keeps its space
        // in the layout, and an invisible view receives no touches, so the listener below fires
        // only for QT01.
        if (mQuesType.equalsIgnoreCase("QT01")) {
            buttonSuggestions.setVisibility(View.VISIBLE);
        } else {
            buttonSuggestions.setVisibility(View.INVISIBLE);
        }

        buttonSuggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Vibrate the application when button is clicked.*/
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);

                Option suggestionOption = new Option();
                // Suggestions are fetched anew on each open and replace the field, so the submit
                // handler matches against the list this popup was built from.
                suggestionArrayList = suggestionOption.GetOptionSuggestion(mQuesID);
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                View popupView = layoutInflater.inflate(R.layout.suggestion_layout, null);
                final LinearLayout llayout = new LinearLayout(popupView.
                        getContext());
                llayout.setOrientation(LinearLayout.VERTICAL);
                final RadioGroup rg = new RadioGroup(popupView.getContext());
                rg.setOrientation(LinearLayout.VERTICAL);
                llayout.addView(rg);
                for (int i = 0; i < suggestionArrayList.size(); i++) {

                    RadioButton rdbtn = new RadioButton(popupView.getContext());

                    // Each row shows the option text, tabs, a blue "Votes :" tag and the
                    // suggestion count. For example, text "Paris" with count 3 gives Paris, tabs,
                    // then "Votes : 3"; the submit handler relies on this layout to recover the
                    // text.
                    suggestionLabel =
                            suggestionArrayList.get(i).OptionText + "\t\t\t<font color = 'blue'>Votes : </font>" +
                                    suggestionArrayList.get(i).SuggestionCount;
                    rdbtn.setText(Html.fromHtml(suggestionLabel));
                    rg.addView(rdbtn);

                }
                ((ViewGroup) popupView.findViewById(R.id.radiogroupSuggestions)).addView(llayout);

                // The popup sizes itself to its content and is centred in the window of the
                // clicked button. Being focusable with a background set lets it take input and
                // close when the user taps outside.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.
                        LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                Button buttonSuggestion = (Button) popupView.findViewById(R.id.buttonSuggest);
                buttonSuggestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Question ques = new Question();
                        // Nothing happens until a suggestion is checked; with none checked, the
                        // popup stays open.
                        if (rg.getCheckedRadioButtonId() != -1) {

                            int id = rg.getCheckedRadioButtonId();
                            View radioButton = rg.findViewById(id);
                            int radioId = rg.indexOfChild(radioButton);
                            String selectedOption="";
                            RadioButton btn = (RadioButton) rg.getChildAt(radioId);

                            // The option text is recovered from the shown label by dropping tabs
                            // and cutting everything from "Votes :" on, so "Paris", tabs, "Votes :
                            // 3" becomes "Paris".
                            String newString = btn.getText().toString().replace("\t", "");
                            newString = newString.substring(0, newString.indexOf("Votes :"));
                            /*Get the option id from option name.*/
                            for (int i = 0; i < suggestionArrayList.size(); i++) {
                                // The first suggestion whose text contains the recovered text
                                // supplies the id. If none matches, selectedOption keeps its
                                // initial empty value and that is what gets sent.
                                if (suggestionArrayList.get(i).OptionText.contains(newString)) {
                                    selectedOption = suggestionArrayList.get(i).OptionID;
                                    break;
                                }
                            }
                            // The suggestion is sent before the popup closes and the thank-you
                            // toast appears.
                            ques.SuggestAnswer(mQuesID,selectedOption);
                            popupWindow.dismiss();
                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                            Toast.makeText(getContext(), "Thanks for the Suggestion. " +
                                    "Please comment to justify your suggestion.", Toast.LENGTH_LONG).show();
                        }
                    }

                });


            }
        });

        final ImageButton follow = (ImageButton) view.findViewById(R.id.buttonFollow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Vibrate the application when button is clicked. */
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);

                Question ques = Question.getInstance(getContext());
                // Follow sends "1" for this question through the shared Question instance, and the
                // unfollow button below sends "0" the same way.
                ques.FollowQuestion(mQuesID, "1");
            }
        });

        final ImageButton Unfollow = (ImageButton) view.findViewById(R.id.buttonUnfollow);
        Unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Vibrate the application when button is clicked. */
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);

                Question ques = Question.getInstance(getContext());
                ques.FollowQuestion(mQuesID, "0");
            }
        });

        Button commentButton = (Button) view.findViewById(R.id.txtCommentHeader);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // The comments dialog is built for this question id and shown by the fragment
                // manager under the tag "Comments".
                CommentFragment dialogFragment = CommentFragment.newInstance(mQuesID);
                dialogFragment.show(fm, "Comments");
            }
        });

        return view;
    }
}
