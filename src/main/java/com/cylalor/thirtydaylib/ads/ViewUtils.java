package com.cylalor.thirtydaylib.ads;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

	/**
	 * convert dp to px
	 * @param dp
	 * @return px
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds non-negative results to nearest, e.g. 3dp at density
		// 1.5 is 4.5, which becomes 5.
		return (int)(dp * density + 0.5f);
	}

	public static boolean isSmallScreen(Context context) {
		// Only reflects what setSmallScreen stored, and false until it has been called.
		return Prefs.getBoolean(context, "small_screen", false);
	}

	public static void setSmallScreen(Context context, boolean isSmallScreen) {
		Prefs.putBoolean(context, "small_screen", isSmallScreen);
	}

	public static boolean isViewVisible(View targetView) {
		boolean visible = false;
		try {
			Rect r = new Rect();
			boolean partlyVisible = targetView.getGlobalVisibleRect(r);
			try {
				// true only when the visible rect covers the whole measured view
				if(r.width() >= targetView.getMeasuredWidth()
						&& r.height() >= targetView.getMeasuredHeight()) {
					if(partlyVisible){
						visible = true;
					}else{
						visible = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from getGlobalVisibleRect or the size check makes the result false.
			visible = false;
		}


		return visible;
	}
}
