/*
 * Binds the five annotated views of LegendThemesActivity, including its AdView, and routes taps on
 * change_language_button to changeLanguageClick through a debouncing listener. The one-argument
 * constructor searches the activity's whole window decor view. The button view is kept separately
 * so unbind can detach its listener after nulling the activity fields. A second unbind throws,
 * because the target has already been cleared.
 */
package com.lantafen.polish.polishcard.activities.legends;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantafen.polish.polishcard.R;
import com.google.android.gms.ads.AdView;

public class LegendThemesActivity_ViewBinding implements Unbinder {
  private LegendThemesActivity target;

  private View changeLanguageButtonView;

  public LegendThemesActivity_ViewBinding(LegendThemesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LegendThemesActivity_ViewBinding(final LegendThemesActivity target, View source) {
    this.target = target;

    View view;
    // A single required lookup serves both the field and the click method, so its error message
    // names both.
    view = Utils.findRequiredView(source, R.id.change_language_button, "field 'changeLanguageButton' and method 'changeLanguageClick'");
    target.changeLanguageButton = Utils.castView(view, R.id.change_language_button, "field 'changeLanguageButton'", Button.class);
    changeLanguageButtonView = view;
    // The debouncing listener ignores a click arriving too soon after one already delivered, so
    // rapid taps do not flip the language twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLanguageClick();
      }
    });
    target.countryAbbrev = Utils.findRequiredViewAsType(source, R.id.country_abbrev, "field 'countryAbbrev'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.toolbar_background, "field 'headerImage'", ImageView.class);
    // onCreate passes this field to initiateAdview, so binding must happen before that call or a
    // null view would be stored.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.changeLanguageLayoout = Utils.findRequiredView(source, R.id.change_language_layout, "field 'changeLanguageLayoout'");
  }

  @Override
  public void unbind() {
    LegendThemesActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields of an activity no longer
    // held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeLanguageButton = null;
    target.countryAbbrev = null;
    target.headerImage = null;
    target.adView = null;
    target.changeLanguageLayoout = null;

    // Clearing the listener drops its hold on the activity, which it captured as the final target
    // parameter.
    changeLanguageButtonView.setOnClickListener(null);
    changeLanguageButtonView = null;
  }
}
