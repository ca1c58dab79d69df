/*
 * Binds the three annotated views of LegendActivity and routes taps on change_language_button to
 * changeLanguageClick. The button view is kept in its own field so unbind can remove its click
 * listener after nulling the activity fields. Every lookup is required: a missing id or a wrong
 * view type throws, with the quoted member names in the message.
 */
package com.lantafen.polish.polishcard.activities.legends;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantafen.polish.polishcard.R;

public class LegendActivity_ViewBinding implements Unbinder {
  private LegendActivity target;

  private View changeLanguageButtonView;

  public LegendActivity_ViewBinding(LegendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LegendActivity_ViewBinding(final LegendActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the error message names both.
    view = Utils.findRequiredView(source, R.id.change_language_button, "field 'changeLanguageButton' and method 'changeLanguageClick'");
    target.changeLanguageButton = Utils.castView(view, R.id.change_language_button, "field 'changeLanguageButton'", Button.class);
    changeLanguageButtonView = view;
    // The debouncing listener drops a click that follows too closely on one already delivered, so
    // a quick double tap does not flip the language twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLanguageClick();
      }
    });
    target.countryAbbrev = Utils.findRequiredViewAsType(source, R.id.country_abbrev, "field 'countryAbbrev'", TextView.class);
    target.changeLanguageLayout = Utils.findRequiredView(source, R.id.change_language_layout, "field 'changeLanguageLayout'");
  }

  @Override
  public void unbind() {
    LegendActivity target = this.target;
    // unbind may run once; the second call finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeLanguageButton = null;
    target.countryAbbrev = null;
    target.changeLanguageLayout = null;

    // Removing the listener drops its reference to the activity, held through the final target
    // parameter.
    changeLanguageButtonView.setOnClickListener(null);
    changeLanguageButtonView = null;
  }
}
