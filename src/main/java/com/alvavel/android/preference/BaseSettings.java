/*
 * Builds a settings screen from the XML resource whose ID a subclass stores in
 * mRXmlPreferenceScreen. It then walks the preference tree so that list and text-entry preferences
 * show their current value as their summary and update it when the value changes. Clicks on the
 * preferences whose keys match the About and EULA key strings open dialogs built from the other
 * resource-ID fields. All these protected fields must be assigned before onCreate runs, because it
 * reads them immediately.
 */
package com.alvavel.android.preference;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

public class BaseSettings extends PreferenceActivity {

	/**
	 * Resource ID of the preference XML inflated in onCreate.
	 */
	protected int mRXmlPreferenceScreen;
	
	/**
	 * Resource IDs of the strings and the icon that onPreferenceTreeClick uses to recognise the
	 * About and EULA entries and to build their dialogs.
	 */
	protected int mRStringPreferenceKeyAbout;
	protected int mRStringPreferenceKeyEULA;
	protected int mRStringPreferenceTitleAbout;
	protected int mRStringPreferenceTitleEULA;
	protected int mRStringApplicationName;
	protected int mRStringVersionNumber;
	protected int mRStringVersion;
    protected int mRStringCopyright;		
    protected int mRStringMadeIn;
    protected int mRStringEULA;	
	protected int mRDrawableIcon;

	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated first, since loopPreference walks the screen that this
        // call fills.
        addPreferencesFromResource(mRXmlPreferenceScreen);
        loopPreference(getPreferenceScreen());
    }
	
	/**
	 * Recurses depth-first through screens and groups. Leaves that are neither list nor text-entry
	 * preferences are left unchanged.
	 */
	protected void loopPreference(final Preference preference) {
		if (preference instanceof PreferenceScreen) {
			for (int i = 0; i < ((PreferenceScreen)preference).getPreferenceCount(); i ++) {
				loopPreference(((PreferenceScreen)preference).getPreference(i));
			}
		} else if (preference instanceof PreferenceGroup) {
			for (int i = 0; i < ((PreferenceGroup)preference).getPreferenceCount(); i ++) {
				loopPreference(((PreferenceGroup)preference).getPreference(i));
			}
		} else if (preference instanceof ListPreference) {
			// Maps the newly stored value back to its display entry for the summary. Returning
			// true lets the new value be saved.
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(
						Preference preference, Object newValue) {
					preference.setSummary(((ListPreference)preference).getEntries()[((ListPreference)preference).findIndexOfValue((String)newValue)]);
					return true;
				}
			});
			// Sets the summary once up front, so the current choice shows before the user changes
			// anything.
			preference.setSummary(((ListPreference)preference).getEntry());
		} else if (preference instanceof EditTextPreference) {
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(
						Preference preference, Object newValue) {
					preference.setSummary((String)newValue);
					return true;
				}
		    });
		    // Initial summary is the stored text. Later edits replace it through the listener
		    // above.
		    preference.setSummary(((EditTextPreference)preference).getText());
		} 
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
			final Preference preference) {
		boolean result = false;
		// A preference without a key can match neither entry, so it falls through and the method
		// returns false.
		if (preference.getKey() != null) {
			Resources resources = getResources();
			// Keys are compared ignoring case.
			if (preference.getKey().equalsIgnoreCase(resources.getString(mRStringPreferenceKeyAbout))) {
				// Show About dialog
				new AlertDialog.Builder(this)
				.setTitle(resources.getString(mRStringPreferenceTitleAbout) + " " + resources.getString(mRStringApplicationName))
				.setIcon(mRDrawableIcon)
				.setMessage(
						resources.getString(mRStringVersion) + 
						" " + 
						resources.getString(mRStringVersionNumber) + 
						"\n\n\n" +
						resources.getString(mRStringMadeIn) + 
						"\n\n" +
						resources.getString(mRStringCopyright))
						.setPositiveButton(android.R.string.ok, null).show();
				
                result = true;
			} else if (preference.getKey().equalsIgnoreCase(resources.getString(mRStringPreferenceKeyEULA))) {
				// Show EULA dialog
				new AlertDialog.Builder(this)
				.setTitle(resources.getString(mRStringApplicationName) + " " + resources.getString(mRStringPreferenceTitleEULA))
				.setIcon(mRDrawableIcon)
				.setMessage(resources.getString(mRStringEULA))
				.setPositiveButton(android.R.string.ok, null).show();
				
                result = true;
			}
		}
		// True tells the framework that this class handled the click. False leaves the click
		// unhandled here.
		return result;
	}
}
