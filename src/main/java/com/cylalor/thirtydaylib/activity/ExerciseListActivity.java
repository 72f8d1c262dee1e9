/*
 * Hosts an ExerciseListFragment for the list type given in the intent and titles the action bar
 * with the intent's title or, when that is empty, the configured list's title. Back, the back key
 * and the up button reopen the home activity when AppConfig names one, and close this page.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.exercise.ExerciseListFragment;

public class ExerciseListActivity extends BaseActivity {

    public static int LIST_TYPE_FIRST = 0;
    public static int LIST_TYPE_SECOND = 1;
    public static int LIST_TYPE_THIRD = 2;
    public static int LIST_TYPE_FOURTH = 3;

    public static String EXTRA_PAGE_NAME = "page_name";
    public static String EXTRA_ACTIVITY_TITLE = "TAG_ACTIVITY_TITLE";

    private int pageType;
    private String activityTitle = "";

    public ExerciseListActivity() {
    }

    @Override
    public String getPageName() {
        return "动作预览列表页面";
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_activity_exercise_list;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        // 获取路由传参数
        Intent intent = getIntent();
        // EXTRA_PAGE_NAME carries the list type as an int, defaulting to 0 when absent.
        pageType = intent.getIntExtra(EXTRA_PAGE_NAME, 0);
        activityTitle = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);

        ExerciseListFragment fragment = new ExerciseListFragment();
        fragment.setPageType(pageType);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, fragment);
        transaction.commit();
    }

    @Override
    public void initActionBar() {
        AppConfig appConfig = AppConfig.getInstance(getApplicationContext());
        // The list type also serves as the index into the configured exercise lists.
        String listTitle = appConfig.exerciseLists.get(pageType).title;

        if (!TextUtils.isEmpty(activityTitle)) {
            this.getSupportActionBar().setTitle(activityTitle);
        } else {
            this.getSupportActionBar().setTitle(listTitle);
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBackToHome();
        }
        // The up action still reaches the base class after going home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppConfig appConfig = AppConfig.getInstance(getApplicationContext());
        // The back key is consumed only when a home activity is configured; otherwise default
        // handling applies.
        if (appConfig.homeActivityClass != null && keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the configured home activity, if any, and closes this list.
     */
    private void goBackToHome() {
        AppConfig appConfig = AppConfig.getInstance(getApplicationContext());
        if (appConfig.homeActivityClass != null) {
            Intent intent = new Intent(this, appConfig.homeActivityClass);
            this.startActivity(intent);
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        AppConfig appConfig = AppConfig.getInstance(getApplicationContext());
        if (appConfig.homeActivityClass != null) {
            goBackToHome();
        }
        // Runs even after goBackToHome has already called finish.
        super.onBackPressed();
    }
}
