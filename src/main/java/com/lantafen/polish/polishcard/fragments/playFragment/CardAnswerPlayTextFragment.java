/*
 * Plays the answer side of a card, filling in missing audio paths from the database or by a
 * background download. newInstance packs the purchase flags, both paths and the card id into the
 * arguments that the parent fragment reads in onCreateView before calling loadAudioIfNeed. That
 * method first takes the answer paths stored on the card and only starts a load task when they are
 * missing. The task reports to the handler from getLoadAudioHandler, which refreshes the paths,
 * may play and clears asyncTask.
 */
package com.lantafen.polish.polishcard.fragments.playFragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.model.cards.Card;
import com.lantafen.polish.polishcard.service.audio.LoadCardAudioAsyncTask;

import java.io.File;

public class CardAnswerPlayTextFragment extends PlayTextFragment {

    public static CardAnswerPlayTextFragment newInstance(Boolean isPurchased, Boolean isSubbed,
                                                         Boolean isAwsSku, String audioPath,
                                                         String audioPath75, Integer id) {
        // None of the arguments may be null, since putBoolean and putInt take primitives and the
        // Boolean and Integer values are unboxed.
        CardAnswerPlayTextFragment fragment = new CardAnswerPlayTextFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_PURCHASED, isPurchased);
        args.putBoolean(IS_SUBBED, isSubbed);
        args.putBoolean(IS_AWS_SKU, isAwsSku);
        args.putString(AUDIO_PATH, audioPath);
        args.putString(AUDIO_PATH_75, audioPath75);
        args.putInt(ID, id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void loadAudioIfNeed() {
        // Runs only when online, with no load in progress, and when at least one path is null or
        // empty. For example, a valid first path with an empty 75 path still triggers the lookup.
        if (isOnline() && asyncTask == null
                && (audioPath == null || "".equals(audioPath) || audioPath75 == null || "".equals(audioPath75))) {
            FragmentActivity activity = getActivity();
            SQLiteDatabase db = ((App) activity.getApplicationContext()).getWritableDb();

            Card card = DBUtil.getCardById(db, id.toString());
            // When the card row holds both answer paths they are adopted without a download; a row
            // holding only one of them falls through to the task.
            if (card.getPollyAudioAnswerPath() != null
                    && !"".equals(card.getPollyAudioAnswerPath())
                    && card.getPollyAudio75AnswerPath() != null
                    && !"".equals(card.getPollyAudio75AnswerPath())) {
                audioPath = card.getPollyAudioAnswerPath();
                audioPath75 = card.getPollyAudio75AnswerPath();
                return;
            }
            File filesDir = getActivity().getApplicationContext().getFilesDir();
            // The task gets the writable database, the handler for its result, the app files
            // directory and the card id. asyncTask stays non-null until the handler runs, which
            // blocks a second load.
            asyncTask = new LoadCardAudioAsyncTask(db, getLoadAudioHandler(db), filesDir, id);
            asyncTask.execute();
        }
    }

    @Override
    Handler getLoadAudioHandler(SQLiteDatabase db) {
        return new Handler() {
            @Override
            public void handleMessage(Message message) {
                FragmentActivity activity = getActivity();

                // A message of 1 means success, so the paths are re-read from the database and any
                // tap that was waiting is played. Playing and the failure toast of a message of 0
                // happen only while the fragment is still attached.
                if (message.what == 1) {
                    // Both paths come from the card row in the database, not from the message.
                    Card card = DBUtil.getCardById(db, id.toString());
                    audioPath = card.getPollyAudioAnswerPath();
                    audioPath75 = card.getPollyAudio75AnswerPath();

                    if (playAfterLoad && activity != null) {
                        playText();
                    }
                } else if (message.what == 0 && activity != null) {
                    Toast.makeText(activity, R.string.failed_load_audio_material, Toast.LENGTH_LONG)
                         .show();
                }
                // Cleared for every message value, not only 0 and 1, so a later tap or view
                // creation can start a new load.
                asyncTask = null;
            }
        };
    }
}
