package zalledex.formen.fitness.wali.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import zalledex.formen.fitness.wali.R;

import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.data.AppState;

/**
 * Debug screen opened from the settings' debug dialog: one switch that turns the ads on or off
 * for this run of the app.
 */
public class DebugAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchCompat adSwitch = new SwitchCompat(this);
        adSwitch.setText(R.string.debug_ad_switch);
        adSwitch.setChecked(!AppState.getInstance().adsDisabled);
        adSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtil.setAdEnabled(DebugAdActivity.this, isChecked);
            }
        });
        setContentView(adSwitch);
    }
}
