package com.lantafen.polish.polishcard.service.audio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.utils.ApiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the four audio files of one card (question, answer and their slow "75" versions),
 * stores their paths, then sends the handler 1, or 0 when the card has no audio or a file failed.
 * Also holds the download the other audio tasks use.
 */
public class LoadCardAudioAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "LoadAudio";

    /**
     * Pairs of (audio URL column, stored path column) of a card.
     */
    static final String[][] CARD_AUDIO_COLUMNS = {
            {DBHelper.CARD_AUDIO_QUESTION, DBHelper.CARD_AUDIO_QUESTION_PATH},
            {DBHelper.CARD_AUDIO_ANSWER, DBHelper.CARD_AUDIO_ANSWER_PATH},
            {DBHelper.CARD_AUDIO_QUESTION_75, DBHelper.CARD_AUDIO_QUESTION_75_PATH},
            {DBHelper.CARD_AUDIO_ANSWER_75, DBHelper.CARD_AUDIO_ANSWER_75_PATH}
    };

    /**
     * loadRow's result when the row is missing or a file failed.
     */
    static final int FAILED = -1;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final SQLiteDatabase db;
    private final Handler handler;
    private final File filesDir;
    private final Integer cardId;
    private boolean success;

    public LoadCardAudioAsyncTask(SQLiteDatabase db, Handler handler, File filesDir, Integer cardId) {
        this.db = db;
        this.handler = handler;
        this.filesDir = filesDir;
        this.cardId = cardId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        success = loadRow(db, filesDir, DBHelper.CARD_TABLE_NAME, cardId, CARD_AUDIO_COLUMNS, null) > 0;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.sendEmptyMessage(success ? 1 : 0);
    }

    /**
     * Downloads, for one row of table, every audio whose path column is still empty, and stores the
     * saved file's path. A column without an audio URL is skipped. afterEachFile (may be null) runs
     * once per column pair, whatever happened to it.
     *
     * @return how many of the row's audio files are stored (now or before), or FAILED when the row
     * does not exist or a download failed.
     */
    static int loadRow(SQLiteDatabase db, File filesDir, String table, Integer id,
                       String[][] columns, Runnable afterEachFile) {
        String[] urls = new String[columns.length];
        String[] paths = new String[columns.length];
        String[] projection = new String[columns.length * 2];
        for (int i = 0; i < columns.length; i++) {
            projection[2 * i] = columns[i][0];
            projection[2 * i + 1] = columns[i][1];
        }
        Cursor cursor = db.query(table, projection, DBHelper._ID + " = ?", new String[]{id.toString()},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                for (int i = 0; afterEachFile != null && i < columns.length; i++) {
                    afterEachFile.run();
                }
                return FAILED;
            }
            for (int i = 0; i < columns.length; i++) {
                urls[i] = cursor.getString(2 * i);
                paths[i] = cursor.getString(2 * i + 1);
            }
        } finally {
            cursor.close();
        }

        int stored = 0;
        boolean failed = false;
        for (int i = 0; i < columns.length; i++) {
            if (!isEmpty(urls[i])) {
                if (!isEmpty(paths[i])) {
                    stored++;
                } else {
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put(columns[i][1], download(urls[i], filesDir));
                        db.update(table, cv, DBHelper._ID + " = ?", new String[]{id.toString()});
                        stored++;
                    } catch (IOException e) {
                        Log.w(TAG, "Audio " + urls[i] + " of " + table + " " + id + " failed", e);
                        failed = true;
                    }
                }
            }
            if (afterEachFile != null) {
                afterEachFile.run();
            }
        }
        return failed ? FAILED : stored;
    }

    /**
     * Saves the audio at path (a URL, or a path relative to the server) under filesDir with the
     * path's file name.
     *
     * @return the saved file's absolute path
     */
    public static String download(String path, File filesDir) throws IOException {
        URL url = new URL(ApiUtils.getAudioUrl(path));
        String urlPath = url.getPath();
        String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
        if (fileName.isEmpty()) {
            throw new IOException("No file name in " + url);
        }
        File target = new File(filesDir, fileName);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
        return target.getAbsolutePath();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
