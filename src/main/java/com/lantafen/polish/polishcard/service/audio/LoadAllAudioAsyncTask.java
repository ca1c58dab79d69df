package com.lantafen.polish.polishcard.service.audio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads every audio file still missing: the rows DBUtil.getFilesNumberForDownload counts
 * (questions two files each, cards four, legends two). The listener hears, on the main thread,
 * of each of those files (downloaded, already there, without audio, or failed) and then of the end;
 * when no file failed, the property is_audio_loaded becomes "true".
 */
public class LoadAllAudioAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface Listener {
        void onFileLoaded();

        void onFinished(boolean success);
    }

    private final SQLiteDatabase db;
    private final File filesDir;
    private final Listener listener;

    public LoadAllAudioAsyncTask(SQLiteDatabase db, File filesDir, Listener listener) {
        this.db = db;
        this.filesDir = filesDir;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Runnable fileDone = new Runnable() {
            @Override
            public void run() {
                publishProgress();
            }
        };
        // The same rows as DBUtil's TEST_AUDIO_TO_DOWNLOAD_QUERY, CARD_QUESTIONS_TO_DOWNLOAD and
        // LEGEND_TO_DOWNLOAD.
        boolean success = loadTable(DBHelper.QUESTION_TABLE_NAME, DBHelper.POLLY_AUDIO_PATH,
                LoadPollyAudioAsyncTask.POLLY_AUDIO_COLUMNS, fileDone);
        success &= loadTable(DBHelper.CARD_TABLE_NAME, DBHelper.CARD_AUDIO_QUESTION_PATH,
                LoadCardAudioAsyncTask.CARD_AUDIO_COLUMNS, fileDone);
        success &= loadTable(DBHelper.LEGEND_TABLE_NAME, DBHelper.POLLY_AUDIO_PATH,
                LoadPollyAudioAsyncTask.POLLY_AUDIO_COLUMNS, fileDone);
        if (success && !isCancelled()) {
            DBUtil.updateProperty(db, DBHelper.PROPERTY_AUDIO_LOADED, "true");
        }
        return success;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onFileLoaded();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onFinished(success);
    }

    /**
     * Loads the audio of every row of table whose pathColumn is empty; false when any failed.
     */
    private boolean loadTable(String table, String pathColumn, String[][] columns, Runnable fileDone) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{DBHelper._ID},
                "(" + pathColumn + " is null or " + pathColumn + " = '')", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        boolean success = true;
        for (Integer id : ids) {
            if (isCancelled()) {
                return false;
            }
            if (LoadCardAudioAsyncTask.loadRow(db, filesDir, table, id, columns, fileDone)
                    == LoadCardAudioAsyncTask.FAILED) {
                success = false;
            }
        }
        return success;
    }
}
