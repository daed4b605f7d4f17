/*
 * Drives the ask-question form from the drawer. Whitespace-padded text too short to count is
 * refused in place; then a category is picked and a real question is submitted. The test checks
 * the app moves to the asked question, the backend stores it, and the app subscribes to the
 * question's push topic.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.brivatix.aj.quhasa.Controller.AskQuestion;
import com.brivatix.aj.quhasa.Controller.ExpertQuestionFragment;
import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.Model.Question;

import org.junit.Test;

public class AskQuestionTest extends AppTestBase {

    @Test
    public void shortTextIsRefusedAndAValidQuestionIsCreatedAndShown() {
        MyHomeActivity home = openSection("anna@example.com", 1);
        View form = shown(home).getView();
        EditText text = (EditText) form.findViewById(R.id.editText_QuestionText);
        // The surrounding spaces do not make the text long enough; the error shows and the form
        // stays open.
        text.setText("   too short   ");
        form.findViewById(R.id.button_SubmitQuestion).performClick();
        assertEquals("Question is too short.", text.getError().toString());
        assertTrue(shown(home) instanceof AskQuestion);

        ((Spinner) form.findViewById(R.id.autoCompleteCategory)).setSelection(6);
        idle();
        text.setText("Which river is the longest in Africa?");
        form.findViewById(R.id.button_SubmitQuestion).performClick();
        // The submit request's result is delivered here, which swaps in the question's page.
        idle();

        View page = shown(home).getView();
        assertTrue(shown(home) instanceof ExpertQuestionFragment);
        assertEquals("Which river is the longest in Africa?", text(page, R.id.txtQuesTextexpert));
        // Reads back from the backend the first question for object "7" to learn the new id.
        Question asked = Question.getInstance(home).QuestionsByObjectQTTen("7", 0, 10).get(0);
        assertEquals("Which river is the longest in Africa?", asked.questionText);
        // A topic named after the question id is recorded in the GcmPubSub preferences.
        assertTrue(home.getSharedPreferences("GcmPubSub", Context.MODE_PRIVATE).getStringSet("topics", null).contains("/topics/" + asked.questionID));
    }
}
