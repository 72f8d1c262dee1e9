// Part of the ad library stand-in (com.obrobex.baseadlib): the plain placeholder every ad shows,
// the word "Ad" on a solid shape.
package com.obrobex.baseadlib.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class PlaceholderAdView extends TextView {

    public PlaceholderAdView(Context context) {
        super(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.rgb(255, 193, 7));
        setBackground(shape);
        setText("Ad");
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
