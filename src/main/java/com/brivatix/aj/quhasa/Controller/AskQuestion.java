/*
 * Lets the user pick a category and type a question, then submits it. onCreateView fills the
 * spinner from Category.GetCategoriesForAskQuestions and wires the submit button, and the spinner
 * listener keeps selectedCategory in step with the shown name. A tap runs
 * button_SubmitQuestion_Click, which hides the keyboard and checks the length. SubmitInBackground
 * then posts the question and, on a background thread, subscribes the GCM token to a topic named
 * by the returned id. On success ExpertQuestionFragment replaces this fragment in frame_container;
 * on failure a toast shows the error.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brivatix.aj.quhasa.GcmUtil.GCMClient;
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AskQuestion extends Fragment {

    EditText questiontext;
    Spinner dropdownCategories;
    /**
     * Id of the chosen category, written only by the spinner listener; it stays empty until a
     * selection event fires, and the empty id is then sent as the parent.
     */
    String selectedCategory = "";

    @Override
    public void onResume() {
        super.onResume();
        // Clears the text each time the fragment resumes, including on return from the back stack.
        // It relies on onCreateView having assigned questiontext first.
        questiontext.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_ask_question, container, false);

        Category cat = new Category(rootView.getContext());
        final ArrayList<Category> CATEGORIES = cat.GetCategoriesForAskQuestions();
        // Name and CategoryId are parallel arrays: index i holds the name and id of the same
        // category, and only Name is shown in the spinner.
        final String[] Name = new String[CATEGORIES.size()];
        final String[] CategoryId = new String[CATEGORIES.size()];
        for (int i = 0; i < CATEGORIES.size(); i++) {
            Name[i] = CATEGORIES.get(i).CategoryName;
            CategoryId[i] = CATEGORIES.get(i).CategoryID;
        }

        dropdownCategories = (Spinner) rootView.findViewById(R.id.autoCompleteCategory);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_dropdown_item, Name);
        dropdownCategories.setAdapter(adapter);
        questiontext = (EditText) rootView.findViewById(R.id.editText_QuestionText);

        dropdownCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the shown name back to its index, for example "Physics" in {"Math",
                // "Physics"} gives 1 and then CategoryId[1]. With duplicate names, indexOf returns
                // the first match, so that category's id is taken.
                int index = Arrays.asList(Name).indexOf(parent.getItemAtPosition(position));
                selectedCategory = CategoryId[index];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        Button buttonSubmit = (Button) rootView.findViewById(R.id.button_SubmitQuestion);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                button_SubmitQuestion_Click(v);
                // The vibration runs after the submit handler returns, so it happens even when
                // validation rejects the text.
                Vibrator v1 = (Vibrator) AskQuestion.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);

                // Vibrate for 50 milliseconds
                v1.vibrate(50);
            }
        });
        return rootView;
    }

    public void button_SubmitQuestion_Click(View view) {
        // The keyboard is hidden only when a view is passed in.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The check uses the trimmed text, so "  why?  " counts as 4 characters and only sets the
        // error, without sending any request.
        if (questiontext.getText().toString().trim().length() < 10) {
            questiontext.setError("Question is too short.");
        }
        else {
            SubmitInBackground(view);
        }
    }

    private void SubmitInBackground(final View view) {
        final ProgressDialog prgDialog = new ProgressDialog(view.getContext());
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);

        // The question is built on the UI thread before the task starts, so the background thread
        // reads fixed values and not the EditText.
        final Question question = new Question();
        question.questionText = questiontext.getText().toString();
        question.questionParentObject  = selectedCategory;


        prgDialog.show();
        // Submit the question and subscribe to its topic in the background
                new AsyncTask<Void, Void, String>() {
            String msg = "";
            GCMClient gcmClient = new GCMClient(view.getContext());

                    @Override
                    protected String doInBackground(Void... args) {
                        try {
                            String questionId = question.AskQuestion(question);
                            // An empty id is treated as a server failure and thrown, which skips
                            // the topic subscription and routes through the error message.
                            if(questionId.equals("")){
                                throw new Exception("Server Error");
                            }
                            // Subscribes the stored GCM token to a topic named by the new question
                            // id.
                            gcmClient.subscribeTopics(GCMClient.mTokenId, questionId);
                            // On success the id itself is returned. onPostExecute treats any
                            // result containing "Error" as failure and anything else as the id.
                            return  questionId;
                        } catch (Exception ex) {
                            msg = "Error :" + ex.getMessage();
                        }
                        return msg;
                    }

                    @Override
                    protected void onPostExecute(String msg) {

                        prgDialog.hide();
                        if (prgDialog != null)
                            prgDialog.dismiss();

                        if (!msg.contains("Error")) {
                            // Stores the server's id on the question before it is handed to
                            // ExpertQuestionFragment.
                            question.questionID=msg;
                            Fragment fragment = ExpertQuestionFragment.newInstance("Ask Question", question);
                            FragmentTransaction ft = AskQuestion.this.getFragmentManager().beginTransaction();
                            // Adding to the back stack lets Back return here, and onResume then
                            // clears the text.
                            ft.replace(R.id.frame_container, fragment).addToBackStack(null);
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // Start the animated transition.
                            ft.commit();
                        } else {
                            // On failure the user stays on the form with the typed text kept.
                            Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }.

                        execute(null, null, null);
    }
}
