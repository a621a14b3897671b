/*
 * Drives BoardAdapter over a 64-cell array that the test keeps, so every change the adapter makes
 * shows up in values. One test checks the cap of four selected cells and that resetBoard empties
 * exactly those cells to -1. The other checks that row refills and random refills change only
 * empty cells, giving each one a number from 1 to 9 and its image.
 */
package com.kk.numbertarget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.kk.numbertarget.adapter.BoardAdapter;
import com.kk.numbertarget.config.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoardAdapterTest {

	private int[] values = new int[64];
	private BoardAdapter adapter;

	private ImageView view(int pos) {
		// Each call builds a new view with no convertView, so its image and tag show the adapter's
		// current state for that position.
		return (ImageView) adapter.getView(pos, null, null);
	}

	private int image(int pos) {
		return shadowOf(view(pos).getDrawable()).getCreatedFromResId();
	}

	private void build() {
		adapter = new BoardAdapter(RuntimeEnvironment.getApplication(), values, 10, 10, v -> {
		});
	}

	// cells that were empty and now hold 1..9 with their image; all others unchanged
	private int refilled(int[] before) {
		int n = 0;
		for (int i = 0; i < 64; i++) {
			if (before[i] == -1 && values[i] != -1) {
				assertTrue(values[i] >= 1 && values[i] <= 9);
				assertEquals(GameSettings.numberImages[values[i]], image(i));
				assertEquals(false, view(i).getTag());
				n++;
			} else
				assertEquals(before[i], values[i]);
		}
		return n;
	}

	@Test
	public void selectsAtMostFourAndResetEmptiesExactlyThem() {
		Arrays.fill(values, 5);
		build();
		for (int pos : new int[] { 3, 10, 20, 63 })
			assertTrue(adapter.selectView(view(pos), pos));
		assertFalse(adapter.selectView(view(30), 30));
		assertEquals(false, view(30).getTag());
		assertEquals(4, adapter.getSelectedViews().size());
		adapter.resetBoard(null);
		for (int i = 0; i < 64; i++) {
			boolean hit = i == 3 || i == 10 || i == 20 || i == 63;
			assertEquals(hit ? -1 : 5, values[i]);
			assertEquals(GameSettings.numberImages[hit ? 0 : 5], image(i));
		}
		assertTrue(adapter.getSelectedViews().isEmpty());
		assertTrue(adapter.selectView(view(30), 30));
	}

	@Test
	public void refillsOnlyEmptyCells() {
		Arrays.fill(values, 5);
		// Row 5 (cells 40 to 47) is fully empty, and cells 0, 24, 27, 31 and 63 are blank.
		// refillRow(3) fills only the three blanks in cells 24 to 31. Random refills then take at
		// most eight at a time, so of the ten cells left they fill 8, then 2, then none.
		Arrays.fill(values, 40, 48, -1);
		values[0] = values[24] = values[27] = values[31] = values[63] = -1;
		build();
		int[] before = values.clone();
		adapter.refillRow(3);
		assertEquals(3, refilled(before));
		assertTrue(values[24] > 0 && values[27] > 0 && values[31] > 0);
		for (int n : new int[] { 8, 2, 0 }) {
			before = values.clone();
			adapter.refillRandomEmptyCells();
			assertEquals(n, refilled(before));
		}
	}
}
