package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the keyboard on a text field, presses the keys given in -Dkeys (space separated: letters,
 * space, enter, delete, shift, mode, close or a key code), prints the candidate bar and the field,
 * and writes target/keyboard.png. Left out of the default test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStart {
	@Test
	public void start() throws Exception {
		KeyboardHost host = new KeyboardHost();
		String keys = System.getProperty("keys", "").trim();
		if (!keys.isEmpty()) {
			host.press(keys.split("\\s+"));
		}
		System.out.println("candidates: " + host.shownCandidates());
		System.out.println("field: \"" + host.text() + "\"");
		host.screenshot("target/keyboard.png");
		System.out.println("screenshot: target/keyboard.png");
	}
}
