package com.cylalor.thirtydaylib.exercise;

import com.cylalor.thirtydaylib.R;

/**
 * The rest between two exercises; the state already points at the next one.
 */
public class RestFragment extends CountdownFragment {

    @Override
    protected int getSeconds() {
        return 30;
    }

    @Override
    protected void showTexts() {
        String name = actionData.getCurrentDetail().name;
        titleText.setText(R.string.td_have_a_rest);
        nameText.setText(getString(R.string.td_the_next) + ": " + name);
        speak(getString(R.string.td_have_a_rest));
        speak(getString(R.string.td_the_next));
        speak(name);
    }
}
