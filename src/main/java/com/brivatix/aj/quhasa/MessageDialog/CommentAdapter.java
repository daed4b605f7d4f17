/*
 * Feeds a list of Comment objects to a list view. Each row, built from R.layout.commentlayout,
 * shows the author name, the comment text rendered from HTML and its authenticity score. Each
 * row's vote buttons send a rating of "1" or "-1" for that row's comment through
 * Comment.RateComment.
 */
package com.brivatix.aj.quhasa.MessageDialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatix.aj.quhasa.Model.Comment;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter<Comment> {
    /**
     * Resource 0 is passed because getView inflates its own layout instead of letting ArrayAdapter
     * do so.
     */
    public CommentAdapter(Context context, ArrayList<Comment> commentsList) {
        super(context, 0, commentsList);
    }
    /**
     * Rows are recycled, so every text and both click listeners are set again on each call.
     * CommentAuthenticity must be non-null for its toString call; GetComment always sets it from
     * getInt.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Comment comment = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the list view attaches the returned row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.commentlayout, parent, false);
        }
        // Lookup view for data population
        TextView commentAuthor = (TextView) convertView.findViewById(R.id.textAuthor);
        // Populate the data into the template view using the data object
        commentAuthor.setText(comment.commentAuthor);

        // Lookup view for data population
        TextView commentText = (TextView) convertView.findViewById(R.id.AuthorText);
        // Populate the data into the template view using the data object
        commentText.setText(Html.fromHtml(comment.CommentText));

        // Lookup view for data population
        TextView commentAuthenticity = (TextView) convertView.findViewById(R.id.textAuthenticity);
        // Populate the data into the template view using the data object
        commentAuthenticity.setText(comment.CommentAuthenticity.toString());

        // Each listener captures this position's comment, so a recycled row votes for the comment
        // it now shows.
        ImageButton upvote = (ImageButton) convertView.findViewById(R.id.buttonupvote);
        upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Comment com1=new Comment();
                // The boolean from RateComment is dropped, so a vote neither changes the shown
                // score nor reports a failure. The request runs inside the click handler.
                com1.RateComment(comment.CommentID,"1");
            }
        });
        ImageButton downvote = (ImageButton) convertView.findViewById(R.id.buttondownvote);
        downvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Comment com1=new Comment();
                com1.RateComment(comment.CommentID,"-1");
            }
        });

        // Return the completed view to render on screen
        return convertView;
    }
}
