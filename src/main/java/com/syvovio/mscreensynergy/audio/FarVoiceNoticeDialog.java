package com.syvovio.mscreensynergy.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syvovio.mscreensynergy.R;

/**
 * First-connection notice that the TV supports far voice; confirming starts it.
 */
public class FarVoiceNoticeDialog extends AlertDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public FarVoiceNoticeDialog(Context context, final ConfirmListener listener) {
        super(context);
        setMessage(context.getString(R.string.far_voice_notice));
        setButton(BUTTON_POSITIVE, context.getString(R.string.far_voice_start), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }
}
