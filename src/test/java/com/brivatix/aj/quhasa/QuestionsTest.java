/*
 * Exercises the question screens against the test backend. It covers the numbered question list
 * and the page it opens, option checking and subjective answers, suggestions, following, and
 * posting and rating comments. It also checks what the list and display screens do when loading
 * fails or the activity is destroyed mid-load. The helpers build QuestionDisplay for an exam and a
 * question index, fetch the current page's fragment view, and dig out the RadioGroup that the
 * option layout nests two levels deep.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivatix.aj.quhasa.Controller.PostCommentActivity;
import com.brivatix.aj.quhasa.Controller.QuestionDisplay;
import com.brivatix.aj.quhasa.Controller.QuestionListActivity;
import com.brivatix.aj.quhasa.MessageDialog.CommentFragment;
import com.brivatix.aj.quhasa.Model.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class QuestionsTest extends AppTestBase {

    /**
     * QuesNo is a zero-based index: 1 shows the page titled Question 2. The screen loads in the
     * background, so callers inspect its pages only after idle().
     */
    private QuestionDisplay display(String examId, int quesNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDisplay.class)
                .putExtra("ExamId", examId).putExtra("QuesNo", quesNo);
        QuestionDisplay activity = Robolectric.buildActivity(QuestionDisplay.class, intent).setup().get();
        idle();
        return activity;
    }

    private static View page(QuestionDisplay activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.myQApager);
        // Asking the adapter for the current position yields that page's fragment, whose view
        // holds the question's widgets.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return fragment.getView();
    }

    private static RadioGroup options(View page) {
        // Optiongroup holds a container whose first child holds the RadioGroup. A change to this
        // nesting breaks every option lookup in these tests.
        return (RadioGroup) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.Optiongroup)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void listShowsNumberedQuestionsWithAnswersAndTapOpensThatPage() {
        register("ben@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("ExamId", "101");
        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
        idle();
        ListView list = (ListView) onScreen(activity.findViewById(R.id.listQuestion));
        assertEquals("Q1: What is 2 + 3?", text(onScreen(list.getChildAt(0)), R.id.lbQuestion));
        assertEquals("Q2: What is 9 x 6?", text(row(list, 1), R.id.lbQuestion));
        assertEquals("Answer: 54", text(row(list, 1), R.id.lbAnswer).trim());

        // Clicking row 1 must start QuestionDisplay with QuesNo 1, the zero-based position, and
        // the page it shows is titled Question 2.
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDisplay.class.getName(), componentOf(next));
        assertEquals(1, next.getIntExtra("QuesNo", -1));
        View page = page(display("101", 1));
        assertEquals("Question 2", text(page, R.id.txtQuesNO));
        onScreen(page.findViewById(R.id.txtQuesText));
    }

    @Test
    public void pickingAnOptionChecksIt() {
        register("ben@example.com");
        View page = page(display("101", 0));
        RadioGroup group = options(page);
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        // On question 1 of exam 101, option 0 is wrong and option 1 is right. The text switches
        // from the retry hint to "Answer:5", which has no space, unlike the subjective format
        // "Answer: …" checked below.
        assertEquals("Wrong Answer. Try again!", text(page, R.id.txtSubjectiveAnswer));
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        assertEquals("Answer:5", text(page, R.id.txtSubjectiveAnswer));

        // On exam 101's third question, the fourth option is wrong.
        page = page(display("101", 2));
        ((RadioButton) options(page).getChildAt(3)).setChecked(true);
        assertEquals("Wrong Answer. Try again!", text(page, R.id.txtSubjectiveAnswer));
    }

    @Test
    public void aFailedLoadIsToldOnTheListAndBuildsNoPages() {
        register("ben@example.com");
        // The backend is stopped before the list loads, so the failure shows as a toast. A display
        // opened afterwards builds no pages, which leaves its pager without an adapter.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("ExamId", "101");
        Robolectric.buildActivity(QuestionListActivity.class, intent).setup();
        idle();
        assertEquals("Please check your Internet Connection.", ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) display("101", 0).findViewById(R.id.myQApager);
        assertNull(pager.getAdapter());
    }

    @Test
    public void leavingEndsTheLoadItsDialogAndTheAdCountdown() {
        register("ben@example.com");
        List<Runnable> loads = new ArrayList<>();
        // Background loads are queued instead of run, so both activities can be destroyed while
        // their loads are still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDisplay.class).putExtra("ExamId", "101");
        QuestionDisplay display = Robolectric.buildActivity(QuestionDisplay.class, intent).setup().destroy().get();
        // Destroying the activity must already have dismissed the loading dialog it showed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("ExamId", "101");
        QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().destroy().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Running the queued loads only now must set no adapter on either destroyed screen.
        loads.forEach(Runnable::run);
        idle();
        assertNull(((ViewPager) display.findViewById(R.id.myQApager)).getAdapter());
        assertNull(((ListView) list.findViewById(R.id.listQuestion)).getAdapter());

        // From here loads run at once. After pause, stop and destroy, the main looper must hold no
        // scheduled task, so any delayed work the screen posted has been cancelled; in that case
        // getNextScheduledTaskTime reports zero.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<QuestionListActivity> shown = Robolectric.buildActivity(QuestionListActivity.class, intent).setup();
        shown.pause().stop().destroy();
        idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void subjectiveQuestionShowsItsAnswer() {
        register("ben@example.com");
        // Exam 102's third question is subjective, so its answer appears with an "Answer: " prefix
        // rather than through options.
        assertEquals("Answer: Pi times the radius squared", text(page(display("102", 2)), R.id.txtSubjectiveAnswer));
    }

    @Test
    public void suggestSendsTheChosenOptionAndItsCountRises() {
        register("ben@example.com");
        // The suggestions button opens a popup. It lists each option with its vote count after
        // three tabs, inside a RadioGroup nested like the page's options.
        page(display("101", 0)).findViewById(R.id.buttonViewSuggestions).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        RadioGroup group = (RadioGroup) ((ViewGroup) ((ViewGroup) content.findViewById(R.id.radiogroupSuggestions)).getChildAt(0)).getChildAt(0);
        // Option 2 already has one vote. The test expects that suggesting it raises backend option
        // 5003 to 2.
        assertEquals("6\t\t\tVotes : 1", ((RadioButton) group.getChildAt(2)).getText().toString());

        ((RadioButton) group.getChildAt(2)).setChecked(true);
        content.findViewById(R.id.buttonSuggest).performClick();
        assertEquals(2, server.suggestionCount("5003"));
    }

    @Test
    public void followAndUnfollowReachTheBackend() {
        register("ben@example.com");
        View page = page(display("101", 0));
        page.findViewById(R.id.buttonFollow).performClick();
        // Follow state is read on the backend for user id 2 and question 1001, the question id the
        // post screen receives for this page below.
        assertTrue(server.isFollowing("2", "1001"));
        page.findViewById(R.id.buttonUnfollow).performClick();
        assertTrue(!server.isFollowing("2", "1001"));
    }

    @Test
    public void postOpensTheCommentScreenFrom95AndRefusesBelow() {
        register("ben@example.com");
        QuestionDisplay activity = display("101", 0);
        // ben's authenticity is 96 (see ProfileTest), which is at or above the 95 the test name
        // gives, so Post opens the comment screen for question 1001.
        page(activity).findViewById(R.id.btnPost).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), componentOf(next));
        assertEquals("1001", next.getStringExtra("QuestionId"));

        // Registering carl switches the current user on the same activity; carl is below the
        // threshold and gets an alert instead.
        register("carl@example.com");
        page(activity).findViewById(R.id.btnPost).performClick();
        assertEquals("Alert! Your authenticity level is too less to comment.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void commentUnderTwoCharactersIsRefusedAndAValidOneIsPosted() {
        register("ben@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class).putExtra("QuestionId", "1002");
        PostCommentActivity activity = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.editTextComment);
        // " a " trims to one character, so it gets a field error and nothing reaches the backend.
        // The refusal holds below two characters.
        text.setText(" a ");
        activity.findViewById(R.id.btnSubmitPost).performClick();
        assertEquals("Comment is too short.", text.getError().toString());
        assertEquals(0, new Comment().GetComment("1002").size());

        text.setText("Six nines are fifty-four.");
        activity.findViewById(R.id.btnSubmitPost).performClick();
        // A valid comment is stored on the backend for question 1002 and the screen finishes.
        assertEquals("Six nines are fifty-four.", new Comment().GetComment("1002").get(0).CommentText);
        assertTrue(activity.isFinishing());

        // A fresh screen is needed because the previous one finished. With the backend stopped,
        // posting fails, the screen stays open and a toast reports the failure.
        activity = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editTextComment)).setText("Nine sixes too.");
        server.stop();
        activity.findViewById(R.id.btnSubmitPost).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("Please check your Internet Connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsDialogListsCommentsAndVotesChangeTheirAuthenticity() {
        register("ben@example.com");
        QuestionDisplay activity = display("101", 0);
        // Tapping the comment header shows CommentFragment under the tag "Comments"; its list has
        // this question's two comments.
        page(activity).findViewById(R.id.txtCommentHeader).performClick();
        idle();
        CommentFragment dialog = (CommentFragment) activity.getSupportFragmentManager().findFragmentByTag("Comments");
        ListView comments = (ListView) dialog.getView().findViewById(R.id.listView);
        assertEquals(2, comments.getCount());
        View first = row(comments, 0);
        String id = ((Comment) comments.getAdapter().getItem(0)).CommentID;
        int before = server.commentAuthenticity(id);
        // After two upvotes and one downvote, the test expects the comment's backend authenticity
        // to end one above where it started.
        first.findViewById(R.id.buttonupvote).performClick();
        first.findViewById(R.id.buttonupvote).performClick();
        first.findViewById(R.id.buttondownvote).performClick();
        assertEquals(before + 1, server.commentAuthenticity(id));
    }
}
