package com.lantafen.polish.polishcard.service.audio;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.lantafen.polish.polishcard.database.DBHelper;

import java.io.File;

/**
 * Downloads the two audio files (normal and slow "75") of one legend or question, stores their
 * paths, then sends the handler 1, or 0 when the row has no audio or a file failed.
 */
public class LoadPollyAudioAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Pairs of (audio URL column, stored path column), the same in legend and question.
     */
    static final String[][] POLLY_AUDIO_COLUMNS = {
            {DBHelper.POLLY_AUDIO, DBHelper.POLLY_AUDIO_PATH},
            {DBHelper.POLLY_AUDIO_75, DBHelper.POLLY_AUDIO_75_PATH}
    };

    private final SQLiteDatabase db;
    private final Handler handler;
    private final File filesDir;
    private final String table;
    private final Integer id;
    private boolean success;

    /**
     * @param table DBHelper.LEGEND_TABLE_NAME ("legend") or DBHelper.QUESTION_TABLE_NAME ("question")
     */
    public LoadPollyAudioAsyncTask(SQLiteDatabase db, Handler handler, File filesDir, String table, Integer id) {
        this.db = db;
        this.handler = handler;
        this.filesDir = filesDir;
        this.table = table;
        this.id = id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        success = LoadCardAudioAsyncTask.loadRow(db, filesDir, table, id, POLLY_AUDIO_COLUMNS, null) > 0;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.sendEmptyMessage(success ? 1 : 0);
    }
}
