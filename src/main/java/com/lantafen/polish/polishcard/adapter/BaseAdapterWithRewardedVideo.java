package com.lantafen.polish.polishcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.dialog.CustomAlertDialog;
import com.lantafen.polish.polishcard.utils.RewardUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Base of the list adapters whose locked rows may be opened for a while by watching a rewarded
 * video. The video instance is the application's one, shared by every adapter.
 */
public abstract class BaseAdapterWithRewardedVideo extends BaseAdapter {
    private RewardedVideoAd rewardedVideoAd;

    protected void initRewardedVideoAd(Context ctx) {
        rewardedVideoAd = ((App) ctx.getApplicationContext()).getRewardedVideoAd();
        if (!rewardedVideoAd.isLoaded()) {
            loadRewardedVideoAd(ctx);
        }
    }

    /**
     * Offers the payment screen and, while a new reward may be taken, a video. A watched video
     * starts the reward and opens target with the extra "isRewarded" set to true.
     */
    protected void showLockedWithVideoAccessDialog(Context ctx, Intent payment, Intent target) {
        SQLiteDatabase db = ((App) ctx.getApplicationContext()).getWritableDb();
        boolean isShowRewardVideo = RewardUtils.isShowRewardVideo(db);

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.locked_dialog_title))
                .setMessage(isShowRewardVideo
                        ? ctx.getString(R.string.locked_dialog_message_video, RewardUtils.REWARD_IN_MINUTES)
                        : ctx.getString(R.string.locked_dialog_message))
                .setPositiveButton(ctx.getString(R.string.locked_dialog_buy), (dialog, which) -> {
                    dialog.dismiss();
                    ctx.startActivity(payment);
                });

        if (isShowRewardVideo) {
            builder.setNeutralButton(ctx.getString(R.string.locked_dialog_watch_video), (dialog, which) -> {
                dialog.dismiss();
                showRewardedVideo(ctx, target);
            });
        }

        builder.create().show();
    }

    private void showRewardedVideo(Context ctx, Intent target) {
        if (rewardedVideoAd == null) {
            initRewardedVideoAd(ctx);
        }
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                ((App) ctx.getApplicationContext()).startReward();
                target.putExtra("isRewarded", true);
                ctx.startActivity(target);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A shown video is used up, so the next one is requested at once.
                loadRewardedVideoAd(ctx);
            }

            // The remaining callbacks need no action.
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            Toast.makeText(ctx, R.string.reward_video_loading, Toast.LENGTH_SHORT).show();
            loadRewardedVideoAd(ctx);
        }
    }

    private void loadRewardedVideoAd(Context ctx) {
        rewardedVideoAd.loadAd(ctx.getString(R.string.reward_video_id), new AdRequest.Builder().build());
    }
}
