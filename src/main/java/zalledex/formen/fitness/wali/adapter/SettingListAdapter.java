/*
 * Backs a settings ListView in which each item's type decides the row shape: type 5 is a section
 * subtitle that cannot be tapped, type 6 is a cloud sync card, and other types are a titled row,
 * with type 2 adding an on/off switch. All shapes share one inflated layout, left-to-right or
 * right-to-left by locale. Each time a row is bound, getView shows one section and hides the
 * others, then sets the detail text and icon common to all shapes.
 */
package zalledex.formen.fitness.wali.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.Settings;

import com.cylalor.thirtydaylib.ads.LocaleUtils;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {
    private ArrayList<Settings> items;
    private Context context;

    public SettingListAdapter(Context context, ArrayList<Settings> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Picks the status icon of the sync card: 0 gives the update icon and 1 the renew icon.
     * Nothing in this adapter changes it from 0.
     */
    private int syncMode = 0;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Subtitle rows (type 5) cannot be tapped.
        return this.items.get(position).getType() != 5;
    }

    /**
     * Caches the views of one row layout so recycled rows skip findViewById.
     */
    class SettingViewHolder {
        private ImageView icon;
        private RelativeLayout itemLayout;
        private TextView itemText;
        private TextView detailText;
        private TextView subTitle;
        private RelativeLayout buttonLayout;
        private SwitchCompat radio;
        private LinearLayout largeIconLayout;
        private ImageView largeIcon;
        private TextView largeItemText;
        private TextView syncTimeText;
        private ImageView statusIcon;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder holder;
        // A new row is inflated only when the list has none to recycle. The holder is stored as
        // the view's tag and read back on reuse.
        if (convertView == null) {
            View view;
            if (!LocaleUtils.isRtl(context)) {
                // Inflated without a parent, so any layout params on the layout's root are not
                // applied.
                view = LayoutInflater.from(this.context).inflate(R.layout.setting_list_item_subtitle, null);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
            }

            holder = new SettingViewHolder();
            holder.subTitle = (TextView) view.findViewById(R.id.sub_title);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            holder.itemText = (TextView) view.findViewById(R.id.item);
            holder.buttonLayout = (RelativeLayout) view.findViewById(R.id.item_button_layout);
            holder.radio = (SwitchCompat) view.findViewById(R.id.item_radio);
            holder.detailText = (TextView) view.findViewById(R.id.item_detail);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.largeIconLayout = (LinearLayout) view.findViewById(R.id.ly_large_icon);
            holder.largeIcon = (ImageView) view.findViewById(R.id.iv_large_icon);
            holder.largeItemText = (TextView) view.findViewById(R.id.tv_large_item);
            holder.syncTimeText = (TextView) view.findViewById(R.id.tv_sync_time);
            holder.statusIcon = (ImageView) view.findViewById(R.id.iv_status);

            view.setTag(holder);
            convertView = view;
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }
        Settings item = this.items.get(position);
        // Every branch sets the visibility of all three sections, because a recycled row may have
        // shown another type.
        if (item.getType() == 5) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.largeIconLayout.setVisibility(View.GONE);
            holder.subTitle.setText(item.getTitle());
        } else if (item.getType() == 6) {
            holder.subTitle.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.largeIconLayout.setVisibility(View.VISIBLE);
            // A non-empty account marks the card as linked: green cloud, visible status icon and
            // primary-colour time text. Otherwise the card shows a gray cloud, no status icon and
            // gray text.
            if (!TextUtils.isEmpty(item.getAccount())) {
                holder.largeIcon.setVisibility(View.VISIBLE);
                holder.largeIcon.setImageResource(R.drawable.ic_sync_cloud_small_green);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.syncTimeText.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.largeIcon.setImageResource(R.drawable.ic_sync_cloud_small_gray);
                holder.statusIcon.setVisibility(View.GONE);
                holder.syncTimeText.setTextColor(this.context.getResources().getColor(R.color.gray9a));
            }
            // An empty title or detail falls back to a default string, and the detail fallback is
            // used only when no account is set.
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.largeItemText.setText(item.getTitle());
            } else {
                holder.largeItemText.setText(this.context.getString(R.string.setting_keep_in_cloud));
            }
            if (!TextUtils.isEmpty(item.getDetail())) {
                holder.syncTimeText.setText(item.getDetail());
            } else {
                if (TextUtils.isEmpty(item.getAccount())) {
                    holder.syncTimeText.setText(this.context.getString(R.string.setting_save_data_drive));
                }
            }

            if (syncMode == 0) {
                holder.statusIcon.setImageResource(R.drawable.ic_update_white_24dp);
            } else if (syncMode == 1) {
                holder.statusIcon.setImageResource(R.drawable.ic_autorenew_white_24dp);
            }
        } else {
            holder.subTitle.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.largeIconLayout.setVisibility(View.GONE);
            holder.itemText.setText(item.getTitle());
            // Types 0 and 1 hide the switch area; type 2 shows it with the switch set from the
            // item.
            switch (item.getType()) {
                case 0:
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.radio.setVisibility(View.VISIBLE);
                    Log.v("RADIOBUGTONS", "position = " + position + ", isChecked = " + item.isChecked());
                    RelativeLayout rootView = holder.buttonLayout;
                    // The switch is detached from its layout while its checked state is set from
                    // the item, then attached again.
                    rootView.removeView(holder.radio);
                    holder.radio.setChecked(item.isChecked());
                    rootView.addView(holder.radio);
                    // Hidden here, but the detail check below shows it again when the item has
                    // detail text.
                    holder.detailText.setVisibility(View.GONE);
                    break;
            }
        }
        // Applies to every type. getDetail must not return null here, and an empty string hides
        // the detail line.
        if (!item.getDetail().equals("")) {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText(item.getDetail());
        } else {
            holder.detailText.setVisibility(View.GONE);
        }
        // An icon value of 0 means no icon.
        if (item.getIcon() != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIcon());
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only defers to BaseAdapter, which redraws the visible rows from items.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
