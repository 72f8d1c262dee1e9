/*
 * Supplies the horizontal row of share targets on the send screen. buildItems fixes seven entries
 * whose ids run from 1 to 7 in list order, so each id is its position plus one. bindHolder stores
 * each row's position as its view id, onClick passes that id to the listener, and the listener
 * calls shareItem with it. setItemsEnabled rebinds every row so that clicks can be switched off
 * while the image is not ready.
 */
package com.obrobex.share_lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrobex.share_lib.R;
import com.obrobex.share_lib.model.ShareItem;
import com.obrobex.share_lib.util.ShareIntents;

import java.util.ArrayList;

public class TypeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private int iconSize;
    private ArrayList<ShareItem> items;
    /**
     * Applied to each row's view in bindHolder; a disabled view does not fire its click listener.
     */
    private boolean enabled = true;

    OnTypeClickListener listener;

    public TypeAdapter(Context context) {

        this.context = context;
        // 80dp in pixels, e.g. 120 px at density 1.5.
        iconSize = (int) (80 * context.getResources().getDisplayMetrics().density);
        items = buildItems(context);
    }

    public ArrayList<ShareItem> buildItems(Context context) {
        ArrayList<ShareItem> items = new ArrayList();

        Resources res = context.getResources();
        // The last constructor argument is the target's package name; "other" and the empty name
        // for email are never used as packages, because shareItem routes ids 1 and 7 separately.
        items.add(new ShareItem(1, R.drawable.icon_share, res.getString(R.string.share_lib_share_other), "other"));
        items.add(new ShareItem(2, R.drawable.icon_instagram, res.getString(R.string.share_lib_share_instagram), "com.instagram.android"));
        items.add(new ShareItem(3, R.drawable.icon_whatsapp, res.getString(R.string.share_lib_share_whatsapp), "com.whatsapp"));
        items.add(new ShareItem(4, R.drawable.icon_facebook, res.getString(R.string.share_lib_share_facebook), "com.facebook.katana"));
        items.add(new ShareItem(5, R.drawable.icon_messanger, res.getString(R.string.share_lib_share_messenger), "com.facebook.orca"));
        items.add(new ShareItem(6, R.drawable.icon_twitter, res.getString(R.string.share_lib_share_twitter), "com.twitter.android"));
        items.add(new ShareItem(7, R.drawable.icon_email, res.getString(R.string.share_lib_share_email), ""));

        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the ShareItem id, not the position.
        return items == null ? -1 : items.get(position).getId();
    }

    public void setListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    public void setItemsEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public ViewHolder createHolder (ViewGroup viewGroup, int viewType) {

        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.share_type_item, viewGroup, false));
    }

    public void bindHolder (ViewHolder holder, int position) {

        ShareItem item = items.get(position);
        holder.icon.setImageResource(item.getIconResId());
        holder.label.setText(item.getTitle());
        holder.itemView.setEnabled(enabled);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = computeWidth(context, iconSize, getItemCount());
        holder.itemView.setLayoutParams(params);
        // The position doubles as the view id, so the single onClick handler can tell rows apart
        // without a listener for each row.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * itemShow is the whole number of icons that fit, plus 0.5. For example, a 1080 px screen with
     * 220 px icons gives 4 + 0.5 = 4.5, and with 7 items each row becomes 1080 / 4.5 = 240 px
     * wide, leaving half an item cut off at the edge. With fewer items than itemShow, the icon
     * size is used as is.
     */
    public int computeWidth (Context context, int iconSize, int itemCount) {

        int width = iconSize;

        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float itemShow = screenWidth / iconSize + 0.5f;

        if (itemCount >= itemShow) {
            width = (int)(screenWidth / itemShow);
        }

        return width;
    }

    @Override
    public void onClick(View v) {

        if (listener != null) {
            listener.onTypeSelected(v.getId());
        }

    }

    /**
     * Takes the list position, not the ShareItem id; the switch below uses the ShareItem id.
     */
    public void shareItem(Activity activity, int position, String imagePath) {

        ShareItem item = items.get(position);
        // Ids 1 and 7 use their own intents; every other id shares directly to its stored package
        // name.
        switch (item.getId()) {
            case 1: // Other
                ShareIntents.shareImage (activity, imagePath);
                break;
            case 7: // Email
                ShareIntents.shareByEmail(activity, imagePath);
                break;
            default:
                ShareIntents.shareToPackage (activity, item.getPackageName(), imagePath);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView icon;
        private TextView label;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = (AppCompatImageView) itemView.findViewById(R.id.share_image);
            label = (TextView) itemView.findViewById(R.id.share_text);
        }


    }

    public interface OnTypeClickListener {
        public void onTypeSelected(int pos);
    }
}
