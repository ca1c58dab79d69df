/*
 * Connects CardDetailsActivity's nine view fields to views in its layout by id, and clears them
 * again on unbind.
 */
package com.lantafen.polish.polishcard.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantafen.polish.polishcard.R;

public class CardDetailsActivity_ViewBinding implements Unbinder {
  private CardDetailsActivity target;

  @UiThread
  public CardDetailsActivity_ViewBinding(CardDetailsActivity target) {
    // The one-argument form searches from the window's decor view, so the activity's content view
    // has to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardDetailsActivity_ViewBinding(CardDetailsActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with that id of the given class, and the quoted field name goes
    // into the error raised when there is none.
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_card_button, "field 'nextButton'", ImageButton.class);
    target.previousButton = Utils.findRequiredViewAsType(source, R.id.previous_card_button, "field 'previousButton'", ImageButton.class);
    target.showAnswerButton = Utils.findRequiredViewAsType(source, R.id.button_show_answer, "field 'showAnswerButton'", Button.class);
    target.changeLanguageButton = Utils.findRequiredViewAsType(source, R.id.change_language_button, "field 'changeLanguageButton'", Button.class);
    target.cardQuestionText = Utils.findRequiredViewAsType(source, R.id.card_question_text, "field 'cardQuestionText'", TextView.class);
    target.studiedButton = Utils.findRequiredViewAsType(source, R.id.studied_button, "field 'studiedButton'", Button.class);
    target.answerLayout = Utils.findRequiredViewAsType(source, R.id.answer_layout, "field 'answerLayout'", ConstraintLayout.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
    target.countryAbbrev = Utils.findRequiredViewAsType(source, R.id.country_abbrev, "field 'countryAbbrev'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind throws at the check above instead
    // of clearing again.
    this.target = null;

    target.nextButton = null;
    target.previousButton = null;
    target.showAnswerButton = null;
    target.changeLanguageButton = null;
    target.cardQuestionText = null;
    target.studiedButton = null;
    target.answerLayout = null;
    target.answerText = null;
    // Nulling every bound field drops the activity's references to the layout's views; its other
    // fields are left untouched.
    target.countryAbbrev = null;
  }
}
