/*
 * Builds an expandable list of recommended exams grouped under a name, with every group open. It
 * returns that list as the fragment's whole view. Group and child rows are built from one ordered
 * copy of the map's keys, and the click handler uses that same copy, so a tapped position maps
 * back to the right exam.
 */
package com.brivatix.aj.quhasa.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.Model.Exam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the recommended exams under their group names. Tapping an exam opens its questions.
 */
public class HotExam extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Group name to its exams; a HashMap, so key order is not fixed and not sorted.
        final HashMap<String, ArrayList<Exam>> examGroups = new Category(getContext()).GetLatestRecommendedExamsByCategory();
        // This copy fixes one order for the keys. The adapter rows and the click handler both
        // index it, so group position i always means groupNames.get(i).
        final List<String> groupNames = new ArrayList<String>(examGroups.keySet());
        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        for (String groupName : groupNames) {
            // The "name" key matches the from-array given to the adapter, which puts the value
            // into text1.
            groupData.add(Collections.singletonMap("name", groupName));
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (Exam exam : examGroups.get(groupName)) {
                // Children are added in list order, so child position j is the j-th exam of that
                // group.
                children.add(Collections.singletonMap("name", exam.ExamName));
            }
            childData.add(children);
        }

        // Created in code rather than inflated; it is returned below as the root view.
        ExpandableListView examListView = new ExpandableListView(getContext());
        examListView.setAdapter(new SimpleExpandableListAdapter(getContext(),
                groupData, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                childData, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        // Every group is expanded at start, so all exams are visible without tapping a header.
        for (int i = 0; i < groupNames.size(); i++) {
            examListView.expandGroup(i);
        }
        examListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Goes back from positions to the exam through the same ordered names and lists
                // used to build the rows.
                Exam examSelected = examGroups.get(groupNames.get(groupPosition)).get(childPosition);
                Intent intent = new Intent(v.getContext(), QuestionListActivity.class);
                intent.putExtra(ApplicationConstants.Arg_ExamId, examSelected.ExamId);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
        return examListView;
    }
}
