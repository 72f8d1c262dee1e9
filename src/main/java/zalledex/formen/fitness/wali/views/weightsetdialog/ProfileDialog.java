package zalledex.formen.fitness.wali.views.weightsetdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import zalledex.formen.fitness.wali.R;

public abstract class ProfileDialog extends android.support.v7.app.AlertDialog {

    protected ProfileDialog(Context context) {
        super(context, R.style.profile_dialog_theme);
    }

    /**
     * The layout goes to setView() and setupViews() runs before super.onCreate(). loadData() runs last,
     * so it can use views set up earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(LayoutInflater.from(getContext())
            .inflate(getLayoutResId(), null));
        setupViews();
        super.onCreate(savedInstanceState);
        loadData();
    }

    abstract int getLayoutResId();

    abstract void setupViews();

    abstract void loadData();
}
