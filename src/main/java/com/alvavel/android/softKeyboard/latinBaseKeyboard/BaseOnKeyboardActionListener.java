/*
 * Extends the platform keyboard action listener with callbacks for committed suggestions, long
 * presses, shift state, settings, hiding and the input method picker.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.inputmethodservice.KeyboardView;

public interface BaseOnKeyboardActionListener extends KeyboardView.OnKeyboardActionListener {
    void commitSuggestionAndClearCandidates(String suggestion, int index);

    boolean currentKeyboardIsShifted();

    void handleLongPress(int primaryCode, boolean isShifted);

    void launchSettings();

    void requestHideSelf();

    void showInputMethodPicker();
}
