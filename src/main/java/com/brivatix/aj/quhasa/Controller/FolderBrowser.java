/*
 * Shows one level of a category tree: the subcategories and exams under the category id passed in
 * through the fragment arguments, in two separate lists. Tapping a subcategory puts a new instance
 * of this fragment for that id in the frame container and adds it to the back stack, so Back
 * returns to the parent level. Tapping an exam records it through DatabaseHelper with the type
 * "Exam", sends an analytics event when a tracker is available, and opens QuestionListActivity
 * with the exam id. The id has to be set through newInstance so that onCreate can read it.
 */
package com.brivatix.aj.quhasa.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.DBCommon.DatabaseHelper;
import com.brivatix.aj.quhasa.Model.AnalyticsApplication;
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.Model.Exam;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

public class FolderBrowser extends Fragment {
    /**
     * The same key is used by newInstance to store the category id and by onCreate to read it
     * back.
     */
    private static final String ARG_CatId = "catId";

    /**
     * This stays "" when the fragment has no arguments, and both lookups in onCreateView then run
     * with the empty id.
     */
    private String mCatId = "";
    /**
     * The same list objects are passed to the adapters, so a tapped row's position indexes
     * straight into these lists.
     */
    ArrayList<Category> catList;
    ArrayList<Exam> examList;
    /**
     * This is copied from AnalyticsApplication.mTracker on the first view creation and may stay
     * null, so every send first checks for null.
     */
    private Tracker mTracker;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param CatId Category id.
     * @return A new instance of fragment FolderBrowser.
     */
    public static FolderBrowser newInstance(String CatId) {
        FolderBrowser fragment = new FolderBrowser();
        Bundle args = new Bundle();
        // The id is kept in the arguments Bundle rather than a field, so it is still there when
        // the system re-creates the fragment.
        args.putString(ARG_CatId, CatId);
        fragment.setArguments(args);
        return fragment;
    }

    public FolderBrowser() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCatId = getArguments().getString(ARG_CatId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final String id =mCatId;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_folder_browser, container, false);
        if (mTracker == null) {
            mTracker = AnalyticsApplication.mTracker;
        }

        // Both lists are loaded on the calling thread each time the view is built, including when
        // Back returns to this level and the view is created again.
        Category cat = new Category(getContext());
        catList = cat.GetSubCategories(id);

        Exam exam = new Exam(getContext());
        examList = exam.GetExamInCategory(id);


        ListView catListView = (ListView) view.findViewById(R.id.listViewCategory);
        ListView examListView = (ListView) view.findViewById(R.id.listViewExam);

        CategoryAdapter catAdapter = new CategoryAdapter(view.getContext(), catList);
        ExamAdapter examAdapter = new ExamAdapter(view.getContext(), examList) ;

        catListView.setAdapter(catAdapter);
        examListView.setAdapter(examAdapter);

        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Exam examSelected = examList.get(position);
                DatabaseHelper myDb = new DatabaseHelper(view.getContext());
                // The exam is recorded before the question list opens.
                myDb.insertData(examSelected.ExamId, examSelected.ExamName, "Exam");

                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction(examSelected.ExamName)
                            .build());
                }
                Intent intent = new Intent(view.getContext(), QuestionListActivity.class);
                // QuestionListActivity reads the exam id under this shared constant key.
                intent.putExtra(ApplicationConstants.Arg_ExamId, examSelected.ExamId);
                startActivity(intent);
            }
        });

        catListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category categorySelected = catList.get(position);
                DatabaseHelper myDb = new DatabaseHelper(view.getContext());

                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction(categorySelected.CategoryName)
                            .build());
                }
                // replace plus addToBackStack swaps this level for the subcategory, and Back pops
                // it to rebuild this level's view.
                Fragment fragment = FolderBrowser.newInstance(categorySelected.CategoryID);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_container, fragment).addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        return view;
    }



}
