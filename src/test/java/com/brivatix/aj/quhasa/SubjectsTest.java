/*
 * Drives the category browser in the home section that openSection opens with 4. It covers
 * drilling into a category and going back, opening an exam's question list, and toggling a
 * category favourite on the backend. The helpers fetch a list from the shown section and read the
 * category name of a row.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.Controller.QuestionListActivity;
import com.brivatix.aj.quhasa.Model.Category;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SubjectsTest extends AppTestBase {

    private static ListView list(MyHomeActivity home, int id) {
        return (ListView) shown(home).getView().findViewById(id);
    }

    private static String name(ListView list, int position) {
        return text(row(list, position), R.id.txtCategory);
    }

    @Test
    public void subCategoryDrillsDownAndBackReturns() {
        MyHomeActivity home = openSection("ben@example.com", 4);
        ListView categories = list(home, R.id.listViewCategory);
        assertEquals("Mathematics", name(categories, 0));

        // Tapping Mathematics replaces the list with its subcategories and shows its single exam.
        // Back then restores the top level instead of leaving the screen.
        categories.performItemClick(categories, 0, 0);
        idle();
        assertEquals("Arithmetic", name(list(home, R.id.listViewCategory), 0));
        assertEquals(1, list(home, R.id.listViewExam).getCount());

        home.onBackPressed();
        idle();
        assertEquals("Mathematics", name(list(home, R.id.listViewCategory), 0));
    }

    @Test
    public void examTapOpensItsQuestions() {
        MyHomeActivity home = openSection("ben@example.com", 4);
        ListView categories = list(home, R.id.listViewCategory);
        categories.performItemClick(categories, 0, 0);
        idle();
        ListView exams = list(home, R.id.listViewExam);
        exams.performItemClick(row(exams, 0), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionListActivity.class.getName(), componentOf(next));
        // The one exam listed under Mathematics has id 103, and the question list receives it as
        // ExamId.
        assertEquals("103", next.getStringExtra("ExamId"));
    }

    @Test
    public void addAndRemoveChangeTheFavouriteOnTheBackendAndTheLabel() throws Exception {
        MyHomeActivity home = openSection("ben@example.com", 4);
        View row = row(list(home, R.id.listViewCategory), 1);
        Button button = (Button) row.findViewById(R.id.buttonCategory);
        assertEquals("Add", button.getText().toString());

        button.performClick();
        // A freshly bound row already reads Remove before idle(). The original row's button
        // changes only after idle() lets the backend call complete.
        assertEquals("Remove", text(rebound(list(home, R.id.listViewCategory), 1), R.id.buttonCategory));
        idle();
        assertEquals("Remove", button.getText().toString());
        // Row 1 is Geography, so it becomes the only favourite category on the backend.
        assertEquals("Geography", new Category(RuntimeEnvironment.getApplication()).GetFavouriteCategories().get(0).CategoryName);

        // A second click removes it, leaving the favourites empty and the label back at Add.
        button.performClick();
        idle();
        assertEquals("Add", button.getText().toString());
        assertEquals(0, new Category(RuntimeEnvironment.getApplication()).GetFavouriteCategories().size());
    }
}
