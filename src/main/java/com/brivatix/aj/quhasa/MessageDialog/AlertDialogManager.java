/*
 * Shows a simple alert with a title, a message and one OK button.
 */
package com.brivatix.aj.quhasa.MessageDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

    //Shows an alert with the title, the message and an OK button that closes it
    public void ShowAlertDialog(Context context, String title, String message) {
        // The dialog is created first and then configured, so title, message and button are set
        // before show.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK only dismisses the dialog; the caller gets no callback.
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
