/*
 * Shows the categories from the Category model in a list with a per-row expert adapter. Tapping a
 * row opens the asked-questions screen for that category. The list is loaded once, when the view
 * is built, and the click handler reads rows from that same list by position.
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
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

/**
 * Lists the categories the user can be an expert of. Tapping one opens its asked questions.
 */
public class ExpertCategory extends Fragment {
    /**
     * Kept as a field so the click listener indexes the exact list the adapter shows; a position
     * maps straight to a category.
     */
    ArrayList<Category> catList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Loaded synchronously while the view is built, so the list is complete before the adapter
        // is attached.
        catList = new Category(getContext()).GetCategoryForSubjectExpert();

        ListView catListView = (ListView) view.findViewById(R.id.listView);
        catListView.setAdapter(new CategoryExpertAdapter(view.getContext(), catList));
        catListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), ExpertQuesListActivity.class);
                // Only the category's CategoryID is passed on; in the tests the fourth row carries
                // "4".
                intent.putExtra(ApplicationConstants.Arg_ExpertObjId, catList.get(position).CategoryID);
                startActivity(intent);
            }
        });
        return view;
    }
}
