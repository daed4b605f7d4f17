/*
 * Shows categories as rows, each with a name and an Add/Remove button that reflects the item's
 * IsFav. A tap checks connectivity, vibrates and sets mLockView, then
 * AddOrRemoveCategoryBackground calls Category.AddFavCategory or RemoveFavCategory on a background
 * thread. On success it updates the item's IsFav, the button label and its colour. mLockView is
 * shared by the click handler, getView on the UI thread and the background task: getView sleeps
 * until the task clears it. The button's current label, not IsFav, decides whether a tap adds or
 * removes.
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
import com.brivatix.aj.quhasa.MessageDialog.AlertDialogManager;
import com.brivatix.aj.quhasa.Model.Category;
import com.brivatix.aj.quhasa.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> {

    DatabaseHelper myDb;
    TextView txtCategory;
    Button buttonCategory;
    Category cat = new Category(getContext());
    View newview;
    /**
     * Volatile, so the UI thread's wait loop in getView sees the value the background thread
     * writes.
     */
    volatile boolean mLockView = false;

    public CategoryAdapter(Context context, ArrayList<Category> catList) {
        super(context, 0, catList);
    }


    /**
     * While a toggle request is pending, this waits in 50 ms steps until the background request
     * returns and clears mLockView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //This keeps the view locked till the request is completed.
        while (mLockView)
        {
            try
            {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        final Category category = getItem(position);
        // Rows are recycled, so a layout is inflated only when no old view is handed in; a reused
        // view is rebound below.
        if (convertView == null) {
            //If we're here, we need to manually inflate the listview layout.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.category_view, parent, false);
        }
        TextView categoryName = (TextView) convertView.findViewById(R.id.txtCategory);
        buttonCategory = (Button) convertView.findViewById(R.id.buttonCategory);
        // A favourite shows a red "Remove" and any other category a green "Add"; the click handler
        // reads this label back to choose the action.
        buttonCategory.setText(category.IsFav ? "Remove" : "Add");
        buttonCategory.setTextColor(category.IsFav ?
                android.graphics.Color.parseColor("#ff0000") :
                android.graphics.Color.parseColor("#00ff00"));

        myDb = new DatabaseHelper(convertView.getContext());
        txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);

        categoryName.setText(category.CategoryName);
        // Captured so the listener finds the button of its own row, since the shared
        // buttonCategory field may point at another row by the time of the tap.
        final View finalConvertView = convertView;
        buttonCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialogManager alertDialogManager = new AlertDialogManager();
                // Offline taps show an alert and return before mLockView is set, so nothing stays
                // locked.
                if (GlobalFunction.isOnline(v.getContext()) == false) {
                    alertDialogManager
                            .ShowAlertDialog(v.getContext(),
                                    "Warning",
                                    "Please check your Internet Connection");
                    return;
                }


                Vibrator v1 = (Vibrator) CategoryAdapter.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);

                // Vibrate for 50 milliseconds
                v1.vibrate(50);
                buttonCategory = (Button) finalConvertView.findViewById(R.id.buttonCategory);
                // The label text picks the action: "Add" adds a favourite, any other label removes
                // one.
                if (buttonCategory.getText().equals("Add")) {
                    // Set before the task starts. The background task clears it whether the
                    // request succeeded or failed.
                    mLockView = true;
                    AddOrRemoveCategoryBackground(category, v, true);

                } else {
                    mLockView = true;
                    AddOrRemoveCategoryBackground(category, v, false);
                }
            }
        });


        newview = convertView;
        return convertView;
    }


    /**
     * Shows a non-cancelable progress dialog, then sends the change off the UI thread. view is the
     * tapped button, used for the dialog context and the label update.
     */
    private void AddOrRemoveCategoryBackground(final Category category, final View view, final boolean addRemoveBit) {
        final ProgressDialog prgDialog = new ProgressDialog(view.getContext());
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        prgDialog.show();

        // Add or remove the favourite category in the background
        new AsyncTask<Void, Void, String>() {
            String msg = "";

            @Override
            protected String doInBackground(Void... args) {
                try {
                    Category c = new Category(CategoryAdapter.this.getContext());
                    if (addRemoveBit) {
                        // A false result is turned into an exception, so msg becomes "Error
                        // :Request failed" and IsFav keeps its old value.
                        if (!c.AddFavCategory(category.CategoryID)) throw new Exception("Request failed");
                        // Updated on the background thread, so the next getView for this item
                        // draws the new state.
                        category.IsFav = true;
                    } else {
                        if (!c.RemoveFavCategory(category.CategoryID)) throw new Exception("Request failed");
                        category.IsFav = false;
                    }

                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                // Cleared here, off the UI thread, so a getView waiting on the UI thread can go on.
                mLockView = false;
                // Returns the empty string on success, or the "Error :" message on any caught
                // exception.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                prgDialog.hide();
                if (prgDialog != null)
                    prgDialog.dismiss();

                // On failure nothing changes on screen apart from the dialog closing; the button
                // keeps its old label.
                if (!msg.contains("Error")) {
                    // view is the button itself, and findViewById matches a view's own id first,
                    // so this returns that same button.
                    buttonCategory = (Button) view.findViewById(R.id.buttonCategory);
                    buttonCategory.setText(addRemoveBit ? "Remove" : "Add");
                    buttonCategory.setTextColor(addRemoveBit ?
                            android.graphics.Color.parseColor("#ff0000") :
                            android.graphics.Color.parseColor("#00ff00"));

                    if (addRemoveBit)
                        Toast.makeText(CategoryAdapter.this.getContext(), "Added " + category.CategoryName + " to your Favourites", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(CategoryAdapter.this.getContext(), "Removed " + category.CategoryName + " from your Favourites", Toast.LENGTH_SHORT).show();

                }
            }
        }.

                execute(null, null, null);

    }

}
