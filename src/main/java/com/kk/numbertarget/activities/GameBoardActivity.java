/*
 * Runs one round of the number-target game. The player taps up to four digit cells on an 8x8 grid,
 * the running sum is shown, and when it equals the first of three queued targets those cells are
 * emptied, the score grows and the targets shift along. A GameTimer ticks toward a 120-second
 * limit and drives the clock text, the progress bar, the refill countdown on levels 1 and 2, and
 * the time-over dialog. The static GameState.currentLevel decides how the board starts and whether
 * refills or the level-0 unsolvable check apply. onCreate wires views, the timer and ads, and
 * posts startNewGame so it runs after layout has given the grid its width; restartGame calls it
 * again for each replay.
 */
package com.kk.numbertarget.activities;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kk.numbertarget.adapter.BoardAdapter;
import com.kk.numbertarget.callbacks.ResultCallback;
import com.kk.numbertarget.config.GameSettings;
import com.kk.numbertarget.dialogs.ConfirmDialog;
import com.kk.numbertarget.dialogs.GameOverDialog;
import com.kk.numbertarget.dialogs.TimeOverDialog;
import com.kk.numbertarget.particles.ParticleOverlay;
import com.kk.numbertarget.storage.AppPreferences;
import com.kk.numbertarget.storage.GameState;
import com.kk.numbertarget.ui.AnimationHelper;
import com.kk.numbertarget.ui.GameTimer;
import com.kk.numbertarget.ui.GameUtils;
import com.kk.numbertarget.ui.OnViewClickListener;
import com.kk.numbertarget.ui.SoundManager;
import com.kk.numbertarget.views.components.CountDownView;
import com.kk.numbertarget.views.components.WindowLayout;
import com.kk.numbertarget.views.menu.InstructionView;

import id.antbeedev.number.target.R;

import java.util.ArrayList;

public class GameBoardActivity extends AppCompatActivity implements View.OnClickListener {


    private CountDownView countDownView;
    private TextView timerText;
    private TextView selectedText;
    private TextView scoreText;
    private WindowLayout windowLayout;
    private TextView targetText;
    private TextView secondTargetText;
    private TextView thirdTargetText;
    private GridView gridView;
    /**
     * True while a round is playing; onBackPressed asks for confirmation only then, and the
     * time-over and game-over paths set it false.
     */
    private boolean gameActive = false;
    private GameTimer timer;
    /**
     * Window coordinates of the score text, measured in startNewGame; checkTarget flies the
     * matched cells' snapshots toward this point.
     */
    private int[] scoreLocation;
    private BoardAdapter boardAdapter;
    /**
     * Last tick second stored by the timer, from 0 up to 120; the clock text and progress bar show
     * 120 minus this value.
     */
    private int elapsedSeconds = 0;
    /**
     * Digits picked since the last clear, in tap order; it never exceeds four because
     * BoardAdapter.selectView refuses a fifth cell.
     */
    private ArrayList<Integer> selectedNumbers = new ArrayList<>(4);
    /**
     * Queue of three targets: index 0 is the one the sum must match and appears in targetText,
     * indices 1 and 2 in the two smaller views.
     */
    private ArrayList<Integer> targets = new ArrayList<>(3);
    private int stage = 1;
    private int score = 0;
    /**
     * Length of one clock minute in seconds, used to derive the seconds part of the clock text.
     */
    private int timerPeriod = 60;
    private ProgressBar timerProgress;
    /**
     * Ticks counted toward the next refill on levels 1 and 2; starting from -15, the countdown
     * stays hidden for 15 ticks, then shows 1 to 10 before a refill.
     */
    private int refillCounter;
    private InterstitialAd interstitialAd;
    private boolean adPending = false;
    ParticleOverlay particleOverlay;

    /**
     * Counts the score text up from initialValue to initialValue+earned over two seconds. The
     * evaluator interpolates linearly and rounds, so going from 10 to 30 the text reads 20
     * halfway. Only the text changes, so the caller must update score itself.
     */
    private void animateScore(int initialValue , int earned){
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(initialValue , initialValue+earned);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scoreText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {

                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.start();
    }

    /**
     * Appends a tapped digit, rebuilds the sum text and tests it against the current target. The
     * loop writes every digit but the last followed by a plus and leaves i at count-1, so the last
     * digit is added without one: picks 3 and 5 give 3+5=8. The list cannot be empty here because
     * of the add above.
     */
    private void addSelectedNumber(int n){
        selectedNumbers.add(n);
        int count = selectedNumbers.size();
        int sum = 0;

        int i = 0;
        String text = "";
        for (i = 0 ; i < count-1 ; i++){
            sum += selectedNumbers.get(i);
            text += selectedNumbers.get(i) + "+";
        }
        sum += selectedNumbers.get(i);
        text += selectedNumbers.get(i);
        selectedText.setText(text+"="+sum);
        checkTarget(sum);
    }

    /**
     * Sets the sound icon and saves the choice; callers flip GameSettings.volumeEnabled first, and
     * playback checks that flag rather than the stored preference.
     */
    private void applySoundSetting(boolean enabled){
        ImageView volume = findViewById(R.id.menu_volume);
        if(enabled)
            volume.setImageResource(R.drawable.ic_sound_on);
        else
            volume.setImageResource(R.drawable.ic_sound_off);
        AppPreferences.getInstance().setVolumeEnabled(enabled);
    }

    /**
     * Compares a sum with the first target. A sum below the target does nothing, so the player can
     * keep picking. A sum above it only turns the text red, and the picks stay until the clear
     * button is used. On a match the selected cells are snapshotted and sent toward the score, and
     * the reward is computed while the selection still exists. Only then does resetBoard empty
     * those cells and drop the selection.
     */
    private void checkTarget(int n){
        int target = targets.get(0);
        if(target == n){
            selectedNumbers.clear();

            windowLayout.addSnapshots(boardAdapter.getSelectedViews());
            windowLayout.animateOut(scoreLocation[0] , scoreLocation[1]);
            // Must read the selection size before resetBoard below clears the list.
            int earned = GameUtils.calculateReward(boardAdapter.getSelectedViews().size() , n);
            boardAdapter.resetBoard(particleOverlay);
            // The first target stays hidden until the second view's move in rotateTargets ends and
            // makes it visible again.
            targetText.setVisibility(View.INVISIBLE);
            if(GameSettings.volumeEnabled)
                SoundManager.getInstance().playSound(4);

            // The targets rotate only through this callback, after the particle burst from the
            // matched target.
            particleOverlay.burstFrom(targetText , new OnViewClickListener() {
                @Override
                public void onClick(View view) {
                    rotateTargets();
                }
            });

            // Animates from the old score, so it has to run before score is increased.
            animateScore(score , earned );
            score += earned ;
            clearSelectedText();
            return;
        }else if(target<n)
            markSelectionInvalid();
    }

    /**
     * Sets the music icon, starts or pauses the music loop to match, and saves the choice.
     */
    private void applyMusicSetting(boolean enabled){
        ImageView music = findViewById(R.id.menu_music);
        if(enabled){
            music.setImageResource(R.drawable.ic_music_on);
            SoundManager.getInstance().playMusic(1,-1);
        }else {
            music.setImageResource(R.drawable.ic_music_off);
            SoundManager.getInstance().pauseMusic();
        }
        AppPreferences.getInstance().setMusicEnabled(enabled);
    }

    /**
     * With true, resets the clock to 02:00 and fills the progress bar from 0 to 120, one step per
     * message sent 5 ms apart, and then starts the timer. On a first play the instruction view's
     * callback starts the timer instead. With false, refreshes the clock and bar from
     * elapsedSeconds.
     */
    private void setTimerRunning(boolean running){
        Log.v("Timer ", ""+elapsedSeconds);
        if(running){

            //Do progressive progress bar loading
            timerText.setText(""+ String.format("%02d",2) + ":" +
                    String.format("%02d",0));
            timerProgress.setProgress(0);

            // dispatchMessage is overridden, so every message, whatever its what value, advances
            // this fill by one step until progress reaches 120.
            Handler handler = new Handler(){
                int progress = 0;
                @Override
                public void dispatchMessage(Message msg) {
                    if(progress<120){
                        progress++;
                        timerProgress.setProgress(progress);
                        sendEmptyMessageDelayed(0,5);
                    }else{
                        //Start count down
                        if(!AppPreferences.getInstance().isGamePlayFirstTime()){
                            timer.start();
                            if(GameSettings.musicEnabled)
                                SoundManager.getInstance().playMusic(1,-1);
                        }
                    }

                }
            };
            handler.sendEmptyMessage(0);
        } else {
            // Plays effect 3 on each refresh once more than five seconds have elapsed, gated on
            // the music flag.
            if(GameSettings.musicEnabled && (120 - elapsedSeconds)<115)
                SoundManager.getInstance().playEffect(3);

            // Minutes are the remaining seconds divided by 60. Seconds are timerPeriod minus
            // elapsed mod timerPeriod, and a zero remainder counts as a full period so it shows
            // 00. At 75 elapsed, 45 remain, giving 0 minutes and 60-15=45 seconds, so 00:45; at 60
            // elapsed the text is 01:00.
            timerText.setText(String.format("%02d",(120 - elapsedSeconds)/60) + ":"
                    +
                    String.format("%02d",
                            timerPeriod - ((elapsedSeconds%timerPeriod==0)?(timerPeriod):(elapsedSeconds%timerPeriod))
                    ));
            timerProgress.setProgress(120-elapsedSeconds);
        }
    }

    /**
     * Resets round state and builds a fresh board. It reads the grid width and the score position,
     * so it must run after layout, which is why onCreate posts it. It does not draw targets;
     * onCreate and restartGame do that separately.
     */
    private void startNewGame(){
        GameState.subsetCells.clear();
        requestAd();
        GameUtils.chooseGameMode();
        elapsedSeconds = 0;
        gameActive = true;
        // Same -15 start as each refill cycle, so the first countdown appears after 15 ticks.
        refillCounter = -15;
        applyMusicSetting(GameSettings.musicEnabled);
        applySoundSetting(GameSettings.volumeEnabled);
        // On a first play the instruction overlay is laid over the board, and its callback starts
        // the timer.
        if(AppPreferences.getInstance().isGamePlayFirstTime()){
            InstructionView instructionView = new InstructionView(this, new ResultCallback() {
                @Override
                public void onResult(Object t) {
                    AppPreferences.getInstance().setGamePlayFirstTime(false);
                    // removeAllViews, unlike removeView, also drops the overlay from the views
                    // that animateOut flies to the score.
                    windowLayout.removeAllViews();
                    timer.start();
                    if(GameSettings.musicEnabled)
                        SoundManager.getInstance().playMusic(1,-1);
                }
            });
            instructionView.setTargets(targetText , secondTargetText , thirdTargetText , (ViewGroup) scoreText.getParent() ,
                    selectedText,timerProgress);
            windowLayout.addView(instructionView);
        }
        scoreLocation = new int[2];
        score = 0;
        scoreText.setText(""+score);
        scoreText.getLocationInWindow(scoreLocation);
        // Cells are square, an eighth of the grid width, matching the eight columns set by the
        // posted runnable.
        int itemWidth = gridView.getWidth()/ 8;
        // The listener body is empty; the adapter passes it only to the last cell's fade-in
        // animation.
        boardAdapter = new BoardAdapter(this, createBoardValues(), itemWidth,itemWidth , new OnViewClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        gridView.setAdapter(boardAdapter);
        stage = 1;
        setTimerRunning(true);
        // Each target view slides in from just past the left edge: its starting offset is minus
        // its left plus its width.
        AnimationHelper.playTranslateAnimation(targetText , -targetText.getLeft() - targetText.getWidth() , 0 , 0 , 0 , 1000);
        AnimationHelper.playTranslateAnimation(secondTargetText , -secondTargetText.getLeft() - secondTargetText.getWidth() , 0 , 0 , 0 , 1000);
        AnimationHelper.playTranslateAnimation(thirdTargetText , -thirdTargetText.getLeft() - thirdTargetText.getWidth() , 0 , 0 , 0 , 1000);
    }

    @Override
    public void onBackPressed() {
        // During a round, back asks for confirmation first; otherwise the activity closes
        // normally.
        if(gameActive){
            confirmExit();
        }else
            super.onBackPressed();
    }

    /**
     * Loads a new interstitial at each game start; showInterstitialIfReady shows it only once it
     * has loaded.
     */
    private void requestAd(){
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Generates 64 values for the 8x8 board and shapes them by level. Level 2 passes them through
     * GameUtils.clearGrid and level 1 through addRandomBlanks, and both hide the countdown view
     * while keeping its space. Any other level uses the generated values unchanged.
     */
    private int[] createBoardValues(){
        int[] values = GameUtils.generateRandomNumbers(64 , 9);
        if(GameState.currentLevel == 2) {
            countDownView.setVisibility(View.INVISIBLE);
            return GameUtils.clearGrid(values);
        }else if(GameState.currentLevel == 1) {
            countDownView.setVisibility(View.INVISIBLE);
            return GameUtils.addRandomBlanks(values);
        }
        return values;
    }

    /**
     * Offers exit or another round once the clock runs out; play again goes through restartGame.
     */
    private void showTimeOverDialog(){
        TimeOverDialog timeOverDialog = new TimeOverDialog(this){
            @Override
            protected void onOptionChosen(int id) {
                super.onOptionChosen(id);
                if(id == TimeOverDialog.OPTION_CANCEL){
                    //Exit
                    finish();
                }else if(id == TimeOverDialog.OPTION_PLAY_AGAIN){
                    restartGame();
                }
            }
        };
        timeOverDialog.show();
    }

    /**
     * Shown when level 0 finds the first target unreachable; it offers the same two choices as the
     * time-over dialog.
     */
    private void showGameOverDialog(){
        GameOverDialog gameOverDialog = new GameOverDialog(this){
            @Override
            protected void onOptionChosen(int id) {
                super.onOptionChosen(id);
                if(id == GameOverDialog.OPTION_CANCEL){
                    //Exit
                    finish();
                }else if(id == GameOverDialog.OPTION_PLAY_AGAIN){
                    restartGame();
                }
            }
        };
        gameOverDialog.show();
    }

    /**
     * Stops the old timer before startNewGame builds the new board, shows a loaded interstitial if
     * there is one, and then draws three fresh targets.
     */
    private void restartGame(){
        timer.stop();
        showInterstitialIfReady();
        startNewGame();
        restartTargets();
    }

    /**
     * Shows the interstitial only if it has finished loading, and sets adPending until the ad
     * listener reports it closed.
     */
    private void showInterstitialIfReady(){
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
            adPending = true;
        }
    }

    /**
     * The activity finishes only from the dialog's result callback.
     */
    private void confirmExit(){
        ConfirmDialog.show(this, R.string.leave_this_game, R.string.cancel,
                R.string.want_to_leave_this_game,
                R.string.leave_game_message,
                new ResultCallback() {
                    @Override
                    public void onResult(Object t) {
                        finish();
                    }
                }
        );
    }

    /**
     * Drops the current picks without touching the board values: the text, the list, and the
     * adapter's selection tags and spin animations are all cleared.
     */
    private void resetSelection(){
        clearSelectedText();
        selectedNumbers.clear();
        boardAdapter.clearSelection();
    }

    private void restartTargets(){
        generateTargets();
    }

    private void clearSelectedText(){
        selectedText.setText("");
        selectedText.setTextColor(Color.WHITE);
    }

    /**
     * Red marks a sum that has already passed the target; clearSelectedText restores white.
     */
    private void markSelectionInvalid(){
        selectedText.setTextColor(Color.RED);
    }

    /**
     * Drops the matched target, appends a new one and animates the two smaller views forward. The
     * second view scales by its width ratio to the first and moves to the first's left edge plus
     * margin and to its top; the third view moves to the second's spot in the same way. The texts
     * are rewritten only when the third view's animation ends, through updateTargetViews, and that
     * view then fades back in.
     */
    private void rotateTargets() {
        targets.remove(0);
        targets.add(GameUtils.randomIntAtLeast(9));

        float w2 = GameUtils.getWidthRatio(secondTargetText , targetText);
        float y2 = targetText.getTop() - secondTargetText.getTop();
        int margin = ((LinearLayout.LayoutParams)targetText.getLayoutParams()).leftMargin;
        // The margin is used as a distance, so a negative left margin is flipped before being
        // added to the offset.
        if(margin<0)
            margin = -margin;
        AnimationHelper.playScaleTranslateAnimation(secondTargetText , 1 , w2 , margin + targetText.getLeft() - secondTargetText.getLeft(),y2, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                targetText.setVisibility(View.VISIBLE);
            }
        });
        float w = GameUtils.getWidthRatio(thirdTargetText , secondTargetText);
        float y = secondTargetText.getTop() - thirdTargetText.getTop();
        margin = ((LinearLayout.LayoutParams)secondTargetText.getLayoutParams()).leftMargin;
        if(margin<0)
            margin = -margin;
        AnimationHelper.playScaleTranslateAnimation(thirdTargetText , 1 , w , margin + secondTargetText.getLeft() - thirdTargetText.getLeft(),y, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                updateTargetViews();
                AnimationHelper.playAlphaAnimation(thirdTargetText , 0 , 1 , 300 , 0);
            }
        });
    }

    /**
     * Reads indices 0 to 2, so targets must hold at least three entries when this runs.
     */
    private void updateTargetViews(){
        targetText.setText(String.valueOf(targets.get(0)));
        secondTargetText.setText(String.valueOf(targets.get(1)));
        thirdTargetText.setText(String.valueOf(targets.get(2)));

        // Only level 0 checks whether the filled cells can still reach the first target, and ends
        // the round with game over if they cannot. boardAdapter is null when targets are first
        // generated in onCreate, so that first check is skipped.
        if(GameState.currentLevel == 0){
            if(boardAdapter!=null){
                ArrayList<Integer>filledIndices = GameUtils.indicesOfFilled(boardAdapter.getValues());
                int[] indices = GameUtils.toIntArray(filledIndices);
                if(indices!=null){
                    boolean unsolvable = GameUtils.isUnsolvable(indices, targets.get(0), boardAdapter.getValues());
                    if(unsolvable){
                        // The timer is stopped and gameActive cleared before the dialog, so no
                        // further ticks can raise a time-over and back no longer asks for
                        // confirmation.
                        timer.stop();
                        gameActive = false;
                        showGameOverDialog();
                    }
                }
            }

        }
    }

    /**
     * Replaces the queue with three new values from GameUtils.randomIntAtLeast(9), shows them and
     * clears the sum text.
     */
    private void generateTargets(){
        targets.clear();
        targets.add(GameUtils.randomIntAtLeast(9));
        targets.add(GameUtils.randomIntAtLeast(9));
        targets.add(GameUtils.randomIntAtLeast(9));
        updateTargetViews();
        clearSelectedText();
    }

    /**
     * Binds views and listeners, creates the timer and ads, sets the progress bar range to 120 and
     * draws the first targets. The board itself is built later by the posted runnable, once the
     * grid has been measured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_board);
        MobileAds.initialize(this , getString(R.string.admob_app_id));
        timerPeriod = 60;
        windowLayout = findViewById(R.id.windowLayout);
        timerText = findViewById(R.id.tv_timer);
        selectedText = findViewById(R.id.tv_selected_number);
        scoreText = findViewById(R.id.tv_score_value);
        findViewById(R.id.menu_clear).setOnClickListener(this);
        findViewById(R.id.menu_volume).setOnClickListener(this);
        findViewById(R.id.menu_music).setOnClickListener(this);
        findViewById(R.id.menu_home).setOnClickListener(this);
        targetText = findViewById(R.id.tv_target);
        secondTargetText = findViewById(R.id.tv_second_target);
        thirdTargetText = findViewById(R.id.tv_third_target);
        gridView = findViewById(R.id.grid_view);
        // A cell's Boolean tag is true while it is selected. A tap on an unselected cell asks the
        // adapter to select it, and the sound and the digit are added only if the adapter accepts,
        // which it does while fewer than four cells are picked.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean selected = (boolean) view.getTag();
                if(!selected){
                    ImageView imageView = (ImageView) view;
                    if(boardAdapter.selectView(imageView , position)){
                        if(GameSettings.volumeEnabled)
                            SoundManager.getInstance().playSound(2);
                        addSelectedNumber(boardAdapter.getValue(position));
                    }
                }
            }
        });
        elapsedSeconds = 0;

        // Called on each tick with the timer's second count. Once elapsedSeconds reaches 120 the
        // round ends with the time-over dialog. Otherwise, on each new second, levels 1 and 2
        // advance the refill countdown, and the stored second is then updated.
        timer = new GameTimer(this){

            @Override
            public void onTick(int second) {
                if(elapsedSeconds>=120){
                    stop();
                    gameActive = false;
                    showTimeOverDialog();
                    stage = 0;
                    setTimerRunning(false);
                }else {
                    if(elapsedSeconds!=second){
                        // The counter does not advance on the first second change, while
                        // elapsedSeconds is still 0, and never on level 0.
                        if(elapsedSeconds>0 && GameState.currentLevel != 0){
                            // Outside the easy level the board is refilled after each countdown of ten ticks
                            refillCounter++;
                            // A full cycle is 25 ticks: from -15 the counter reaches 0 unseen,
                            // then shows 1 to 10, and at 10 it refills the board and restarts at
                            // -15.
                            if(refillCounter>0){
                                countDownView.setVisibility(View.VISIBLE);
                                countDownView.setProgress(refillCounter);
                                if(refillCounter == 10){
                                    refillCounter = -15;
                                    if(GameState.currentLevel == 2){
                                        // Level 2 refills one whole empty row when findEmptyRow
                                        // reports one; level 1 refills scattered empty cells.
                                        int emptyRow = GameUtils.findEmptyRow(boardAdapter.getValues());
                                        if(emptyRow>=0){
                                            boardAdapter.refillRow(emptyRow);
                                        }
                                    }else if(GameState.currentLevel == 1){
                                        boardAdapter.refillRandomEmptyCells();
                                    }
                                    countDownView.setVisibility(View.INVISIBLE);
                                }
                            }else countDownView.setVisibility(View.INVISIBLE);
                        }

                    }
                    elapsedSeconds = second;

                }
                // The clock text is refreshed only after second 0, which keeps the 02:00 set by
                // setTimerRunning(true).
                if(second>0)setTimerRunning(false);
            }
        };
        // Runs after layout, so the grid parent's width is known: the parent becomes a square of
        // that width and the grid is split into eight columns before startNewGame sizes the cells.
        // A posted runnable cannot run until onCreate returns, so the interstitial, countdown view
        // and progress bar assigned below are already set by then.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().pauseMusic();

                ViewGroup parent = (ViewGroup) gridView.getParent();
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.height = parent.getWidth();
                params.width = parent.getWidth();

                parent.setLayoutParams(params);
                gridView.setNumColumns(8);
                startNewGame();
            }
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adPending = false;

            }
        });
        countDownView = findViewById(R.id.view_count_down);
        // Stays GONE until a level 1 or 2 board is built; the timer shows it once the refill
        // counter turns positive.
        countDownView.setVisibility(View.GONE);
        timerProgress = findViewById(R.id.progress_bar_timer);
        timerProgress.setMax(120);
        generateTargets();

        particleOverlay = ParticleOverlay.attachTo(this);

        // The banner's container is made visible only after an ad has loaded.
        AdView mAdView = findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                findViewById(R.id.ad_banner_parent).setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        particleOverlay.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing freezes the timer and music, and onResume resumes both.
        timer.pause();
        SoundManager.getInstance().pauseMusic();
        super.onPause();
    }

    @Override
    protected void onResume() {
        timer.resume();
        super.onResume();
        SoundManager.getInstance().resumeMusic();
    }

    @Override
    protected void onStop() {
        // Stops the timer outright rather than pausing it, and stops all sound.
        timer.stop();
        SoundManager.getInstance().stopAll();
        super.onStop();
    }

    /**
     * Clear drops the current picks. The sound and music buttons flip the shared GameSettings
     * flags and then apply them. Home takes the back-button path, so a running round asks first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.menu_clear:
                resetSelection();
                break;
            case R.id.menu_volume:
                GameSettings.volumeEnabled = !GameSettings.volumeEnabled;
                applySoundSetting(GameSettings.volumeEnabled);
                break;
            case R.id.menu_music:
                GameSettings.musicEnabled = !GameSettings.musicEnabled;

                applyMusicSetting(GameSettings.musicEnabled);
                break;
            case R.id.menu_home:
                onBackPressed();
                break;
        }
    }
}
