/*
 * Supplies the default speech items to the TTS library. It takes the items from AppConfig, sets
 * the test-result tip text in AppState, and restores the context's locale before returning.
 */
package zalledex.formen.fitness.wali.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import zalledex.formen.fitness.wali.R;

import com.zj.lib.tts.SpeechItem;
import com.zj.lib.tts.provider.TtsTextProvider;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.LocaleRestorer;
import com.cylalor.thirtydaylib.ads.LocaleUtils;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.data.AppState;

import java.util.ArrayList;

public class DefaultTtsProvider implements TtsTextProvider {

    private static DefaultTtsProvider instance = null;

    /**
     * Created on the first call and shared after that.
     */
    public static DefaultTtsProvider getInstance() {
        if (instance == null) {
            instance = new DefaultTtsProvider();
        }
        return instance;
    }

    @Override
    public ArrayList<SpeechItem> getDefaultTexts(Context context, boolean isTest, Resources mRes) {
        // Reads the saved language index with the same -1 fallback used in BaseApp, and the
        // returned locale is not kept.
        LocaleUtils.getLocale(context, Prefs.getInt(context, "langage_index", -1));
        ArrayList<SpeechItem> speechItems = new ArrayList<>();
        Log.e("-defaultText-", "+" + isTest);
        // On a normal run the tip text comes from mRes. On a test run a fixed English sentence is
        // used, and errors while fetching items are only logged, so the list may come back empty.
        if (!isTest) {
            speechItems.addAll(AppConfig.getInstance(context.getApplicationContext()).getSpeechItems(isTest));
            AppState.getInstance().testResultTip = mRes.getString(R.string.test_result_tip);
        } else {
            try {
                speechItems.addAll(AppConfig.getInstance(context.getApplicationContext()).getSpeechItems(isTest));
                AppState.getInstance().testResultTip = "Did you hear the test voice?";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on both paths, after the texts have been gathered.
        LocaleRestorer.restore(context);
        return speechItems;
    }

}
