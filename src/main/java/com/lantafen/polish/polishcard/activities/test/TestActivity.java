/*
 * Runs either a scored test or the looping interview-question deck on one layout. onCreate loads
 * the questions for testId, or the interview questions when it is null, and calls showQuestion.
 * showQuestion resets the screen to Polish and builds a new AnswerOptionAdapter. nextButtonClick
 * counts the adapter's isRight into rightCount or mistakes and moves on until showResult. The
 * language button works through the shared position, isNative and adapter. Interview audio is
 * downloaded by a task whose Handler plays it only if that question is still showing.
 */
package com.lantafen.polish.polishcard.activities.test;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.GlideApp;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.adapter.AnswerOptionAdapter;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.dialog.CustomAlertDialog;
import com.lantafen.polish.polishcard.fragments.playFragment.PlayTextFragmentListener;
import com.lantafen.polish.polishcard.model.test.AnswerOption;
import com.lantafen.polish.polishcard.model.test.Question;
import com.lantafen.polish.polishcard.service.audio.LoadPollyAudioAsyncTask;
import com.lantafen.polish.polishcard.utils.AnimationUtils;
import com.lantafen.polish.polishcard.utils.MediaPlayerSingleton;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * With the "testId" extra: the test's questions one at a time, each with its answer options, then
 * the result. Without it: the interview questions (no test), each to listen to or to read.
 * Questions start in Polish; the flag button switches to the app language and back.
 */
public class TestActivity extends PolishCardActivity implements PlayTextFragmentListener {

    /**
     * ButterKnife fills these fields in the bind call in onCreate, so they are null before it
     * runs.
     */
    @BindView(R.id.adView) AdView adView;
    @BindView(R.id.country_abbrev) TextView countryAbbrevText;
    @BindView(R.id.congratz_image) ImageView congratzImage;
    @BindView(R.id.congratz_text) TextView congratzText;
    @BindView(R.id.result_counter_text_persents) TextView resultPercents;
    @BindView(R.id.result_counter_text_stat) TextView resultStat;
    @BindView(R.id.result_text) TextView resultSummary;
    @BindView(R.id.mistakes_text) TextView mistakesText;
    @BindView(R.id.mistake1) Button mistake1;
    @BindView(R.id.mistake2) Button mistake2;
    @BindView(R.id.mistake3) Button mistake3;
    @BindView(R.id.interview_layout) ConstraintLayout interviewLayout;
    @BindView(R.id.listen_layout) ConstraintLayout listenLayout;
    @BindView(R.id.read_layout) ConstraintLayout read_layout;
    @BindView(R.id.speaker_icon) ImageView speakerIcon;

    /**
     * Looked up with findViewById after the bind instead of being bound.
     */
    private TextView questionText;
    private Button nextButton;
    private Button changeLanguageButton;
    private ListView answersList;

    private SQLiteDatabase db;
    /**
     * Null for the interview questions.
     */
    private Integer testId;
    /**
     * Loaded once in onCreate. It is never empty afterwards, because an empty list finishes the
     * screen.
     */
    private ArrayList<Question> questions;
    /**
     * Wrongly answered questions in the order they were answered; showResult offers only the first
     * three.
     */
    private final ArrayList<Question> mistakes = new ArrayList<>();
    /**
     * Index into questions. In a test it reaches questions.size() just before showResult; in the
     * interview deck it wraps back to 0.
     */
    private int position = 0;
    private int rightCount = 0;
    /**
     * True while the app language is on screen, false while the Polish text is.
     */
    private boolean isNative = false;
    /**
     * A fresh adapter per question, since its isRight is never reset.
     */
    private AnswerOptionAdapter adapter;
    /**
     * Set by play and null until the first playback.
     */
    private MediaPlayerSingleton mediaPlayer;
    /**
     * The running download, or null. While it is set, further listen taps start no second
     * download; the handler clears it.
     */
    private LoadPollyAudioAsyncTask audioTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // bind must come after setContentView, because it looks up the annotated views in the
        // layout that was just set.
        ButterKnife.bind(this);

        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_icon).setVisibility(View.VISIBLE);
        initiateAdview(adView);

        db = ((App) getApplication()).getWritableDb();
        // hasExtra tells an absent id apart from an id of 0, so getIntExtra's default of 0 is
        // never taken as a real test.
        testId = getIntent().hasExtra("testId") ? getIntent().getIntExtra("testId", 0) : null;
        setCurrentScreen(testId != null ? "Тест" : "Вопросы собеседования");

        TextView header = findViewById(R.id.header_text);
        header.setText(testId != null
                ? DBUtil.getTestName(db, testId.toString(), Locale.getDefault().getLanguage())
                : getString(R.string.main_interview_questions));

        questionText = findViewById(R.id.question_text);
        answersList = findViewById(R.id.answers_list);
        nextButton = findViewById(R.id.next_button);
        changeLanguageButton = findViewById(R.id.change_language_button);
        nextButton.setOnClickListener(v -> nextButtonClick());
        changeLanguageButton.setOnClickListener(v -> changeLanguageButtonClick());

        // The interview questions have no options to pick: listen or read takes the list's place.
        interviewLayout.setVisibility(testId == null ? View.VISIBLE : View.GONE);
        answersList.setVisibility(testId == null ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        // A null id string asks for the interview questions.
        questions = DBUtil.getQuestionList(db, testId != null ? testId.toString() : null);
        // Returning here keeps showQuestion from reading index 0 of an empty list. It also means
        // showResult never divides by a total of 0.
        if (questions.isEmpty()) {
            Toast.makeText(this, R.string.test_no_questions, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showQuestion();
    }

    @Override
    public void onPause() {
        // Audio stops whenever the screen leaves the front, so nothing keeps playing behind
        // another screen.
        stopPlayer();
        super.onPause();
    }

    private void showQuestion() {
        Question question = questions.get(position);
        // Each question starts in Polish with isNative false. The button shows the app-language
        // flag, the language a tap would switch to.
        isNative = false;
        setDisplayLang(Locale.getDefault().getLanguage());
        questionText.setText(question.getQuestionText());
        // The adapter gets nextButton so that it can reveal the button itself.
        adapter = new AnswerOptionAdapter(this, question.getAnswerOptions(), nextButton);
        answersList.setAdapter(adapter);

        if (testId != null) {
            // The adapter shows the next button on the first pick and ignores picks after it.
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            // An interview question's text stays hidden until read is tapped.
            questionText.setVisibility(View.GONE);
        }
    }

    private void nextButtonClick() {
        if (testId == null) {
            // The interview questions go round: the first follows the last.
            stopPlayer();
            // For example, with 5 questions at position 4, (4 + 1) % 5 gives 0.
            position = (position + 1) % questions.size();
            showQuestion();
            return;
        }

        // isRight holds this question's single pick, since each question gets a fresh adapter.
        if (adapter.isRight) {
            rightCount++;
        } else {
            mistakes.add(questions.get(position));
        }
        // After the last question, position equals questions.size(), so the result is shown
        // instead of another question.
        position++;
        if (position < questions.size()) {
            showQuestion();
        } else {
            showResult();
        }
    }

    private void showResult() {
        findViewById(R.id.test_layout).setVisibility(View.GONE);
        findViewById(R.id.result_layout).setVisibility(View.VISIBLE);

        int total = questions.size();
        // Integer division truncates: 7 right of 9 gives 700 / 9 = 77%, not 78%.
        int percent = rightCount * 100 / total;
        resultPercents.setText(percent + "%");
        resultStat.setText(rightCount + "/" + total);

        // 90 and above is excellent, 60 to 89 is good and below 60 is low; the 77% above falls
        // under good.
        if (percent >= 90) {
            congratzText.setText(R.string.test_result_excellent);
            resultSummary.setText(R.string.test_summary_excellent);
        } else if (percent >= 60) {
            congratzText.setText(R.string.test_result_good);
            resultSummary.setText(R.string.test_summary_good);
        } else {
            congratzText.setText(R.string.test_result_low);
            resultSummary.setText(R.string.test_summary_low);
        }
        GlideApp.with(this).load(AnimationUtils.getImageUrl()).into(congratzImage);

        // The first three wrongly answered questions; a tap shows the right answer.
        mistakesText.setVisibility(mistakes.isEmpty() ? View.GONE : View.VISIBLE);
        Button[] mistakeButtons = {mistake1, mistake2, mistake3};
        // With 5 mistakes, only the first three get buttons; with 1, the second and third buttons
        // are hidden.
        for (int i = 0; i < mistakeButtons.length; i++) {
            if (i < mistakes.size()) {
                // Each button's lambda captures its own question, so a tap shows that question's
                // answer.
                final Question question = mistakes.get(i);
                mistakeButtons[i].setVisibility(View.VISIBLE);
                mistakeButtons[i].setText(question.getQuestionText());
                mistakeButtons[i].setOnClickListener(v -> showRightAnswer(question));
            } else {
                mistakeButtons[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The right option in Polish, followed by its translation when the app language has one.
     */
    private void showRightAnswer(Question question) {
        String lang = Locale.getDefault().getLanguage();
        StringBuilder answer = new StringBuilder();
        // Every option with isRight 1 is added, so a question with two right options shows both.
        for (AnswerOption option : question.getAnswerOptions()) {
            if (option.getIsRight() == 1) {
                answer.append(option.getOption());
                // The translation goes on its own line, and only when the app language is not
                // Polish and the option has text in it.
                if (!"pl".equals(lang) && option.haveLangContent(lang)) {
                    answer.append("\n").append(option.getOption(lang));
                }
            }
        }
        new CustomAlertDialog.Builder(this)
                .setTitle(question.getQuestionText())
                .setMessage(answer.toString())
                .setPositiveButton(getString(R.string.test_ok), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Like CardDetailsActivity: the button always names the language that is not on screen.
     */
    private void changeLanguageButtonClick() {
        String lang = Locale.getDefault().getLanguage();
        Question question = questions.get(position);

        // When isNative is true, the tap goes back to Polish and the button shows the app-language
        // flag. Otherwise the app-language text appears and the button shows the Polish flag.
        if (isNative) {
            questionText.setText(question.getQuestionText());
            adapter.changeToPL();
            setDisplayLang(lang);
        } else {
            questionText.setText(getQuestionText(question, lang));
            adapter.changeToNative();
            setDisplayLang("pl");
        }
        // Flipped only after both branches, so the next tap takes the opposite one.
        isNative = !isNative;
    }

    /**
     * The question in lang, or in Polish when it has no text in lang (as the adapter does for
     * the options).
     */
    private String getQuestionText(Question question, String lang) {
        // Any language other than pl, ru or es that the question has falls to the default case and
        // gets the English text.
        if (!question.haveLang(lang)) {
            return question.getQuestionText();
        }
        switch (lang) {
            case "pl":
                return question.getQuestionText();
            case "ru":
                return question.getQuestionTextR();
            case "es":
                return question.getQuestionTextES();
            default:
                return question.getQuestionTextEN();
        }
    }

    /**
     * Any language other than pl, ru or es shows the UK flag and EN, which matches
     * getQuestionText's fall-back to English.
     */
    private void setDisplayLang(String lang) {
        switch (lang) {
            case "pl":
                changeLanguageButton.setBackgroundResource(R.drawable.flag_poland);
                countryAbbrevText.setText(R.string.PL);
                break;
            case "ru":
                changeLanguageButton.setBackgroundResource(R.drawable.flag_russia);
                countryAbbrevText.setText(R.string.RU);
                break;
            case "es":
                changeLanguageButton.setBackgroundResource(R.drawable.flag_spain);
                countryAbbrevText.setText(R.string.ES);
                break;
            default:
                changeLanguageButton.setBackgroundResource(R.drawable.flag_united_kingdom);
                countryAbbrevText.setText(R.string.EN);
        }
    }

    /*********************Interview questions******************************/

    /**
     * Plays the question's audio, or stops it when playing. Audio not yet stored is downloaded
     * first and played when it arrives.
     */
    @OnClick(R.id.listen_layout)
    void listenClickListener() {
        // A tap during playback acts as stop.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayer();
            return;
        }
        Question question = questions.get(position);
        String path = question.getPollyAudioPath();
        // A non-empty stored path is played at once, with no download.
        if (path != null && !path.isEmpty()) {
            play(path);
        } else if (audioTask == null) {
            Toast.makeText(this, R.string.loading_please_wait, Toast.LENGTH_SHORT).show();
            // The handler is bound to this Question object, so the result lands on it even if the
            // user has moved on.
            audioTask = new LoadPollyAudioAsyncTask(db, getLoadAudioHandler(question), getFilesDir(),
                    DBHelper.QUESTION_TABLE_NAME, question.getId());
            audioTask.execute();
        }
    }

    @OnClick(R.id.read_layout)
    void readClickListener() {
        questionText.setVisibility(View.VISIBLE);
    }

    private Handler getLoadAudioHandler(final Question question) {
        return new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Cleared first, so a later tap can start a new download even after a failure.
                audioTask = null;
                // A what of 1 means success; any other value is reported as a failure.
                if (message.what == 1) {
                    // The path is copied from the database row into the in-memory question, so the
                    // next tap plays it without downloading.
                    question.setPollyAudioPath(DBUtil.getQuestion(db, question.getId().toString()).getPollyAudioPath());
                    // Played only while the screen is in front and still on that question.
                    if (isInFront && question == questions.get(position)) {
                        play(question.getPollyAudioPath());
                    }
                } else {
                    Toast.makeText(TestActivity.this, R.string.failed_load_audio_material, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private void play(String path) {
        // The callback given here stops the player it receives and dims the speaker icon.
        mediaPlayer = MediaPlayerSingleton.getInstance(mp -> {
            mp.stop();
            setSpeakerPlaying(false);
        }, path, this);
        // The icon shows whether playback actually started.
        setSpeakerPlaying(mediaPlayer.isPlaying());
    }

    private void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The icon is dimmed even when nothing was playing, so it always ends in the idle state.
        setSpeakerPlaying(false);
    }

    private void setSpeakerPlaying(boolean playing) {
        // Full opacity while playing and half while idle.
        speakerIcon.setAlpha(playing ? 1f : 0.5f);
    }

    /**
     * Called by MediaPlayerSingleton when another playback stops this one.
     */
    @Override
    public void onPlayerStop() {
        // Only the icon changes here; the player was stopped by the other playback.
        setSpeakerPlaying(false);
    }
}
