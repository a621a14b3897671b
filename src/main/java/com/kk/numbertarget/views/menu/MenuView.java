/*
 * Sets up and animates the start menu and keeps the three mode tiles (ids 0, 1, 2) in step with
 * the saved game mode and the lock flags in GameState. setupViews must run first: it finds and
 * hides the views, posts creation of the rewarded-video ad and reapplies the saved mode.
 * playEntrance then reveals everything in stages. Modes 1 and 2 unlock either when the video
 * grants a reward or, after a failed ad load, when the activity resumes after a confirmed share.
 * Both paths unlock through applySavedMode, using the mode that selectMode stored. The activity
 * must forward onResume, onPause and onDestroy.
 */
package com.kk.numbertarget.views.menu;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.kk.numbertarget.dialogs.ConfirmDialog;
import com.kk.numbertarget.callbacks.ResultCallback;
import com.kk.numbertarget.ui.GameUtils;
import com.kk.numbertarget.storage.AppPreferences;
import com.kk.numbertarget.storage.GameState;
import com.kk.numbertarget.ui.AnimationHelper;
import com.kk.numbertarget.ui.EventLogger;
import com.kk.numbertarget.ui.OnViewClickListener;

import id.antbeedev.number.target.R;

import java.util.ArrayList;

/**
 * Drives the start menu: the staged entrance animation, mode selection, and unlocking modes 1 and
 * 2 (GameState.additiveLocked and progressiveLocked) with a rewarded video or, when no ad loads,
 * a share.
 */
public class MenuView {
    private Activity activity;
    private RewardedVideoAd rewardedAd;
    private ImageView volumeIcon;
    private ImageView musicIcon;
    private ImageView helpIcon;
    private ImageView shareIcon;
    private ImageView infoIcon;
    private View imgNumber;
    private View imgTarget;
    private View additiveMode;
    private View progressiveMode;
    private View normalMode;
    private View btnPlay;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set when the player confirms the share dialog; onResume treats the next return to the
     * activity as a completed share.
     */
    private boolean shareLinkPending = false;
    /**
     * True after the latest ad request failed and reset at each new request. selectMode reads it
     * to choose the share dialog over the video dialog.
     */
    private boolean adLoadFailed = false;
    /**
     * Order in this list sets the stagger of the icons' drop-in animation.
     */
    private ArrayList<View> menuIcons = new ArrayList<>();
    private View.OnClickListener clickListener;

    public MenuView(Activity activity, View.OnClickListener clickListener) {
        this.activity=activity;
        this.clickListener=clickListener;
    }

    private class RewardListener implements RewardedVideoAdListener {

        private boolean rewarded = false;
        private int rewardType;
        private int rewardCount=0;

        RewardListener(int type) {
            super();
            rewardType = type;
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            logEvent("onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
            // Unlocks whichever mode selectMode saved before the video was offered, i.e. the tile
            // the player tapped.
            applySavedMode();
            rewarded=true;
            rewardCount++;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            logEvent("onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            logEvent("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // load the next ad unless two rewards were already granted
            if(rewardCount!=2)
                loadRewardedAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // Enabling both tiles lets taps reach selectMode, which now offers the share dialog.
            // refreshUnlockState then shows share badges, or unlocks both modes outright when
            // WhatsApp is absent.
            adLoadFailed = true;
            additiveMode.setEnabled(true);
            progressiveMode.setEnabled(true);
            refreshUnlockState();
            logEvent("onRewardedVideoAdFailedToLoad " + errorCode);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            logEvent("onRewardedVideoAdLoaded");
            additiveMode.setEnabled(true);
            // Only tiles that are still locked get the play-ad badge; tiles already unlocked keep
            // their lock image hidden.
            if (GameState.additiveLocked)
                showPlayAdIcon(additiveMode);
            progressiveMode.setEnabled(true);
            if (GameState.progressiveLocked)
                showPlayAdIcon(progressiveMode);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            logEvent("onRewardedVideoAdLeftApplication");
        }
    }

    /**
     * Hides the lock badge and spinner and enables the tile. It is used both to unlock a mode and
     * to prepare the never-locked normal tile.
     */
    private void resetLockState(View modeView) {
        modeView.findViewById(R.id.img_lock).setVisibility(View.GONE);
        modeView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        modeView.setEnabled(true);
    }

    private void setIconImage(final ImageView view, final int resId) {
        view.setImageResource(resId);
    }

    private void logEvent(String message) {
        EventLogger.logEvent("REWARD", message);
    }

    private void showPlayAdIcon(final View mode) {
        mode.setEnabled(true);
        ImageView lockView = mode.findViewById(R.id.img_lock);
        mode.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        lockView.setVisibility(View.VISIBLE);
        lockView.setImageResource(R.drawable.play_ads);
    }

    private void showShareIcon(final View mode) {
        mode.setEnabled(true);
        final ImageView imgView = mode.findViewById(R.id.img_lock);
        imgView.setVisibility(View.VISIBLE);
        mode.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        imgView.setImageResource(R.drawable.ic_share_white);
    }

    private void loadRewardedAd() {
        // Cleared before each request so a stale failure does not keep offering the share dialog
        // while a new ad loads.
        adLoadFailed = false;
        rewardedAd.loadAd(activity.getString(R.string.admob_rewarrd_video_ads_id),
                new AdRequest.Builder().build());
    }

    /**
     * Reads currentLevel back from preferences, which selectMode or applySavedMode has already set
     * to 1.
     */
    private void showAdditiveCheck() {
        GameState.currentLevel = AppPreferences.getInstance().getGameMode();
        normalMode.findViewById(R.id.checkmark).setVisibility(View.GONE);
        progressiveMode.findViewById(R.id.checkmark).setVisibility(View.GONE);
        additiveMode.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
    }

    private void showProgressiveCheck() {
        GameState.currentLevel = AppPreferences.getInstance().getGameMode();
        normalMode.findViewById(R.id.checkmark).setVisibility(View.GONE);
        additiveMode.findViewById(R.id.checkmark).setVisibility(View.GONE);
        progressiveMode.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
    }

    /**
     * Stores modeId in preferences before the lock check, even for a locked mode, so that a later
     * reward or share unlocks that mode through applySavedMode. For a locked mode,
     * GameState.currentLevel and the normal tile's checkmark keep their previous values until the
     * unlock.
     */
    public void selectMode(int modeId) {
        additiveMode.findViewById(R.id.checkmark).setVisibility(View.GONE);
        progressiveMode.findViewById(R.id.checkmark).setVisibility(View.GONE);
        AppPreferences.getInstance().setGameMode(modeId);
        switch (modeId) {
            case 1:
                // Cleared so that only a share confirmed after this tap counts at the next
                // onResume.
                shareLinkPending = false; // reset
                if (GameState.additiveLocked) {
                    // If the ad is neither loaded nor failed, or not yet created by the runnable
                    // posted in setupViews, no dialog appears and the mode stays unchecked.
                    if (rewardedAd != null && rewardedAd.isLoaded()) {
                        ConfirmDialog.show(activity,
                                R.string.play_video,
                                R.string.cancel, R.string.do_you_want_to_unlock,
                                R.string.unlock_game_mode_message, new ResultCallback() {
                                    public void onResult(Object object) {
                                        rewardedAd.show();
                                    }
                                });
                    } else if (adLoadFailed) {
                        ConfirmDialog.show(activity,
                                R.string.share_link,
                                R.string.cancel, R.string.do_you_want_to_unlock,
                                R.string.unlock_game_mode_message_link, new ResultCallback() {
                                    public void onResult(Object object) {
                                        // Set before leaving for WhatsApp, so the resume that
                                        // follows unlocks the saved mode.
                                        shareLinkPending = true;
                                        GameUtils.shareViaWhatsApp(activity);
                                    }
                                });
                    }
                } else {
                    showAdditiveCheck();
                }
                break;
            case 2:
                shareLinkPending = false;
                if (GameState.progressiveLocked) {
                    if (rewardedAd != null && rewardedAd.isLoaded()) {
                        ConfirmDialog.show(activity,
                                R.string.play_video,
                                R.string.cancel, R.string.do_you_want_to_unlock,
                                R.string.unlock_game_mode_message, new ResultCallback() {
                                    public void onResult(Object object) {
                                        rewardedAd.show();
                                    }
                                });
                    } else if (adLoadFailed) {
                        ConfirmDialog.show(activity,
                                R.string.share_link,
                                R.string.cancel, R.string.do_you_want_to_unlock,
                                R.string.unlock_game_mode_message_link, new ResultCallback() {
                                    public void onResult(Object object) {
                                        shareLinkPending = true;
                                        GameUtils.shareViaWhatsApp(activity);
                                    }
                                });
                    }
                } else {
                    showProgressiveCheck();
                }
                break;
            case 0:
                // Mode 0 is never locked, so currentLevel is set directly without reading it back
                // from preferences.
                GameState.currentLevel = modeId;
                normalMode.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Mode 0 only sets currentLevel. For example, the player taps locked mode 2, preferences
     * become 2 and a reward arrives; then progressiveLocked becomes false, the tile is reset and
     * its checkmark is shown.
     */
    private void applySavedMode() {
        int mode = AppPreferences.getInstance().getGameMode();
        GameState.currentLevel = mode;
        if (mode == 1) {
            GameState.additiveLocked = false;
            resetLockState(additiveMode);
            showAdditiveCheck();
        } else if (mode == 2) {
            GameState.progressiveLocked = false;
            resetLockState(progressiveMode);
            showProgressiveCheck();
        }
    }

    /**
     * With WhatsApp installed, a failed ad turns each locked tile's badge into a share icon.
     * Without it there is no unlock path, so both modes are simply unlocked.
     */
    private void refreshUnlockState() {
        if (GameUtils.isWhatsAppInstalled(activity)) {
            if (GameState.additiveLocked) {
                if (adLoadFailed) {
                    showShareIcon(additiveMode);
                }
            }
            if (GameState.progressiveLocked) {
                if (adLoadFailed) {
                    showShareIcon(progressiveMode);
                }
            }
        } else {
            resetUnlockState();
        }
    }

    /**
     * Clears both lock flags and both tiles' badges regardless of which mode is saved.
     */
    private void resetUnlockState() {
        GameState.additiveLocked = false;
        GameState.progressiveLocked = false;
        resetLockState(progressiveMode);
        resetLockState(additiveMode);
    }

    public void setupViews() {
        imgNumber = activity.findViewById(R.id.imgNumber);
        imgTarget = activity.findViewById(R.id.imgTarget);
        volumeIcon = activity.findViewById(R.id.menu_volume);
        musicIcon = activity.findViewById(R.id.menu_music);
        helpIcon = activity.findViewById(R.id.menu_help);
        shareIcon = activity.findViewById(R.id.menu_share);
        infoIcon = activity.findViewById(R.id.menu_info);
        btnPlay = activity.findViewById(R.id.btnPlay);

        menuIcons.add(volumeIcon);
        menuIcons.add(musicIcon);
        menuIcons.add(helpIcon);
        menuIcons.add(shareIcon);
        menuIcons.add(infoIcon);

        for (int i = 0; i < menuIcons.size(); i++)
            menuIcons.get(i).setVisibility(View.INVISIBLE);

        normalMode = activity.findViewById(R.id.mode_normal);
        additiveMode = activity.findViewById(R.id.mode_additive);
        progressiveMode = activity.findViewById(R.id.mode_progressive);
        // Disabled tiles do not receive touch events, so the lockable modes cannot be tapped until
        // the ad either loads or fails.
        additiveMode.setEnabled(false);
        progressiveMode.setEnabled(false);

        setIconImage(normalMode.findViewById(R.id.background), R.drawable.mode_normal_bg);
        setIconImage(additiveMode.findViewById(R.id.background), R.drawable.mode_additive_bg);
        setIconImage(progressiveMode.findViewById(R.id.background), R.drawable.mode_progressive_bg);

        ((TextView) normalMode.findViewById(R.id.tv_title)).setText(R.string.normal);
        ((TextView) additiveMode.findViewById(R.id.tv_title)).setText(R.string.additive);
        ((TextView) progressiveMode.findViewById(R.id.tv_title)).setText(R.string.progressive);

        setIconImage(volumeIcon, R.drawable.ic_sound_on);
        setIconImage(musicIcon, R.drawable.ic_music_on);
        setIconImage(helpIcon, R.drawable.ic_help);
        setIconImage(shareIcon, R.drawable.ic_share);
        setIconImage(infoIcon, R.drawable.ic_info);

        normalMode.setOnTouchListener(touchListener);
        additiveMode.setOnTouchListener(touchListener);
        progressiveMode.setOnTouchListener(touchListener);

        volumeIcon.setOnTouchListener(touchListener);
        musicIcon.setOnTouchListener(touchListener);
        helpIcon.setOnTouchListener(touchListener);
        shareIcon.setOnTouchListener(touchListener);
        infoIcon.setOnTouchListener(touchListener);
        btnPlay.setOnTouchListener(touchListener);

        volumeIcon.setOnTouchListener(touchListener);
        musicIcon.setOnTouchListener(touchListener);
        helpIcon.setOnTouchListener(touchListener);

        // Screen size in pixels supplies the slide distances for the entrance animations.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        btnPlay.setVisibility(View.INVISIBLE);
        imgTarget.setVisibility(View.INVISIBLE);
        normalMode.setVisibility(View.INVISIBLE);
        additiveMode.setVisibility(View.INVISIBLE);
        progressiveMode.setVisibility(View.INVISIBLE);

        // The normal mode has no lock, so its badge and spinner are hidden up front.
        resetLockState(normalMode);
        // The posted runnable runs only after setupViews returns, so rewardedAd is still null when
        // selectMode is called below. A locked saved mode therefore opens no dialog at startup.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
                // The argument is stored as the listener's rewardType. One listener instance lives
                // for the whole menu, so its rewardCount spans every video shown.
                rewardedAd.setRewardedVideoAdListener(new RewardListener(1));
                loadRewardedAd();
            }
        });

        // Reapplies the stored mode; an unlocked mode gets its checkmark back.
        selectMode(AppPreferences.getInstance().getGameMode());
    }

    /**
     * Coordinates of the last ACTION_DOWN, shared by every view on touchListener, so only one
     * touch is tracked at a time.
     */
    private int touchDownX;
    private int touchDownY;

    private boolean touchEnabled = true;
    /**
     * Shared by all tiles, icons and the play button. It consumes every event by returning true,
     * so a click reaches clickListener only after the release bounce finishes. Example: down at
     * (100, 100), then a move to (100, 160) gives dy 60 > 50, which plays the cancel bounce and
     * clears touchEnabled, so the release fires no click.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                // view touch event will stop after 50 pixel movement happen
                touchEnabled = true;
                v.setPressed(true);
                AnimationHelper.playPressAnimation(v);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // without check here finger up will trigger the click action even if moved more than 50 pixel away.
                if (touchEnabled) {
                    AnimationHelper.playBounceAnimation(v, new OnViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            v.setPressed(false);
                            clickListener.onClick(v);
                        }
                    });
                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The limit is 50 px on either axis, measured from the ACTION_DOWN point, not from
                // the previous move.
                if ((Math.abs(touchDownX - (int) event.getX()) > 50) || (Math.abs(touchDownY - (int) event.getY()) > 50)) {
                    if (touchEnabled) {
                        AnimationHelper.playBounceAnimation(v, new OnViewClickListener() {
                            @Override
                            public void onClick(View view) {
                                v.setPressed(false);
                                v.requestFocus();
                            }
                        });
                        // Cleared after the first large move, so the cancel bounce plays once per
                        // gesture and the release is ignored.
                        touchEnabled = false;
                    }
                }
            }
            return true;
        }
    };

    private void animateTargetIn() {
        // Starts one full screen width to the left of the resting position and overshoots strongly
        // on arrival.
        TranslateAnimation animTargetX = new TranslateAnimation(-screenWidth, 0, 0, 0);
        animTargetX.setFillAfter(true);
        animTargetX.setFillEnabled(true);
        animTargetX.setDuration(animDuration);
        animTargetX.setInterpolator(new OvershootInterpolator(3));
        imgTarget.startAnimation(animTargetX);
        imgTarget.setVisibility(View.VISIBLE);

    }

    private void animatePlayIn() {
        // ############ button play ###############
        Animation animScale = AnimationUtils.loadAnimation(activity, R.anim.button_scale_down);
        // The bounce lasts twice animDuration, i.e. 2000 ms.
        animScale.setDuration(animDuration * 2);
        animScale.setInterpolator(new BounceInterpolator());
        btnPlay.startAnimation(animScale);
        btnPlay.setVisibility(View.VISIBLE);
    }

    private void animateMenuIcons() {
        for (int i = 0; i < menuIcons.size(); i++) {
            // Each icon falls from one screen height above its place over 1000 ms.
            Animation animIcon = AnimationHelper.createTranslateAnimation(0, 0, -screenHeight, 0, 1000);
            // Offsets 0, 200, 400, 600 and 800 ms for the five icons, so they land one after
            // another.
            animIcon.setStartOffset(i * 200);
            animIcon.setFillAfter(true);
            animIcon.setFillEnabled(true);
            animIcon.setInterpolator(new OvershootInterpolator());
            menuIcons.get(i).startAnimation(animIcon);
        }
    }

    private void fadeInModes() {
        // A single Animation object is shared by all three tiles, so they fade in together.
        Animation animFade = new AlphaAnimation(0, 1);
        animFade.setDuration(animDuration * 2);
        animFade.setInterpolator(new AccelerateDecelerateInterpolator());
        normalMode.startAnimation(animFade);
        additiveMode.startAnimation(animFade);
        progressiveMode.startAnimation(animFade);
        normalMode.setVisibility(View.VISIBLE);
        additiveMode.setVisibility(View.VISIBLE);
        progressiveMode.setVisibility(View.VISIBLE);
    }

    /**
     * Base duration in milliseconds; some stages use it once and others twice.
     */
    int animDuration = 1000;

    /**
     * Requires setupViews first for the views and screen size. On a 1080x1920 screen, imgNumber
     * first slides from (1080, 960) to (0, 960). When that slide ends, it rises from (0, 960) to
     * (0, 0) while the play button, target image, icons and tiles all start at once.
     */
    public void playEntrance() {
        int imgNumberStartX = screenWidth;
        int imgNumberEndX = 0;
        int imgNumberY = screenHeight / 2;
        // ################# Image Number Animation ##############
        final TranslateAnimation animNumberX = new TranslateAnimation(imgNumberStartX, imgNumberEndX, imgNumberY, imgNumberY);
        final TranslateAnimation animNumberY = new TranslateAnimation(0, 0, imgNumberY, 0);
        animNumberX.setFillAfter(true);
        animNumberX.setFillEnabled(true);
        animNumberX.setDuration(animDuration);
        animNumberY.setFillAfter(true);
        animNumberY.setFillEnabled(true);
        animNumberY.setDuration(animDuration);
        animNumberY.setInterpolator(new OvershootInterpolator(3));
        animNumberX.setInterpolator(new AccelerateInterpolator());
        // This listener is the stage trigger: the other elements start only when the horizontal
        // slide ends.
        animNumberX.setAnimationListener(AnimationHelper.createListener(new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                imgNumber.startAnimation(animNumberY);
                animatePlayIn();
                animateTargetIn();
                animateMenuIcons();
                fadeInModes();
            }
        }));
        animNumberY.setAnimationListener(AnimationHelper.createListener(new OnViewClickListener() {
            @Override
            public void onClick(View view) {
            }
        }));
        imgNumber.startAnimation(animNumberX);
    }

    /**
     * rewardedAd may still be null if the posted runnable has not run yet, so every lifecycle call
     * is guarded.
     */
    public void onResume() {
        if (rewardedAd != null)
            rewardedAd.resume(activity);
        // Any return to the activity after a confirmed share counts, whether or not anything was
        // actually sent.
        if(shareLinkPending){
            applySavedMode();
            shareLinkPending=false;
        }
    }

    public void onPause() {
        if (rewardedAd != null)
            rewardedAd.pause(activity);
    }

    public void onDestroy() {
        if (rewardedAd != null)
            rewardedAd.destroy(activity);
    }
}
