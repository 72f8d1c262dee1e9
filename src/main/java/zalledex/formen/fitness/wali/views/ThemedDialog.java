/*
 * Gives callers an AlertDialog.Builder that always applies the v7_alert_dialog_theme style, so
 * dialogs built through it share one look.
 */
package zalledex.formen.fitness.wali.views;

import android.content.Context;

import zalledex.formen.fitness.wali.R;

public class ThemedDialog extends android.support.v7.app.AlertDialog
{
	protected ThemedDialog()
	{
		super(null, 0);
	}

	public static class ThemedDialogBuilder extends android.support.v7.app.AlertDialog.Builder
	{
		public ThemedDialogBuilder(Context ctx)
		{
			super(ctx, R.style.v7_alert_dialog_theme);
		}
	}

}
