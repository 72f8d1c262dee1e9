package com.cylalor.thirtydaylib.views.dialog;

import android.content.Context;

import zalledex.formen.fitness.wali.views.ThemedDialog;

/**
 * The app's themed AlertDialog builder under the library's name.
 */
public class DialogBuilder extends ThemedDialog.ThemedDialogBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
