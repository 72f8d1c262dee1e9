/*
 * Feeds an AdapterView from an ArrayList of Settings, where getProgress() picks the row type: 5
 * gives an uppercased section header, 0 a plain titled row, and 2 a row with a switch set from
 * isEnabled(). getView inflates a left-to-right or right-to-left layout only for a new row, caches
 * its children in a SettingViewHolder kept as the view tag, and on each call resets the
 * visibilities it manages, so a recycled row does not keep the look of its previous entry. Header
 * rows are not clickable because isEnabled returns false for them.
 */
package zalledex.formen.fitness.wali.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.Settings;

import com.cylalor.thirtydaylib.ads.LocaleUtils;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so getCount, getItem and getView all read it as it
     * is at the time of the call.
     */
    private ArrayList<Settings> items;

    public SettingsAdapter(Context context, ArrayList<Settings> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // type 5 is a section header
        return items.get(position).getProgress() != 5;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder viewHolder = null;
        // A new row gets a layout chosen by LocaleUtils.isRtl, and its children are looked up
        // once; a recycled row reuses the holder saved in its tag.
        if (convertView == null) {
            if (!LocaleUtils.isRtl(context)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_item_subtitle, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
            }

            viewHolder = new SettingViewHolder();
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.itemText = (TextView) convertView.findViewById(R.id.item);
            viewHolder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.item_button_layout);
            viewHolder.itemRadio = (SwitchCompat) convertView.findViewById(R.id.item_radio);
            viewHolder.detailText = (TextView) convertView.findViewById(R.id.item_detail);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SettingViewHolder) convertView.getTag();
        }

        Settings di = items.get(position);
        // 子标题
        if (di.getProgress() == 5) {
            viewHolder.subTitle.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.subTitle.setText(di.getTitle().toUpperCase());
        } else {
            viewHolder.subTitle.setVisibility(View.GONE);
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.itemText.setText(di.getTitle());
            // Only types 0 and 2 touch the button area: 0 hides it, and 2 shows it with the
            // switch.
            switch (di.getProgress()) {
                case 0:
                    viewHolder.buttonLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                    viewHolder.itemRadio.setVisibility(View.VISIBLE);
                    Log.v("RADIOBUGTONS", "position = " + position + ", isChecked = " + di.isEnabled());
                    ViewGroup parend = viewHolder.buttonLayout;
                    // detach the switch while its checked state is changed
                    parend.removeView(viewHolder.itemRadio);
                    viewHolder.itemRadio.setChecked(di.isEnabled());
                    parend.addView(viewHolder.itemRadio);
                    viewHolder.detailText.setVisibility(View.GONE);
                    break;

            }
        }

        // This runs after the type switch, so a non-empty subtitle shows detailText even on a
        // type-2 row that has just hidden it. getSubtitle() must not return null here, since
        // equals is called on it.
        if (!di.getSubtitle().equals("")) {
            viewHolder.detailText.setVisibility(View.VISIBLE);
            viewHolder.detailText.setText(di.getSubtitle());
        } else {
            viewHolder.detailText.setVisibility(View.GONE);
        }

        // getGoal() is used as a drawable resource id, and 0 means no icon.
        if (di.getGoal() != 0) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(di.getGoal());
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row; header rows
     * show subTitle, and all other rows show itemLayout.
     */
    class SettingViewHolder {
        private TextView subTitle;

        private RelativeLayout itemLayout;

        private ImageView icon;
        private TextView itemText;
        private TextView detailText;
        private RelativeLayout buttonLayout;
        private SwitchCompat itemRadio;

    }
}
