/*
 * Shows each Question as a row with a numbered question text, followed by either the comment
 * stored as its answer or a red prompt to suggest one.
 */
package com.brivatix.aj.quhasa.Controller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

public class ExpertQuestionListAdapter extends ArrayAdapter<Question> {

    public ExpertQuestionListAdapter(Context context, ArrayList<Question> quesList) {
        // The layout id 0 is never used, because getView inflates its own row layout.
        super(context, 0, quesList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Question question = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_expertquestionlist, parent, false);
        }

        TextView questionText = (TextView) convertView.findViewById(R.id.lbExpertQuestion);
        // Rows are numbered from their position, so position 0 shows as "Q1: " followed by the
        // text.
        questionText.setText("Q" + (position + 1) + ": " + question.questionText);
        TextView questionAnswer = (TextView) convertView.findViewById(R.id.lbExpertAnswer);
        questionAnswer.setText("");

        // Both branches set the answer text, so a recycled row never keeps another question's
        // answer.
        if (question.AskCommentAsAnswer != null) {
            questionAnswer.setText(Html.fromHtml("<b>" + question.AskCommentAsAnswer.commentAuthor + " :</b>\n" + question.AskCommentAsAnswer.CommentText + "\n"));
        } else {
            questionAnswer.setText(Html.fromHtml("<font color=\"red\">We don't have answer yet. Click and Suggest answer.</font>"));
        }

        return convertView;
    }
}
