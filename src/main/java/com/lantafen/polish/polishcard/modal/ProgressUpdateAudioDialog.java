/*
 * Shows a non-cancelable dialog with a progress bar and a percentage for a known number of audio
 * files. newInstance stores the total in the fragment arguments. onCreateDialog reads the total
 * back, inflates the layout and sets the bar's maximum. Callers then report finished files through
 * updateProgress, which needs onCreateDialog to have run because it uses the views created there.
 */
package com.lantafen.polish.polishcard.modal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lantafen.polish.polishcard.R;

public class ProgressUpdateAudioDialog extends DialogFragment {
    private int totalFiles;
    private ProgressBar progressBar;
    private TextView progressText;
    private static String TOTAL_FILES = "total_files";

    /**
     * The Integer is unboxed for putInt, so passing null throws a NullPointerException.
     */
    public static ProgressUpdateAudioDialog newInstance(Integer total) {
        ProgressUpdateAudioDialog f = new ProgressUpdateAudioDialog();
        Bundle args = new Bundle();
        args.putInt(TOTAL_FILES, total);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.dialog_progress, null);
        // progressBar is still null at this point, so this call only stores the total; the maximum
        // is applied a few lines below.
        updateTotalFilesSize(getArguments().getInt(TOTAL_FILES));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        setCancelable(false);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        progressBar.setMax(totalFiles);
        progressText = (TextView)v.findViewById(R.id.progress_text);

        return builder.create();
    }

    public void updateProgress(int value) {
        // The value is an increment added to the current progress, and the bar clamps the sum to
        // its maximum. For example, with 40 files and progress 7 the integer percent is 7*100/40 =
        // 17. A total of 0 makes the division throw ArithmeticException.
        progressBar.setProgress(progressBar.getProgress() + value);
        int percent = progressBar.getProgress() * 100 / totalFiles;
        progressText.setText(percent + "%");
    }

    public synchronized void updateTotalFilesSize(int total) {
        // The net effect is that totalFiles always ends up equal to total.
        if (totalFiles == 0 || totalFiles != total) {
            totalFiles = total;
        }
        // Before the dialog is created only the stored total changes; later calls also resize the
        // bar.
        if (progressBar != null) {
            progressBar.setMax(totalFiles);
        }
    }
}
