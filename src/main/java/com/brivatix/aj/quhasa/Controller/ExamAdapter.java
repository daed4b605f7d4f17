package com.brivatix.aj.quhasa.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.DBCommon.DatabaseHelper;
import com.brivatix.aj.quhasa.MessageDialog.AlertDialogManager;
import com.brivatix.aj.quhasa.Model.Exam;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

/**
 * Shows exams as rows with a name and an Add/Remove button that reflects the item's IsFav. A tap
 * checks connectivity, vibrates and sets mLockView, then AddOrRemoveExamsInBackground calls
 * Exam.AddFavExam or RemoveFavExam with the ExamId on a background thread. On success it updates
 * IsFav, the button label and its colour. getView sleeps while mLockView is set, and the
 * background task clears it after the request, whatever the result. The button's current label
 * decides whether a tap adds or removes.
 */
public class ExamAdapter extends ArrayAdapter<Exam> {

    DatabaseHelper myDb;
    TextView txtExam;
    Button buttonExam;
    Exam exa = new Exam(getContext());
    View newview;
    /**
     * Volatile, so the UI thread's wait loop in getView sees the clear written by the background
     * thread.
     */
    volatile boolean mLockView = false;

    public ExamAdapter(Context context, ArrayList<Exam> examList) {
        super(context, 0, examList);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While a toggle request is pending, this waits in 50 ms steps until the background request
        // returns and clears mLockView.
        while (mLockView)
        {
            try
            {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        final Exam exam = getItem(position);
        // Rows are recycled, so inflation happens only when no old view is handed in; a reused
        // view is rebound below.
        if (convertView == null) {
            //If we're here, we need to manually inflate the listview layout.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.exam_view, parent, false);
        }
        TextView ExamName = (TextView) convertView.findViewById(R.id.txtExam);
        buttonExam = (Button) convertView.findViewById(R.id.buttonExamFav);
        // A favourite exam shows a red "Remove" and any other a green "Add"; the click handler
        // reads this label back.
        buttonExam.setText(exam.IsFav ? "Remove" : "Add");
        buttonExam.setTextColor(exam.IsFav ?
                android.graphics.Color.parseColor("#ff0000") :
                android.graphics.Color.parseColor("#00ff00"));

        myDb = new DatabaseHelper(convertView.getContext());
        txtExam = (TextView) convertView.findViewById(R.id.txtCategory);

        ExamName.setText(exam.ExamName);
        // Captured so the listener looks up its own row's button, since the shared buttonExam
        // field may belong to another row by tap time.
        final View finalConvertView = convertView;
        buttonExam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialogManager alertDialogManager = new AlertDialogManager();
                // Offline taps alert and return before mLockView is set.
                if (GlobalFunction.isOnline(v.getContext()) == false) {
                    alertDialogManager
                            .ShowAlertDialog(v.getContext(),
                                    "Warning",
                                    "Please check your Internet Connection");
                    return;
                }

                Vibrator v1 = (Vibrator) ExamAdapter.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);

                // Vibrate for 50 milliseconds
                v1.vibrate(50);
                buttonExam = (Button) finalConvertView.findViewById(R.id.buttonExamFav);
                // "Add" adds the exam to favourites; any other label removes it.
                if (buttonExam.getText().equals("Add")) {
                    // Set before the task starts. The background task clears it whether the
                    // request succeeded or failed; onPostExecute tells the user which.
                    mLockView = true;
                    AddOrRemoveExamsInBackground(exam, v, true);
                } else {
                    mLockView = true;
                    AddOrRemoveExamsInBackground(exam, v, false);
                }
            }
        });


        newview = convertView;
        return convertView;
    }


    /**
     * Shows a non-cancelable progress dialog, then runs the change off the UI thread. view is the
     * tapped button and is relabelled on success.
     */
    private void AddOrRemoveExamsInBackground(final Exam exam, final View view, final boolean addRemoveBit) {
        final ProgressDialog prgDialog = new ProgressDialog(view.getContext());
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        prgDialog.show();

        // Add or remove the favourite exam in the background
        new AsyncTask<Void, Void, String>() {
            String msg = "";

            @Override
            protected String doInBackground(Void... args) {
                try {
                    // getContext here resolves to the adapter's context, since the task has none
                    // of its own.
                    Exam exa = new Exam(getContext());
                    if (addRemoveBit) {
                        // A false result becomes an exception, so msg gets "Error :Request failed"
                        // and IsFav stays as it was.
                        if (!exa.AddFavExam(exam.ExamId)) throw new Exception("Request failed");
                        // Set on the background thread so the next getView for this exam draws the
                        // new state.
                        exam.IsFav = true;
                    } else {
                        if (!exa.RemoveFavExam(exam.ExamId)) throw new Exception("Request failed");
                        exam.IsFav = false;
                    }
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                // Cleared here, off the UI thread, so a getView waiting on the UI thread can go on.
                mLockView = false;
                // Empty on success, otherwise the "Error :" message that onPostExecute checks for.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                prgDialog.hide();
                if (prgDialog != null)
                    prgDialog.dismiss();

                // On failure only the dialog closes and the label stays as it was.
                if (!msg.contains("Error")) {
                    // view is the button itself, and findViewById matches a view's own id first,
                    // so this returns that button.
                    buttonExam = (Button) view.findViewById(R.id.buttonExamFav);
                    buttonExam.setText(addRemoveBit ? "Remove" : "Add");
                    buttonExam.setTextColor(addRemoveBit ?
                            android.graphics.Color.parseColor("#ff0000") :
                            android.graphics.Color.parseColor("#00ff00"));

                    if (addRemoveBit)
                        Toast.makeText(ExamAdapter.this.getContext(), "Added " + exam.ExamName + " to your Favourites", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(ExamAdapter.this.getContext(), "Removed " + exam.ExamName + " from your Favourites", Toast.LENGTH_SHORT).show();
                }
            }
        }.

                execute(null, null, null);

    }

}
