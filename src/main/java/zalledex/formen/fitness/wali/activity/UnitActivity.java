/*
 * Settings screen for choosing weight and height units, which are stored through AppPrefs. Tapping
 * either row opens a single-choice ThemedDialog with the stored value preselected. A choice is
 * saved, the dialog is dismissed, and the row label is re-read from the preference, so the label
 * shows what was actually stored.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.views.ThemedDialog;

import com.cylalor.thirtydaylib.base.BaseActivity;

public class UnitActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout weightUnitLayout;
    private LinearLayout heightUnitLayout;
    private TextView weightUnitText;
    private TextView heightUnitText;

    @Override
    public String getPageName() {
        return "单位选择页面";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unit;
    }

    @Override
    public void findViews() {
        weightUnitLayout = (LinearLayout) findViewById(R.id.ly_weight_unit);
        heightUnitLayout = (LinearLayout) findViewById(R.id.ly_height_unit);
        weightUnitText = (TextView) findViewById(R.id.tv_weight_unit);
        heightUnitText = (TextView) findViewById(R.id.tv_height_unit);
    }

    @Override
    public void initViews() {
        weightUnitLayout.setOnClickListener(this);
        heightUnitLayout.setOnClickListener(this);
        weightUnitText.setText(getWeightUnitLabel());
        heightUnitText.setText(getHeightUnitLabel());
    }

    @Override
    public void initActionBar() {
        getSupportActionBar().setTitle(getString(R.string.set_units));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The home (up) item finishes the screen, and the call still falls through to the base
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_weight_unit) {
            // The dialog lists lbs then kg, matching stored weight values 0 and 1; any nonzero
            // stored value preselects kg.
            final String[] weightUnitList = {getString(R.string.lbs).toLowerCase(), getString(R.string.kg_small).toLowerCase()};
            int checkedItem = 0;
            if (AppPrefs.getWeightUnit(this) != 0) {
                checkedItem = 1;
            }

            new ThemedDialog.ThemedDialogBuilder(this).setTitle(getString(R.string.weight_unit)).setSingleChoiceItems(weightUnitList, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Only indexes 0 and 1 are saved, so the stored weight unit stays 0 (lbs) or 1
                    // (kg).
                    if (which == 0 || which == 1) {
                        AppPrefs.setWeightUnit(UnitActivity.this, which);
                    }
                    // Dismiss is guarded so that a failure there still lets the label update below
                    // run.
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    weightUnitText.setText(getWeightUnitLabel());
                }
            }).show();
        } else if (v.getId() == R.id.ly_height_unit) {
            // The height list is cm then in; any nonzero stored value preselects in.
            final String[] heightUnitList = {getString(R.string.cm).toLowerCase(), getString(R.string.in).toLowerCase()};
            int checkedItem = 0;
            if (AppPrefs.getHeightUnit(this) != 0) {
                checkedItem = 1;
            }
            new ThemedDialog.ThemedDialogBuilder(this).setTitle(getString(R.string.height_unit)).setSingleChoiceItems(heightUnitList, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Index 1 (in) is stored as 3, not 1. The readers in this screen only test for
                    // 0, so 3 is shown as in. Example: choosing in stores 3, and
                    // getHeightUnitLabel then returns the in string.
                    if (which == 0) {
                        AppPrefs.setHeightUnit(UnitActivity.this, which);
                    } else if (which == 1) {
                        AppPrefs.setHeightUnit(UnitActivity.this, 3);
                    }
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    heightUnitText.setText(getHeightUnitLabel());
                }
            }).show();
        }
    }

    /**
     * A stored 0 means lbs and anything else is shown as kg. The label is lowercased to match the
     * dialog entries.
     */
    private String getWeightUnitLabel() {
        String rW = "";
        if (AppPrefs.getWeightUnit(this) == 0) {
            rW = getString(R.string.lbs);
        } else {
            rW = getString(R.string.kg);
        }
        return rW.toLowerCase();
    }

    /**
     * Same rule for height: 0 is cm, and any other stored value, including 3, is in.
     */
    private String getHeightUnitLabel() {
        return AppPrefs.getHeightUnit(this) == 0 ? getString(R.string.cm).toLowerCase() : getString(R.string.in).toLowerCase();
    }
}
