package zalledex.formen.fitness.wali.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.SelfAdHelper;

/**
 * The self-promotion page opened from the home drawer: the current house ad, and a button that
 * returns result 77 so that home opens the app wall.
 */
public class AloneAdActivity extends Activity {

    public static final int RESULT_SHOW_APP_WALL = 77;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alone_ad);
        SelfAdHelper.show(this, (ViewGroup) findViewById(R.id.ly_self_ads), R.layout.layout_alone_self_ads);
        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_SHOW_APP_WALL);
                finish();
            }
        });
    }
}
