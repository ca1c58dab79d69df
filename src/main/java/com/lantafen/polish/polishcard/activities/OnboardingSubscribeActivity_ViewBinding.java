/*
 * Connects the four annotated view fields of OnboardingSubscribeActivity to views in its layout
 * and clears them again. The one-argument constructor searches the activity's whole window decor
 * view. Each lookup is required, so a missing id or a view of the wrong type throws at bind time
 * with the quoted field name in the message. unbind nulls the fields and may run only once.
 */
package com.lantafen.polish.polishcard.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantafen.polish.polishcard.R;

public class OnboardingSubscribeActivity_ViewBinding implements Unbinder {
  private OnboardingSubscribeActivity target;

  public OnboardingSubscribeActivity_ViewBinding(OnboardingSubscribeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnboardingSubscribeActivity_ViewBinding(OnboardingSubscribeActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeBtn'", ImageView.class);
    target.continueBtn = Utils.findRequiredViewAsType(source, R.id.continueBtn, "field 'continueBtn'", ConstraintLayout.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.continueBtnSecondaryText, "field 'priceTextView'", TextView.class);
    target.privacyPolicyBtn = Utils.findRequiredViewAsType(source, R.id.privacyPolicyBtn, "field 'privacyPolicyBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    OnboardingSubscribeActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.continueBtn = null;
    target.priceTextView = null;
    target.privacyPolicyBtn = null;
  }
}
