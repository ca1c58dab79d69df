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

/**
 * Twin of CardAnswerPlayTextFragment for the card's question audio (card_audio_question paths).
 */
public class CardQuestionPlayTextFragment extends PlayTextFragment {

    /**
     * Every argument is unboxed by the Bundle put calls, so passing a null Boolean or a null id
     * throws.
     */
    public static CardQuestionPlayTextFragment newInstance(Boolean isPurchased, Boolean isSubbed,
                                                           Boolean isAwsSku, String audioPath,
                                                           String audioPath75, Integer id) {
        CardQuestionPlayTextFragment fragment = new CardQuestionPlayTextFragment();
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
        // Same rules as the answer twin: only online, one load at a time, and only while a path
        // is missing.
        if (isOnline() && asyncTask == null
                && (audioPath == null || "".equals(audioPath) || audioPath75 == null || "".equals(audioPath75))) {
            FragmentActivity activity = getActivity();
            SQLiteDatabase db = ((App) activity.getApplicationContext()).getWritableDb();

            // Paths stored meanwhile (e.g. by the answer twin's download) are used first.
            Card card = DBUtil.getCardById(db, id.toString());
            if (card.getPollyAudioQuestionPath() != null
                    && !"".equals(card.getPollyAudioQuestionPath())
                    && card.getPollyAudio75QuestionPath() != null
                    && !"".equals(card.getPollyAudio75QuestionPath())) {
                audioPath = card.getPollyAudioQuestionPath();
                audioPath75 = card.getPollyAudio75QuestionPath();
                return;
            }
            File filesDir = getActivity().getApplicationContext().getFilesDir();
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

                // 1: re-read the paths and, while attached, play a waiting tap; 0: a failure toast
                // while attached.
                if (message.what == 1) {
                    Card card = DBUtil.getCardById(db, id.toString());
                    audioPath = card.getPollyAudioQuestionPath();
                    audioPath75 = card.getPollyAudio75QuestionPath();

                    if (playAfterLoad && activity != null) {
                        playText();
                    }
                } else if (message.what == 0 && activity != null) {
                    Toast.makeText(activity, R.string.failed_load_audio_material, Toast.LENGTH_LONG)
                         .show();
                }
                asyncTask = null;
            }
        };
    }
}
