/*
 * Builds the AlertDialog once, in the constructor, with both buttons created without click
 * listeners. Listeners given through the setters are only stored until showDialog attaches them. A
 * listener set after showDialog takes effect on the next showDialog call. A button without a
 * listener keeps AlertDialog's default click, which closes the dialog.
 */
package com.cylalor.thirtydaylib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cylalor.thirtydaylib.views.dialog.DialogBuilder;

/**
 * A title, a message and two buttons. A button's listener decides itself whether to dismiss.
 */
public class ConfirmDialog {
    private final AlertDialog dialog;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public ConfirmDialog(Context context, String title, String message, String negativeText,
                         String positiveText, boolean cancelable) {
        dialog = new DialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, null)
                .setCancelable(cancelable)
                .create();
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    /**
     * AlertDialog.getButton returns null until the dialog has been shown, so the listeners can
     * only be attached after show. Setting a listener on the Button replaces the default click
     * handling, so such a button no longer closes the dialog by itself.
     */
    public void showDialog() {
        dialog.show();
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
        }
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
