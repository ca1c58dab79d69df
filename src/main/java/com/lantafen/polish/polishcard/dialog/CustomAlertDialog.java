package com.lantafen.polish.polishcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;

/**
 * Helper class to build and show dialog
 * with customizable title, message, and number of buttons
 */
public final class CustomAlertDialog extends Dialog {

    /**
     * All settings live in the builder and are read only in onCreate, when the dialog is first
     * shown, so builder changes made between create() and that moment still appear.
     */
    private final Builder builder;

    private TextView titleTextView;
    private TextView messageTextView;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        neutralButton = (Button) findViewById(R.id.neutralButton);

        // Each view is null-checked, so the layout may leave any of them out and the rest still
        // get set up.
        if(titleTextView != null) {
            titleTextView.setText(builder.getTitle());
            // The title is hidden while empty. The Builder starts it as "", so the title stays
            // hidden by default. setTitle(null) would throw here because length() is called on it.
            titleTextView.setVisibility(builder.getTitle().length() > 0 ? View.VISIBLE : View.GONE);
        }

        if(messageTextView != null) {
            messageTextView.setText(builder.getMessage());
        }

        if(positiveButton != null) {
            positiveButton.setText(builder.getPositiveButtonText());

            // A button shows only when it has a listener. Text without a listener leaves it
            // hidden, and a listener with null text shows a blank button.
            if(builder.getPositiveButtonClickListener() != null) {
                // The listener is read from the builder at click time and gets this dialog plus
                // the BUTTON_* constant. Nothing here dismisses the dialog, so the listener must
                // call dismiss() itself if the click should close it.
                positiveButton.setOnClickListener(view -> builder.getPositiveButtonClickListener().onClick(this, DialogInterface.BUTTON_POSITIVE));
                positiveButton.setVisibility(View.VISIBLE);
            } else {
                positiveButton.setVisibility(View.GONE);
            }
        }

        if(negativeButton != null) {
            negativeButton.setText(builder.getNegativeButtonText());

            if(builder.getNegativeButtonClickListener() != null) {
                negativeButton.setOnClickListener(view -> builder.getNegativeButtonClickListener().onClick(this, DialogInterface.BUTTON_NEGATIVE));
                negativeButton.setVisibility(View.VISIBLE);
            } else {
                negativeButton.setVisibility(View.GONE);
            }
        }

        if(neutralButton != null) {
            neutralButton.setText(builder.getNeutralButtonText());

            if(builder.getNeutralButtonClickListener() != null) {
                neutralButton.setOnClickListener(view -> builder.getNeutralButtonClickListener().onClick(this, DialogInterface.BUTTON_NEUTRAL));
                neutralButton.setVisibility(View.VISIBLE);
            } else {
                neutralButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Helper class to set properties
     * of the dialog
     */
    public static final class Builder {

        private final Context context;

        private String title;
        private String message;

        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener neutralButtonClickListener;

        public final Context getContext() {
            return context;
        }

        public final String getTitle() {
            return title;
        }

        public final String getMessage() {
            return message;
        }

        public final String getPositiveButtonText() {
            return positiveButtonText;
        }

        public final String getNegativeButtonText() {
            return negativeButtonText;
        }

        public String getNeutralButtonText() {
            return neutralButtonText;
        }

        public final DialogInterface.OnClickListener getPositiveButtonClickListener() {
            return positiveButtonClickListener;
        }

        public final DialogInterface.OnClickListener getNegativeButtonClickListener() {
            return negativeButtonClickListener;
        }

        public final DialogInterface.OnClickListener getNeutralButtonClickListener() {
            return neutralButtonClickListener;
        }

        /**
         * Title and message start as "" so onCreate never reads them as null unless a setter
         * passes null. Button texts and listeners start null, so every button stays hidden until
         * set.
         */
        public Builder(Context context) {
            this.context = context;

            title = "";
            message = "";
        }

        /**
         * Sets the title for the dialog
         *
         * @param title title for the dialog
         * @return instance of the dialog helper
         */
        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the message for the dialog
         *
         * @param message message for the dialog
         * @return instance of the dialog helper
         */
        public final Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets text and click listener for positive button
         *
         * @param text text for the button
         * @param listener listener for clicks on the button
         * @return instance of the dialog helper
         */
        public final Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Sets text and click listener for negative button
         *
         * @param text text for the button
         * @param listener listener for clicks on the button
         * @return instance of the dialog helper
         */
        public final Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Sets text and click listener for neutral button
         *
         * @param text text for the button
         * @param listener listener for clicks on the button
         * @return instance of the dialog helper
         */
        public final Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralButtonText = text;
            this.neutralButtonClickListener = listener;
            return this;
        }

        /**
         * Creates the dialog instance
         *
         * @return instance of the dialog
         */
        public final CustomAlertDialog create() {
            // Each call builds a new dialog that keeps a reference to this builder, so later
            // builder changes affect every dialog it created that has not been shown yet.
            return new CustomAlertDialog(this);
        }
    }

    /**
     * The constructor is private, so dialogs come only from Builder.create(), and every one uses
     * the AppTheme_CustomDialog style.
     */
    private CustomAlertDialog(Builder builder) {
        super(builder.getContext(), R.style.AppTheme_CustomDialog);
        this.builder = builder;
    }
}
