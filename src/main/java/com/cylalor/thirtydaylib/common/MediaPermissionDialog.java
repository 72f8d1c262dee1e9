/*
 * Wraps an AlertDialog built once in the constructor from a custom layout, showing a message and
 * two buttons. Each button calls its own method on the optional PermissionCallback and then
 * dismisses the dialog. showDialog displays it at full display width.
 */
package com.cylalor.thirtydaylib.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.views.dialog.DialogBuilder;

public class MediaPermissionDialog {
	private AlertDialog dialog;
	private Context context;
	private PermissionCallback callback;

	public MediaPermissionDialog(Context context, String warningMsg) {
		this.context = context;
		createDialog(warningMsg);
	}

	/**
	 * The constructor calls this; calling it again replaces dialog with a new one. The callback is
	 * read at click time, so setCallback works before or after this method.
	 */
	public void createDialog(String message) {
		View dialogView = LayoutInflater.from(context).inflate(R.layout.td_dialog_media_permission,
				null);
		Button btnConfirm = (Button) dialogView.findViewById(R.id.button_ok);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, a click only dismisses the dialog.
				if (null != callback) {
					callback.onConfirm();
				}
				dialog.dismiss();
			}
		});
		TextView explainText = (TextView) dialogView.findViewById(R.id.tv_explain);
		explainText.setText(message);
		final Button buttonGetPermission = (Button) dialogView.findViewById(R.id.button_get_permission);
		buttonGetPermission.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (null != callback) {
					callback.onGetPermission();
				}
				dialog.dismiss();
			}
		});
		DialogBuilder builder = new DialogBuilder(context);
		builder.setView(dialogView);
		dialog = builder.create();


	}

	public interface PermissionCallback {
		void onConfirm();
		void onGetPermission();
	}

	public void setCallback(PermissionCallback callback) {
		this.callback = callback;
	}

	public void showDialog() {
		try {
			// The dialog is shown only if it is not already showing. It is then sized to the
			// display width in pixels, with height wrapping its content; any exception is only
			// printed.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
				int w = context.getResources().getDisplayMetrics().widthPixels;
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = w;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
