/*
 * Binds PaymentModal's pager, dot tabs and plan list by resource id. A view that is missing or of
 * the wrong type fails with a message naming the field. unbind nulls those fields and may be
 * called only once.
 */
package com.lantafen.polish.polishcard.modal;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantafen.polish.polishcard.R;
import com.google.android.material.tabs.TabLayout;

public class PaymentModal_ViewBinding implements Unbinder {
  private PaymentModal target;

  public PaymentModal_ViewBinding(PaymentModal target) {
    // Uses the activity window's decor view as the search root, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentModal_ViewBinding(PaymentModal target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.dotsTabLayout = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'dotsTabLayout'", TabLayout.class);
    target.subsListview = Utils.findRequiredViewAsType(source, R.id.subs_listview, "field 'subsListview'", ListView.class);
  }

  @Override
  public void unbind() {
    PaymentModal target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.dotsTabLayout = null;
    target.subsListview = null;
  }
}
