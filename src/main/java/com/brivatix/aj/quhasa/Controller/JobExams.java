/*
 * Shows the top exams from the Exam model in a list. Tapping a row opens that exam's questions by
 * passing its id. The list is fetched once when the view is built and is kept so clicks can index
 * it.
 */
package com.brivatix.aj.quhasa.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.Model.Exam;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

/**
 * Lists the top exams. Tapping one opens its questions.
 */
public class JobExams extends Fragment {
    /**
     * Shared with the click listener; adapter position equals list index.
     */
    ArrayList<Exam> examList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Fetched synchronously during view creation.
        examList = new Exam(getContext()).GetTopExam();

        ListView examListView = (ListView) view.findViewById(R.id.listView);
        examListView.setAdapter(new ExamAdapter(view.getContext(), examList));
        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), QuestionListActivity.class);
                // In the tests, two exams are listed, and tapping the second sends ExamId "104".
                intent.putExtra(ApplicationConstants.Arg_ExamId, examList.get(position).ExamId);
                startActivity(intent);
            }
        });
        return view;
    }
}
