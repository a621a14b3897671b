package com.kk.numbertarget.storage;

import java.util.ArrayList;

/**
 * Process-wide game state kept in static fields and shared by every screen.
 */
public class GameState {
	public static int currentLevel;

	public static boolean additiveLocked = true;
	public static boolean progressiveLocked = true;

	// cells of the last subset found by the solvability check
	public static ArrayList<Integer> subsetCells = new ArrayList<Integer>();

}
