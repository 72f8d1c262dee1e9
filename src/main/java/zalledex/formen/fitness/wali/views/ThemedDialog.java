package zalledex.formen.fitness.wali.views;

import android.content.Context;

import zalledex.formen.fitness.wali.R;

public class ThemedDialog extends android.support.v7.app.c
{
	protected ThemedDialog()
	{
		super(null, 0);
	}

	public static class ThemedDialogBuilder extends android.support.v7.app.c.a_2
	{
		/**
		 * Always uses v7_alert_dialog_theme, the same style DatePickerFragment passes in onCreate.
		 */
		public ThemedDialogBuilder(Context ctx)
		{
			super(ctx, R.style.v7_alert_dialog_theme);
		}
	}

}
