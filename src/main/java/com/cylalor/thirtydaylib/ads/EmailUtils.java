/*
 * Builds and launches a feedback email with device details. When storage permission is granted, it
 * also attaches crash.log from LogFileLocator's directory. Both send methods follow the same path:
 * collect attachments, compute a version string, build the body from localized text plus app
 * version, model, OS release, screen size, locale and time zone, format the subject with the app
 * name, then start an ACTION_SEND_MULTIPLE intent. The intent is first pinned to the Gmail or
 * stock email package if MailAppChecker reports one. If that launch throws
 * ActivityNotFoundException, an unpinned copy is tried, and a second failure is only logged.
 */
package com.cylalor.thirtydaylib.ads;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cylalor.thirtydaylib.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class EmailUtils {

	/**
	 * The body starts with two blank lines so the user can type above the device details; the
	 * version gets a suffix read from the config.properties asset.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void sendFeedbackEmail(Context context) {
		boolean hasStoragePermission = hasStoragePermission(context);

		ArrayList<Uri> attachments = new ArrayList<Uri>();
		if (hasStoragePermission) {
			File file = new File(LogFileLocator.getLogDir(context) + "/crash.log");
			if (file != null && file.exists()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					attachments.add(FileProvider.getUriForFile(context, "zalledex.formen.fitness.wali.fileprovider", file));
				} else {
					attachments.add(Uri.fromFile(file));
				}
			}
		}
		String version = "";
		try {
			Properties properties = new Properties();
			// A missing or unreadable asset is only printed; properties stays empty, so the
			// version simply has no suffix.
			try (InputStream in = context.getAssets().open("config.properties")) {
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}

			String versionInfo = "";
			if (properties.containsKey("version")) {
				versionInfo = properties.getProperty("version");
			}
			// For example, versionName "2.1" with version=b5 in the asset gives "v2.1b5". If the
			// package lookup fails, version stays empty and the body shows "(App , Model ...".
			version = "v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + versionInfo;
		} catch (PackageManager.NameNotFoundException e) {
			AnalyticsLogger.logException(context, "EmailUtils-1", e, false);
			e.printStackTrace();
		}

		StringBuffer modelInfo = new StringBuffer();
		modelInfo.append("\n\n");
		modelInfo.append(context.getString(R.string.td_feedback_mail_text));

		modelInfo.append("(App " + version);
		modelInfo.append(", Model " + Build.MODEL);
		modelInfo.append(", OS v" + Build.VERSION.RELEASE);
		modelInfo.append(", Screen ");
		modelInfo.append(context.getResources().getDisplayMetrics().widthPixels + "x" + context.getResources().getDisplayMetrics().heightPixels);
		modelInfo.append(", ");
		Locale locale = context.getResources().getConfiguration().locale;
		modelInfo.append(locale.getLanguage() + " _ " + locale.getCountry());
		modelInfo.append(", ");
		modelInfo.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

		modelInfo.append(")");
		System.out.println(modelInfo.toString());

		String title = null;
		try {
			// The title resource is used as a format string that takes the app name; if formatting
			// throws, the unformatted title is used instead.
			title = String.format(context.getString(R.string.td_feedback_email_title), context.getString((R.string.app_name)));
		} catch (Exception e) {
			title = context.getString((R.string.td_feedback_email_title));
		}

		try {
			Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
			i.setType("application/octet-stream");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
			i.putExtra(Intent.EXTRA_SUBJECT, title);
			i.putExtra(Intent.EXTRA_TEXT, modelInfo.toString());
			// The stream extra is added only with permission; without it the attachments list is
			// empty anyway.
			if (hasStoragePermission) {
				i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
			}

			// check email app
			if (MailAppChecker.getInstance().isGmailInstalled(context)) {
				i.setPackage("com.google.android.gm");
			} else if (MailAppChecker.getInstance().isEmailInstalled(context)) {
				i.setPackage("com.android.email");
			}

			context.startActivity(i);
		} catch (android.content.ActivityNotFoundException ex) {
			AnalyticsLogger.logException(context, "EmailUtils-2", ex, false);
			try {
				ex.printStackTrace();

				Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
				i.setType("application/octet-stream");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, title);
				i.putExtra(Intent.EXTRA_TEXT, modelInfo.toString());
				if (hasStoragePermission) {
					i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
				}
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				AnalyticsLogger.logException(context, "EmailUtils-3", ex, false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Puts msg before the device info and adds no config.properties suffix.
	 */
	public static void sendFeedbackEmailWithMessage(Context context, String msg) {
		boolean hasStoragePermission = hasStoragePermission(context);

		ArrayList<Uri> attachments = new ArrayList<Uri>();
		if (hasStoragePermission) {
			File file = new File(LogFileLocator.getLogDir(context) + "/crash.log");
			if (file != null && file.exists()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					attachments.add(FileProvider.getUriForFile(context, "zalledex.formen.fitness.wali.fileprovider", file));
				} else {
					attachments.add(Uri.fromFile(file));
				}
			}
		}

		String version = "";
		try {
			version = "v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AnalyticsLogger.logException(context, "EmailUtils-1", e, false);
			e.printStackTrace();
		}

		StringBuffer modelInfo = new StringBuffer();
		// A null msg is appended as the text "null".
		modelInfo.append(msg);
		modelInfo.append("\n\n");
		modelInfo.append(context.getString(R.string.td_feedback_mail_text));
		modelInfo.append("(App " + version);
		modelInfo.append(", Model " + Build.MODEL);
		modelInfo.append(", OS v" + Build.VERSION.RELEASE);
		modelInfo.append(", Screen ");
		modelInfo.append(context.getResources().getDisplayMetrics().widthPixels + "x" + context.getResources().getDisplayMetrics().heightPixels);
		modelInfo.append(", ");
		Locale locale = context.getResources().getConfiguration().locale;
		modelInfo.append(locale.getLanguage() + " _ " + locale.getCountry());
		modelInfo.append(", ");
		modelInfo.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		modelInfo.append(", ");
		// A fixed trailer of empty fields follows the time zone, and the body ends with "):"
		// rather than ")".
		modelInfo.append("engine " + " " + " / " + " ");
		modelInfo.append(", ");
		modelInfo.append(", ");
		modelInfo.append("):");
		System.out.println(modelInfo.toString());

		// Unlike in sendFeedbackEmail, no fallback surrounds this format call, so a formatting
		// exception propagates to the caller.
		String title = String.format(context.getString(R.string.td_feedback_email_title), context.getString((R.string.app_name)));

		try {
			Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
			i.setType("application/octet-stream");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
			i.putExtra(Intent.EXTRA_SUBJECT, title);
			i.putExtra(Intent.EXTRA_TEXT, modelInfo.toString());
			if (hasStoragePermission) {
				i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
			}

			// check email app
			if (MailAppChecker.getInstance().isGmailInstalled(context)) {
				i.setPackage("com.google.android.gm");
			} else if (MailAppChecker.getInstance().isEmailInstalled(context)) {
				i.setPackage("com.android.email");
			}

			context.startActivity(i);
		} catch (android.content.ActivityNotFoundException ex) {
			AnalyticsLogger.logException(context, "EmailUtils-2", ex, false);
			try {
				ex.printStackTrace();

				Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
				i.setType("application/octet-stream");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, title);
				i.putExtra(Intent.EXTRA_TEXT, modelInfo.toString());
				if (hasStoragePermission) {
					i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
				}
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				AnalyticsLogger.logException(context, "EmailUtils-3", ex, false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only WRITE_EXTERNAL_STORAGE is checked. A null context yields -100, which never equals
	 * PERMISSION_GRANTED, so the result is false.
	 */
	public static boolean hasStoragePermission(Context context) {
		int permissionResult = context != null ? android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) : -100;

		if (permissionResult == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}
}
