/*
 * Counts down 10 seconds before the first exercise, showing and speaking the ready title followed
 * by the current exercise's name.
 */
package com.cylalor.thirtydaylib.exercise;

import com.cylalor.thirtydaylib.R;

/**
 * The countdown before the first exercise.
 */
public class ReadyFragment extends CountdownFragment {

    @Override
    protected int getSeconds() {
        return 10;
    }

    @Override
    protected void showTexts() {
        String name = actionData.getCurrentDetail().name;
        titleText.setText(R.string.td_ready_to_go);
        nameText.setText(name);
        speak(getString(R.string.td_ready_to_go));
        speak(name);
    }
}
