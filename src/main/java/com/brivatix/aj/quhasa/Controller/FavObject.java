/*
 * Shows the user's favourite categories and exams in two lists, each with its own text shown when
 * it has no rows. onCreateView reads both lists on the calling thread and binds them to adapters.
 * It also wires the clicks: tapping an exam opens QuestionListActivity for that exam, and tapping
 * a category swaps a FolderBrowser for that category into the activity's frame_container.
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
import android.widget.TextView;

import com.brivatix.aj.quhasa.Common.ApplicationConstants;
import com.brivatix.aj.quhasa.DBCommon.DatabaseHelper;
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.Model.Exam;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class FavObject extends Fragment {

    /**
     * Kept as fields so the click listeners can look up the tapped item. They are the same lists
     * handed to the adapters, so click positions line up with them.
     */
    ArrayList<Category> catList;
    ArrayList<Exam> examList;

    public FavObject() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_fav_object, container, false);
        new DatabaseHelper(view.getContext());
        Category cat=new Category(view.getContext());
        Exam exa=new Exam(getContext());
        catList=cat.GetFavouriteCategories();
        examList= exa.GetFavExam();

        ListView catListView=(ListView)view.findViewById(R.id.listViewCategory);
        ListView examListView=(ListView)view.findViewById(R.id.listViewExam);

        CategoryAdapter catAdapter=new CategoryAdapter(view.getContext(),catList);
        ExamAdapter examAdapter=new ExamAdapter(view.getContext(),examList);
        TextView TextViewExam=(TextView)view.findViewById(R.id.emptyTextExams);
        TextView TextViewCat=(TextView)view.findViewById(R.id.emptyTextCategories);


        catListView.setAdapter(catAdapter);
        examListView.setAdapter(examAdapter);
        // When a list has no rows, its text view is shown in its place.
        examListView.setEmptyView(TextViewExam);
        catListView.setEmptyView(TextViewCat);




        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Exam examSelected=examList.get(i);
                Intent intent = new Intent(view.getContext(),QuestionListActivity.class);
                // Only the selected exam's id is passed, under Arg_ExamId.
                intent.putExtra(ApplicationConstants.Arg_ExamId,examSelected.ExamId);
               startActivity(intent);
            }
        });

        catListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category categorySelected=catList.get(position);
               final Fragment fragment=  FolderBrowser.newInstance(categorySelected.CategoryID);
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                // Adding the swap to the back stack lets Back bring this favourites view back
                // instead of leaving the screen.
                ft.replace(R.id.frame_container,fragment).addToBackStack( null );
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        return  view;
    }

}
