/*
 * Input method service that looks up English words in one dictionary map and shows its results as
 * Chinese candidates. The map is built once in onCreate from nine raw resources, split by groups
 * of initial letters. Each onStartInput turns off related words and associated phrases. The
 * settings key closes the current input and then opens the Settings activity. The Cangjie keyboard
 * hook returns null, so this service supplies no Cangjie layout.
 */
package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.inputmethod.EditorInfo;

import com.alvavel.android.softKeyboard.candidateMap.ZippedStringMap;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.BaseInputMethodService;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.CandidateMap;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.SoftKeyboard;

public class EnglishChineseDictionaryKeyboard extends BaseInputMethodService implements KeyboardView.OnKeyboardActionListener {
    @Override
    public void launchSettings() {
        // Close the current input before leaving for the settings screen.
        handleClose();
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), Settings.class);
        // A new task is needed to start an activity from a service context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The nine resources are listed in alphabetical order of their letter groups, from abc to
        // yz, so together they cover a to z.
        int[] dictResourceIDs = {R.raw.ec_dict_map_abc, R.raw.ec_dict_map_def, R.raw.ec_dict_map_ghi, R.raw.ec_dict_map_jkl, R.raw.ec_dict_map_mno, R.raw.ec_dict_map_pqr, R.raw.ec_dict_map_stu, R.raw.ec_dict_map_vwx, R.raw.ec_dict_map_yz};
        // The array has one element because this keyboard uses one dictionary and no other lookup
        // maps.
        this.mCandidateMap = new CandidateMap[1];
        // The keys are English words, so the chunks are chosen by letter, not by Chinese character.
        this.mCandidateMap[0] = new ZippedStringMap(this.resources, dictResourceIDs, false);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // These are set after super.onStartInput, so they override whatever the base call left in
        // these flags on every start or restart.
        this.mShowRelatedWords = false;
        this.mShowAssociatedPhrase = false;
    }

    @Override
    protected SoftKeyboard setCangjieKeyboard(int rid, int mode) {
        // Returns null, so this keyboard builds no Cangjie layout for any resource id or mode.
        return null;
    }
}
