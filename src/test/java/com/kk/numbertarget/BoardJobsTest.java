/*
 * Plays the game board end to end from the home screen: a round with a target hit and an over-long
 * selection, the first-play walkthrough, the refill countdown in the two other modes, the
 * time-over and game-over dialogs, and leaving a round. One home activity is reused across play
 * calls within a test. pick and find search the live board for at most four filled cells that sum
 * to the shown target, so every state is reached through real taps.
 */
package com.kk.numbertarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.numbertarget.adapter.BoardAdapter;
import com.kk.numbertarget.dialogs.GameOverDialog;
import com.kk.numbertarget.dialogs.TimeOverDialog;
import com.kk.numbertarget.views.menu.InstructionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import id.antbeedev.number.target.R;

@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
	private Activity home;

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void playRound() throws Exception {
		Activity a = play(0, false);
		GridView g = a.findViewById(R.id.grid_view);
		int[] v = values(a);
		assertEquals(8, g.getNumColumns());
		assertEquals(64, g.getChildCount());
		for (int x : v)
			assertTrue(x >= 1 && x <= 9);
		// A round starts at two minutes with the progress bar at 120; skipping the walkthrough
		// starts the clock, and 1.5 s of frames brings both down by one second.
		assertEquals("02:00", text(a, R.id.tv_timer));
		assertEquals(120, ((ProgressBar) a.findViewById(R.id.progress_bar_timer)).getProgress());
		a.findViewById(R.id.btn_skip).performClick();
		Host.frames(a, 1500);
		assertEquals("01:59", text(a, R.id.tv_timer));
		assertEquals(119, ((ProgressBar) a.findViewById(R.id.progress_bar_timer)).getProgress());
		int[] t = { num(a, R.id.tv_target), num(a, R.id.tv_second_target), num(a, R.id.tv_third_target) };
		for (int x : t)
			assertTrue(x >= 9 && x <= 17);

		// Records each distinct score value as it changes, so the score counting up after a hit
		// can be checked as a rising sequence.
		List<Integer> score = new ArrayList<>();
		((TextView) a.findViewById(R.id.tv_score_value)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence c, int i, int j, int k) {
			}

			public void onTextChanged(CharSequence c, int i, int j, int k) {
			}

			public void afterTextChanged(Editable e) {
				if (score.isEmpty() || score.get(score.size() - 1) != Integer.parseInt(e.toString()))
					score.add(Integer.parseInt(e.toString()));
			}
		});
		List<Integer> p = pick(v, t[0]);
		String s = "";
		// Before the last tap the label shows the running sum, such as 4+7=11. The tap that
		// reaches the target clears the label and sets those cells to -1.
		for (int k = 0, sum = 0; k < p.size(); k++) {
			sum += v[p.get(k)];
			s += (k > 0 ? "+" : "") + v[p.get(k)];
			tap(g, p.get(k));
			if (k < p.size() - 1)
				assertEquals(s + "=" + sum, text(a, R.id.tv_selected_number));
		}
		for (int i : p)
			assertEquals(-1, v[i]);
		assertEquals("", text(a, R.id.tv_selected_number));
		// While the hit plays out, the target view is hidden but keeps the old target. After 2.5 s
		// of frames it shows again, with the second target moved up and the third behind it.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_target).getVisibility());
		assertEquals(t[0], num(a, R.id.tv_target));
		Host.frames(a, 2500);
		assertTrue(score.size() > 2 && score.get(0) < score.get(1) && score.get(1) < num(a, R.id.tv_score_value));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_target).getVisibility());
		assertEquals(t[1], num(a, R.id.tv_target));
		assertEquals(t[2], num(a, R.id.tv_second_target));

		List<Integer> o = filled(v);
		o.sort((x, y) -> v[y] - v[x]);
		List<Integer> q = new ArrayList<>();
		s = "";
		int sum = 0;
		// Taps filled cells from the largest value down and skips any cell that would make the
		// running sum equal the new target, stopping at five taps. The fifth tap is expected to be
		// refused, so s and sum cover only the first four. The label must show them in red; clear
		// empties it and restores white, and a single tap then shows one value as its own sum,
		// such as 9=9.
		for (int i : o)
			if (q.size() < 5 && sum + v[i] != t[1]) {
				tap(g, i);
				if (q.add(i) && q.size() < 5) {
					s += (q.size() > 1 ? "+" : "") + v[i];
					sum += v[i];
				}
			}
		TextView sel = a.findViewById(R.id.tv_selected_number);
		assertEquals(s + "=" + sum, sel.getText().toString());
		assertEquals(Color.RED, sel.getCurrentTextColor());
		Host.tap(a, a.findViewById(R.id.menu_clear));
		assertEquals("", sel.getText().toString());
		assertEquals(Color.WHITE, sel.getCurrentTextColor());
		tap(g, q.get(0));
		assertEquals(v[q.get(0)] + "=" + v[q.get(0)], sel.getText().toString());
	}

	@Test
	public void firstPlayWalkthrough() throws Exception {
		// The first play puts an InstructionView overlay as the only child of windowLayout. Each
		// tap on it moves to the next message, and the clock stays at 02:00 until skip is pressed.
		// A second play has no overlay, and its clock is already running.
		Activity a = play(0, false);
		ViewGroup w = a.findViewById(R.id.windowLayout);
		View overlay = w.getChildAt(0);
		assertTrue(overlay instanceof InstructionView);
		for (String m : new String[] { "This is your target", "Upcoming target", "Upcoming next target",
				"Current score", "Calculate sum of selected number", "Time line" }) {
			Host.tap(a, overlay);
			assertEquals(m, text(a, R.id.tv_message));
		}
		assertEquals("02:00", text(a, R.id.tv_timer));
		Host.tap(a, a.findViewById(R.id.btn_skip));
		Host.frames(a, 1500);
		assertEquals(0, w.getChildCount());
		assertNotEquals("02:00", text(a, R.id.tv_timer));
		leave(a);
		a = play(0, false);
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.windowLayout)).getChildCount());
		Host.frames(a, 1500);
		assertNotEquals("02:00", text(a, R.id.tv_timer));
	}

	@Test
	public void refillCountdown() throws Exception {
		// Mode 1 must start with between 1 and 25 empty cells, and mode 2 with only cells 40 to 63
		// filled. Time moves 100 ms at a time, for at most 60 s, until the board changes,
		// collecting each new countdown digit. Digits 9 to 1 must appear in order before up to
		// eight empty cells refill; in mode 2 the refill is the whole row of cells 32 to 39.
		for (int mode = 1; mode <= 2; mode++) {
			Activity a = play(mode, true);
			int[] v = values(a), before = v.clone();
			int empty = 64 - filled(v).size();
			for (int i = 0; i < 64 && mode == 2; i++)
				assertEquals(i >= 40, v[i] > 0);
			assertTrue(mode == 2 || empty > 0 && empty <= 25);
			TextView cd = a.findViewById(R.id.view_count_down);
			String seen = "";
			for (int s = 0; s < 600 && Arrays.equals(before, v); s++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				if (cd.getVisibility() == View.VISIBLE && !seen.endsWith(cd.getText().toString()))
					seen += cd.getText();
			}
			assertEquals("987654321", seen);
			assertEquals(View.INVISIBLE, cd.getVisibility());
			int refilled = 0;
			for (int i = 0; i < 64; i++) {
				if (before[i] < 0 && v[i] > 0)
					refilled++;
				else
					assertEquals(before[i], v[i]);
				if (mode == 2)
					assertEquals(i >= 32, v[i] > 0);
			}
			assertEquals(mode == 2 ? 8 : Math.min(8, empty), refilled);
			leave(a);
		}
	}

	@Test
	public void roundEnd() throws Exception {
		// Each dialog is used both ways: play again keeps the activity and deals a new board,
		// while exit finishes the activity.
		Activity a = play(0, true);
		playAgain(a, timeOver(a));
		playAgain(a, gameOver(a));
		exit(a, gameOver(a));
		a = play(0, true);
		exit(a, timeOver(a));
	}

	@Test
	public void leaveRound() throws Exception {
		Activity a = play(0, true);
		// Back or the home menu during a round asks first: the negative button keeps the round and
		// the positive one finishes it. Once time is over, back finishes at once with no new
		// dialog, which the final assertSame checks.
		a.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!ask.isShowing() && !a.isFinishing());
		Host.tap(a, a.findViewById(R.id.menu_home));
		assertNotSame(ask, ask = ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		a = play(0, true);
		timeOver(a);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Mode 0 taps no mode tile, while 1 and 2 tap the matching tile first. One second of frames
	 * lets the board lay out before any tap. Skip is clicked only if the button exists.
	 */
	private Activity play(int mode, boolean skip) throws Exception {
		if (home == null)
			home = Host.home();
		if (mode > 0)
			Host.tap(home, home.findViewById(mode == 1 ? R.id.mode_additive : R.id.mode_progressive));
		Host.tap(home, home.findViewById(R.id.btnPlay));
		Activity a = Host.next(home);
		Host.frames(a, 1000);
		if (skip && a.findViewById(R.id.btn_skip) != null)
			a.findViewById(R.id.btn_skip).performClick();
		return a;
	}

	private static void leave(Activity a) {
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static TimeOverDialog timeOver(Activity a) {
		// 121 s is one second past the two-minute limit, so the time-over dialog must be showing
		// with the clock at 00:00.
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		TimeOverDialog d = (TimeOverDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("00:00", text(a, R.id.tv_timer));
		return d;
	}

	private static Dialog gameOver(Activity a) {
		View target = a.findViewById(R.id.tv_target);
		Dialog d = null;
		// Keeps hitting targets found by pick, for at most 99 rounds, until a game-over dialog
		// shows, and waits up to 5 s after each hit for the target to return. Game over must come
		// only when no four filled cells make the target. The clock must then be frozen: 121 more
		// seconds change neither the dialog nor the timer text.
		for (int r = 0; r < 99 && !((d = ShadowDialog.getLatestDialog()) instanceof GameOverDialog && d.isShowing()); r++) {
			List<Integer> p = pick(values(a), num(a, R.id.tv_target));
			assertNotNull("no four filled cells make the target, yet no game over", p);
			for (int i : p)
				tap(a.findViewById(R.id.grid_view), i);
			for (int f = 0; f < 50 && target.getVisibility() != View.VISIBLE; f++)
				Host.frames(a, 100);
		}
		assertTrue(d instanceof GameOverDialog && d.isShowing());
		assertNull(pick(values(a), num(a, R.id.tv_target)));
		String time = text(a, R.id.tv_timer);
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		assertSame(d, ShadowDialog.getLatestDialog());
		assertEquals(time, text(a, R.id.tv_timer));
		return d;
	}

	private static void exit(Activity a, Dialog d) {
		d.findViewById(R.id.btnCancel).performClick();
		assertTrue(!d.isShowing() && a.isFinishing());
	}

	private static void playAgain(Activity a, Dialog d) {
		// Play again must install a new adapter with all 64 cells filled, an empty selection
		// label, a clock reset to 02:00 that then runs, and a score of 0.
		BoardAdapter old = (BoardAdapter) ((GridView) a.findViewById(R.id.grid_view)).getAdapter();
		d.findViewById(R.id.btnPlayAgain).performClick();
		assertTrue(!d.isShowing() && !a.isFinishing());
		assertNotSame(old, ((GridView) a.findViewById(R.id.grid_view)).getAdapter());
		assertEquals(64, filled(values(a)).size());
		assertEquals("", text(a, R.id.tv_selected_number));
		assertEquals("02:00", text(a, R.id.tv_timer));
		Host.frames(a, 1500);
		assertNotEquals("02:00", text(a, R.id.tv_timer));
		assertEquals("0", text(a, R.id.tv_score_value));
	}

	/**
	 * Orders the filled cells so the most common values come first, then searches them for a set
	 * summing to t; null means no such set of four or fewer cells exists.
	 */
	private static List<Integer> pick(int[] v, int t) {
		int[] c = new int[10];
		List<Integer> o = filled(v);
		for (int i : o)
			c[v[i]]++;
		o.sort((x, y) -> c[v[y]] - c[v[x]]);
		return find(v, o, t, new ArrayList<>(), 0);
	}

	/**
	 * A depth-first search in which p holds the chosen cells and k the next index in o to try. It
	 * returns p once its sum equals t, and extends p only while the sum is below t and p has fewer
	 * than four cells. It backtracks by removing the last cell. For t = 12 and values 9, 2, 1 in
	 * o, it tries 9, then 9+2, then 9+2+1, and returns those three cells.
	 */
	private static List<Integer> find(int[] v, List<Integer> o, int t, List<Integer> p, int k) {
		int s = 0;
		for (int i : p)
			s += v[i];
		if (s == t)
			return p;
		for (; s < t && p.size() < 4 && k < o.size(); k++) {
			p.add(o.get(k));
			if (find(v, o, t, p, k + 1) != null)
				return p;
			p.remove(p.size() - 1);
		}
		return null;
	}

	private static List<Integer> filled(int[] v) {
		List<Integer> o = new ArrayList<>();
		for (int i = 0; i < v.length; i++)
			if (v[i] > 0)
				o.add(i);
		return o;
	}

	private static int[] values(Activity a) {
		return ((BoardAdapter) ((GridView) a.findViewById(R.id.grid_view)).getAdapter()).getValues();
	}

	private static void tap(GridView g, int i) {
		g.performItemClick(g.getChildAt(i), i, 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int num(Activity a, int id) {
		return Integer.parseInt(text(a, id));
	}
}
