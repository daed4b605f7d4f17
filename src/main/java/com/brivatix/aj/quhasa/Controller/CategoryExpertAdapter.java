/*
 * Shows categories as rows with an Add/Remove button that reflects IsExpert, so the user can mark
 * themselves an expert in a category. A tap checks connectivity, vibrates and sets mLockView, then
 * registerTopicBackground calls Category.AddCategoryExpert with "1" or "0". After that it
 * subscribes or unsubscribes the GCM token to the topic named by the CategoryID. getView on the UI
 * thread sleeps in 50 ms steps while mLockView is set, and the background task clears it after the
 * request. The button's current label decides which way a tap goes.
 */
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
import com.brivatix.aj.quhasa.GcmUtil.GCMClient;
import com.brivatix.aj.quhasa.MessageDialog.AlertDialogManager;
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.R;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryExpertAdapter extends ArrayAdapter<Category> {

    DatabaseHelper myDb;
    TextView txtCategory;
    Button buttonCategory;
    View newview;
    /**
     * Volatile, so the wait loop in getView sees the clear done on the background thread.
     */
    volatile boolean mLockView = false;

    public CategoryExpertAdapter(Context context, ArrayList<Category> catList) {
        super(context, 0, catList);
    }


    /**
     * While a request is pending, this waits in 50 ms steps until the background request returns
     * and clears mLockView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        while (mLockView) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        final Category category = getItem(position);
        // Rows are recycled; a layout is inflated only when no old view is handed in.
        if (convertView == null) {
            //If we're here, we need to manually inflate the listview layout.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.categoryexperts, parent, false);
        }
        TextView categoryName = (TextView) convertView.findViewById(R.id.txtCategoryexpert);
        buttonCategory = (Button) convertView.findViewById(R.id.buttonCategoryexpert);
        myDb = new DatabaseHelper(convertView.getContext());
        txtCategory = (TextView) convertView.findViewById(R.id.txtCategoryexpert);
        categoryName.setText(category.CategoryName);
        // An expert category shows a red "Remove" and any other a green "Add", and the tap handler
        // reads this label back.
        buttonCategory.setText(category.IsExpert ? "Remove" : "Add");
        buttonCategory.setTextColor(category.IsExpert ?
                android.graphics.Color.parseColor("#ff0000") :
                android.graphics.Color.parseColor("#00ff00"));
        // Captured so the listener reads the button of its own row and not whichever row last set
        // the shared field.
        final View finalConvertView = convertView;
        buttonCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialogManager alertDialogManager = new AlertDialogManager();
                // Offline taps return before mLockView is set, so no wait is left pending.
                if (GlobalFunction.isOnline(v.getContext()) == false) {
                    alertDialogManager
                            .ShowAlertDialog(v.getContext(),
                                    "Warning",
                                    "Please check your Internet Connection");
                    return;
                }


                Vibrator v1 = (Vibrator) CategoryExpertAdapter.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);

                // Vibrate for 50 milliseconds
                v1.vibrate(50);
                buttonCategory = (Button) finalConvertView.findViewById(R.id.buttonCategoryexpert);
                // "Add" registers and subscribes; any other label unregisters and unsubscribes.
                if (buttonCategory.getText().equals("Add")) {
                    mLockView = true;
                    registerTopicBackground(category, v.getContext(), true, v);
                } else {
                    mLockView = true;
                    registerTopicBackground(category, v.getContext(), false, v);
                }


            }
        });


        newview = convertView;
        return convertView;
    }


    /**
     * context builds the GCMClient, and view, the tapped button, gives the dialog context and is
     * relabelled on success.
     */
    private void registerTopicBackground(final Category topic, final Context context, final boolean subscribe, final View view) {
        final ProgressDialog prgDialog = new ProgressDialog(view.getContext());
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        prgDialog.show();

        // Register or unregister as expert and update the topic subscription in the background
        new AsyncTask<Void, Void, String>() {
            String msg = "";
            // Created with the task object, on the UI thread, before execute runs.
            GCMClient gcmClient = new GCMClient(context);

            @Override
            protected String doInBackground(Void... args) {
                try {
                    Category c = new Category(CategoryExpertAdapter.this.getContext());
                    if (subscribe) {
                        // The server flag goes first and the topic change second. A false result
                        // throws IOException, so it lands in the catch below with IsExpert
                        // unchanged.
                        if (!c.AddCategoryExpert(topic.CategoryID, "1")) throw new IOException("Request failed");
                        // If this throws IOException after the server accepted, the error path is
                        // taken and IsExpert keeps its old value.
                        gcmClient.subscribeTopics(GCMClient.mTokenId, topic.CategoryID);
                        topic.IsExpert = true;
                    } else {
                        if (!c.AddCategoryExpert(topic.CategoryID, "0")) throw new IOException("Request failed");
                        gcmClient.unSubscribeTopics(GCMClient.mTokenId, topic.CategoryID);
                        topic.IsExpert = false;
                    }
                } catch (IOException ex) {
                    // Only IOException is caught here; the failure message makes onPostExecute
                    // skip the label update.
                    msg = "Error :" + ex.getMessage();
                }
                // Cleared here, off the UI thread, so a getView waiting on the UI thread can go on.
                mLockView = false;
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                prgDialog.hide();
                if (prgDialog != null)
                    prgDialog.dismiss();

                if (!msg.contains("Error")) {
                    // view is the button itself, and findViewById matches a view's own id first,
                    // so this returns that button.
                    buttonCategory = (Button) view.findViewById(R.id.buttonCategoryexpert);
                    buttonCategory.setText(subscribe ? "Remove" : "Add");
                    buttonCategory.setTextColor(subscribe ?
                            android.graphics.Color.parseColor("#ff0000") :
                            android.graphics.Color.parseColor("#00ff00"));

                    // The toast names the category so the user sees which row changed.
                    if (subscribe)
                        Toast.makeText(CategoryExpertAdapter.this.getContext(), "Added " + topic.CategoryName + " to your Expert Categories", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(CategoryExpertAdapter.this.getContext(), "Removed " + topic.CategoryName + " from your Expert Categories", Toast.LENGTH_SHORT).show();

                }
            }


        }.

                execute(null, null, null);
    }

}
