/*
 * Asks whether to update audio with Yes and No buttons and forwards the choice to a listener set
 * through setListener. That listener must be set before either button is tapped.
 */
package com.lantafen.polish.polishcard.modal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lantafen.polish.polishcard.R;

public class UpdateAudioDialog extends DialogFragment {
    private UpdateAudioDialogListener listener;

    public interface UpdateAudioDialogListener {
        void clickUpdateAudioYes();
        void clickUpdateAudioNo();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.audio_dialog_question)
            .setPositiveButton(R.string.yes, (dialog, id) -> {
                listener.clickUpdateAudioYes();
            })
            .setNegativeButton(R.string.no_short, (dialog, id) -> {
                listener.clickUpdateAudioNo();
            });

        return builder.create();
    }

    /**
     * The listener is held only in this field, which the dialog's button handlers call directly.
     */
    public void setListener(UpdateAudioDialogListener listener) {
        this.listener = listener;
    }
}
