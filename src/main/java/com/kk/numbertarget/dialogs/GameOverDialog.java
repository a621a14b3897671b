/*
 * Full-screen, transparent dialog with cancel and play-again buttons that the back key cannot
 * dismiss. Both buttons pass a constant to onOptionChosen, which here only closes the dialog.
 * Because that method is protected, a subclass can override it to act on the choice.
 */
package com.kk.numbertarget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.kk.numbertarget.views.components.AnimatedImageView;

import id.antbeedev.number.target.R;

/**
 * Dialog shown when the game is over. The user can decide to play
 * again or to cancel.
 */
public class GameOverDialog extends Dialog implements View.OnClickListener {

    private AnimatedImageView imageView;

    public static final int OPTION_PLAY_AGAIN = 1;
    public static final int OPTION_CANCEL = 0;

    public GameOverDialog(Context context) {

        // The translucent full-screen theme and the zero-colour, fully transparent background let
        // the layout draw over the game.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The back key cannot close it, so the two buttons are the only way out.
        setCancelable(false);
        setContentView(R.layout.dialog_game_over);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnPlayAgain).setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
       
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * option is not read here. An override can branch on OPTION_PLAY_AGAIN (1) or OPTION_CANCEL
     * (0), but it still has to dismiss the dialog if it skips this call.
     */
    protected void onOptionChosen(int option) {

    	
        this.dismiss();
       
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other view match neither case and do nothing.
        switch (v.getId()) {
            case R.id.btnCancel:
                onOptionChosen(OPTION_CANCEL);
                break;

            case R.id.btnPlayAgain:
                onOptionChosen(OPTION_PLAY_AGAIN);
                break;
        }
    }
}
