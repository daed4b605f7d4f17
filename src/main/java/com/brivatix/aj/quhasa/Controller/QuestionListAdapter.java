package com.brivatix.aj.quhasa.Controller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivatix.aj.quhasa.Model.Option;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

/**
 * An adapter class used to create view for question list item.
 */


public class QuestionListAdapter extends ArrayAdapter<Question> {

    /**
     * Constructs Adapter with context and list of questions.
     *
     * @param context  context of the calling class.
     * @param quesList List of questions to be displayed.
     */
    public QuestionListAdapter(Context context, ArrayList<Question> quesList) {
        // The resource id is 0 because getView inflates layout_questionlist itself.
        super(context, 0, quesList);
    }

    /**
     * Creates a view for a particular item by setting question title
     * and its answers in the view item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Question question = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_questionlist,
                    parent, false);
        }
        // Lookup view for data population
        TextView questionText = (TextView) convertView.findViewById(R.id.lbQuestion);
        // Populate the data into the template view using the data object

        questionText.setText("Q" + (position + 1) + ": " + Html.fromHtml(question.questionText));
        TextView questionAnswer = (TextView) convertView.findViewById(R.id.lbAnswer);

        // The text is cleared first, because a recycled row would otherwise keep the previous
        // question's answer when this one has no correct option.
        questionAnswer.setText("");

        String optionText = "<u><b>Answer: </b></u>";
        if (question.Options != null) {
            for (Option option : question.Options) {
                // Here IsCorrect must equal "1" exactly, unlike the contains check in
                // QuestionFragment. Every matching option is appended, each on its own line.
                if (option.IsCorrect.equals("1")) {
                    optionText = optionText + option.OptionText + "<br>";
                    questionAnswer.setText(Html.fromHtml(optionText));
                }
            }
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
