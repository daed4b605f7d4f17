/*
 * Covers the favourites section. Favourite exams are listed, and removing one flips the button at
 * once and reaches the backend. A failed request leaves the label unchanged without a success
 * toast, and a user with no favourites sees both empty texts.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Model.Exam;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavouriteTest extends AppTestBase {

    @Test
    public void listsTheUsersFavourites() throws Exception {
        View view = shown(openSection("anna@example.com", 5)).getView();
        ListView exams = (ListView) view.findViewById(R.id.listViewExam);
        assertEquals("Basic Arithmetic Test", text(row(exams, 0), R.id.txtExam));
        // The empty-text view is hidden when the list has rows.
        assertEquals(View.GONE, view.findViewById(R.id.emptyTextExams).getVisibility());

        Button button = (Button) row(exams, 0).findViewById(R.id.buttonExamFav);
        assertEquals("Remove", button.getText().toString());
        button.performClick();
        // The rebound row already shows "Add" before the request's result arrives, and binding
        // does not wait for the UI thread.
        assertEquals("Add", text(rebound(exams, 0), R.id.buttonExamFav));
        idle();
        assertEquals("Add", button.getText().toString());
        // The backend no longer lists the exam for this user.
        assertEquals(0, new Exam(view.getContext()).GetFavExam().size());
    }

    @Test
    public void aFailedRequestLeavesTheLabelAndTellsNoSuccess() {
        View view = shown(openSection("anna@example.com", 5)).getView();
        Button button = (Button) row((ListView) view.findViewById(R.id.listViewExam), 0).findViewById(R.id.buttonExamFav);
        // Stopping the server makes the click's request fail.
        server.stop();
        button.performClick();
        idle();
        assertEquals("Remove", button.getText().toString());
        // A failed request shows no toast and leaves the label as it was.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void showsTheEmptyTextsWhenThereAreNone() {
        // This user has no favourites, so both lists show their empty texts.
        View view = shown(openSection("someone@example.com", 5)).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyTextExams).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyTextCategories).getVisibility());
    }
}
