/*
 * Checks GameUtils helpers on small hand-made arrays. isUnsolvable reports the cells of its last
 * search through the shared GameState.subsetCells.
 */
package com.kk.numbertarget;

import static org.junit.Assert.*;

import com.kk.numbertarget.storage.GameState;
import com.kk.numbertarget.ui.GameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private static int[] full(int n) {
		int[] a = new int[n];
		Arrays.fill(a, 5);
		return a;
	}

	@Test
	public void isUnsolvableFindsSubsetsOfAtMostFourCells() {
		// The cell values are powers of two, so each sum has only one subset: 24 = 16 + 8 (cells 0
		// and 4) and 30 = 2 + 4 + 8 + 16. 31 needs all five cells, which is over the four-cell
		// limit, so the target is unsolvable and subsetCells holds a four-cell set.
		int[] values = { 16, 0, 2, 0, 8, 0, 0, 1, 0, 4 };
		int[] cells = { 7, 2, 9, 4, 0 };
		assertFalse(GameUtils.isUnsolvable(cells, 24, values));
		assertEquals(Arrays.asList(4, 0), GameState.subsetCells);
		assertFalse(GameUtils.isUnsolvable(cells, 30, values));
		assertEquals(Arrays.asList(2, 9, 4, 0), GameState.subsetCells);
		assertTrue(GameUtils.isUnsolvable(cells, 31, values));
		assertEquals(Arrays.asList(7, 2, 9, 4), GameState.subsetCells);
	}

	@Test
	public void findEmptyRowReturnsLowestFullyEmptyRow() {
		// The grid is 8 wide. clearGrid empties cells 0 to 39 in place and returns the same array.
		// findEmptyRow returns the lowest row whose eight cells are all -1, or -1 when there is
		// none. Row 6 (cells 48 to 55) counts only once cell 55 is empty too.
		int[] grid = full(64);
		assertEquals(-1, GameUtils.findEmptyRow(grid));
		assertSame(grid, GameUtils.clearGrid(grid));
		for (int i = 0; i < 64; i++)
			assertEquals(i < 40 ? -1 : 5, grid[i]);
		assertEquals(4, GameUtils.findEmptyRow(grid));
		Arrays.fill(grid, 48, 55, -1);
		assertEquals(4, GameUtils.findEmptyRow(grid));
		grid[55] = -1;
		assertEquals(6, GameUtils.findEmptyRow(grid));
		Arrays.fill(grid, 8, 56, 3);
		assertEquals(0, GameUtils.findEmptyRow(grid));
	}

	@Test
	public void pickRandomEmptyIndicesTakesUpToEightDistinctEmptyCells() {
		// With no empty cell the result is null. With ten empty cells it is eight distinct empty
		// indices, and with three it is all of them.
		int[] a = full(30);
		assertNull(GameUtils.pickRandomEmptyIndices(a));
		HashSet<Integer> empty = new HashSet<>(Arrays.asList(1, 4, 8, 11, 15, 20, 22, 25, 28, 29));
		for (int i : empty)
			a[i] = -1;
		ArrayList<Integer> picked = GameUtils.pickRandomEmptyIndices(a);
		assertEquals(8, new HashSet<>(picked).size());
		assertEquals(8, picked.size());
		assertTrue(empty.containsAll(picked));
		a = full(30);
		a[0] = a[17] = a[29] = -1;
		assertEquals(new HashSet<>(Arrays.asList(0, 17, 29)), new HashSet<>(GameUtils.pickRandomEmptyIndices(a)));
	}

	@Test
	public void addRandomBlanksOnlyAboveSeventeenNeverLast() {
		// An array of 17 comes back unchanged. At 18 at least one blank is added and the last cell
		// is never blanked, checked over 50 random runs.
		assertArrayEquals(full(17), GameUtils.addRandomBlanks(full(17)));
		for (int run = 0; run < 50; run++) {
			int[] a = GameUtils.addRandomBlanks(full(18));
			assertEquals(5, a[17]);
			assertTrue(GameUtils.indicesOfEmpty(a).size() > 0);
		}
	}

	@Test
	public void rewardAndIntArray() {
		assertEquals(0, GameUtils.calculateReward(10, 4));
		assertEquals(20, GameUtils.calculateReward(10, 7));
		assertEquals(12, GameUtils.calculateReward(3, 10));
		ArrayList<Integer> list = new ArrayList<>();
		for (int i = 0; i < 15; i++)
			list.add(i * 3);
		int[] a = GameUtils.toIntArray(list);
		for (int i = 0; i < 15; i++)
			assertEquals(i * 3, a[i]);
		assertEquals(15, a.length);
		list.add(1);
		assertNull(GameUtils.toIntArray(list));
	}
}
