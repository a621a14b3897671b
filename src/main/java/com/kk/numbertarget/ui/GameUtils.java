/*
 * Stateless helpers for the number grid and the app's sharing flow. Grid helpers treat a cell
 * value of -1 as empty: clearGrid and addRandomBlanks write -1, and indicesOfFilled,
 * indicesOfEmpty, pickRandomEmptyIndices and findEmptyRow read it. isUnsolvable checks subsets of
 * filled cells against a target and leaves its chosen cells in GameState.subsetCells, which is the
 * only shared state. Random values come from one static Random, except in shuffle, which builds
 * its own.
 */
package com.kk.numbertarget.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.kk.numbertarget.config.GameSettings;
import com.kk.numbertarget.storage.GameState;

import id.antbeedev.number.target.R;

import java.util.ArrayList;
import java.util.Random;

public class GameUtils {
	private static Random random = new Random();

	public static float getWidthRatio(View baseLayout, View elementLayout) {
		// Returns Infinity or NaN instead of throwing when baseLayout has zero width, for example
		// before layout.
		return (float) elementLayout.getWidth() / (float) baseLayout.getWidth();
	}

	public static int randomDigit() {
		// nextInt(9) gives 0..8, so the result is 1..9.
		int randInt = random.nextInt(9);
		return randInt + 1;
	}

	public static int randomIntAtLeast(int lowerBound) {
		// The result lies in lowerBound..2*lowerBound-1, so 5 gives 5..9; lowerBound must be
		// positive or nextInt throws.
		return lowerBound + random.nextInt(lowerBound);
	}

	public static ArrayList shuffle(ArrayList array) {
		if (array != null) {
			Random rnd = new Random();
			for (int i = 0, n = array.size(); i < n; i++) {
				// Fisher-Yates shuffle: swaps slot i with a random slot at or after i, shuffling
				// the list in place, and returns the same list.
				int rand = i + rnd.nextInt(n - i);
				Object tempObj = array.get(rand);
				array.set(rand, array.get(i));
				array.set(i, tempObj);
			}
		}

		return array;
	}

	public static void shareApp(Context context) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		String shareMessage = context.getResources().getString(R.string.app_share_text) + context.getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		// The chooser lets the user pick the receiving app, and the share text ends with this
		// app's package name.
		context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_app_dialog_title)));
	}

	// returns false when some subset of at most 4 cells sums up to the target
	public static boolean isUnsolvable(int[] filledCells, int target, int[] values) {
		// After true, subsetCells holds the cells of the last mask tried. After false, it
		// holds the matching subset.
		GameState.subsetCells.clear();

		// Bit j of each mask picks filledCells[j]; with 3 filled cells the masks run 0..7.
		long maxPos = (1 << filledCells.length);
		// Mask 0 sums to 0, so a target of 0 always returns false on the first mask, and an empty
		// filledCells can match only that target.
		long i = 0;
		while (i < maxPos) {
			String subset = "";

			int num = 0;
			int sum = 0;
			long j = 0;
			GameState.subsetCells.clear();
			while (j < filledCells.length) {
				if (((i >> j) & 0x01) == 1) {
					subset += filledCells[(int) j] + ",";
					num++;

					sum += values[filledCells[(int) j]];
					GameState.subsetCells.add(filledCells[(int) j]);
				}

				// A mask stops once it has taken 4 cells or its running sum reaches the target,
				// ignoring later bits; with cells valued 3, 4, 5 and target 7, mask 7 stops at 3+4
				// before reaching 5.
				if (num == 4 || sum == target) {
					break;
				}
				j++;
			}

			if (target == sum) {
				Log.v("Number Targate", "subset : " + subset);
				return false;
			}

			i++;
		}
		return true;
	}

	/**
	 * Returns count values, each in 1..maxNumber. maxNumber must be positive.
	 */
	public static int[] generateRandomNumbers(int count, int maxNumber) {
		int numbers[] = new int[count];
		for (int i = 0; i < count; ++i) {

			numbers[i] = 1 + random.nextInt(maxNumber);
		}
		return numbers;
	}

	public static int[] clearGrid(int[] grid) {
		// grid must hold at least 40 entries, and only the first 40 are cleared.
		for (int i = 0; i < 40; i++) {
			grid[i] = -1;
		}
		return grid;
	}

	/**
	 * Integer division: target 7 with 10 cells gives (7/5)*10*2 = 20. Targets below 5 give 0.
	 */
	public static int calculateReward(int cellCount, int target) {

		return (target / 5) * cellCount * 2;
	}

	public static void chooseGameMode() {

		// get a random number 0 / 1 / 2 and assign the game mode accordingly
		int randomNumber = random.nextInt(3);

		GameSettings.gameMode = GameSettings.MODE_CLASSIC;
		if (randomNumber == 1)
			GameSettings.gameMode = GameSettings.MODE_TIMED;
		else if (randomNumber == 2)
			GameSettings.gameMode = GameSettings.MODE_CHALLENGE;

	}

	public static void shareViaWhatsApp(Context context) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.setPackage("com.whatsapp");

		String shareMessage = context.getResources().getString(R.string.app_share_text) + context.getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		// If no WhatsApp activity can take the intent, the exception is caught and nothing is
		// shown.
		try {
			context.startActivity(sharingIntent);
		} catch (ActivityNotFoundException e) {

		}
	}

	public static int[] toIntArray(ArrayList<Integer> integerCollection) {
		int integerCollectionSize = integerCollection.size();
		int[] data;
		// More than 15 elements yields null instead of an array.
		if (integerCollectionSize > 15) {
			data = null;
		} else {
			data = new int[integerCollectionSize];

			for (int i = 0; i < integerCollectionSize; i++) {
				data[i] = integerCollection.get(i);
			}
		}
		return data;
	}

	/*
	 * Add blanks at random positions
	 */
	public static int[] addRandomBlanks(int[] integerCollection) {
		int integerCollectionSize = integerCollection.length;

		// Only arrays longer than 17 get blanks; each of the 25 passes writes -1 at a random
		// index, and repeated picks can leave fewer than 25 distinct blanks.
		if (17 < integerCollectionSize) {

			int i = 0;

			while (i < 25) {
				random.nextInt(integerCollectionSize);

				integerCollection[random.nextInt(integerCollectionSize - 1)] = -1;
				i++;
			}
		}

		return integerCollection;
	}

	public static ArrayList<Integer> indicesOfFilled(int[] array) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < array.length; i++)
			if (array[i] != -1)
				result.add(i);
		return result;
	}

	public static boolean isWhatsAppInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {

			// The lookup throws NameNotFoundException when the package is absent, and that maps to
			// false.
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static ArrayList<Integer> indicesOfEmpty(int[] array) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < array.length; i++)
			if (array[i] == -1)
				result.add(i);
		return result;
	}

	public static ArrayList<Integer> pickRandomEmptyIndices(int[] array) {
		ArrayList<Integer> result;

		result = new ArrayList<Integer>();

		ArrayList<Integer> indicesOfEmpty = GameUtils.indicesOfEmpty(array);
		indicesOfEmpty = shuffle(indicesOfEmpty);

		// When there are no empty cells, the result is null, not an empty list.
		if (indicesOfEmpty.isEmpty()) {
			result = null;
		} else {
			int noOfRandomNumbers = 8;
			int i = 0;

			// Takes up to 8 indices from the front of the shuffled list; with fewer empty cells,
			// all of them are returned.
			while (i < noOfRandomNumbers) {

				if (indicesOfEmpty.isEmpty()) {
					break;
				}

				result.add(indicesOfEmpty.get(0));
				indicesOfEmpty.remove(0);

				i++;
			}
		}
		return result;
	}

	// returns the lowest fully empty row, or -1 when every row has a filled cell
	public static int findEmptyRow(int[] cells) {

		int PUZZLE_ROWS = 8;
		int PUZZLE_COLUMNS = 8;

		int out = -1;
		for (int row = PUZZLE_ROWS - 1; row >= 0; row--) {
			boolean isEmpty = true;
			// Row r covers cells r*8 through r*8+7, so row 7 is 56..63, and cells needs at least
			// 64 entries.
			for (int cell = row * PUZZLE_COLUMNS, end = (row + 1) * PUZZLE_COLUMNS; cell < end; cell++) {
				if (cells[cell] != -1) {
					isEmpty = false;
					break;
				}
			}
			if (isEmpty) {
				out = row;
				break;
			}
		}

		return out;
	}

}
