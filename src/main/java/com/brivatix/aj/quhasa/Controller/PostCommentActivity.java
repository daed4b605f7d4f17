/*
 * Screen for posting a comment on the question whose id arrives in the "QuestionId" intent extra.
 * The post button rejects text with fewer than two characters after trimming, then sends the
 * comment through Comment.PostComment. On success it closes the screen and thanks the user; on
 * failure it stays open with the text still entered.
 */
package com.brivatix.aj.quhasa.Controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivatix.aj.quhasa.Model.Comment;
import com.brivatix.aj.quhasa.R;

public class PostCommentActivity extends ActionBarActivity {
    /**
     * This stays "" when the activity starts without extras, and it is still sent as the comment's
     * objectID.
     */
    String mquesId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Bundle params = getIntent().getExtras();
        if(params != null){
            mquesId = params.getString("QuestionId");
        }

        Button btnPost = (Button)findViewById(R.id.btnSubmitPost);
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Vibrate
                Vibrator v1 = (Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(50);
                //Perform subsequent operation
                EditText commentText = (EditText) findViewById(R.id.editTextComment);
                // The length is checked after trimming, so " a " counts as 1 and is rejected, but
                // the text sent is the untrimmed original.
                if (commentText.getText().toString().trim().length() < 2) {
                    commentText.setError("Comment is too short.");
                } else {
                    Comment newCmt = new Comment();
                    newCmt.CommentText = commentText.getText().toString();
                    newCmt.objectID = mquesId;
                    if (!newCmt.PostComment(newCmt)) {
                        // The comment was not saved: the screen stays, with the text, for another try
                        Toast.makeText(getBaseContext(), "Please check your Internet Connection.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // finish() only schedules the close, so the toast below still runs and shows
                    // after the screen is gone.
                    finish();
                    Toast toast;
                    toast = Toast.makeText(getBaseContext(), "Thanks for your comment.", Toast.LENGTH_LONG);
                    toast.show();
                    getFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_comment, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
