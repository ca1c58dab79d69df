/*
 * Fills ListView rows with subscriptions, each showing a title, a price, an optional sale icon and
 * an icon chosen by isHasPolly. A tapped row sends its SKU to the hosting context, which must
 * implement SubscriptionListener because each click casts it. The ListView given to the
 * constructor is stored in the parent field, while getView inflates into the parent argument it
 * receives.
 */
package com.lantafen.polish.polishcard.adapter.payment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;

import java.util.ArrayList;

public class SubscriptionListAdapter extends BaseAdapter {

    Context ctx;

    ArrayList<Subscription> objects;
    LayoutInflater lInflater;
    /**
     * Holds the ListView given to the constructor; inside getView the parameter of the same name
     * shadows it.
     */
    View parent;

    public SubscriptionListAdapter(Context context, ArrayList<Subscription> list, ListView lv) {
        ctx = context;
        objects = list;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        parent = lv;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // используем созданные, но не используемые view
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.subscription_item, parent, false);
        }

        // The tag stores the position and is set again on each bind of a recycled row.
        view.setTag(position);
        final Subscription item = getSubscription(position);



        // title
        ((TextView) view.findViewById(R.id.title_text)).setText(item.getTitle());
        // price
        TextView priceTextView = view.findViewById(R.id.price_text);
        priceTextView.setText(item.getPriceString());
        ImageView pollyIcon = view.findViewById(R.id.polly_icon);
        ImageView saleIcon = view.findViewById(R.id.sale_icon);
        // A null sale icon id leaves the sale icon's visibility as it was; a non-null id makes it
        // visible with that drawable.
        if (item.getSaleIconId() != null) {
            saleIcon.setVisibility(View.VISIBLE);
            saleIcon.setImageDrawable(ctx.getResources().getDrawable(item.getSaleIconId()));
        }
        // isHasPolly selects polly_yes or polly_no; from API 21 the drawable is loaded with the
        // theme.
        int drowableId = item.isHasPolly() ? R.drawable.polly_yes : R.drawable.polly_no;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pollyIcon.setImageDrawable(ctx.getResources().getDrawable(drowableId, ctx.getTheme()));
        } else {
            pollyIcon.setImageDrawable(ctx.getResources().getDrawable(drowableId));
        }
        // ctx is cast when the row is tapped, so a context without SubscriptionListener throws
        // ClassCastException only at that point.
        view.setOnClickListener(v-> {
            ((SubscriptionListener) ctx).onSubscribeClicked(item.getSku());
        });

        return view;
    }

    /**
     * Scales the row to 1 on both axes, Y over 350 ms and X with the default duration, played
     * together, then sets the selected background and white text.
     */
    private void setActiveStyle(View view, TextView tvCaption, TextView tvPrice) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.f);
        scaleY.setDuration(350);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.start();
        view.setBackgroundResource(R.drawable.rounded_shadow_selected_item);
        tvPrice.setTextColor(ctx.getResources().getColor(R.color.white));
        tvCaption.setTextColor(ctx.getResources().getColor(R.color.white));

    }

    // товар по позиции
    private Subscription getSubscription(int position) {
        // Casts getItem's result for the position; a position outside the list throws from
        // ArrayList.get.
        return ((Subscription) getItem(position));
    }


}
