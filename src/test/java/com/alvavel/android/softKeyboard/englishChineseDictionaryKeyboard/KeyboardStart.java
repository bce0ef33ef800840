package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import android.graphics.Bitmap;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the keyboard on a text field, presses the keys given in -Dkeys (space separated: letters,
 * space, enter, delete, shift, mode, close or a key code), prints the candidate bar and the field,
 * and writes target/keyboard.png; with -Dsettings it opens Settings instead, prints its entries
 * and writes target/settings.png. Left out of the default test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStart {
	@Test
	public void start() throws Exception {
		// With -Dsettings only the Settings screen is shown; the keyboard part never runs.
		if (System.getProperty("settings") != null) {
			Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
			for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
				print(settings.getPreferenceScreen().getPreference(i), "");
			}
			View screen = settings.getWindow().getDecorView();
			try (FileOutputStream out = new FileOutputStream("target/settings.png")) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				KeyboardHost.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/settings.png");
			return;
		}
		KeyboardHost host = new KeyboardHost();
		// With no -Dkeys nothing is pressed; names are split on any run of whitespace.
		String keys = System.getProperty("keys", "").trim();
		if (!keys.isEmpty()) {
			host.press(keys.split("\\s+"));
		}
		System.out.println("candidates: " + host.shownCandidates());
		System.out.println("field: \"" + host.text() + "\"");
		host.screenshot("target/keyboard.png");
		System.out.println("screenshot: target/keyboard.png");
	}

	/**
	 * Prints the title, then ": summary" when there is one, and recurses into groups, indenting
	 * two more spaces per level.
	 */
	private static void print(Preference preference, String indent) {
		System.out.println(indent + preference.getTitle() + (preference.getSummary() != null ? ": " + preference.getSummary() : ""));
		if (preference instanceof PreferenceGroup) {
			for (int i = 0; i < ((PreferenceGroup) preference).getPreferenceCount(); i++) {
				print(((PreferenceGroup) preference).getPreference(i), indent + "  ");
			}
		}
	}
}
