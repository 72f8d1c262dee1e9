/*
 * Lets the user pick one of three workout levels from a list, then returns to the main index
 * screen. onCreate marks in preferences that the screen has been shown. onViewsReady fills the
 * list from LevelResources for indexes 0 to 2 and wires the row clicks and the close button.
 * Choosing a row stores its position through AppUtil before moving on, while the close button and
 * the back key move on without storing anything.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zalledex.formen.fitness.wali.LWIndexActivity;
import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter2.BaseListAdapter;
import zalledex.formen.fitness.wali.adapter2.ViewHolder;
import zalledex.formen.fitness.wali.model.LevelInfo;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.LevelResources;

import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.base.BaseActivity;

import java.util.ArrayList;

public class LevelSelectActivity extends BaseActivity {
    private ArrayList<LevelInfo> levels = new ArrayList<>();
    private ListView listView;
    private BaseListAdapter<LevelInfo> levelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored as true on every creation, so the flag only records that the screen has been
        // opened at least once.
        AppPrefs.putBoolean(this, "has_show_level_select", true);
    }

    @Override
    public String getTitleText() {
        return "LevelSelectActivity";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_level_select;
    }

    @Override
    public void onLayoutReady() {
        // listView is only assigned here, and onViewsReady dereferences it, so this must have run
        // before onViewsReady.
        listView = findViewById(R.id.listview);
    }

    @Override
    public void onViewsReady() {
        // Row positions follow this insertion order, so position 0 is level 0; the click handler
        // relies on that.
        levels.add(LevelResources.createLevelInfo(this, 0));
        levels.add(LevelResources.createLevelInfo(this, 1));
        levels.add(LevelResources.createLevelInfo(this, 2));

        levelAdapter = new BaseListAdapter<LevelInfo>(LevelSelectActivity.this, levels, R.layout.item_level_select) {

            @Override
            public void bindView(ViewHolder holder, LevelInfo levelInfo) {
                // Rows with no data or no holder are left unbound rather than failing.
                if (levelInfo == null || holder == null) {
                    return;
                }

                int level = levelInfo.index;
                ((TextView)holder.findChildView(R.id.tv_title)).setText(getString(LevelResources.getLevelTitle(level)));
                ((TextView)holder.findChildView(R.id.tv_desc)).setText(getString(LevelResources.getLevelDescription(level)));

                // The image lookups are guarded separately, so a failing icon or cover still
                // leaves the title and description set above.
                try {
                    ((ImageView)holder.findChildView(R.id.iv_level)).setImageResource(LevelResources.getLevelIcon(level));
                    ((ImageView)holder.findChildView(R.id.iv_bg)).setImageResource(LevelResources.getLevelCover(level));

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setAdapter(levelAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to a level index because the list has no header rows;
                // for example, tapping the third row stores 2.
                AppUtil.setLevelPos(LevelSelectActivity.this, position);
                startActivity(new Intent(LevelSelectActivity.this, LWIndexActivity.class));
                finish();
            }
        });
        findViewById(R.id.ly_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LevelSelectActivity.this, LWIndexActivity.class));
                finish();
            }
        });

    }

    @Override
    public void setupActionBar() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the index screen and finishes this one, and the key is then still passed on
        // to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(LevelSelectActivity.this, LWIndexActivity.class));
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
