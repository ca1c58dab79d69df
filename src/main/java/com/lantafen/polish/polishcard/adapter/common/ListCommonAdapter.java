/*
 * Fills ListView rows for a list of CommonItem entries and decides where a tap on each row leads.
 * An item shows a lock or video badge only when its flag is exactly 1 and the isPermitted flag
 * fixed at construction is false, and the arrow shows only when neither badge does. A tap starts
 * the item's own intent, starts a PaymentModal intent, or passes both intents to the base class's
 * showLockedWithVideoAccessDialog.
 */
package com.lantafen.polish.polishcard.adapter.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.adapter.BaseAdapterWithRewardedVideo;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.google.android.gms.common.util.Strings;

import java.util.List;

public class ListCommonAdapter extends BaseAdapterWithRewardedVideo {

    Context ctx;
    LayoutInflater lInflater;
    List<CommonItem> objects;
    boolean isPermitted;

    public ListCommonAdapter(Context context, List<CommonItem> list, boolean isPermitted) {
        ctx = context;
        objects = list;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isPermitted = isPermitted;
        // Done in the constructor so the base class's rewarded-video setup runs before any row can
        // be tapped.
        initRewardedVideoAd(ctx);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int i) {
        return objects.get(i);
    }

    // id по позиции
    @Override
    public long getItemId(int i) {
        return i;
    }

    // пункт списка
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // используем созданные, но не используемые view
        if (v == null) {
            // A recycled row keeps its old state, so every text, visibility and listener below is
            // set again on each call.
            v = lInflater.inflate(R.layout.item_common, parent, false);
        }

        CommonItem p = (CommonItem)getItem(position);

        ConstraintLayout itemLayout  =  v.findViewById(R.id.item_layout);
        TextView titleTextView = v.findViewById(R.id.title_text);
        // A blank or whitespace-only title falls back to the string resource from getTitleId.
        if (Strings.isEmptyOrWhitespace(p.getTitle())) {
            titleTextView.setText(ctx.getResources().getString(p.getTitleId()));
        } else {
            titleTextView.setText(p.getTitle());
        }
        itemLayout.setTag(position);
        ImageView lockIcon = v.findViewById(R.id.lock_icon);
        // Example: locked=1 with isPermitted=false shows the lock; the same item with
        // isPermitted=true shows neither badge.
        boolean shownLockIcon = (p.getLocked() == 1 && !isPermitted);
        lockIcon.setVisibility(shownLockIcon ? View.VISIBLE: View.GONE);
        ImageView videoIcon = v.findViewById(R.id.video_icon);
        boolean shownVideoIcon = (p.getVideoAccess() == 1 && !isPermitted);
        videoIcon.setVisibility(shownVideoIcon ? View.VISIBLE: View.GONE);
        boolean shownArrowIcon =  !(shownLockIcon || shownVideoIcon);
        ImageView arrow = v.findViewById(R.id.arrow);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout when a badge takes its
        // place.
        arrow.setVisibility(shownArrowIcon ? View.VISIBLE: View.INVISIBLE);

        ImageView topImage = v.findViewById(R.id.menu_icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topImage.setImageDrawable(ctx.getResources().getDrawable(p.getDrawable_image(), ctx.getTheme()));
        } else {
            topImage.setImageDrawable(ctx.getResources().getDrawable(p.getDrawable_image()));
        }

        Intent modalIntent = new Intent(ctx, PaymentModal.class);
        modalIntent.putExtra("call_source", "CommonItemAdapter");
        // Locked with video access passes both intents to the base-class dialog, locked alone
        // opens payment, and video-only or open items start their own intent.
        itemLayout.setOnClickListener((View view) -> {
            if (shownLockIcon && shownVideoIcon) {
                showLockedWithVideoAccessDialog(ctx, modalIntent, p.getIntent());
            } else if (shownLockIcon){
                ctx.startActivity(modalIntent);
            } else {
                ctx.startActivity(p.getIntent());
            }
        });
        return v;
    }

}
