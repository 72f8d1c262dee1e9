package zalledex.formen.fitness.wali.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.result.ActionResultFragment;
import zalledex.formen.fitness.wali.result.GoogleFitResultFragment;

import com.cylalor.thirtydaylib.activity.LWDoActionActivity;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.model.Action;

import java.util.ArrayList;

/**
 * The screen after a finished workout (AppConfig's result class): the summary header above the
 * weight, BMI, reminder and Google Fit input. The player sends the day's actions for "again".
 */
public class ExerciseResultActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_exercise_result;
    }

    @Override
    public void initViews() {
        // After a recreation the fragment manager has put both fragments back.
        if (getSupportFragmentManager().findFragmentByTag("BaseResultHeaderFragment") != null) {
            return;
        }
        ArrayList<Action> actions = (ArrayList<Action>) getIntent().getSerializableExtra(LWDoActionActivity.EXTRA_LIST);
        // ResultInputFragment finds the header by this tag to refresh its calories.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.result_header, ActionResultFragment.newInstance(actions), "BaseResultHeaderFragment")
                .add(R.id.result_input, GoogleFitResultFragment.newInstance(), "GoogleFitResultFragment")
                .commit();
    }

    /**
     * The Google Fit consent is started for request code 3 on this activity; its answer goes on to
     * the fragment, which connects again on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("GoogleFitResultFragment");
        if (requestCode == 3 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
