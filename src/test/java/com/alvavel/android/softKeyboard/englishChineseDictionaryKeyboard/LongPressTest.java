/*
 * Checks long presses made through KeyboardHost.longPress: pair keys typing their partner,
 * pairings that change with the editor mode, letters typing the other case, control keys, and
 * arrow keys that move a candidate highlight or the cursor. The key type is chosen with setting()
 * before the host is built.
 */
package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import static com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard.KeyboardHost.setting;
import static org.junit.Assert.assertEquals;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.alvavel.android.softKeyboard.latinBaseKeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Long press, pair keys and arrow keys, through the keyboard view's long press. */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest {

	@Test
	public void pairKeyLongPressTypesItsPartnerIntoTheComposingWord() {
		// With pair keys, a long press on q gives w. The w joins the composing word, so e extends
		// it to "we", still composing from offset 0.
		setting(R.string.preferenceKeyKeyType, "pairLongPress");
		KeyboardHost host = new KeyboardHost();
		host.longPress('q');
		host.press("e");
		assertEquals("we", host.text());
		assertEquals(0, BaseInputConnection.getComposingSpanStart(host.editText.getText()));
	}

	@Test
	public void pairKeysDependOnTheEditorsMode() {
		setting(R.string.preferenceKeyKeyType, "pairLongPress");
		KeyboardHost host = new KeyboardHost();
		// Each long press types the key's partner. On QWERTY '.' gives ','. On symbols '@' gives
		// '#' and '_' gives '='. On shifted symbols '~' gives '`'.
		host.longPress('.');
		assertEquals(",", host.text());
		host.press("mode");
		host.longPress('@');
		host.longPress('_');
		host.press("shift");
		host.longPress('~');
		assertEquals(",#=`", host.text());

		// In an email editor, '.' gives '_' and '@' gives '@', so the partner depends on the mode
		// and not only on the key.
		host.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		host.start();
		host.longPress('.');
		host.longPress('@');
		assertEquals(",#=`_@", host.text());

		// In a URI editor, '.' gives '/' and the .com key gives '_'.
		host.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		host.start();
		host.longPress('.');
		host.longPress(SoftKeyboardView.KEYCODE_DOT_COM);
		assertEquals(",#=`_@/_", host.text());
	}

	@Test
	public void letterLongPressTypesTheOtherCase() {
		KeyboardHost host = new KeyboardHost();
		// A long press on a types "A". With shift on, a long press on b types a lower-case "b".
		host.longPress('a');
		host.press("shift");
		host.longPress('b');
		assertEquals("Ab", host.text());
	}

	@Test
	public void controlKeysLongPress() {
		KeyboardHost host = new KeyboardHost();
		// A long press on cancel asks once for the input method picker, counted in pickerRequests.
		host.longPress(Keyboard.KEYCODE_CANCEL);
		assertEquals(1, host.ime.pickerRequests);
		// A long press on shift keeps capitals on for the following letters, giving "AB".
		host.longPress(Keyboard.KEYCODE_SHIFT);
		host.press("a", "b");
		assertEquals("AB", host.text());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the field's text laid out as on Android, for the cursor to move in
	public void arrowsMoveTheHighlightOverCandidatesElseTheCursor() {
		// The arrows layout is chosen before the host starts, so the arrow keys exist.
		setting(R.string.preferenceKeyKeyType, "normalWithArrows");
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
		host.key(SoftKeyboardView.KEYCODE_UP);
		host.press("a", "p", "p");
		for (int i = 0; i < 3; i++) {
			// The view is laid out again before each arrow, so the candidate bar has measured
			// candidates for the highlight to move over.
			host.layout();
			host.press(String.valueOf(SoftKeyboardView.KEYCODE_RIGHT));
		}
		host.layout();
		// Selecting the highlighted candidate after three moves right commits it in place of the
		// composed "app".
		host.press(String.valueOf(SoftKeyboardView.KEYCODE_CANCIDATE_SELECT));
		assertEquals("蘋果", host.text());
		// With no candidates left, the arrows move the cursor. The two-character candidate, "a"
		// and a space put it at 4. Two lefts bring it to 2, and one right to 3.
		host.press("a", "space", String.valueOf(SoftKeyboardView.KEYCODE_LEFT), String.valueOf(SoftKeyboardView.KEYCODE_LEFT));
		assertEquals(2, host.editText.getSelectionStart());
		host.press(String.valueOf(SoftKeyboardView.KEYCODE_RIGHT));
		assertEquals(3, host.editText.getSelectionStart());
	}
}
