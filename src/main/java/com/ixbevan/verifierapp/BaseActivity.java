/*
 * Gives every screen a shared modal error dialog with one OK button. The two public methods differ
 * only in whether pressing OK also finishes the activity after the dialog is dismissed.
 */
package com.ixbevan.verifierapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BaseActivity extends Activity {

    public void displayErrorAlertDialog(String msg) {
        displayAlertDialog(msg, false);
    }

    public void displayErrorFinishAlertDialog(String msg) {
        displayAlertDialog(msg, true);
    }

    private void displayAlertDialog(String msg, final boolean finishActivity) {
        // The dialog is not cancelable, so back presses and outside taps cannot close it and the
        // finish choice is reached only through OK.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishActivity) finish();
                    }
                })
                .show();
    }
}
