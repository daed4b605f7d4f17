/*
 * Covers the home screen. The top-exams section lists backend exams and opens their questions. The
 * recommended section groups favourite categories by name and puts other exams under one more
 * group. The ask-question button refuses users with authenticity below 97 and opens the form for
 * the rest.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Controller.AskQuestion;
import com.brivatix.aj.quhasa.Controller.HomeFragment;
import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.Controller.QuestionListActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

    @Test
    public void drawerOpensEachSectionWithTheBackendsData() {
        // Drawer position 2 is the top-exams list.
        MyHomeActivity home = openSection("anna@example.com", 2);
        ListView exams = (ListView) shown(home).getView().findViewById(R.id.listView);
        assertEquals(2, exams.getCount());
        assertEquals("Basic Arithmetic Test", text(row(exams, 0), R.id.txtExam));
        exams.performItemClick(exams, 1, 1);
        // The second exam's id is sent as "104".
        assertEquals("104", shadowOf(home).getNextStartedActivity().getStringExtra("ExamId"));
    }

    @Test
    public void hotExamGroupsFavouritesByCategoryAndOthersUnderLatest() {
        MyHomeActivity home = openSection("anna@example.com", 3);
        ExpandableListView groups = (ExpandableListView) shown(home).getView();
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group order comes from a HashMap and is not fixed, so the Arithmetic group is found by
        // name.
        int arithmetic = "Arithmetic".equals(((Map<?, ?>) adapter.getGroup(0)).get("name")) ? 0 : 1;
        // One exam sits under Arithmetic, and the other five are in the second group.
        assertEquals(1, adapter.getChildrenCount(arithmetic));
        assertEquals(5, adapter.getChildrenCount(1 - arithmetic));

        // The flat position of the group's first child routes the click to the child-click
        // listener.
        groups.performItemClick(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(arithmetic, 0)), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionListActivity.class.getName(), componentOf(next));
        assertEquals("101", next.getStringExtra("ExamId"));
    }

    @Test
    public void askQuestionButtonRefusesAuthenticityBelow97() {
        // This user's authenticity is below 97, so the button only shows an alert.
        MyHomeActivity home = openSection("ben@example.com", 0);
        shown(home).getView().findViewById(R.id.button_AskQuestion).performClick();
        idle();
        // The home section stays shown under the alert.
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals("Alert! Your authenticity level is too less to ask question.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void askQuestionButtonOpensTheFormAt97AndAbove() {
        // This user's authenticity is 97 or more, so the form opens.
        MyHomeActivity home = openSection("anna@example.com", 0);
        shown(home).getView().findViewById(R.id.button_AskQuestion).performClick();
        idle();
        assertTrue(shown(home) instanceof AskQuestion);
    }
}
