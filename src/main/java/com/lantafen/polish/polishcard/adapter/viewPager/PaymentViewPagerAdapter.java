/*
 * Supplies one ViewPager page for each PaymentModel constant, in declaration order. Each page is
 * inflated from tab_item, takes its text from the constant's string resource, and shows one of
 * four icons. Every page is keyed by its own root view, which is added to the container when
 * created and removed when destroyed.
 */
package com.lantafen.polish.polishcard.adapter.viewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lantafen.polish.polishcard.R;

public class PaymentViewPagerAdapter extends PagerAdapter {
    private Context ctx;
    public PaymentViewPagerAdapter(Context context){
        this.ctx = context;
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        // The position indexes straight into the enum values, and getCount keeps it in range.
        final PaymentModel paymentModel = PaymentModel.values()[position];
        LayoutInflater inflater = LayoutInflater.from(ctx);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tab_item, container, false);

        ImageView icon1 = layout.findViewById(R.id.icon1);
        ImageView icon2 = layout.findViewById(R.id.icon2);
        ImageView icon3 = layout.findViewById(R.id.icon3);
        ImageView icon4 = layout.findViewById(R.id.icon4);

        // Only positions 0 to 3 make an icon visible here. A fifth constant would get no icon
        // switched on.
        switch (position){
            case 0:{
                icon1.setVisibility(View.VISIBLE);
                break;
            }
            case 1:{
                icon2.setVisibility(View.VISIBLE);
                break;
            }
            case 2:{
                icon3.setVisibility(View.VISIBLE);
                break;
            }
            case 3:{
                icon4.setVisibility(View.VISIBLE);
                break;
            }
        }

        TextView textView = layout.findViewById(R.id.text);
        textView.setText(paymentModel.getTextId());
        container.addView(layout);
        return layout;
    }
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed in is the layout that instantiateItem returned, so the cast to View
        // holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return PaymentModel.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }
}
