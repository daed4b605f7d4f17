/*
 * A dialog fragment listing a question's comments. It is created through newInstance, which stores
 * the question id in its arguments. The view reads the id back and fills the list from the Comment
 * model.
 */
package com.brivatix.aj.quhasa.MessageDialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivatix.aj.quhasa.Model.Comment;
import com.brivatix.aj.quhasa.R;

//Dialog listing a question's comments, each with up and down votes
public class CommentFragment extends DialogFragment {
    /**
     * Bundle key for the question id; newInstance writes it and onCreateView reads it.
     */
    private static final String ARG_QuesId = "quesId";

    /**
     * Storing the id in the arguments keeps it when the system recreates the fragment, which a
     * constructor field would not.
     */
    public static CommentFragment newInstance(String questionId) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QuesId, questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // getDialog is only set when the fragment is shown as a dialog, so it must be shown that
        // way.
        getDialog().setTitle("Comments");
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // Comments are fetched synchronously for the stored question id, before the view is
        // returned.
        listView.setAdapter(new CommentAdapter(view.getContext(), new Comment().GetComment(getArguments().getString(ARG_QuesId))));
        return view;
    }
}
