/*
 * Covers the expert flow. Adding a category flips its button, reaches the backend and subscribes
 * the category topic. The asked-questions list loads ten at a time and loads more when scrolled to
 * the end. A question opens in a pager with comments best first and working follow, unfollow and
 * post buttons. Asked-question pages are cached without duplicates and served from the cache when
 * the backend is down.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Controller.ExpertQuesDisplay;
import com.brivatix.aj.quhasa.Controller.ExpertQuesListActivity;
import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.Model.Question;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExpertTest extends AppTestBase {

    @Test
    public void addingAnExpertCategoryReachesTheBackendAndSubscribesItsTopic() throws Exception {
        MyHomeActivity home = openSection("ben@example.com", 6);
        ListView categories = (ListView) shown(home).getView().findViewById(R.id.listView);
        // The fourth category, whose id is "4".
        Button button = (Button) row(categories, 3).findViewById(R.id.buttonCategoryexpert);
        assertEquals("Add", button.getText().toString());

        button.performClick();
        // Rebinding before the result arrives already shows "Remove", so the change is in the row
        // data, and binding does not wait for the UI thread.
        assertEquals("Remove", text(rebound(categories, 3), R.id.buttonCategoryexpert));
        idle();
        // After the result is delivered, the original button also shows the new label.
        assertEquals("Remove", button.getText().toString());
        // Reloading categories from the model shows the backend kept the change.
        assertTrue(new Category(home).GetCategoryForSubjectExpert().get(3).IsExpert);
        // The topic is named after the category id, 4.
        assertTrue(home.getSharedPreferences("GcmPubSub", Context.MODE_PRIVATE).getStringSet("topics", null).contains("/topics/4"));

        categories.performItemClick(categories, 3, 3);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ExpertQuesListActivity.class.getName(), componentOf(next));
        // The intent extra key is "ExpertObjId", the same key that
        // ApplicationConstants.Arg_ExpertObjId holds.
        assertEquals("4", next.getStringExtra("ExpertObjId"));
    }

    @Test
    public void askedQuestionsPageOnScrollAndOpenWithCommentsBestFirst() {
        register("ben@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertQuesListActivity.class).putExtra("ExpertObjId", "4");
        ExpertQuesListActivity list = Robolectric.buildActivity(ExpertQuesListActivity.class, intent).setup().get();
        idle();
        ListView questions = (ListView) list.findViewById(R.id.listExpertQuestion);
        // Only the first page of ten is loaded at start.
        assertEquals(10, questions.getCount());
        // A question with no answer shows this placeholder.
        assertEquals("We don't have answer yet. Click and Suggest answer.",
                text(row(questions, 4), R.id.lbExpertAnswer));

        questions.setSelection(9);
        // 5 first visible + 5 visible = 10 total, meaning the end is reached, which starts the
        // next load.
        shadowOf(questions).getOnScrollListener().onScroll(questions, 5, 5, 10);
        // The new rows are not there yet; the load finishes only when the looper idles.
        assertEquals(10, questions.getAdapter().getCount());
        idle();
        // The next page adds the two remaining questions.
        assertEquals(12, questions.getCount());

        questions.performItemClick(questions, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        ExpertQuesDisplay display = Robolectric.buildActivity(ExpertQuesDisplay.class, next).setup().get();
        idle();
        ViewPager pager = (ViewPager) display.findViewById(R.id.myQApager);
        // The pager gets every loaded question, not just the tapped one.
        assertEquals(12, pager.getAdapter().getCount());
        // instantiateItem creates the current page's fragment so its view can be checked.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        idle();
        onScreen(page.getView().findViewById(R.id.txtQuesTextexpert));
        ListView comments = (ListView) page.getView().findViewById(R.id.listViewCommmentexpert);
        // Comments come sorted by authenticity, highest first: 5, then 1.
        assertEquals("5", text(row(comments, 0), R.id.textAuthenticity));
        assertEquals("1", text(row(comments, 1), R.id.textAuthenticity));

        page.getView().findViewById(R.id.buttonFollowexpert).performClick();
        // The user with id "2" now follows question 1101 on the backend; unfollow reverses it.
        assertTrue(server.isFollowing("2", "1101"));
        page.getView().findViewById(R.id.buttonUnfollowexpert).performClick();
        assertTrue(!server.isFollowing("2", "1101"));
        page.getView().findViewById(R.id.btnPostexpert).performClick();
        // Posting opens the answer screen for the same question.
        assertEquals("1101", shadowOf(display).getNextStartedActivity().getStringExtra("QuestionId"));
    }

    @Test
    public void cachedAskedQuestionsAreKeptOnceAndAFullPageIsServedFromTheCache() {
        register("ben@example.com");
        Question questions = Question.getInstance(RuntimeEnvironment.getApplication());
        // Two requests for object "4", starting at 0 and at 10, fill the cache.
        questions.QuestionsByObjectQTTen("4", 0, 20);
        questions.QuestionsByObjectQTTen("4", 10, 30);
        // The same request again returns ten questions, not duplicates of cached rows.
        assertEquals(10, questions.QuestionsByObjectQTTen("4", 0, 20).size());
        assertEquals(10, questions.QuestionsByObjectQTTen("4", 0, 0).size());

        server.stop();
        // With the backend stopped, a full page still comes from the cache.
        assertEquals(10, questions.QuestionsByObjectQTTen("4", 0, 10).size());
    }
}
