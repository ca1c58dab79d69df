/*
 * Plays a legend's audio, sharing audioPath, audioPath75, asyncTask, playAfterLoad and id with
 * PlayTextFragment. loadAudioIfNeed first tries the paths already stored in the legend row.
 * Failing that, it starts a LoadPollyAudioAsyncTask for the legend table. The handler from
 * getLoadAudioHandler receives the task's result. It rereads the stored paths and plays if a tap
 * is waiting, or shows a toast on failure, then frees asyncTask for the next load.
 */
package com.lantafen.polish.polishcard.fragments.playFragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.service.audio.LoadPollyAudioAsyncTask;

import java.io.File;

/**
 * Plays a legend's audio. Like the card twins, but the paths live in the legend row.
 */
public class LegendPlayTextFragment extends PlayTextFragment {

    /**
     * legendId is unboxed by putInt, so a null id throws here.
     */
    public static LegendPlayTextFragment newInstance(boolean isPurchased, boolean isSubbed,
                                                     boolean isAwsSku, String audioPath,
                                                     String audioPath75, Integer legendId) {
        LegendPlayTextFragment fragment = new LegendPlayTextFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_PURCHASED, isPurchased);
        args.putBoolean(IS_SUBBED, isSubbed);
        args.putBoolean(IS_AWS_SKU, isAwsSku);
        args.putString(AUDIO_PATH, audioPath);
        args.putString(AUDIO_PATH_75, audioPath75);
        args.putInt(ID, legendId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void loadAudioIfNeed() {
        // A non-null asyncTask stops a second download. A load is tried only while either path is
        // null or empty.
        if (isOnline() && asyncTask == null
                && (audioPath == null || "".equals(audioPath) || audioPath75 == null || "".equals(audioPath75))) {
            // The fragment must be attached when this runs, because the activity is used without a
            // check.
            FragmentActivity activity = getActivity();
            SQLiteDatabase db = ((App) activity.getApplicationContext()).getWritableDb();

            // Paths already stored for the legend are used when both are non-empty.
            String[] paths = getLegendAudioPaths(db);
            if (paths[0] != null && !"".equals(paths[0]) && paths[1] != null && !"".equals(paths[1])) {
                audioPath = paths[0];
                audioPath75 = paths[1];
                return;
            }
            File filesDir = activity.getApplicationContext().getFilesDir();
            // The task is given the legend table and this id. The handler reads the result back
            // from the same row.
            asyncTask = new LoadPollyAudioAsyncTask(db, getLoadAudioHandler(db), filesDir,
                    DBHelper.LEGEND_TABLE_NAME, id);
            asyncTask.execute();
        }
    }

    @Override
    Handler getLoadAudioHandler(SQLiteDatabase db) {
        return new Handler() {
            @Override
            public void handleMessage(Message message) {
                FragmentActivity activity = getActivity();

                // A 1 means success and a 0 means failure; any other value only clears asyncTask.
                if (message.what == 1) {
                    String[] paths = getLegendAudioPaths(db);
                    audioPath = paths[0];
                    audioPath75 = paths[1];

                    if (playAfterLoad && activity != null) {
                        playText();
                    }
                } else if (message.what == 0 && activity != null) {
                    Toast.makeText(activity, R.string.failed_load_audio_material, Toast.LENGTH_LONG)
                         .show();
                }
                // Cleared in every case, so a later loadAudioIfNeed call can start a new download.
                asyncTask = null;
            }
        };
    }

    /**
     * The stored normal and "75" paths of this legend; both null when no row has the id.
     */
    private String[] getLegendAudioPaths(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT polly_audio_path, polly_audio_75_path FROM legend WHERE id = ?",
                new String[]{id.toString()});
        try {
            if (cursor.moveToFirst()) {
                // Index 0 holds the normal path and index 1 the "75" path, in the column order of
                // the query.
                return new String[]{cursor.getString(0), cursor.getString(1)};
            }
            return new String[]{null, null};
        } finally {
            // The finally block closes the cursor on both return paths.
            cursor.close();
        }
    }
}
