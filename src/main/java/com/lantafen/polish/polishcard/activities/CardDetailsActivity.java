/*
 * Shows one card at a time from a list passed in the intent: its question, an optional image, a
 * hidden answer, a studied toggle, and audio fragments for the question and the answer. onCreate
 * reads the card list and start position, wires the buttons and calls setInfoToPage, which redraws
 * everything for cards.get(position). Next and previous change position, redraw, check the payment
 * limit and the arrow visibility, then fade in the question. position and isNative are shared
 * state, and every redraw resets isNative, so each card opens in Polish with the flag naming the
 * device language.
 */
package com.lantafen.polish.polishcard.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.GlideApp;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.fragments.playFragment.CardAnswerPlayTextFragment;
import com.lantafen.polish.polishcard.fragments.playFragment.CardQuestionPlayTextFragment;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.model.cards.Card;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class CardDetailsActivity extends PolishCardActivity {

  @BindView(R.id.next_card_button)
  ImageButton nextButton;

  @BindView(R.id.previous_card_button)
  ImageButton previousButton;

  @BindView(R.id.button_show_answer)
  Button showAnswerButton;

  @BindView(R.id.change_language_button)
  Button changeLanguageButton;

  @BindView(R.id.card_question_text)
  TextView cardQuestionText;

  @BindView(R.id.studied_button)
  Button studiedButton;

  @BindView(R.id.answer_layout)
  ConstraintLayout answerLayout;

  @BindView(R.id.answer_text)
  TextView answerText;

  @BindView(R.id.country_abbrev)
  TextView countryAbbrev;

  private ConstraintLayout imageLayout;
  private ConstraintLayout cardQuestionLayout;
  private TextView imageDescription;
  private ImageView cardQuestionImage;
  /**
   * Index into cards of the card on screen; the counter shows it one-based.
   */
  Integer position;
  /**
   * True while the card shows the device-language text, false while it shows the Polish text.
   */
  Boolean isNative = false;
  private SQLiteDatabase db;
  ArrayList<Card> cards;
  private Boolean isPurchased;
  private Boolean isSubbed;
  private Boolean isAwsSku;
  private Boolean isRewarded;
  /**
   * The fragments added for the current card, kept so the next redraw can remove them before
   * adding new ones.
   */
  private CardAnswerPlayTextFragment playAnswerFragment;
  private CardQuestionPlayTextFragment playQuestionFragment;
  Boolean isInterruptCard = false; //переменная для того, чтобы отправлять на страницу оплаты
  Integer interruptPosition = 10; //позиция, на которой нужно отправить на страницу оплаты

  private int shortAnimTime;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCurrentScreen("Вопрос: подробности");
    setContentView(R.layout.activity_card_details);

    ButterKnife.bind(this);

    findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
    findViewById(R.id.back_icon).setVisibility(View.VISIBLE);
    findViewById(R.id.change_language_button).setVisibility(View.INVISIBLE);

    AdView adView = findViewById(R.id.adView);
    initiateAdview(adView);

    // Unpaid users get isInterruptCard set, which showPaymentDialogIfNeed uses to stop them at
    // interruptPosition.
    isInterruptCard = !isPayed();

    db = ((App) getApplication()).getWritableDb();

    final Intent intent = getIntent();
    // Callers must pass the cardList and cardName extras, because a missing cardName makes get
    // return null and toString then fails; position defaults to 0 when absent.
    cards = (ArrayList<Card>) intent.getSerializableExtra("cardList");
    position = intent.getIntExtra("position", 0);
    TextView header = findViewById(R.id.header_text);
    header.setText(intent.getExtras().get("cardName").toString());

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        nextButtonClick();
      }
    });

    previousButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        previousButtonClick();
      }
    });

    showAnswerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAnswerButtonClick();
      }
    });

    changeLanguageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        changeLanguageButtonClick();
      }
    });

    studiedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The database is updated with the card's current flag before the flag is flipped in
        // memory. The button style is then drawn from the new value: 0 gives the transparent
        // style, any other value the green one.
        Card card = cards.get(position);
        DBUtil.updateStudied(db, card.getId().toString(), card.getIsStudied());

        card.setIsStudied(card.getIsStudied() == 0 ? 1 : 0);

        if (card.getIsStudied() == 0) {
          studiedButton.setBackground(ContextCompat.getDrawable(CardDetailsActivity.this, R.drawable.rounded_transparent_button));
          studiedButton.setTextColor(ContextCompat.getColor(CardDetailsActivity.this, R.color.new_text_color_primary));
        } else {
          studiedButton.setBackground(ContextCompat.getDrawable(CardDetailsActivity.this, R.drawable.green_button));
          studiedButton.setTextColor(ContextCompat.getColor(CardDetailsActivity.this, R.color.white));
        }
      }
    });

    cardQuestionLayout = findViewById(R.id.question_layout);
    shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    imageLayout = findViewById(R.id.image_layout);
    imageDescription = findViewById(R.id.card_question_text_with_image);
    cardQuestionImage = findViewById(R.id.card_question_image);

    isSubbed = AccessManagerService.isSubbed(db);
    isAwsSku = AccessManagerService.isAwsSku(db);
    isPurchased = AccessManagerService.isPurchased(db);
    // A rewarded flag from the intent counts like a purchase when setInfoToPage creates the audio
    // fragments.
    isRewarded = getIntent().getBooleanExtra("isRewarded", false);

    // setInfoToPage needs db, the access flags and all the views above, so it runs last.
    setInfoToPage();
    checkArrowsVisibility();
  }

  /**
   * Restarts the question layout from fully transparent to opaque over the system's short
   * animation time; clearing the listener stops a listener from an earlier animation on the same
   * animator from firing.
   */
  private void crossfade() {
    cardQuestionLayout.setAlpha(0f);
    cardQuestionLayout.animate()
        .alpha(1f)
        .setDuration(shortAnimTime)
        .setListener(null);
  }

  /**
   * Redraws the page for cards.get(position); position must lie within the list, or get throws.
   */
  private void setInfoToPage() {
    final Card card = cards.get(position);

    // A card with an image shows the image layout with its question as a caption and hides the
    // plain question text; tapping the image opens it in ImagePreviewActivity.
    if (card.getImage() != null) {
      imageLayout.setVisibility(View.VISIBLE);
      cardQuestionText.setVisibility(View.GONE);

      imageDescription.setText(card.getQuestion());

      GlideApp.with(this).load(card.getImage()).placeholder(R.mipmap.no_image).into(cardQuestionImage);

      cardQuestionImage.setOnClickListener(v -> {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("image_url", card.getImage());
        startActivity(intent);
      });
    } else {
      imageLayout.setVisibility(View.GONE);
      cardQuestionText.setVisibility(View.VISIBLE);
    }

    changeLanguageButton.setVisibility(View.VISIBLE);
    countryAbbrev.setVisibility(View.VISIBLE);
    // The flag shows the device language, which is the one a tap switches to, while the text is
    // set to Polish.
    setDisplayLang(Locale.getDefault().getLanguage());
    isNative = false;

    TextView counterText = findViewById(R.id.counterText);
    // The numbers are added before the string is joined, so at position 0 of 5 cards this shows
    // 1/5.
    counterText.setText(position + 1 + "/" + cards.size());

    cardQuestionText.setText(card.getQuestion());

    // The answer is cleared and hidden so a new card never shows the previous card's answer.
    answerText.setText("");

    showAnswerButton.setVisibility(View.VISIBLE);
    answerLayout.setVisibility(View.GONE);

    if (card.getIsStudied() == 0) {
      studiedButton.setBackground(ContextCompat.getDrawable(CardDetailsActivity.this, R.drawable.rounded_transparent_button));
      studiedButton.setTextColor(ContextCompat.getColor(CardDetailsActivity.this, R.color.new_text_color_primary));
    } else {
      studiedButton.setBackground(ContextCompat.getDrawable(CardDetailsActivity.this, R.drawable.green_button));
      studiedButton.setTextColor(ContextCompat.getColor(CardDetailsActivity.this, R.color.white));
    }

    FragmentManager fm = getSupportFragmentManager();

    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    // The old fragments are removed in their own committed transaction before a fresh one adds the
    // new pair; on the first call there is nothing to remove.
    if (playAnswerFragment != null && playQuestionFragment != null) {
      fragmentTransaction = fragmentTransaction
          .remove(playAnswerFragment)
          .remove(playQuestionFragment);
      fragmentTransaction.commit();
      fragmentTransaction = fm.beginTransaction();
    }

    // isPurchased and isRewarded are merged into one flag, while isSubbed and isAwsSku are passed
    // as they are, together with the card's audio paths and id.
    playQuestionFragment = CardQuestionPlayTextFragment
        .newInstance(isPurchased || isRewarded, isSubbed, isAwsSku,
            card.getPollyAudioQuestionPath(), card.getPollyAudio75QuestionPath(), card.getId());

    playAnswerFragment = CardAnswerPlayTextFragment
        .newInstance(isPurchased || isRewarded, isSubbed, isAwsSku,
            card.getPollyAudioAnswerPath(), card.getPollyAudio75AnswerPath(), card.getId());

    fragmentTransaction.add(R.id.play_question_fragment, playQuestionFragment);
    fragmentTransaction.add(R.id.play_answer_fragment, playAnswerFragment);

    fragmentTransaction.commit();
  }

  /**
   * Toggles between Polish and the device language, and after each tap the flag names the language
   * the next tap switches to. On a ru device, the first tap shows Russian text with a Polish flag,
   * and the second shows Polish with a Russian flag.
   */
  private void changeLanguageButtonClick(){
    String currentLang = Locale.getDefault().getLanguage();
    Card card = cards.get(position);

    if(isNative){
      setContentForLang("pl", card);
      setDisplayLang(currentLang);
      isNative = false;
    } else {
      setContentForLang(currentLang, card);
      setDisplayLang("pl");
      isNative = true;
    }

  }

  /**
   * Sets the language label and flag; en and any unlisted language get the EN label and the United
   * Kingdom flag, which is the initial value of flag_res.
   */
  private void setDisplayLang(String lang) {
    String displayLang;
    int flag_res = R.drawable.flag_united_kingdom;

    switch (lang){
      case "ru" :
        displayLang = getString(R.string.RU);
        flag_res = R.drawable.flag_russia;
        break;
      case "es" :
        displayLang = getString(R.string.ES);
        flag_res = R.drawable.flag_spain;
        break;
      case "pl" :
        displayLang = getString(R.string.PL);
        flag_res = R.drawable.flag_poland;
        break;
      case "en" :
        displayLang = getString(R.string.EN);
        break;
      default:
        displayLang = getString(R.string.EN);
    }

    countryAbbrev.setText(displayLang);
    changeLanguageButton.setBackgroundResource(flag_res);
    Log.d("TestActivity", "setDisplay lang " + displayLang);
  }

  /**
   * Replaces the question and image caption with the text for lang, using English for unlisted
   * languages. The answer is replaced only once it has been revealed, that is, once the
   * show-answer button is no longer visible.
   */
  private void setContentForLang(String lang, Card card){

    switch (lang) {
      case "ru" :
        cardQuestionText.setText(card.getQuestionR());
        imageDescription.setText(card.getQuestionR());
        if(showAnswerButton.getVisibility() != View.VISIBLE){
          TextView questionAnswer = findViewById(R.id.answer_text);
          questionAnswer.setText(card.getAnswerR());
        }
        break;
      case "es" :
        cardQuestionText.setText(card.getQuestionES());
        imageDescription.setText(card.getQuestionES());
        if(showAnswerButton.getVisibility() != View.VISIBLE){
          TextView questionAnswer = findViewById(R.id.answer_text);
          questionAnswer.setText(card.getAnswerES());
        }
        break;
      case "en" :
        cardQuestionText.setText(card.getQuestionEN());
        imageDescription.setText(card.getQuestionEN());
        if(showAnswerButton.getVisibility() != View.VISIBLE){
          TextView questionAnswer = findViewById(R.id.answer_text);
          questionAnswer.setText(card.getAnswerEN());
        }
        break;
      case "pl" :
        cardQuestionText.setText(card.getQuestion());
        imageDescription.setText(card.getQuestion());
        if(showAnswerButton.getVisibility() != View.VISIBLE){
          TextView questionAnswer = findViewById(R.id.answer_text);
          questionAnswer.setText(card.getAnswer());
        }
        break;
      default:
        cardQuestionText.setText(card.getQuestionEN());
        imageDescription.setText(card.getQuestionEN());
        if(showAnswerButton.getVisibility() != View.VISIBLE){
          TextView questionAnswer = findViewById(R.id.answer_text);
          questionAnswer.setText(card.getAnswerEN());
        }
    }
  }

  /**
   * Reveals the answer in the language now on screen: Polish unless the device-language view is
   * active, in which case Card picks the answer for currentLang.
   */
  private void showAnswerButtonClick(){
    String currentLang = Locale.getDefault().getLanguage();
    final Card card = cards.get(position);
    TextView questionAnswer = findViewById(R.id.answer_text);
    questionAnswer.setText(!isNative ? card.getAnswer() : card.getAnswer(currentLang));
    showAnswerButton.setVisibility(View.INVISIBLE);
    answerLayout.setVisibility(View.VISIBLE);
  }

  private void nextButtonClick() {
    isNative = false;
    position++;
    setInfoToPage();
    // The payment check runs after the redraw, so an unpaid user stepping from position 9 to 10
    // has this activity finished and PaymentModal opened.
    showPaymentDialogIfNeed();
    checkArrowsVisibility();
    crossfade();
  }

  private void previousButtonClick() {
    isNative = false;
    // No lower bound is checked here; checkArrowsVisibility hides the previous arrow at position
    // 0, and an invisible button receives no taps.
    position--;
    setInfoToPage();
    showPaymentDialogIfNeed();
    checkArrowsVisibility();
    crossfade();
  }

  /**
   * With interruptPosition at 10, an unpaid user can view positions 0 to 9; reaching 10 or more
   * closes this screen and opens PaymentModal with the questions call source.
   */
  private void showPaymentDialogIfNeed(){
    if(isInterruptCard && position >= interruptPosition){
      this.finish();
      Intent intent = new Intent(this, PaymentModal.class);
      intent.putExtra("call_source", getString(R.string.questions_call_source));
      startActivity(intent);
    }
  }

  /**
   * Changes the arrows only at the edges and one step in from them, so it relies on position
   * moving by one. With 5 cards, position 4 hides next and position 3 shows it again, while
   * position 0 hides previous and 1 shows it; other positions keep the arrows' current visibility.
   */
  private void checkArrowsVisibility(){
    if(position + 1 == cards.size()){
      nextButton.setVisibility(View.INVISIBLE);
    }
    if(position + 1 == cards.size() - 1){
      nextButton.setVisibility(View.VISIBLE);
    }
    if(position == 0) previousButton.setVisibility(View.INVISIBLE);
    if(position == 1) previousButton.setVisibility(View.VISIBLE);
  }
}
