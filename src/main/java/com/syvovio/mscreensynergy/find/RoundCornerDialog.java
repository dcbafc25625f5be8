/*
 * Provides a Dialog subclass whose two constructors only forward to Dialog, plus a nested builder
 * on top of AlertDialog.Builder. Each builder setter records its argument in a builder field and
 * then forwards the same call to AlertDialog.Builder. As a result, the dialog built by the
 * inherited create or show carries the same title, message, view and buttons. Setters return this
 * Builder so calls can be chained, and the resource-id variants turn the id into text through the
 * context given to the constructor.
 */
package com.syvovio.mscreensynergy.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class RoundCornerDialog extends Dialog {
    /**
     * theme is a style resource id handed unchanged to Dialog; the one-argument constructor leaves
     * the theme choice to Dialog.
     */
    public RoundCornerDialog(Context context, int theme) {
        super(context, theme);

    }

    public RoundCornerDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * These overrides keep their values in the fields below and also pass them on to the
         * inherited AlertDialog.Builder state.
         */
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private Context context;
        private DialogInterface.OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        /**
         * The context is kept because the resource-id setters resolve their ids through it with
         * getText.
         */
        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            // This String overload sits beside AlertDialog.Builder's CharSequence version rather
            // than overriding it. Only calls whose argument is statically a String reach it and
            // fill the field; any other CharSequence goes straight to the inherited method.
            this.message = message;
            super.setMessage(message);
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        @Override
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            super.setMessage(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        @Override
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            super.setTitle(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            super.setTitle(title);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            // setContentView is a name of this builder only; it stores the view and hands it to
            // the inherited setView, which is what puts it into the built dialog.
            super.setView(v);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        @Override
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            super.setPositiveButton(positiveButtonText, listener);
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            // OnClickListener resolves to DialogInterface.OnClickListener, reached through the
            // DialogInterface that Dialog implements. The listener is both stored and given to
            // AlertDialog.Builder, which calls it on a click.
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            super.setPositiveButton(positiveButtonText, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            super.setNegativeButton(negativeButtonText, listener);
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            super.setNegativeButton(negativeButtonText, listener);
            return this;
        }
    }

}
