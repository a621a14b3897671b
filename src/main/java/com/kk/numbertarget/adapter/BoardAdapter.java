/*
 * Supplies the game grid's cells from an int array in which -1 marks an empty cell and any other
 * value indexes GameSettings.numberImages. Each cell's ImageView is built once in the constructor
 * and kept by position, and getView always returns that view and ignores convertView, so a cell's
 * view, Boolean selected tag and animations persist. Selection is tracked in two parallel lists of
 * views and positions, capped at four. resetBoard empties the selected cells, while clearSelection
 * only unselects them. getValues returns the array itself, so callers read the live board.
 */
package com.kk.numbertarget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kk.numbertarget.config.GameSettings;
import com.kk.numbertarget.particles.ParticleOverlay;
import com.kk.numbertarget.ui.AnimationHelper;
import com.kk.numbertarget.ui.GameUtils;
import com.kk.numbertarget.ui.OnViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BoardAdapter extends BaseAdapter{
    private Context context;
    /**
     * Returned as is by getValues; resetBoard and both refill methods write into it.
     */
    private int[] values;
    private ArrayList<ImageView> selectedViews = new ArrayList<>();
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private int itemWidth;
    private int itemHeight;
    /**
     * One view per position for the adapter's lifetime; the refill methods change these views
     * directly instead of notifying the grid.
     */
    private HashMap<Integer,ImageView> viewsByPosition = new HashMap<>();
    private int count;
    private int emptyImageRes;
    private OnViewClickListener clickListener;


    public BoardAdapter(Context context, int[] values , int itemWidth,
                        int itemHeight, OnViewClickListener clickListener) {
        this.context = context;
        this.values = values;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        // An empty cell shows numberImages[0].
        this.emptyImageRes = GameSettings.numberImages[0];
        this.clickListener = clickListener;
        count = values.length;
        viewsByPosition.clear();
        for (int i = 0 ; i < count ; i++){
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setTag(false);

            if(values[i] != -1)
                imageView.setImageResource(GameSettings.numberImages[values[i]]);
            else imageView.setImageResource(emptyImageRes);
            viewsByPosition.put(i,imageView);
        }
    }

    public Integer getValue(int position){
        return values[position];
    }

    /**
     * Sets each selected position to -1 and shows the empty image, then clears both lists. The
     * tags stay true, so onItemClick ignores these empty cells until a refill sets their tag
     * false.
     */
    public void resetBoard(ParticleOverlay particleOverlay){
        for (ImageView imageView : selectedViews){
            imageView.clearAnimation();
            imageView.setImageResource(emptyImageRes);
        }
        for (int pos : selectedPositions){
            values[pos] = -1;
        }
        selectedPositions.clear();
        selectedViews.clear();
    }

    /**
     * Accepts at most four cells: with four already picked it returns false and changes nothing.
     * An accepted view is tagged true and starts the rotate animation.
     */
    public boolean selectView(ImageView imageView , int position){
        if(selectedViews.size()<4){
            selectedViews.add(imageView);
            imageView.setTag(true);
            selectedPositions.add(position);
            AnimationHelper.playRotateAnimation(imageView);
            return true;
        }
        return false;
    }

    public int[] getValues(){
        return values;
    }

    //COUNTDOWN HELPERS
    public void refillRandomEmptyCells() {
        // Refills the empty cells chosen by GameUtils.pickRandomEmptyIndices, and a null result
        // refills nothing. Each chosen cell gets a random digit, its tag set false and a fade-in
        // with no delay.
        ArrayList<Integer> empty = GameUtils.pickRandomEmptyIndices(values);
        if(empty!=null){
            for (int pos : empty) {
                ImageView view = viewsByPosition.get(pos);
                values[pos] = GameUtils.randomDigit();
                view.setTag(false);
                view.setImageResource(GameSettings.numberImages[values[pos]]);
                AnimationHelper.playAlphaAnimation(view , 0 , 1 , 500 , 0);
            }
        }
    }

    /**
     * Refills only the empty cells of one 8-cell row: row 3 covers positions 24 to 31. The delay
     * grows by one for each cell actually refilled, so filled cells are skipped without leaving a
     * gap.
     */
    public void refillRow(int emptyRow) {
        int start = emptyRow * 8;
        int end = start + 8;
        int delay = 0;
        for (int i = start; i < end; i++){
            ImageView view = viewsByPosition.get(i);
            if (values[i] == -1){
                values[i] = GameUtils.randomDigit();
                view.setTag(false);
                view.setImageResource(GameSettings.numberImages[values[i]]);
                AnimationHelper.playAlphaAnimation(view , 0 , 1 , 500 , delay);
                delay++;
            }
        }
    }

    public ArrayList<ImageView> getSelectedViews() {
        return selectedViews;
    }

    /**
     * Unselects without changing any value: tags go false and the spin animations stop.
     */
    public void clearSelection(){
        for (ImageView imageView : selectedViews){
            imageView.setTag(false);
            imageView.clearAnimation();
        }
        selectedPositions.clear();
        selectedViews.clear();
    }

    @Override
    public int getCount() {
        return values == null?0:values.length;
    }

    @Override
    public Object getItem(int position) {
        return getValue(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = viewsByPosition.get(position);

        if(position == count-1)
            AnimationHelper.playAlphaAnimationWithListener(view , 0 , 1 , 300 , position , clickListener);
        else AnimationHelper.playAlphaAnimation(view , 0 , 1 , 300 , position);

        return view;
    }
}
