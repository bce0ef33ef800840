/*
 * Opens the Settings activity under Robolectric to check preference summaries and the About and
 * EULA dialogs. It then uses KeyboardHost to check that settings written with setting() change the
 * keyboard's layouts, key heights, hit boxes, candidate bar and quick entries. The tests call
 * host.start() after writing layout, hit box or bar settings, and one test shows the layout
 * unchanged until that call.
 */
package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import static com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard.KeyboardHost.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.View;

import com.alvavel.android.softKeyboard.latinBaseKeyboard.CandidateView;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.LatinKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Settings screen, and the settings taking effect in the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@SuppressWarnings("deprecation")
	private static Settings open() {
		// setup() takes the activity through create, start and resume, so its preference screen
		// exists.
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	@SuppressWarnings("deprecation")
	private static Preference find(Settings settings, int key) {
		// Preference keys are string resources, so the id is resolved to its text before the
		// lookup.
		return settings.findPreference(settings.getString(key));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void listAndTextPreferencesShowTheirValueAsSummary() {
		Settings settings = open();
		int lists = 0;
		PreferenceGroup screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			// The cast expects each top-level entry to be a group, and only the level directly
			// below it is checked.
			PreferenceGroup group = (PreferenceGroup) screen.getPreference(i);
			for (int j = 0; j < group.getPreferenceCount(); j++) {
				Preference preference = group.getPreference(j);
				assertFalse(preference.getTitle().toString().isEmpty());
				if (preference instanceof ListPreference) {
					// A list preference's summary must equal the label of its chosen entry.
					assertEquals(((ListPreference) preference).getEntry(), preference.getSummary());
					lists++;
				}
			}
		}
		// The top-level groups hold 18 list preferences in total.
		assertEquals(18, lists);
		ListPreference keyType = (ListPreference) find(settings, R.string.preferenceKeyKeyType);
		assertEquals("Normal", keyType.getSummary());
		// Calling the change listener directly moves the summary to the new entry's label.
		keyType.getOnPreferenceChangeListener().onPreferenceChange(keyType, "pairLongPress");
		assertEquals("Pair keys, long press", keyType.getSummary());
		EditTextPreference quickEntry = (EditTextPreference) find(settings, R.string.preferenceKeyQuickEntry1);
		quickEntry.getOnPreferenceChangeListener().onPreferenceChange(quickEntry, "Hello");
		assertEquals("Hello", quickEntry.getSummary());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void aboutAndEulaOpenTheirDialogs() {
		Settings settings = open();
		// Clicks on About and EULA are handled (true) and each opens an AlertDialog. A click on
		// the key type entry is not handled (false).
		assertTrue(settings.onPreferenceTreeClick(settings.getPreferenceScreen(), find(settings, R.string.preferenceKeyAbout)));
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("About English-Chinese Dictionary Keyboard", shadowOf(about).getTitle().toString());
		assertEquals("Version 1.0\n\n\nMade in Hong Kong\n\nCopyright alvavel", shadowOf(about).getMessage().toString());
		assertTrue(settings.onPreferenceTreeClick(settings.getPreferenceScreen(), find(settings, R.string.preferenceKeyEULA)));
		AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.eula), shadowOf(eula).getMessage().toString());
		assertFalse(settings.onPreferenceTreeClick(settings.getPreferenceScreen(), find(settings, R.string.preferenceKeyKeyType)));
	}

	@Test
	public void longPressOnTheModeChangeKeyClosesTheInputAndOpensSettings() {
		KeyboardHost host = new KeyboardHost();
		host.press("h", "i");
		// A long press on mode hides the input once, keeps the typed "hi", starts the Settings
		// activity and leaves QWERTY showing.
		host.longPress(Keyboard.KEYCODE_MODE_CHANGE);
		assertEquals(1, host.ime.hideRequests);
		assertEquals("hi", host.text());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.xml.qwerty, host.keyboard().mXmlLayoutResId);
	}

	@Test
	public void keyTypeAndKeyHeightPickTheLayoutsAtTheNextInputStart() {
		KeyboardHost host = new KeyboardHost();
		float density = host.ime.getResources().getDisplayMetrics().density;
		// The default key height is 50 dp, and XL in pair mode gives 70 dp. Both are scaled by the
		// screen density and truncated to int.
		assertEquals((int) (50 * density), host.key('q').height);
		setting(R.string.preferenceKeyKeyType, "pairLongPress");
		setting(R.string.preferenceKeyHeightPortraitPair, "XL");
		// The layout is still QWERTY here, because the new key type is read only at start().
		assertEquals(R.xml.qwerty, host.keyboard().mXmlLayoutResId);
		host.start();
		assertEquals(R.xml.pair_long_press_qwerty, host.keyboard().mXmlLayoutResId);
		assertEquals((int) (70 * density), host.key('q').height);
		// The first key of a row is read at the layout's height: its hit box follows its own height.
		Keyboard.Key q = host.key('q');
		assertTrue(q.isInside(q.x + q.width / 2, q.y + q.height - 1));
		host.press("mode");
		assertEquals(R.xml.pair_long_press_symbols, host.keyboard().mXmlLayoutResId);
		host.press("shift");
		assertEquals(R.xml.pair_long_press_symbols_shift, host.keyboard().mXmlLayoutResId);

		setting(R.string.preferenceKeyKeyType, "normalWithArrows");
		host.start();
		// The key type normalWithArrows selects the arrows layout.
		assertEquals(R.xml.qwerty_w_arrows, host.keyboard().mXmlLayoutResId);
	}

	@Test
	public void touchModeAndSensitivitySetTheKeysHitBoxes() {
		KeyboardHost host = new KeyboardHost();
		Keyboard.Key w = host.key('w');
		// By default, a touch one pixel inside w's left edge hits the key.
		assertTrue(w.isInside(w.x + 1, w.y + w.height / 2));
		setting(R.string.preferenceKeyTouchModePortrait, "neutral");
		setting(R.string.preferenceKeyTouchSensitivityPortrait, "low");
		host.start();
		assertEquals(LatinKey.TOUCH_MODE_NEUTRAL, LatinKey.touchMode);
		w = host.key('w');
		// Neutral mode with low sensitivity shrinks the hit box. A point a sixth of the width in
		// misses, while a point a quarter in hits.
		assertFalse(w.isInside(w.x + w.width / 6, w.y + w.height / 2));
		assertTrue(w.isInside(w.x + w.width / 4, w.y + w.height / 2));
	}

	@Test
	public void candidateBarSettingsTakeEffectAtTheNextInputStart() {
		KeyboardHost host = new KeyboardHost();
		int normalHeight = host.candidateView().getDesiredHeight();
		setting(R.string.preferenceKeyCandidatesHeight, "tall");
		setting(R.string.preferenceKeyPagingButtonType, "none");
		setting(R.string.preferenceKeyToggleEnglisSuggestionOrderButton, "left");
		setting(R.string.preferenceKeyCandidateSelectionShortCut, "none");
		setting(R.string.preferenceKeyShowCandidatesSeperator, false);
		host.start();
		// The tall setting makes the bar higher, and paging "none" hides the far-right buttons.
		// The toggle shows on the left and is hidden on the right, and the static separator flag
		// is false.
		assertTrue(host.candidateView().getDesiredHeight() > normalHeight);
		assertEquals(View.GONE, host.candidates.mButtonRightRightLayout.getVisibility());
		assertEquals(View.VISIBLE, host.candidates.mButtonLeftToggleEnglishSuggestionLayout.getVisibility());
		assertEquals(View.GONE, host.candidates.mButtonRightToggleEnglishSuggestionLayout.getVisibility());
		assertFalse(CandidateView.mShowCandidatesSeperator);
		host.press("s", "u", "n");
		host.layout();
		// With the selection shortcut set to none, the digit 1 is not handled, so no candidate
		// replaces "sun".
		assertFalse(host.ime.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1)));
		assertEquals("sun", host.text());
	}

	@Test
	public void quickEntryIsCommittedByTheLongPressOnItsDigit() {
		// Quick entry 1 is set before the host exists.
		setting(R.string.preferenceKeyQuickEntry1, "Hello");
		KeyboardHost host = new KeyboardHost();
		host.press("mode");
		// A long press on '1' on the symbols layout commits the quick entry "Hello".
		host.longPress('1');
		assertEquals("Hello", host.text());
		// An empty quick entry leaves the key its own long press: the digit is typed on release.
		host.longPress('2');
		assertEquals("Hello2", host.text());
		assertNotNull(host.keyboard());
	}
}
