/*
 * A full-screen translucent overlay that tours six game widgets one tap at a time. setTargets must
 * run before any tap: it attaches the inflated layout and fills two parallel lists of widgets and
 * captions. Each tap on the overlay takes the first pair off the lists, copies that widget into a
 * bitmap and places the copy at the widget's window position beside its caption. When the lists
 * are empty, or the skip button is pressed, the callback receives the overlay itself.
 */
package com.kk.numbertarget.views.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.numbertarget.callbacks.ResultCallback;

import id.antbeedev.number.target.R;

import java.util.ArrayList;

public class InstructionView extends FrameLayout {
    private Context context;
    private ArrayList<View> targetViews;
    private ArrayList<String> targetTexts;
    private View overlayView;
    private ResultCallback callback;
    /**
     * Holds this overlay so the anonymous listeners can hand it to the callback; inside them, this
     * would mean the listener.
     */
    private InstructionView instruction;
    private TextView messageView;
    private ImageView objectImage;

    public InstructionView(Context context, ResultCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        init();
    }

    /**
     * Copies the cached drawing into a new bitmap before caching is switched off, because
     * setDrawingCacheEnabled(false) destroys the cache the copy was taken from.
     */
    private Bitmap getViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bmp;
    }



    private void init() {

        instruction = this;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it becomes a child of the overlay only when setTargets adds
        // it.
        overlayView = layoutInflater.inflate(R.layout.view_intruction, null);
        messageView = overlayView.findViewById(R.id.tv_message);
        final TextView title = overlayView.findViewById(R.id.tv_title);
        title.setText(Html.fromHtml(getResources().getString(R.string.description)));
        objectImage = overlayView.findViewById(R.id.img_object);

        final View skip = overlayView.findViewById(R.id.btn_skip);
        skip.setOnClickListener(new OnClickListener() // skip + ok button
        {
            @Override
            public void onClick(View v) {
                callback.onResult(instruction);
            }
        });

        this.setOnClickListener(new OnClickListener() // whole screen
        {
            @Override
            public void onClick(View v) {
                // Requires setTargets to have run. Both lists gain and lose entries together, so
                // index 0 of each always forms one widget and caption pair.
                if (!targetViews.isEmpty()) {
                    View target = targetViews.get(0);
                    String message = targetTexts.get(0);
                    showTarget(target, message);
                    targetViews.remove(0);
                    targetTexts.remove(0);
                    // Made visible on every tap that shows a widget, so both controls stay visible
                    // for the rest of the tour.
                    skip.setVisibility(VISIBLE);
                    title.setVisibility(VISIBLE);
                } else {
                    callback.onResult(instruction);
                }
            }
        });

        // ARGB value: black at alpha 0xCC, roughly 80% opaque, so the game stays dimly visible
        // behind the overlay.
        this.setBackgroundColor(0xCC000000);
    }

    private void showTarget(View v, String message) {
        messageView.setText(message);
        int[] location = new int[2];
        v.getLocationInWindow(location);
        objectImage.setImageBitmap(getViewBitmap(v));
        // LayoutParams resolves to FrameLayout.LayoutParams here, so the cast succeeds only if
        // img_object's parent in the layout is a FrameLayout.
        LayoutParams params = (LayoutParams) objectImage.getLayoutParams();
        // Window coordinates become margins, so the copy lines up only if the overlay's top-left
        // corner sits at the window origin. A widget at (120, 400) gets left 120 and top 395,
        // because the copy is raised 5 px.
        params.setMargins(location[0], location[1] - 5, 0, 0);
        objectImage.setLayoutParams(params);
    }

    /**
     * Must be called once per overlay, because a second call would add overlayView again while it
     * already has a parent. The order of the add calls sets the tour order, and each caption sits
     * at the same index as its widget.
     */
    public void setTargets(TextView targetView, TextView secondTargetView, TextView thirdTargetView, View scoreView, View selectedView, View timerView) {
        this.addView(overlayView);
        targetViews = new ArrayList<View>();
        targetTexts = new ArrayList<String>();
        targetViews.add(targetView);
        targetTexts.add("This is your target");
        targetViews.add(secondTargetView);
        targetTexts.add("Upcoming target");
        targetViews.add(thirdTargetView);
        targetTexts.add("Upcoming next target");
        targetViews.add(scoreView);
        targetTexts.add("Current score");
        targetViews.add(selectedView);
        targetTexts.add("Calculate sum of selected number");
        targetViews.add(timerView);
        targetTexts.add("Time line");
    }
}
