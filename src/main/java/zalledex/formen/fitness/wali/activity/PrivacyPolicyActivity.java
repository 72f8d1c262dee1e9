/*
 * Shows the privacy policy page inside a WebView, with a progress bar that hides once loading
 * reaches 100 percent. Links followed on the page stay inside the same WebView. Both the action
 * bar up arrow and the back key leave by starting the settings screen and finishing this one,
 * rather than returning to whatever screen came before.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import zalledex.formen.fitness.wali.R;

import com.cylalor.thirtydaylib.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {
    private ProgressBar progressBar;
    /**
     * Static, so the flag is shared across instances; when it is true at creation, the page is
     * also opened externally once.
     */
    private static boolean openInBrowser = false;
    private WebView webView;

    @Override
    public void setupActionBar() {
        getSupportActionBar().setTitle(getString(R.string.privacy_policy));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups need the layout from getLayoutId to be in place once super.onCreate
        // returns.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = findViewById(R.id.webView);

        WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every followed link in this WebView
            // rather than handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        //不保存密码
        webSettings.setSavePassword(false);
        //不保存表单数据
        webSettings.setSaveFormData(false);
        webView.loadUrl("https://policy.example/home");
        if (openInBrowser) {
            openInBrowser("https://policy.example/home");
            // Reset at once, so the external open happens only once each time the flag is set.
            openInBrowser = false;
        }
    }

    @Override
    public String getTitleText() {
        return "隐私声明页面";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void onViewsReady() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToSettings();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToSettings();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void returnToSettings() {
        startActivity(new Intent(this, SettingActivity.class));
        finish();
    }

    public void openInBrowser(String urlStr) {
        Uri uri = Uri.parse(urlStr);
        Intent it = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the viewer start in its own task.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(uri);
        startActivity(it);
    }
}
