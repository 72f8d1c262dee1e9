// Stand-in for the rate-us library (com.rateus.lib), not served by any registry: a plain dialog
// whose buttons call the listener (Rate, Later, Feedback; closing it any other way is onClose).
package com.rateus.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.rateus.lib.listener.RateListener;

public class RateDialog {

    private final String title;

    public RateDialog(String title) {
        this.title = title;
    }

    public void show(Activity activity, final RateListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? "Rate us" : title)
                .setMessage("Do you enjoy this app?")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRate();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLater();
                    }
                })
                .setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFeedback();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onClose();
                    }
                })
                .show();
    }
}
