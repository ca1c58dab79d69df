/*
 * Shows a speaker control that plays a card's audio from audioPath and, once playback has started,
 * a second control for audioPath75. onCreateView reads flags, paths and id from the arguments,
 * lets the subclass fill missing paths through loadAudioIfNeed, then wires the controls. With a
 * purchase, or a subscription plus isAwsSku, taps play or load audio; otherwise any tap opens the
 * payment screen. Players come from MediaPlayerSingleton and are kept in two fields, so a second
 * tap or onDetach can stop them; icon scale animations mark playing and stopped states.
 */
package com.lantafen.polish.polishcard.fragments.playFragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.utils.MediaPlayerSingleton;

public abstract class PlayTextFragment extends Fragment implements PlayTextFragmentListener {

    /**
     * Overwritten from the arguments in onCreateView. getString yields null for an absent key,
     * which is why every path check tests both null and empty.
     */
    protected boolean isPurchased = false;
    protected boolean isSubbed = false;
    protected boolean isAwsSku = false;
    protected String audioPath = "";
    protected String audioPath75 = "";
    protected Integer id;


    /**
     * Non-null while a subclass load runs; the subclass sets and clears it so only one load runs
     * at a time.
     */
    protected AsyncTask<Void, Void, Void> asyncTask;
    /**
     * Set when a tap found no audio, so the load handler plays once the paths arrive.
     */
    protected Boolean playAfterLoad = false;

    /**
     * Argument keys shared with the subclasses' newInstance; IS_SUBBED maps to the literal
     * is_payed, so both sides need the constant, not the literal.
     */
    protected static final String IS_PURCHASED = "is_purchased";
    protected static final String IS_SUBBED = "is_payed";
    protected static final String IS_AWS_SKU = "is_aws_sku";
    protected static final String ID = "id";
    protected static final String AUDIO_PATH = "audio_path";
    protected static final String AUDIO_PATH_75 = "audio_path_75";
    private static final String PLAY_TEXT_KIND = "play_text_kind";

    private ImageView iconImage;
    private ImageView iconImage75;
    private MediaPlayer.OnCompletionListener listener;
    private MediaPlayerSingleton mediaPlayer;
    private MediaPlayerSingleton mediaPlayer75;
    private MediaPlayer.OnCompletionListener listener75;
    private View speaker75Layout;
    private PlayTextFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_text, container, false);
        //set display parameters from args Bundle
        View speaker_background_layout = rootView.findViewById(R.id.speaker_background_layout);
        speaker75Layout = rootView.findViewById(R.id.speaker_75_layout);

        // Get arguments
        isPurchased = getArguments().getBoolean(IS_PURCHASED);
        isSubbed = getArguments().getBoolean(IS_SUBBED);
        isAwsSku = getArguments().getBoolean(IS_AWS_SKU);
        audioPath = getArguments().getString(AUDIO_PATH);
        audioPath75 = getArguments().getString(AUDIO_PATH_75);
        // getInt returns 0 when the key is absent.
        id = getArguments().getInt(ID);

        // Called before the icons and listeners below exist, so a subclass load must not touch
        // these views here.
        loadAudioIfNeed();

        //load speaker_icon
        iconImage = (ImageView) rootView.findViewById(R.id.speaker_icon);
        iconImage75 = (ImageView) rootView.findViewById(R.id.speaker_75_icon);

        // On completion the player is stopped and only its own icon shrinks, which is why each
        // control has a separate listener.
        listener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                setStopAnimated(iconImage);
            }
        };

        listener75 = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                setStopAnimated(iconImage75);
            }
        };

        // Duration 0 shrinks both icons to 0.8 at once. The second control starts hidden until
        // normal playback first reveals it.
        setStopAnimated(iconImage, 0);
        speaker75Layout.setVisibility(View.GONE);
        setStopAnimated(iconImage75, 0);

        // Playback needs a purchase, or a subscription together with isAwsSku. For example,
        // subscribed without isAwsSku gets the locked branch.
        if (isPurchased || (isSubbed && isAwsSku)) {
            speaker_background_layout.setOnClickListener(view -> {

                // With a path it plays at once. Without one but online, it remembers the tap and
                // asks for a load whose handler plays later. Offline, only a toast is shown.
                if (audioPath != null && !audioPath.equals("")) {
                    playText();
                } else if (isOnline())  {
                    playAfterLoad = true;
                    loadAudioIfNeed();
                } else {
                    showOfflineMessage();
                }
            });

            speaker75Layout.setOnClickListener(view -> {

                // The second control starts no load of its own; with no second path it only asks
                // the user to wait.
                if (audioPath75 != null && !audioPath75.equals("")) {
                    playText75();
                } else {
                    showLoadingToast();
                }
            });

        } else {
            // In the locked state the whole root view opens the payment screen, with a call source
            // and an upgrade flag as extras.
            speaker_background_layout.setBackgroundResource(R.color.darkGray);
            rootView.setOnClickListener(view -> {
                Intent openPaymentModal = new Intent(getActivity(), PaymentModal.class);
                openPaymentModal.putExtra("call_source", getString(R.string.voice_acting_call_source));
                openPaymentModal.putExtra("is_upgrade", true);
                startActivity(openPaymentModal);
            });
            speaker75Layout.setVisibility(View.GONE);
        }

        return rootView;
    }

    abstract void loadAudioIfNeed();

    /**
     * Acts as a toggle: a playing player is stopped. Otherwise the second icon shrinks, a player
     * for audioPath is taken from MediaPlayerSingleton with this fragment passed along, and the
     * second control is revealed.
     */
    protected void playText() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            setStopAnimated(iconImage);
        } else {
            //Animate 75 Speaker View as stopped
            setStopAnimated(iconImage75);

            //Start playMedia
            mediaPlayer = MediaPlayerSingleton.getInstance(listener, audioPath, this);
            //Animate 75 Speaker View
            show75View(speaker75Layout);
            //Animate Speaker View
            setPlayAnimated(iconImage);
        }
    }

    /**
     * Same toggle for audioPath75; it shrinks the first icon but leaves the second control
     * visible.
     */
    private void playText75() {
        if (mediaPlayer75 != null && mediaPlayer75.isPlaying()) {
            mediaPlayer75.stop();
            setStopAnimated(iconImage75);
        } else {
            //Animate Speaker View as stopped
            setStopAnimated(iconImage);

            //Start playMedia75
            mediaPlayer75 = MediaPlayerSingleton.getInstance(listener75, audioPath75, this);
            //Animate 75 Speaker View
            setPlayAnimated(iconImage75);
        }
    }

    abstract Handler getLoadAudioHandler(SQLiteDatabase db);

    private void showOfflineMessage() {
        Toast.makeText(getActivity(), R.string.material_not_loaded_no_internet, Toast.LENGTH_LONG).show();
    }

    private void showLoadingToast() {
        Toast.makeText(getActivity(), R.string.loading_please_wait, Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only on a GONE view, which is made visible at alpha 0 and then animated to full alpha
     * while moving by its own height. Calling it again while visible does nothing.
     */
    public void show75View(View view) {
        //Check if the View is hidden
        if(view.getVisibility() == View.GONE) {

            //Set View visible
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);

            //Let View slide and fade in
            view.animate()
                    .translationY(view.getHeight())
                    .alpha(1f)
                    .setListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both players are stopped when the fragment leaves its activity, so audio does not keep
        // playing after the screen is gone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer75 != null && mediaPlayer75.isPlaying()) {
            mediaPlayer75.stop();
        }
        mListener = null;
    }

    /*********************Animations******************************/
    private void setStopAnimated(ImageView speakerIcon, long duration) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(speakerIcon, "scaleX", 0.8f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(speakerIcon, "scaleY", 0.8f);
        scaleDownX.setDuration(duration);
        scaleDownY.setDuration(duration);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY);

        scaleDown.start();
    }

    private void setStopAnimated(ImageView speakerIcon) {
        // Default stop animation of 350 ms.
        setStopAnimated(speakerIcon, 350);
    }

    /**
     * Restores full scale 1 on both axes together.
     */
    private void setPlayAnimated(final ImageView speakerIcon) {
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(speakerIcon, "scaleX", 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(speakerIcon, "scaleY", 1f);
        scaleUpY.setDuration(350);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleUpX).with(scaleUpY);

        scaleUp.start();
    }

    @Override
    public void onPlayerStop() {
        setStopAnimated(iconImage);
        setStopAnimated(iconImage75);
    }

    public boolean isOnline() {
        // A connecting network also counts as online; with no active network the result is false.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static PlayTextFragment newInstance(Boolean isPurchased, Boolean isSubbed, String audioPath, String audioPath75, Integer id) {
        return null;
    }
}
