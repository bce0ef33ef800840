/*
 * Drives the whole keyboard through KeyboardHost: typing, touching the candidate bar, hardware
 * keys and settings. Each test starts a fresh host. A setting changed with setting() takes effect
 * only after host.start(), which starts input again. shownCandidates lays out the bar and reads
 * its numbered slots, 1 to 9 then 0.
 */
package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import static com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard.KeyboardHost.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alvavel.android.softKeyboard.latinBaseKeyboard.BalloonHint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Dictionary and candidate bar: type an English word, pick its Chinese translation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // candidates measured as Android measures them
public class CandidatesTest {


	@Test
	public void typedWordShowsItsTranslationsAndATouchedOneReplacesIt() {
		KeyboardHost host = new KeyboardHost();
		host.press("a", "p", "p", "l", "e");
		assertTrue(host.candidatesShown());
		assertEquals("蘋果 apple", host.shownCandidates());
		// Only the next start reads the new character type, so the word is typed again after it.
		setting(R.string.preferenceKeyCharacterType, "traditionalAndSimplified");
		host.start();
		host.press("a", "p", "p", "l", "e");
		assertEquals("蘋果 苹果 apple", host.shownCandidates());
		// x = 5 falls on the first candidate. Touching it commits 蘋果 in place of the typed word
		// and closes the bar.
		host.tap(host.candidateView(), 5, 10);
		assertEquals("蘋果", host.text());
		assertFalse(host.candidatesShown());
	}

	@Test
	public void looseMatchShowsEveryWordThatStartsWithTheTypedLettersAndTheBalloonItsKey() {
		KeyboardHost host = new KeyboardHost();
		host.press("a", "p", "p");
		// Slot 3 is 蘋果, so the keys run from slot 1 and getKey(3) gives its dictionary word,
		// apple.
		assertEquals("出現 顯得 蘋果 應用 申請 批准", host.shownCandidates());
		assertEquals("apple", host.candidateView().getKey(3));
		host.press("l");
		// The finger stays down while a frame is drawn, so the balloon is showing when it is read.
		// Its label joins the candidate and its key with a bullet.
		host.touchDown(host.candidateView(), 5, 10);
		BalloonHint balloon = ReflectionHelpers.getField(host.candidateView(), "mBalloonHint");
		assertTrue(balloon.isShowing());
		assertEquals("蘋果 \u2022 apple", balloon.getLabel());

		setting(R.string.preferenceKeyShowKeyLooselyMatch, false);
		host.start();
		host.press("a", "p", "p");
		// With loose matching off, app has no exact entry, so only the typed word is shown.
		assertEquals("app", host.shownCandidates());
	}

	@Test
	public void selectKeyPicksTheHighlightedCandidateElseTheDefaultOne() {
		KeyboardHost host = new KeyboardHost();
		// With nothing highlighted, the -104 key commits the first candidate.
		host.press("a", "p", "p", "l", "e", "-104");
		assertEquals("蘋果", host.text());
		host.press("a", "p", "p");
		host.layout();
		// Two -106 presses, each after a layout, leave the highlight on the second candidate, 顯得,
		// which -104 then commits after 蘋果.
		host.press("-106");
		host.layout();
		host.press("-106");
		host.layout();
		host.press("-104");
		assertEquals("蘋果顯得", host.text());
	}

	@Test
	public void tapOnAnEmptyBarClosesIt() {
		KeyboardHost host = new KeyboardHost();
		host.press("a");
		// A null suggestion list empties the bar while input is still on.
		host.candidateView().setSuggestions(null, null, null, 0, 0, null);
		host.tap(host.candidateView(), 5, 10);
		assertFalse(host.candidatesShown());
	}

	@Test
	public void toggleButtonPutsTheEnglishSuggestionFirstUntilTheNextWord() {
		KeyboardHost host = new KeyboardHost();
		host.press("s", "u", "n");
		assertEquals("日 太陽 sun", host.shownCandidates());
		// The toggle moves the typed English word from last to first.
		host.tap(host.candidates.mButtonRightToggleEnglishSuggestion, 5, 5);
		assertEquals("sun 日 太陽", host.shownCandidates());
		host.press("space", "s", "u", "n");
		// Once space starts a new word, the toggle no longer applies.
		assertEquals("日 太陽 sun", host.shownCandidates());
	}

	@Test
	public void rareCharactersAreShownOnDemand() {
		KeyboardHost host = new KeyboardHost();
		host.press("l", "i", "n", "e");
		// The ellipsis marks that line has rare forms.
		assertEquals("線 … line", host.shownCandidates());
		// Hardware digit 2 picks slot 2, the ellipsis, which shows the rare list with a back mark.
		// Pressing 2 again picks the back mark, and the typed text stays unchanged.
		host.ime.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
		assertEquals("綫 «", host.shownCandidates());
		host.ime.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
		assertEquals("線 … line", host.shownCandidates());
		assertEquals("line", host.text());
	}

	@Test
	public void pagingButtonsAndSlidingScrollTheBar() {
		KeyboardHost host = new KeyboardHost();
		host.press("a", "p", "p");
		host.layout();
		// Six candidates overflow the bar, so only the forward button is on while scroll is 0.
		assertTrue(host.candidates.mButtonRightRight.isEnabled());
		assertFalse(host.candidates.mButtonLeftLeft.isEnabled());
		host.tap(host.candidates.mButtonRightRight, 5, 5);
		host.layout();
		assertTrue(host.candidateView().getScrollX() > 0);
		assertTrue(host.candidates.mButtonLeftLeft.isEnabled());
		host.tap(host.candidates.mButtonLeftLeft, 5, 5);
		host.layout();
		assertEquals(0, host.candidateView().getScrollX());

		host.touch(host.candidateView(), MotionEvent.ACTION_DOWN, 150, 10);
		// Dragging left, from 150 to 50, scrolls the bar forward.
		host.touch(host.candidateView(), MotionEvent.ACTION_MOVE, 100, 10);
		host.touch(host.candidateView(), MotionEvent.ACTION_MOVE, 50, 10);
		assertTrue(host.candidateView().getScrollX() > 0);
	}

	@Test
	public void hardwareKeyboardComposesAndItsDigitsPickTheNumberedCandidates() {
		KeyboardHost host = new KeyboardHost();
		for (int code : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_P}) {
			assertTrue(host.ime.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
		}
		assertEquals("app", host.text());
		host.layout();
		// Key 3 picks the third candidate, 蘋果, replacing the composed app.
		assertTrue(host.ime.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3)));
		assertEquals("蘋果", host.text());
	}

	@Test
	@Config(qualifiers = "w1600dp")
	public void aWideBarLabelsCandidatesUpToTheLastKeyOfTheDigitLayout() {
		KeyboardHost host = new KeyboardHost();
		host.press("a");
		// Forty one-character candidates. At 1600dp more slots fit, and the numbering runs to 29,
		// which is 心, the 29th character.
		host.candidateView().setSuggestions(new StringBuilder("一二三四五六七八九十百千萬日月水火木金土山川田口目耳手足心王人大小上下中天地子女"),
				null, null, 0, 0, "一");
		host.layout();
		assertEquals("心", host.candidateView().getCandidate(29));
	}
}
