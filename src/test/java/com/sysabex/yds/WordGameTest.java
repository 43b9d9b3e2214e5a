/*
 * Robolectric tests of the word game: scored rounds of ten words, the review of wrong words, the
 * retry of unknown words, the success wheel, short word lists, and the weekly competition with its
 * leaderboard. wordGame opens the game after a first run and copies each word's right option
 * letter from the application's new-word list into answers. answer looks up the word on screen in
 * that map to tap either the right row or a wrong one, adds the word to played, and moves on.
 * JUnit makes a new instance for each test method, so both collections start empty every time.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class WordGameTest extends AppTest {

	/**
	 * Option rows in letter order A to E; the review indexes this array by the letter's position
	 * in "ABCDE".
	 */
	private static final int[] ROWS = { R.id.rlyt_word_game_text_answer_1, R.id.rlyt_word_game_text_answer_2,
			R.id.rlyt_word_game_text_answer_3, R.id.rlyt_word_game_text_answer_4, R.id.rlyt_word_game_text_answer_5 };

	/** word -> right option letter, from the questions the service gave */
	private final Map<String, String> answers = new HashMap<>();
	/**
	 * Every word that answer has shown, used to check that a later round brings only unplayed
	 * words.
	 */
	private final Set<String> played = new HashSet<>();

	private ActivityController<WordGameMainActivity> wordGame() {
		ActivityController<WordGameMainActivity> main = fromMenu(firstRun("70"), 1, WordGameMainActivity.class);
		// The screen is ready once it shows 25 new words; only then is the word list read.
		waitFor(() -> text(main.get(), R.id.tvWordGameNewWords).equals("25"));
		// Keyed by question_text, so if two words had the same text only the last one's letter
		// would be kept.
		JsonArray words = ((GlobalData) main.get().getApplication()).getUserNewWords();
		for (JsonElement word : words)
			answers.put(word.getAsJsonObject().get("question_text").getAsString(),
					word.getAsJsonObject().get("question_answer").getAsString());
		return main;
	}

	/** Answers the word on screen after two seconds, right or wrong, and taps next (after the last word it sends the answers). */
	private void answer(Activity game, boolean right) {
		// The two-second wait makes every answer take about two seconds, which the average-time
		// checks depend on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String letter = answers.get(text(game, R.id.tv_word_game_test_question_word));
		played.add(text(game, R.id.tv_word_game_test_question_word));
		for (int row : ROWS) {
			View option = game.findViewById(row);
			// Taps the first row whose tag equals the letter when right is true, or the first
			// whose tag differs when it is false.
			if (option.getTag().equals(letter) == right) {
				option.performClick();
				break;
			}
		}
		click(game, R.id.iv_word_game_next);
		// Running what next posts puts the following word on screen before the next call reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRoundIsScoredReviewedAndItsUnknownWordsRetried() {
		ActivityController<WordGameMainActivity> main = wordGame();
		click(main.get(), R.id.llytWordGameStart);
		WordGameTestActivity round = next(main.get(), WordGameTestActivity.class);
		assertEquals("1/10", text(round, R.id.tvActionbar));
		answer(round, true);
		// One right and eight wrong; the tenth word is left unanswered.
		for (int i = 1; i < 9; i++)
			answer(round, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the last word's time runs out
		// After the timeout the next arrow shows; tapping it ends the round with the empty word
		// counted as wrong, 1 right and 9 wrong.
		assertTrue(round.findViewById(R.id.iv_word_game_next).isShown());
		click(round, R.id.iv_word_game_next);
		assertEquals("1", text(round, R.id.tv_word_game_test_true_answer_count));
		assertEquals("9", text(round, R.id.tv_word_game_test_wrong_answer_count));
		WordGameResultActivity result = waitForNext(round, WordGameResultActivity.class);
		assertEquals("1", text(result, R.id.tvWordGameResultTrueCount));
		assertEquals("9", text(result, R.id.tvWordGameResultFalseCount));
		// Every answer waited two seconds, so the average starts with "2.".
		assertTrue(text(result, R.id.tvWordGameResultAverageTime).startsWith("2."));
		// The answers reach the result as a JSON string extra; entries 8 and 9 are the last wrong
		// word and the timed-out one.
		JsonArray sent = new Gson().fromJson(result.getIntent().getStringExtra("userAnswers"), JsonArray.class);
		assertEquals("WRONG", sent.get(8).getAsJsonObject().get("question_answer_result").getAsString());
		assertEquals("EMPTY", sent.get(9).getAsJsonObject().get("question_answer_result").getAsString());

		// the review shows the wrong answers, the first one with its right option marked
		click(result, R.id.ll_word_game_result_unknowns);
		WordGameReviewActivity review = next(result, WordGameReviewActivity.class);
		// Nine words: the eight wrong ones and the timed-out one.
		assertEquals("1/9", text(review, R.id.tvActionbar));
		String word = text(review, R.id.tv_word_game_test_question_word);
		// The right letter picks its row: for "C", indexOf gives 2, the third row.
		View right = review.findViewById(ROWS["ABCDE".indexOf(answers.get(word))]);
		assertEquals(2, ((android.view.ViewGroup) right).getChildCount()); // the text and the tick
		click(review, R.id.iv_word_game_next);
		assertEquals("2/9", text(review, R.id.tvActionbar));

		// another round from the result screen: two right, eight wrong
		click(result, R.id.ll_word_game_result_start_now);
		WordGameTestActivity second = next(result, WordGameTestActivity.class);
		answer(second, true);
		answer(second, true);
		for (int i = 2; i < 10; i++)
			answer(second, false);
		waitForNext(second, WordGameResultActivity.class);

		WordGameMainActivity back = back(main);
		// Over two rounds: 1 + 2 = 3 right and 9 + 8 = 17 wrong; the new words drop 25, 15, 5, ten
		// for each round.
		waitFor(() -> text(back, R.id.tvWordGameFalseCount).equals("17"));
		assertEquals("3", text(back, R.id.tvWordGameTrueCount));
		assertEquals("5", text(back, R.id.tvWordGameNewWords));
		// Each answer took two seconds, so the average reads 2 seconds.
		assertEquals("Kelimeleri ortalama 2 saniyede cevapladınız.", text(back, R.id.tvWordGameUserTime));
		assertTrue(back.findViewById(R.id.llytWordGameUnknowns).isShown());
		assertEquals("17 YANLIŞ", text(back, R.id.tv_word_game_unknowns_count));

		// the retry asks the first ten wrong words again
		click(back, R.id.llytWordGameUnknowns);
		WordGameTestUnknowns2 retry = next(back, WordGameTestUnknowns2.class);
		// The retry asks ten of the 17 wrong words, and all of them are answered right here.
		for (int i = 0; i < 10; i++)
			answer(retry, true);
		WordGameResultActivity retried = waitForNext(retry, WordGameResultActivity.class);
		assertEquals("10", text(retried, R.id.tvWordGameResultTrueCount));
		// "Yeniden Oyna" goes on with the five words not played yet
		click(retried, R.id.ll_word_game_result_start_now);
		WordGameTestActivity third = next(retried, WordGameTestActivity.class);
		// played holds all twenty words of the first two rounds, so this word must be one of the
		// five still left.
		assertFalse(played.contains(text(third, R.id.tv_word_game_test_question_word)));
	}

	/** Plays a round of ten words, all right or all wrong, and comes back to the word game screen. */
	private WordGameMainActivity round(ActivityController<WordGameMainActivity> main, boolean right, String newWords) {
		click(main.get(), R.id.llytWordGameStart);
		WordGameTestActivity round = next(main.get(), WordGameTestActivity.class);
		for (int i = 0; i < 10; i++)
			answer(round, right);
		waitForNext(round, WordGameResultActivity.class);
		WordGameMainActivity back = back(main);
		// newWords is the count the main screen must reach; only then is the wheel given 40
		// seconds to turn.
		waitFor(() -> text(back, R.id.tvWordGameNewWords).equals(newWords));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40)); // the wheel turns
		return back;
	}

	@Test
	public void theSuccessWheelFollowsTheRateDownAsWellAsUp() {
		ActivityController<WordGameMainActivity> main = wordGame();
		WordGameMainActivity all = round(main, true, "15");
		// Ten right out of ten brings the wheel to a full 360.
		assertEquals(360, (int) ReflectionHelpers.getField(all.findViewById(R.id.pwAverage), "progress"));
		WordGameMainActivity half = round(main, false, "5");
		assertEquals("10", text(half, R.id.tvWordGameFalseCount));
		// After ten wrong, 10 right out of 20 gives 180: the wheel is the right share of 360.
		assertEquals(180, (int) ReflectionHelpers.getField(half.findViewById(R.id.pwAverage), "progress"));
	}

	@Test
	public void withTooFewWordsTheRoundsAreShorterOrOpenTheWordGameOnce() {
		ActivityController<WordGameMainActivity> main = wordGame();
		JsonArray words = ((GlobalData) main.get().getApplication()).getUserNewWords();

		// a retry of three unknown words asks three
		JsonArray three = new JsonArray();
		for (int i = 0; i < 3; i++)
			three.add(words.get(i));
		// Three words passed in "falses" make a round of three, so the bar shows "1/3".
		Intent retry = new Intent(main.get(), WordGameTestUnknowns2.class).putExtra("falses", three.toString());
		assertEquals("1/3", text(Robolectric.buildActivity(WordGameTestUnknowns2.class, retry).setup().get(), R.id.tvActionbar));
		// a replay with no wrong words stored opens with nothing to ask
		Robolectric.buildActivity(WordGameTestUnknowns.class).setup();

		// with no new words a round and the competition close and open the word game screen once
		((GlobalData) main.get().getApplication()).setUserNewWords(new JsonArray());
		for (Class<? extends Activity> type : List.of(WordGameTestActivity.class, BigGameTestActivity.class)) {
			click(main.get(), type == WordGameTestActivity.class ? R.id.llytWordGameStart : R.id.llytBigGameStart);
			Activity game = started(main.get(), type).get();
			assertTrue(game.isFinishing());
			assertEquals(WordGameMainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
			// A second read is null, so WordGameMainActivity was started exactly once.
			assertNull(shadowOf(game).getNextStartedActivity());
		}
	}

	@Test
	public void theCompetitionRanksTheWeekAndShowsTheLeaderboard() {
		ActivityController<WordGameMainActivity> main = wordGame();
		click(main.get(), R.id.llytBigGameStart);
		BigGameTestActivity game = next(main.get(), BigGameTestActivity.class);
		assertEquals("1/25", text(game, R.id.tvActionbar));
		// One wrong and then 24 right, so the competition score is 24.
		answer(game, false);
		for (int i = 1; i < 25; i++)
			answer(game, true);
		// The nickname dialog shows only after the last answer is sent, so the test waits for its
		// first field.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edt1) != null);

		Dialog nick = ShadowDialog.getLatestDialog();
		((TextView) nick.findViewById(R.id.edt1)).setText("K");
		((TextView) nick.findViewById(R.id.edt2)).setText("L");
		((TextView) nick.findViewById(R.id.edt3)).setText("M");
		nick.findViewById(R.id.change).performClick();
		LeaderBoardActivity board = waitForNext(game, LeaderBoardActivity.class);
		waitFor(() -> text(board, R.id.tvLeaderBoardWeek).contains("Sıranız"));
		// The weekly list contains the nickname KLM with 24 points and ends with the user's score
		// as a decimal.
		assertTrue(text(board, R.id.tvLeaderBoardWeek).contains(". KLM  24\n"));
		assertTrue(text(board, R.id.tvLeaderBoardWeek).endsWith("Puanınız: 24.0"));
		waitFor(() -> text(board, R.id.tvLeaderBoardAll).contains("Sıranız"));
		// The all-time list ranks the same entry.
		assertTrue(text(board, R.id.tvLeaderBoardAll).contains(". KLM  24\n"));
	}
}
