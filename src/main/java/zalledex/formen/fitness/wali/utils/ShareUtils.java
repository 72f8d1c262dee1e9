/*
 * Sends text and an optional image file to other apps. shareToApp first tries a direct send to one
 * package. If that package is not installed or enabled, or cannot take the intent, a dialog offers
 * its store page through openStore or a general chooser through shareWithChooser. Image files are
 * exposed as FileProvider content URIs from API 23 and as file URIs below that. isAppInstalled
 * decides both the direct path and whether the store app is tried.
 */
package zalledex.formen.fitness.wali.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;

import com.obrobex.share_lib.state.ProviderConfig;

import java.io.File;

public class ShareUtils {
  public static void shareWithChooser(Activity activity, String filePath, String title, String subject, String text){
    Intent intent = new Intent(Intent.ACTION_SEND);

    File file = new File(filePath);
    if (file.exists()) {
      Uri uri;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        uri = FileProvider.getUriForFile(activity, "zalledex.formen.fitness.wali.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }else{
        uri = Uri.fromFile(file);
      }
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_STREAM, uri);
    } else {
      intent.setType("text/plain");
    }
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    activity.startActivity(Intent.createChooser(intent, title));
  }

  /**
   * With an empty filePath nothing is sent: the direct branch needs a path and the fallback
   * returns early.
   */
  public static void shareToApp(final Activity activity, String packageName, String filePath, final String title, String subject, String text) {
    boolean shareDirectly = false;
    boolean isinstagram = TextUtils.equals(packageName, "com.instagram.android");
    final Intent intent = new Intent(Intent.ACTION_SEND);
    // shareDirectly becomes true only when the target is installed and enabled and a path is given. Only
    // that case starts the app directly.
    if (isAppInstalled(activity, packageName) && !TextUtils.isEmpty(filePath)) {
      shareDirectly = true;
      intent.setPackage(packageName);

      File file = new File(filePath);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // If getUriForFile rejects the file, the error is only logged and the intent still goes to
        // the package, without a stream or a type.
        try {
          Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ProviderConfig.authoritySuffix, file);
          Log.e("File Selector", "The selected file shared: " + uri);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.setDataAndType(uri, "image/*");
          intent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (IllegalArgumentException e) {
          Log.e("File Selector", "The selected file can't be shared: " + file.toString(), e);
        }

      } else {
        // Below API 23 a file URI is passed as is; setFlags replaces any flags set so far with the
        // given value.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        intent.setType("image/*");

        intent.setFlags(4194304);
      }

      // When the target is the package matched by isinstagram, its external data folders are
      // created before the send.
      if (isinstagram) {
        createInstagramDirs();
      }
    } else {
      if (!isinstagram) {
        intent.setType("text/plain");      
      }
    }

    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    if (shareDirectly) {
      // Separate request codes, 5 for the package matched by isinstagram and 4 for others, let the
      // calling activity tell the results apart in onActivityResult.
      int reqCode;
      if (isinstagram) {
        reqCode = 5;
      } else {
        reqCode = 4;
      }
      try {
        activity.startActivityForResult(intent, reqCode);
      } catch (ActivityNotFoundException e) {
        // A missing receiving activity falls through to the dialog below instead of propagating.
        shareDirectly = false;
      }
    }
    if (!shareDirectly) {
      if (TextUtils.isEmpty(filePath)) {
        return;
      }

      final Dialog dialog = new Dialog(activity);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.share_no_app_dialog);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      // Only five known package names get a label; any other package leaves it empty, so the
      // dialog texts are formatted with a blank name.
      String appLabel = "";

      if (packageName.equals("com.instagram.android")) {
        appLabel = "Instagram";
      } else if (packageName.equals("com.facebook.katana")) {
        appLabel = "Facebook";
      } else if (packageName.equals("com.twitter.android")) {
        appLabel = "Twitter";
      } else if (packageName.equals("com.whatsapp")) {
        appLabel = "Whatsapp";
      } else if (packageName.equals("com.facebook.orca")) {
        appLabel = "Messenger";
      }

      String downloadAppTitle = String.format(activity.getString(R.string.app_not_installed_title), appLabel);
      String downloadAppContent = String.format(activity.getString(R.string.app_not_installed_content), appLabel);
      String downloadAppStr = String.format(activity.getString(R.string.app_not_installed_download_app), appLabel.toUpperCase());

      TextView tvTitle = (TextView) dialog.findViewById(R.id.no_app_dialog_title);
      TextView tvContent = (TextView) dialog.findViewById(R.id.no_app_dialog_content);
      TextView tvDownloadApp = (TextView) dialog.findViewById(R.id.btn_download_app);
      TextView tvCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
      setTextUpperCase(tvCancel, activity);

      tvTitle.setText(downloadAppTitle);
      tvContent.setText(downloadAppContent);
      tvDownloadApp.setText(downloadAppStr);

      dialog.show();

      // 去下载app
      dialog.findViewById(R.id.btn_download_app).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          openStore(activity, packageName);
        }
      });

      // 通过其他app分享
      dialog.findViewById(R.id.btn_share_with_other_app).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          shareWithChooser(activity, filePath, title, subject, text);
          dialog.dismiss();
        }
      });

      // 取消
      dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
    }
  }

  public static void openStore(Context context, String packageName) {
    openStoreWithParams(context, packageName, null);
  }

  /**
   * urlParam is appended unchanged to both URLs, so it has to carry its own separator, as in
   * "&referrer=x". With the store app installed, three attempts run in turn, each only after the
   * previous one throws. The first is the store's main activity with the market URI, the second
   * the store package with the web URL, the third any handler of the web URL. Without the store
   * app only the web URL is tried. Failures are logged, never thrown. NEW_TASK lets a non-activity
   * context start them.
   */
  public static void openStoreWithParams(Context context, String packageName, String urlParam) {
    String url = "market://details?id=" + packageName;
    String webUrl = "https://play.google.com/store/apps/details?id="
        + packageName;
    if (urlParam != null) {
      url += urlParam;
      webUrl += urlParam;
    }

    boolean installedGooglePlay = isAppInstalled(context, "com.android.vending");
    if (installedGooglePlay) {
      // 直接使用market
      try {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.vending",
            "com.google.android.finsky.activities.MainActivity");
        intent.setData(uri);
        context.startActivity(intent);
      } catch (Exception e1) {
        e1.printStackTrace();
        Log.e("Utils", "download app1");
        try {
          Uri uri = Uri.parse(webUrl);
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setPackage("com.android.vending");
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setData(uri);
          context.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
          Log.e("Utils", "download app2");
          try {
            Uri uri = Uri.parse(webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
          } catch (Exception e2) {
            e2.printStackTrace();
            Log.e("Utils", "download app3");
          }

        }
      }
    } else {
      try {
        Uri uri = Uri.parse(webUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        context.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("Utils", "download app4");
      }
    }
  }

  /**
   * ins 分享要创建的文件夹
   */
  public static void createInstagramDirs() {
    // Creates five folders under that package's directory on external storage, each only if
    // missing; the mkdirs results are not checked.
    String instagramDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + "com.instagram.android";
    File videosDir = new File(instagramDataDir + "/files/videos");
    if (!videosDir.exists()) {
      videosDir.mkdirs();
    }
    File coversDir = new File(instagramDataDir + "/files/covers");
    if (!coversDir.exists()) {
      coversDir.mkdirs();
    }
    File musicDir = new File(instagramDataDir + "/files/music");
    if (!musicDir.exists()) {
      musicDir.mkdirs();
    }
    File renderedVideosDir = new File(instagramDataDir + "/files/rendered_videos");
    if (!renderedVideosDir.exists()) {
      renderedVideosDir.mkdirs();
    }
    File cachesDir = new File(instagramDataDir + "/caches");
    if (!cachesDir.exists()) {
      cachesDir.mkdirs();
    }
  }

  /**
   * A null context or package gives false. Otherwise the enabled setting must be 0 or 1. A package
   * that is not found throws inside the call and also gives false, as does any other Throwable.
   */
  public static boolean isAppInstalled(Context context, String packageName) {
    boolean installed = false;
    if (context == null || packageName == null) {
      return false;
    }
    final PackageManager packageManager = context.getPackageManager();
    try {
      // COMPONENT_ENABLED_STATE_DEFAULT(0):安装且可用
      // COMPONENT_ENABLED_STATE_ENABLED(1)：安装且可用
      // COMPONENT_ENABLED_STATE_DISABLED(2)：安装但不可用
      int state = packageManager.getApplicationEnabledSetting(packageName);
      if (state == 0 || state == 1) {
        installed = true;
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return installed;
  }

  /**
   * Upper-cases with the locale from the resources' configuration rather than the default locale;
   * a null view or context is ignored.
   */
  public static void setTextUpperCase(TextView view, Context context) {
    if (view == null || context == null) {
      return;
    }
    String text = view.getText().toString();
    view.setText(text.toUpperCase(context.getResources().getConfiguration().locale));

  }
}
