/*
 * Bottom-anchored, full-width dialog showing a text with left and right buttons. Callers set the
 * text and listeners before the dialog is created; onCreateDialog inflates the layout, binds the
 * views, and routes both buttons to onClick, which calls the matching listener and may dismiss.
 */
package com.syvovio.mscreensynergy.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class CHBottomDialogFragment extends DialogFragment implements View.OnClickListener{
    private String text;
    private boolean dismissOnClick;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    @Bind(R.id.dialog_left_btn)
    TextView dialogLeft;
    @Bind(R.id.dialog_right_btn)
    TextView dialogRight;
    @Bind(R.id.content)
    TextView textView;

    /**
     * Returns this for chaining; must run before onCreateDialog, since the text is applied only
     * there.
     */
    public CHBottomDialogFragment setContent(String text, boolean dismissOnClick) {
        this.text = text;
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_left_btn:
                // With no listener set, a click does nothing, not even dismiss.
                if (null != leftClickListener) {
                    leftClickListener.onClick(v);
                    if (dismissOnClick) {
                        dismiss();
                    }
                }
                break;

            case R.id.dialog_right_btn:
                if (null != rightClickListener) {
                    rightClickListener.onClick(v);
                    if (dismissOnClick) {
                        dismiss();
                    }
                }

                break;

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog);
        // Tapping outside the window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_shareview);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Binding must follow setContentView so the ids resolve in the dialog's own layout.
        ButterKnife.bind(this, dialog);

        dialogLeft.setOnClickListener(this);
        dialogRight.setOnClickListener(this);
        textView.setText(text);
        return dialog;
    }
}
