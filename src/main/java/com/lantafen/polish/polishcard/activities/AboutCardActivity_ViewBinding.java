/*
 * Links AboutCardActivity's listView and adView fields to views in its layout, and clears them
 * again on unbind.
 */
package com.lantafen.polish.polishcard.activities;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantafen.polish.polishcard.R;
import com.google.android.gms.ads.AdView;

public class AboutCardActivity_ViewBinding implements Unbinder {
  private AboutCardActivity target;

  @UiThread
  public AboutCardActivity_ViewBinding(AboutCardActivity target) {
    // With no root view given, views are searched from the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutCardActivity_ViewBinding(AboutCardActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutCardActivity target = this.target;
    // Because target is cleared on the first unbind, a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.adView = null;
  }
}
