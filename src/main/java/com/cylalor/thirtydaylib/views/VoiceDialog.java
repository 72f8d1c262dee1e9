/*
 * Opens a multi-choice dialog with two switches, the voice guide and the coach's tips. Their
 * checked states are read from the TTS mute key and from Prefs when the dialog opens. Each toggle
 * writes its setting at once, without waiting for OK. The listener hears when speech is muted and
 * when the dialog closes.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;
import android.content.DialogInterface;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.ads.Prefs;
import com.cylalor.thirtydaylib.views.dialog.DialogBuilder;
import com.zj.lib.tts.TtsManager;

/**
 * The voice switches: the voice guide (the TTS library's mute, kept in the same preferences file
 * as Prefs under "tts_mute") and the coach's tips ("enable_coach_tip", read by Prefs.isVoiceEnabled).
 */
public class VoiceDialog {
    private final Context context;
    private VoiceDialogListener listener;

    public interface VoiceDialogListener {
        void onStopSpeaking();

        void onDismiss();
    }

    public VoiceDialog(Context context) {
        this.context = context;
    }

    public void setListener(VoiceDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        String[] items = {context.getString(R.string.td_voice_guide), context.getString(R.string.td_coach_tips)};
        // The voice guide shows as checked when TTS is not muted, so the stored mute value is
        // inverted here and again when written back.
        boolean[] checked = {!Prefs.getBoolean(context, "tts_mute", false), Prefs.isVoiceEnabled(context)};
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.td_voice_dialog_title);
        builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The value of which follows the order of items: 0 is the voice guide and 1 is the
                // coach's tips.
                if (which == 0) {
                    TtsManager.setMute(context, !isChecked);
                    // Unchecking the guide sends an empty utterance with the flag set, then lets
                    // the listener stop any speech of its own.
                    if (!isChecked) {
                        TtsManager.getInstance().speak(context, "", true);
                        if (listener != null) {
                            listener.onStopSpeaking();
                        }
                    }
                } else {
                    Prefs.putBoolean(context, "enable_coach_tip", isChecked);
                }
            }
        });
        // OK carries no listener, so it only closes the dialog, because the choices are already
        // saved.
        builder.setPositiveButton(R.string.td_ok, null);
        // Dismissal covers every way of closing, including OK, back and touching outside, so the
        // listener is told once in each case.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        builder.show();
    }
}
