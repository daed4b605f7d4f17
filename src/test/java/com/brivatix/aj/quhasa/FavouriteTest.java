package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Model.Exam;

import org.junit.Test;

public class FavouriteTest extends AppTestBase {

    @Test
    public void listsTheUsersFavourites() {
        View view = shown(openSection("anna@example.com", 5)).getView();
        ListView exams = (ListView) view.findViewById(R.id.listViewExam);
        assertEquals("Basic Arithmetic Test", text(row(exams, 0), R.id.txtExam));
        assertEquals(View.GONE, view.findViewById(R.id.emptyTextExams).getVisibility());

        Button button = (Button) row(exams, 0).findViewById(R.id.buttonExamFav);
        assertEquals("Remove", button.getText().toString());
        button.performClick();
        idle();
        assertEquals("Add", button.getText().toString());
        assertEquals(0, new Exam(view.getContext()).GetFavExam().size());
    }

    @Test
    public void showsTheEmptyTextsWhenThereAreNone() {
        View view = shown(openSection("someone@example.com", 5)).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyTextExams).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyTextCategories).getVisibility());
    }
}
