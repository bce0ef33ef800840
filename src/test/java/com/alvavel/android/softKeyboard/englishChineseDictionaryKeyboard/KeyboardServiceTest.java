/*
 * Drives the input method service through a KeyboardHost harness under Robolectric. It checks
 * which layout and mode each editor input type gets, how the enter key shows and performs the
 * editor action, how letters compose while other keys commit, shift and caps lock, symbol
 * switching, closing with an animation, the key preview popup and vibration. Each test builds its
 * own host, presses keys by name or code, and asserts on the field's text, the composing span or
 * the service's counters. Whenever a test here changes the editor or a setting, it calls
 * host.start() before pressing keys.
 */
package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import static com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard.KeyboardHost.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alvavel.android.softKeyboard.latinBaseKeyboard.LatinKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/** Build, start and type: the keyboard service as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

	@Test
	public void startWiresTheViewsAndPicksTheKeyboardForTheEditor() {
		KeyboardHost host = new KeyboardHost();
		// Same instance, not just equal: the static LatinKey.softKeyboardView must point at this
		// host's view.
		assertSame(host.keyboardView, LatinKey.softKeyboardView);
		assertNotNull(host.candidateView());
		assertEquals(R.xml.qwerty, host.keyboard().mXmlLayoutResId);
		assertEquals(R.id.mode_normal, host.keyboard().mMode);
		// A plain text field gets the QWERTY layout in normal mode. Counting the keys whose first
		// code is a letter gives 26, one for each of a to z.
		assertEquals(26, host.keyboard().getKeys().stream().filter(k -> Character.isLetter(k.codes[0])).count());

		// Each row is {input type, expected layout resource, expected mode}. Email and URI editors
		// keep QWERTY but switch mode, phone gets the phone layout, and number and date/time
		// editors both get the symbols layout in normal mode.
		int[][] editors = {
				{InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.xml.qwerty, R.id.mode_email},
				{InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, R.xml.qwerty, R.id.mode_uri},
				{InputType.TYPE_CLASS_PHONE, R.xml.phone, R.id.mode_normal},
				{InputType.TYPE_CLASS_NUMBER, R.xml.symbols, R.id.mode_normal},
				{InputType.TYPE_CLASS_DATETIME, R.xml.symbols, R.id.mode_normal}};
		for (int[] editor : editors) {
			host.editText.setInputType(editor[0]);
			// The input type is read when input starts, so start() must follow each change.
			host.start();
			assertEquals(editor[1], host.keyboard().mXmlLayoutResId);
			assertEquals(editor[2], host.keyboard().mMode);
		}
		// The last row leaves the date/time editor active, so the symbols layout is showing: it
		// has a '1' key and an '@' key.
		host.key('1');
		assertTrue(host.keyboard().getKeys().stream().anyMatch(k -> k.codes[0] == '@'));
	}

	@Test
	public void enterKeyShowsAndPerformsTheEditorAction() {
		// The editor declares IME_ACTION_GO, so the enter key is expected to carry the label "Go".
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		int[] performed = {0};
		// The listener records which action the service performs; returning true reports it as
		// handled.
		host.editText.setOnEditorActionListener((v, action, event) -> {
			performed[0] = action;
			return true;
		});
		assertEquals("Go", host.key('\n').label.toString());
		// Enter performs the editor action instead of typing a newline, so the field keeps just
		// "hi".
		host.press("h", "i", "enter");
		assertEquals(EditorInfo.IME_ACTION_GO, performed[0]);
		assertEquals("hi", host.text());

		// With a search action, the enter key shows an icon and no label.
		host.editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		host.start();
		assertNull(host.key('\n').label);
		assertNotNull(host.key('\n').icon);

		host.editText.setOnEditorActionListener(null);
		// A multi-line field has no enter action: the key shows the return icon and types a new line.
		host.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		host.editText.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
		host.start();
		assertNull(host.key('\n').label);
		// The cursor is placed after "hi", so the newline lands at the end of the text.
		host.editText.setSelection(2);
		host.press("enter");
		assertEquals("hi\n", host.text());
	}

	@Test
	public void lettersComposeAndOtherKeysCommit() {
		KeyboardHost host = new KeyboardHost();
		// The letters form one composing span that starts at offset 0 and covers the whole word.
		host.press("h", "e", "l", "l", "o");
		assertEquals("hello", host.text());
		assertEquals(0, BaseInputConnection.getComposingSpanStart(host.editText.getText()));
		// Delete while composing shortens the composing word.
		host.press("delete");
		assertEquals("hell", host.text());
		// Space commits "hell". "a" then starts a new composing word, and the comma commits it,
		// leaving no composing span (-1).
		host.press("space", "a", ",");
		assertEquals("hell a,", host.text());
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editText.getText()));
		// With no word typed, delete removes the character before the cursor.
		host.press("delete");
		assertEquals("hell a", host.text());
	}

	@Test
	public void shiftIsForOneLetterAndCapsLockUntilShift() {
		KeyboardHost host = new KeyboardHost();
		// Shift applies to the next letter only, giving "A" and then lower-case "b".
		host.press("shift", "a", "b", "space");
		assertEquals("Ab ", host.text());
		// After the raw key code -103, c and d come out upper case until shift is pressed, so e is
		// lower case.
		host.press("-103", "c", "d", "shift", "e");
		assertEquals("Ab CDe", host.text());
	}

	@Test
	public void modeChangeSwitchesSymbolsAndShiftTheShiftedSymbols() {
		KeyboardHost host = new KeyboardHost();
		// Mode switches to the symbols layout. On that layout shift toggles between the plain and
		// shifted symbol layouts instead of capitalising.
		host.press("mode");
		assertEquals(R.xml.symbols, host.keyboard().mXmlLayoutResId);
		host.press("shift");
		assertEquals(R.xml.symbols_shift, host.keyboard().mXmlLayoutResId);
		host.press("shift");
		assertEquals(R.xml.symbols, host.keyboard().mXmlLayoutResId);
		// Typing '1' on symbols and then pressing mode returns to QWERTY, so 'a' types a letter
		// again.
		host.press("1", "mode", "a");
		assertEquals(R.xml.qwerty, host.keyboard().mXmlLayoutResId);
		assertEquals("1a", host.text());
	}

	@Test
	public void closeKeyHidesTheKeyboardAfterItsClosingAnimation() {
		KeyboardHost host = new KeyboardHost();
		// With the default animation setting, close hides the keyboard at once; each hide is
		// counted in ime.hideRequests.
		host.press("close");
		assertEquals(1, host.ime.hideRequests);

		// With the "alpha" animation, the cancel key starts an animation on the view and holds the
		// hide back.
		setting(R.string.preferenceKeyAnimationType, "alpha");
		host.start();
		host.ime.onKey(Keyboard.KEYCODE_CANCEL, null);
		assertNotNull(host.keyboardView.getAnimation());
		assertEquals(1, host.ime.hideRequests);
		// Android calls onAnimationEnd after the animation's last frame; Robolectric runs view
		// animations without calling it.
		ReflectionHelpers.callInstanceMethod(host.keyboardView, "onAnimationEnd");
		// Ending the animation issues the one deferred hide.
		assertEquals(2, host.ime.hideRequests);
	}

	@Test
	public void pressingAKeyShowsItsPreviewAndReleasingHidesIt() {
		KeyboardHost host = new KeyboardHost();
		// The view is laid out so that keys have positions a touch event can hit.
		host.layout();
		Keyboard.Key w = host.key('w');
		long now = SystemClock.uptimeMillis();
		// Touching the centre of w shows the preview popup with "w"; lifting the finger hides the
		// popup and types the letter.
		host.keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w.x + w.width / 2, w.y + w.height / 2, 0));
		assertTrue(LatinKey.mPreviewPopup.isShowing());
		assertEquals("w", ((TextView) LatinKey.mPreviewPopup.getContentView()).getText().toString());
		host.keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, w.x + w.width / 2, w.y + w.height / 2, 0));
		assertFalse(LatinKey.mPreviewPopup.isShowing());
		assertEquals("w", host.text());
	}

	@Test
	public void keyPressVibratesAsTheSettingSays() {
		KeyboardHost host = new KeyboardHost();
		host.press("a");
		// No vibration happens under the default setting.
		assertFalse(shadowOf((Vibrator) host.ime.getSystemService(Vibrator.class)).isVibrating());
		setting(R.string.preferenceKeyVibrationModeOnKeypress, "strong");
		host.start();
		host.press("a");
		// The "strong" setting gives a 40 ms vibration per key press.
		assertEquals(40, shadowOf((Vibrator) host.ime.getSystemService(Vibrator.class)).getMilliseconds());
	}
}
