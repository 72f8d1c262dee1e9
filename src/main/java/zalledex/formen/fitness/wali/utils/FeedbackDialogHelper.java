/*
 * Shows a themed dialog where the user types feedback, then either sends it by email or cancels;
 * showing, sending and cancelling each log an analytics event.
 */
package zalledex.formen.fitness.wali.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.views.ThemedDialog;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.EmailUtils;
import com.cylalor.thirtydaylib.ads.RateHelper;

public class FeedbackDialogHelper {

    public static void showFeedbackDialog(final Context context) {
        // Any exception while building or showing the dialog is printed and nothing is shown; code
        // inside the click handlers runs later, outside this try.
        try {
            AnalyticsLogger.logEventWithDebugLog(context, "AppRate", "Show", "");
            final AlertDialog dialog = new ThemedDialog.ThemedDialogBuilder(context).create();
            // Inflated with no parent because setView attaches it to the dialog afterwards.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
            final EditText editText = (EditText) view.findViewById(R.id.edit_text);
            TextView bt_send = (TextView) view.findViewById(R.id.rate_3_send);
            TextView bt_cancel = (TextView) view.findViewById(R.id.rate_3_cancle);
            // Button labels are forced to upper case using the default locale.
            bt_send.setText(context.getString(R.string.send_review).toUpperCase());
            bt_cancel.setText(context.getString(R.string.cancel).toUpperCase());

            bt_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmailUtils.sendFeedbackEmailWithMessage(context, editText.getText().toString());
                    RateHelper rateHelper = new RateHelper(context);
                    // Records a rate status of 10 before closing, whatever text was typed, empty
                    // included.
                    rateHelper.setRateStatus(10);
                    dialog.dismiss();
                    AnalyticsLogger.logEventWithDebugLog(context, "反馈对话框", "FeedBack-send", "");
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; no email is sent and the rate status is
                    // untouched.
                    dialog.dismiss();
                    AnalyticsLogger.logEventWithDebugLog(context, "反馈对话框", "FeedBack-cancle", "");
                }
            });

            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
