/*
 * Finds each view TestActivity uses by resource id, stores it in the activity's fields, and
 * attaches debounced click handlers to the listen and read layouts that call the activity's
 * listenClickListener and readClickListener. The constructor does every lookup at once, so each id
 * must exist under the source view or the required-view lookup throws. unbind reverses this: it
 * nulls the activity's fields, removes the two click listeners and drops its own references, and
 * works once per instance.
 */
package com.lantafen.polish.polishcard.activities.test;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantafen.polish.polishcard.R;
import com.google.android.gms.ads.AdView;

public class TestActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind call is detected.
   */
  private TestActivity target;

  /**
   * Kept so unbind can still reach this view to remove its click listener after the activity's
   * field has been nulled.
   */
  private View listenLayoutView;

  private View readLayoutView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the ids will not be found.
   */
  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.countryAbbrevText = Utils.findRequiredViewAsType(source, R.id.country_abbrev, "field 'countryAbbrevText'", TextView.class);
    target.congratzImage = Utils.findRequiredViewAsType(source, R.id.congratz_image, "field 'congratzImage'", ImageView.class);
    target.congratzText = Utils.findRequiredViewAsType(source, R.id.congratz_text, "field 'congratzText'", TextView.class);
    target.resultPercents = Utils.findRequiredViewAsType(source, R.id.result_counter_text_persents, "field 'resultPercents'", TextView.class);
    target.resultStat = Utils.findRequiredViewAsType(source, R.id.result_counter_text_stat, "field 'resultStat'", TextView.class);
    target.resultSummary = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultSummary'", TextView.class);
    target.mistakesText = Utils.findRequiredViewAsType(source, R.id.mistakes_text, "field 'mistakesText'", TextView.class);
    target.mistake1 = Utils.findRequiredViewAsType(source, R.id.mistake1, "field 'mistake1'", Button.class);
    target.mistake2 = Utils.findRequiredViewAsType(source, R.id.mistake2, "field 'mistake2'", Button.class);
    target.mistake3 = Utils.findRequiredViewAsType(source, R.id.mistake3, "field 'mistake3'", Button.class);
    target.interviewLayout = Utils.findRequiredViewAsType(source, R.id.interview_layout, "field 'interviewLayout'", ConstraintLayout.class);
    // This layout needs both a field and a click handler, so it is looked up once as a plain View,
    // cast for the field and kept for later listener removal.
    view = Utils.findRequiredView(source, R.id.listen_layout, "field 'listenLayout' and method 'listenClickListener'");
    target.listenLayout = Utils.castView(view, R.id.listen_layout, "field 'listenLayout'", ConstraintLayout.class);
    listenLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap calls listenClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listenClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_layout, "field 'read_layout' and method 'readClickListener'");
    target.read_layout = Utils.castView(view, R.id.read_layout, "field 'read_layout'", ConstraintLayout.class);
    readLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readClickListener();
      }
    });
    target.speakerIcon = Utils.findRequiredViewAsType(source, R.id.speaker_icon, "field 'speakerIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // The first unbind nulls target, so any later call fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.countryAbbrevText = null;
    target.congratzImage = null;
    target.congratzText = null;
    target.resultPercents = null;
    target.resultStat = null;
    target.resultSummary = null;
    target.mistakesText = null;
    target.mistake1 = null;
    target.mistake2 = null;
    target.mistake3 = null;
    target.interviewLayout = null;
    target.listenLayout = null;
    target.read_layout = null;
    target.speakerIcon = null;

    // Listeners are removed through the views kept by this object, since the activity's own fields
    // were just set to null.
    listenLayoutView.setOnClickListener(null);
    listenLayoutView = null;
    readLayoutView.setOnClickListener(null);
    readLayoutView = null;
  }
}
