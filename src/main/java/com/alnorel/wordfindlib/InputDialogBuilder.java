/*
 * Builds an alert dialog that holds a single text field, with OK and Cancel both routed to
 * onClick. OK passes the typed text to the subclass's validate, and onClick calls dismiss itself
 * only when validate returns true; any other button is dismissed at once.
 */
package com.alnorel.wordfindlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Input Dialog builder
 */

public abstract class InputDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    private final EditText input;

    public InputDialogBuilder(Context context, int title, int message) {
        super(context);
        setTitle(title);
        setMessage(message);

        input = new EditText(context);
        setView(input);
        input.requestFocus();

        setPositiveButton(R.string.okButtonText, this);
        setNegativeButton(R.string.cancelButtonText, this);
    }

    public void dismissDialog(DialogInterface dialog){
        dialog.dismiss();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            String value  = input.getText().toString();
            if (validate(value)) {
                dialog.dismiss();
            }
        } else {
            dismissDialog(dialog);
        }
    }


    /**
     * Implementations judge the entered text and may act on it, such as storing it, before they
     * return true.
     */
    public abstract boolean validate(String value);
}
