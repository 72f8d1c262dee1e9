/*
 * Feeds the cover grid with two picker tiles, camera then gallery, followed by one tile for each
 * bundled cover id in ShareState. Tiles are square, and the constructor sizes them so that four
 * fit in a row.
 */
package com.obrobex.share_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrobex.share_lib.R;
import com.obrobex.share_lib.state.ShareState;

public class CoverAdapter extends BaseAdapter {

    Context context;
    int itemSize;

    public CoverAdapter(Context context) {
        this.context = context;
        final int screenWidth =  context.getResources().getDisplayMetrics().widthPixels;
        // Subtracts four 5dp gaps from the screen width before splitting it into four tiles; for
        // example, 1080 px at density 3 gives 1080 - 60 = 1020, then 255 px per tile.
        itemSize = (int) (screenWidth - (5 * context.getResources().getDisplayMetrics().density * 4));
        itemSize = itemSize / 4;
    }

    @Override
    public int getCount() {
        // Two extra leading tiles hold the camera and gallery pickers; positions from 2 onward map
        // to coverResIds.get(position - 2).
        return ShareState.getInstance().coverResIds.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Tiles carry no data object, since ShareActivity maps positions straight to coverResIds.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is not reused, so each tile's
        // visibility is set from scratch; the picker icon gets half the tile's edge.
        convertView = LayoutInflater.from(context).inflate(R.layout.share_select_cover_item, null);
        ImageView previewView = (ImageView) convertView.findViewById(R.id.share_cover_preview);
        convertView.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));

        ImageView pickImageView = (ImageView) convertView.findViewById(R.id.share_pick_photo);
        pickImageView.setLayoutParams (new LinearLayout.LayoutParams(itemSize / 2, itemSize / 2));

        if (position < 2) {
            previewView.setImageDrawable(null);
            previewView.setVisibility(View.GONE);
            pickImageView.setVisibility(View.VISIBLE);

            // Position 0 is the camera and 1 the gallery, matching the click handling in
            // ShareActivity.
            if (position == 0) {
                pickImageView.setImageResource(R.drawable.share_icon_pick_photo_camera);
            } else {
                pickImageView.setImageResource(R.drawable.share_icon_pick_photo_gallery);
            }
        } else {
            pickImageView.setImageDrawable(null);
            pickImageView.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);

            previewView.setImageResource(ShareState.getInstance().coverResIds.get(position-2));
        }
        return convertView;
    }
}
