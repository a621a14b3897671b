/*
 * Shows the start menu and owns the shared sound and music settings. onCreate initialises
 * SoundManager with the application context, loads both saved preferences into the static
 * GameSettings flags that GameBoardActivity also reads, and applies them to the icons and the
 * music. Clicks start the game or help screen, share the app, open the more-apps dialog, toggle
 * sound or music, or pass a mode index of 0, 1 or 2 to MenuView. Lifecycle calls are forwarded to
 * MenuView.
 */
package com.kk.numbertarget.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.kk.numbertarget.config.GameSettings;
import com.kk.numbertarget.moreapps.MoreAppsDialog;
import com.kk.numbertarget.storage.AppPreferences;
import com.kk.numbertarget.ui.GameUtils;
import com.kk.numbertarget.ui.SoundManager;
import com.kk.numbertarget.views.menu.MenuView;

import id.antbeedev.number.target.R;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    private MenuView menuView;

    /**
     * Sets the sound icon and saves the choice; the caller updates GameSettings.volumeEnabled
     * first.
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
     * Starts or pauses music to match the flag and saves it. SoundManager must be initialised
     * first, which onCreate does before calling this.
     */
    private void applyMusicSetting(boolean enabled){
        ImageView music = findViewById(R.id.menu_music);
        if(enabled) {
            SoundManager.getInstance().playMusic(1,-1);
            music.setImageResource(R.drawable.ic_music_on);
        }else {
            SoundManager.getInstance().pauseMusic();
            music.setImageResource(R.drawable.ic_music_off);
        }
        AppPreferences.getInstance().setMusicEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The game screen opens on top of this one, so finishing it returns here.
            case R.id.btnPlay:
                startActivity(new Intent(this , GameBoardActivity.class));
                break;
            // The three mode buttons map to indices 0, 1 and 2 passed to MenuView.selectMode.
            case R.id.mode_normal:
                menuView.selectMode(0);
                break;
            case R.id.mode_additive:
                menuView.selectMode(1);
                break;
            case R.id.mode_progressive:
                menuView.selectMode(2);
                break;
            case R.id.menu_help:
                startActivity(new Intent(this , HelpActivity.class));
                break;
            case R.id.menu_share:
                GameUtils.shareApp(this);
                break;
            case R.id.menu_info:
                new MoreAppsDialog(this);
                break;
            case R.id.menu_volume:
                GameSettings.volumeEnabled = !GameSettings.volumeEnabled;
                applySoundSetting(GameSettings.volumeEnabled);
                break;
            case R.id.menu_music:
                GameSettings.musicEnabled = !GameSettings.musicEnabled;

                applyMusicSetting(GameSettings.musicEnabled);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Whatever configuration change arrives, the screen is requested back to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        menuView = new MenuView(this , this);
        menuView.setupViews();
        menuView.playEntrance();
        // Initialised before the settings are applied, because applyMusicSetting may start music.
        SoundManager.getInstance().init(getApplicationContext());
        GameSettings.volumeEnabled = AppPreferences.getInstance().isVolumeEnabled();
        GameSettings.musicEnabled = AppPreferences.getInstance().isMusicEnabled();
        applySoundSetting(GameSettings.volumeEnabled);
        applyMusicSetting(GameSettings.musicEnabled);
    }

    @Override
    protected void onDestroy() {
        menuView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        menuView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        menuView.onResume();
    }
}
