/*
 * Fills ListView rows for Legend entries and, on tap, either launches LegendActivity with the
 * legend's data or routes to payment. With the six-argument constructor, access is settled once:
 * isPermitted becomes true when the caller grants permission or passes isRewarded, and then no
 * lock or video badge shows and every tap opens the legend. changeLanguage flips rows between the
 * default title and the device-language title and redraws them. haveLang reports whether every
 * legend has a given language.
 */
package com.lantafen.polish.polishcard.adapter.legends;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.legends.LegendActivity;
import com.lantafen.polish.polishcard.adapter.BaseAdapterWithRewardedVideo;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.model.legend.Legend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LegendThemesAdapter extends BaseAdapterWithRewardedVideo {

    private Context ctx;
    private LayoutInflater lInflater;
    private ArrayList<Legend> objects;
    private boolean isNative;
    private boolean isPermitted;
    private String title;
    /**
     * Only the six-argument constructor sets this; it both widens isPermitted and is forwarded to
     * LegendActivity.
     */
    private boolean isRewarded = false;

    /**
     * Keeps the caller's list itself and leaves title null and the permission and reward flags
     * false.
     */
    public LegendThemesAdapter(Context context, ArrayList<Legend> list) {
        ctx = context;
        objects = list;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LegendThemesAdapter(Context context, List<Legend> list, String title, SQLiteDatabase database, boolean isPermitted, boolean isRewarded) {
        ctx = context;
        // Copies into a new ArrayList, so later adds or removes on the caller's list do not change
        // these rows.
        objects = new ArrayList<>(list);
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        this.isRewarded = isRewarded;
        // Example: isPermitted=false with isRewarded=true gives true, so no badges show.
        this.isPermitted = isPermitted || isRewarded;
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
            v = lInflater.inflate(R.layout.legend_themes_item, parent, false);
        }
        final Legend legend = getLegend(position);

        TextView tvCaption = v.findViewById(R.id.item_text);

        // isNative starts false, so titles use getTitle() until changeLanguage has been called an
        // odd number of times.
        tvCaption.setText(isNative ? legend.getTitle(Locale.getDefault().getLanguage()) : legend.getTitle());
        tvCaption.setTag(position);
        // The row's tag holds its position; the click listener reads it back to find the legend,
        // so it is reset on every bind of a recycled row.
        v.setTag(position);

        ImageView lockIcon = v.findViewById(R.id.lock_icon);
        ImageView videoIcon = v.findViewById(R.id.video_icon);
        ImageView arrow = v.findViewById(R.id.arrow);

        // Nonzero flags show a badge unless access is permitted.
        if (legend.getIsLocked() != 0 && !isPermitted) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        if (legend.getIsVideoAccess() != 0 && !isPermitted) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        // The arrow is hidden whenever a badge could show, and visible otherwise.
        if (!isPermitted && (legend.getIsLocked() != 0 || legend.getIsVideoAccess() != 0)) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
        }

        // The legend is looked up from the tag when tapped, not captured from this bind.
        v.setOnClickListener(view -> {
            // by tag
            Legend l = getLegend((int) view.getTag());
            Intent modalIntent = new Intent(ctx, PaymentModal.class);
            // call_source here is the text of the legend_close string resource.
            modalIntent.putExtra("call_source", ctx.getString(R.string.legend_close));

            // Carries the id, the kind title, the title and content in every stored language, and
            // both audio paths.
            Intent intent = new Intent(ctx, LegendActivity.class);
            intent.putExtra("legend_id", l.getId());
            intent.putExtra("legentKind", title);
            intent.putExtra("legendTitle", l.getTitle());
            intent.putExtra("legendTitleRu", l.getTitleR());
            intent.putExtra("legendTitleEs", l.getTitleES());
            intent.putExtra("legendTitleEn", l.getTitleEN());
            intent.putExtra("legendContent", l.getContent());
            intent.putExtra("legendContentRu", l.getContentR());
            intent.putExtra("legendContentEs", l.getContentES());
            intent.putExtra("legendContentEn", l.getContentEN());
            intent.putExtra("audio_path", l.getPollyAudioPath());
            intent.putExtra("audio_path_75", l.getPollyAudioPath75());

            // Added only when true, so otherwise the extra is absent rather than false.
            if (isRewarded) {
                intent.putExtra("isRewarded", true);
            }

            // Locked with video access passes both intents to the base-class dialog, locked alone
            // opens payment, and anything else opens the legend.
            if (l.getIsLocked() == 1 && l.getIsVideoAccess() == 1 && !isPermitted) {
                showLockedWithVideoAccessDialog(ctx, modalIntent, intent);
            } else if (l.getIsLocked() == 1 && !isPermitted) {
                ctx.startActivity(modalIntent);
            } else {
                ctx.startActivity(intent);
            }
        });
        return v;
    }

    public void changeLanguage() {
        // notifyDataSetChanged makes the list call getView again, so visible rows pick up the
        // other title.
        isNative = !isNative;
        notifyDataSetChanged();
    }

    /**
     * Stops at the first legend lacking the language and returns false; an empty list returns
     * true.
     */
    public boolean haveLang(String language) {
        for (Legend theme : objects) {
            if (!theme.haveLang(language)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Casts getItem's result; a position outside the list throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    private Legend getLegend(int position) {
        return ((Legend) getItem(position));
    }

}
