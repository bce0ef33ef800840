/*
 * Runs the keyboard as an input method. onCreate fills the static fields that SoftKeyboard,
 * LatinKey, CandidateView and CandidateViewContainer read. loadSettings and buildKeyboards turn
 * the shared preferences into fields and keyboards, and onStartInput picks the symbols, phone or
 * one of three letter keyboards from the editor's input type. Letters from onKey, handleLongPress
 * or onKeyDown go through handleCharacter into mComposing, which is shown as composing text and
 * looked up by updateCandidates; showSuggestions then hands the list, with entries for rare
 * characters and the typed word, to CandidateView. A preference change only sets mSettingsChanged,
 * so new settings take effect at the next onStartInput.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The keyboard's core: wires the statics that the keyboard, key and candidate classes read, builds
 * the keyboards for the key type chosen in the settings, turns key presses into the composing
 * word and looks it up in mCandidateMap[0] for the candidate bar.
 */
public abstract class BaseInputMethodService extends InputMethodService implements BaseOnKeyboardActionListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * At most this many dictionary words are shown when the typed word is matched loosely.
     */
    private static final int MAX_NUM_OF_MATCHED_KEY = 20;

    /**
     * Read once in onCreate from a boolean resource; this class does not read it again.
     */
    public boolean previewEnabled;
    protected Resources resources;
    /**
     * Only element 0 is used here. After each lookUp or lookUpRare its mCandidateKeyMapKeys and
     * mCandidateKeyMapsNumOfCandidates lists describe the returned entries, and they are copied
     * before anything is added to them.
     */
    protected CandidateMap[] mCandidateMap;
    protected boolean mShowRelatedWords;
    protected boolean mShowAssociatedPhrase;

    /**
     * The views are null until onCreateInputView and onCreateCandidatesView run, which is why
     * setKeyboard, onStartInputView, clearCandidates and updateCandidates test them for null
     * first.
     */
    protected SoftKeyboardView mInputView;
    protected CandidateViewContainer mCandidateViewContainer;
    protected CandidateView mCandidateView;
    private SharedPreferences mPreference;

    /**
     * The letter keyboards are indexed like mModes: normal, email and URI bottom rows.
     */
    private final int[] mModes = {R.id.mode_normal, R.id.mode_email, R.id.mode_uri};
    /**
     * Null until the first buildKeyboards; onStartInput uses that null to build the keyboards if
     * they were not built yet.
     */
    private SoftKeyboard[] mLetterKeyboards;
    private SoftKeyboard mSymbolsKeyboard;
    private SoftKeyboard mSymbolsShiftedKeyboard;
    private SoftKeyboard mPhoneKeyboard;
    /**
     * mCurKeyboard is the keyboard on screen, and mLetterKeyboard is the letter keyboard chosen
     * for the current editor (normal, email or URI). onKey and handleShift compare the two by
     * identity to decide whether letters compose, whether shift can lock and where the mode key
     * goes.
     */
    private SoftKeyboard mCurKeyboard;
    private SoftKeyboard mLetterKeyboard;
    /**
     * The imeOptions of the current editor, kept for the enter key in onKey and for setKeyboard.
     */
    private int mImeOptions;

    /**
     * The word being typed; it is shown in the editor as composing text until commitTyped, a
     * picked candidate or a new input start ends it.
     */
    private final StringBuilder mComposing = new StringBuilder();
    /**
     * Tracks whether the candidate bar is shown, so the opening animation runs once per showing
     * and the closing animation only when the bar is up.
     */
    private boolean mCandidatesShown;
    /**
     * Reset to false at the start of each new word in handleCharacter, and flipped by
     * toggleEnglishSuggestionOrder.
     */
    private boolean mEnglishSuggestionFirst;
    /**
     * Set by showSuggestions from the first entry of the list and its key; the candidate select
     * key picks them when nothing is highlighted.
     */
    private String mDefaultCandidate;
    private String mDefaultCandidateKey;
    /**
     * Set when a setting changes; the next input start reads the settings again.
     */
    private boolean mSettingsChanged;

    // Settings read at the input start
    private boolean mSimplified;
    /**
     * Filled by loadSettings; vibration is in milliseconds, with 0 meaning no vibration.
     */
    private boolean mRare;
    private boolean mLooselyMatch;
    private long mVibrationDuration;
    private boolean mSoundOnKeypress;
    /**
     * Keys of the two list-switching entries; pickSuggestionManually compares a picked key with
     * them before committing anything.
     */
    private String mRarelyUsedCharactersKey;
    private String mFrequentlyUsedCharactersKey;

    /**
     * loadSettings runs last because it also writes CandidateView and SoftKeyboardView statics and
     * reads mPreference and the resources assigned above.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        resources = getResources();
        mPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // Registering here means any later change to any preference key reaches
        // onSharedPreferenceChanged while the service lives.
        mPreference.registerOnSharedPreferenceChangeListener(this);
        previewEnabled = resources.getBoolean(R.bool.previewEnabled);
        mRarelyUsedCharactersKey = resources.getString(R.string.rarelyUsedCharactersKey);
        mFrequentlyUsedCharactersKey = resources.getString(R.string.frequentlyUsedCharactersKey);

        // Every static below is read by the keyboard, key and candidate classes when they are
        // built, so they are assigned before any of them exists.
        SoftKeyboard.mPreference = mPreference;
        SoftKeyboard.latinKeyShiftIconHelper = new LatinKeyShiftIconHelper();
        SoftKeyboard.mRSymKeyboardSearch = R.drawable.sym_keyboard_search;
        SoftKeyboard.mRSymKeyboardFeedbackSearch = R.drawable.sym_keyboard_feedback_search;
        SoftKeyboard.mRLabelSendKey = R.string.label_send_key;
        SoftKeyboard.mRLabelNextKey = R.string.label_next_key;
        SoftKeyboard.mRLabelGoKey = R.string.label_go_key;
        SoftKeyboard.mRLabelDoneKey = R.string.label_done_key;
        SoftKeyboard.mRSymKeyboardFeedbackReturn = R.drawable.sym_keyboard_feedback_return;
        SoftKeyboard.mRSymKeyboardReturn = R.drawable.sym_keyboard_return;
        SoftKeyboard.mRSymKeyboardShiftLocked = R.drawable.sym_keyboard_shift_locked;
        SoftKeyboard.mRSymKeyboardFeedbackShiftLocked = R.drawable.sym_keyboard_feedback_shift_locked;

        LatinKey.mService = this;
        // The preview popup is 60 high and placed with a vertical offset of -60, the negative of
        // that height.
        LatinKey.previewPopupHeight = 60;
        LatinKey.previewPopupOffsetY = -60;
        // Three separate popups, one for the key itself and one for each side, each made by
        // newPreviewPopup with the same layout.
        LatinKey.mPreviewPopup = newPreviewPopup();
        LatinKey.mPreviewPopupLeft = newPreviewPopup();
        LatinKey.mPreviewPopupRight = newPreviewPopup();

        CandidateView.mService = this;
        CandidateView.mPreference = mPreference;
        CandidateView.mRCandidateHardkeyShortCutFontHeightNormal = R.dimen.candidate_hardkey_shortcut_font_height_normal;
        CandidateView.mRCandidateFontHeightNormal = R.dimen.candidate_font_height_normal;
        CandidateView.mRColorCandidateText = R.color.candidate_text;
        CandidateView.mRColorCandidateKey = R.color.candidate_key;
        CandidateView.mRColorCandidateHistory = R.color.candidate_history;
        CandidateView.mRColorBalloonText = R.color.balloon_text;
        CandidateView.mRCandidateVerticalPaddingNormal = R.dimen.candidate_vertical_padding_normal;
        CandidateView.mRCandidateVerticalPaddingTall = R.dimen.candidate_vertical_padding_tall;
        CandidateView.mRCandidatesHeightTall = R.string.candidatesHeightTall;
        CandidateView.mRStringCandidatesWidthThin = R.string.candidatesWidthThin;
        CandidateView.mRStringCandidatesWidthThick = R.string.candidatesWidthThick;
        CandidateView.mRDefaultCandidatesHeight = R.string.defaultCandidatesHeight;
        CandidateView.mRStringDefaultCandidatesWidth = R.string.defaultCandidatesWidth;
        CandidateView.mRPreferenceKeyCandidatesHeight = R.string.preferenceKeyCandidatesHeight;
        CandidateView.mRStringPreferenceKeyCandidatesWidth = R.string.preferenceKeyCandidatesWidth;
        CandidateView.mRStringPreferenceKeyShowKeyLooselyMatch = R.string.preferenceKeyShowKeyLooselyMatch;
        CandidateView.mRStringPreferenceKeyShowKeyOfSelectedCandidate = R.string.preferenceKeyShowKeyOfSelectedCandidate;
        CandidateView.mRColorCandidateTextShadow = R.color.candidate_text_shadow;
        CandidateView.mRCandidateSeperator = R.color.candidate_seperator;
        CandidateView.mRDrawableHighlightPressed = R.drawable.highlight_pressed;
        CandidateView.mRDrawableCandidateBalloonBg = R.drawable.candidate_balloon_bg;

        CandidateViewContainer.mService = this;
        CandidateViewContainer.mPreference = mPreference;
        CandidateViewContainer.showStripDivider = true;
        // Colours and drawables are resolved here once, while the rest are passed as resource ids
        // for the container to resolve itself.
        CandidateViewContainer.mCandidateBackgroundColor = resources.getColor(R.color.candidate_background);
        CandidateViewContainer.mRStringPagingButtonTypeNone = resources.getString(R.string.pagingButtonTypeNone);
        CandidateViewContainer.mRStringPagingButtonTypeLeftRight = resources.getString(R.string.pagingButtonTypeLeftRight);
        CandidateViewContainer.mRStringPagingButtonTypePairLeft = resources.getString(R.string.pagingButtonTypePairLeft);
        CandidateViewContainer.mRStringPagingButtonTypePairRight = resources.getString(R.string.pagingButtonTypePairRight);
        CandidateViewContainer.mRStringToggleEnglishSuggestionButtonNone = resources.getString(R.string.toggleEnglisSuggestionOrderButtonNone);
        CandidateViewContainer.mRStringToggleEnglishSuggestionButtonLeft = resources.getString(R.string.toggleEnglisSuggestionOrderButtonLeft);
        CandidateViewContainer.mRStringToggleEnglishSuggestionButtonRight = resources.getString(R.string.toggleEnglisSuggestionOrderButtonRight);
        CandidateViewContainer.mRDrawableButtonPressed = R.drawable.ic_suggest_scroll_background;
        CandidateViewContainer.mRColorBalloonText = R.color.balloon_text;
        CandidateViewContainer.mRDrawableStripDivider = R.drawable.keyboard_suggest_strip_divider_light;
        CandidateViewContainer.mRDrawableCandidateBalloonBg = R.drawable.candidate_balloon_bg;
        CandidateViewContainer.mToggleEnglishSuggestionOrderTextColorEnabled = resources.getColor(R.color.english_sugguestion_order_toggle_text_enable);
        CandidateViewContainer.mToggleEnglishSuggestionOrderTextColorDisabled = resources.getColor(R.color.english_sugguestion_order_toggle_text_disable);
        // Toggled, the English suggestion comes first in the key colour, and so does the button.
        CandidateViewContainer.mToggleEnglishSuggestionOrderTextColorEnabledToogled = resources.getColor(R.color.candidate_key);
        CandidateViewContainer.mSuggestStripScrollLeftArrowLightDrawable = resources.getDrawable(R.drawable.ic_suggest_strip_scroll_left_arrow_light);
        CandidateViewContainer.mSuggestStripScrollRightArrowLightDrawable = resources.getDrawable(R.drawable.ic_suggest_strip_scroll_right_arrow_light);
        CandidateViewContainer.mRDrawableSuggestStripScrollLeftArrowDisable = R.drawable.ic_suggest_strip_scroll_left_arrow_disable;
        CandidateViewContainer.mRDrawableSuggestStripScrollRightArrowDisable = R.drawable.ic_suggest_strip_scroll_right_arrow_disable;
        CandidateViewContainer.mRDrawableSuggestStripScrollLeftArrowEnable = R.drawable.ic_suggest_strip_scroll_left_arrow_dark;
        CandidateViewContainer.mRDrawableSuggestStripScrollRightArrowEnable = R.drawable.ic_suggest_strip_scroll_right_arrow_dark;
        CandidateViewContainer.mRIDStripDividerLeftLeft = R.id.strip_divider_left_left;
        CandidateViewContainer.mRIDStripDividerLeftRight = R.id.strip_divider_left_right;
        CandidateViewContainer.mRIDStripDividerRightLeft = R.id.strip_divider_right_left;
        CandidateViewContainer.mRIDStripDividerRightRight = R.id.strip_divider_right_right;
        CandidateViewContainer.mRIDCandidateLeftLeftParent = R.id.candidate_left_left_parent;
        CandidateViewContainer.mRIDCandidateLeftLeft = R.id.candidate_left_left;
        CandidateViewContainer.mRIDCandidateLeftRightParent = R.id.candidate_left_right_parent;
        CandidateViewContainer.mRIDCandidateLeftRight = R.id.candidate_left_right;
        CandidateViewContainer.mRIDCandidateRightLeftParent = R.id.candidate_right_left_parent;
        CandidateViewContainer.mRIDCandidateRightLeft = R.id.candidate_right_left;
        CandidateViewContainer.mRIDCandidateRightRightParent = R.id.candidate_right_right_parent;
        CandidateViewContainer.mRIDCandidateRightRight = R.id.candidate_right_right;
        CandidateViewContainer.mRIDCandidates = R.id.candidates;

        // Reads the initial settings into fields and statics; the keyboards themselves are built
        // later by onInitializeInterface or onStartInput.
        loadSettings();
    }

    /**
     * The preview popups of the keys; LatinKey casts their content to a TextView.
     */
    private PopupWindow newPreviewPopup() {
        // Inflated with no parent because the popup window, not a view tree, holds the content.
        PopupWindow popup = new PopupWindow(getLayoutInflater().inflate(R.layout.key_preview, null));
        popup.setTouchable(false);
        popup.setClippingEnabled(false);
        return popup;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key at all marks the settings stale; nothing is rebuilt here, so a keyboard on
        // screen keeps its old layout and options until the next onStartInput.
        mSettingsChanged = true;
    }

    /**
     * Reads the settings that are not read by the keyboard and candidate classes themselves.
     */
    private void loadSettings() {
        // True only when the stored character type equals, ignoring case, the
        // traditional-and-simplified value; it is passed to lookUp and lookUpRare as their
        // simplified flag.
        mSimplified = resources.getString(R.string.characterTypeTraditionalAndSimplified).equalsIgnoreCase(
                getSetting(R.string.preferenceKeyCharacterType, R.string.defaultCharacterType));
        // Rarely used candidates are hidden by default; when hidden and the map has rare
        // characters, updateCandidates adds an entry that opens them.
        mRare = mPreference.getBoolean(resources.getString(R.string.preferenceKeyShowRareUsedCandidates), false);
        // CandidateView reads the same setting, with the same default, to show each candidate's key.
        mLooselyMatch = mPreference.getBoolean(resources.getString(R.string.preferenceKeyShowKeyLooselyMatch), true);
        // Separators between candidates are shown by default.
        CandidateView.mShowCandidatesSeperator = mPreference.getBoolean(
                resources.getString(R.string.preferenceKeyShowCandidatesSeperator), true);
        // Any stored value other than the number shortcut string turns the hardware digit shortcut
        // off, which onKeyDown checks before treating digits as picks.
        CandidateView.setHardkeyshortCut(resources.getString(R.string.candidateSelectionShortCutNumber).equalsIgnoreCase(
                getSetting(R.string.preferenceKeyCandidateSelectionShortCut, R.string.defaultCandidateSelectionShortCutNumber))
                ? CandidateView.HARDKEY_SHORTCUT_1 : CandidateView.HARDKEY_SHORTCUT_NONE);

        // Maps the stored mode to a duration: the 5 ms string gives 5, weak gives 15 and strong
        // gives 40; any other value, including an off setting, gives 0, which vibrateAndPlaySound
        // takes as no vibration.
        String vibration = getSetting(R.string.preferenceKeyVibrationModeOnKeypress, R.string.defaultVibrationModeOnKeypress);
        if (resources.getString(R.string.vibrationModeOnKeypress5mSec).equalsIgnoreCase(vibration)) {
            mVibrationDuration = 5;
        } else if (resources.getString(R.string.vibrationModeOnKeypressWeak).equalsIgnoreCase(vibration)) {
            mVibrationDuration = 15;
        } else if (resources.getString(R.string.vibrationModeOnKeypressStrong).equalsIgnoreCase(vibration)) {
            mVibrationDuration = 40;
        } else {
            mVibrationDuration = 0;
        }
        // Key click sound is off unless the preference is set.
        mSoundOnKeypress = mPreference.getBoolean(resources.getString(R.string.preferenceKeySoundOnKeypress), false);

        // Each quick entry is null when the user has not set it.
        SoftKeyboardView.quickEntry0 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry0), null);
        SoftKeyboardView.quickEntry1 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry1), null);
        SoftKeyboardView.quickEntry2 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry2), null);
        SoftKeyboardView.quickEntry3 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry3), null);
        SoftKeyboardView.quickEntry4 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry4), null);
        SoftKeyboardView.quickEntry5 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry5), null);
        SoftKeyboardView.quickEntry6 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry6), null);
        SoftKeyboardView.quickEntry7 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry7), null);
        SoftKeyboardView.quickEntry8 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry8), null);
        SoftKeyboardView.quickEntry9 = mPreference.getString(resources.getString(R.string.preferenceKeyQuickEntry9), null);
    }

    /**
     * Returns the stored string for the key resource, or the string of the default resource when
     * nothing is stored.
     */
    private String getSetting(int rKey, int rDefault) {
        return mPreference.getString(resources.getString(rKey), resources.getString(rDefault));
    }

    @Override
    public void onInitializeInterface() {
        // The framework calls this after creation and after configuration changes, so the
        // keyboards are rebuilt with the new orientation and width.
        buildKeyboards();
    }

    /**
     * Builds the keyboards from the layouts of the chosen key type. The touch mode and sensitivity
     * of the current orientation are set first, because every key reads them when it is built.
     */
    private void buildKeyboards() {
        // The orientation chooses which of the portrait or landscape touch settings apply, and is
        // copied into LatinKey before any key is created.
        boolean landscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LatinKey.isPortrait = !landscape;
        // Each key reads this width when the keyboards below are built.
        LatinKey.keyboardWidth = getMaxWidth();

        String touchMode = landscape
                ? getSetting(R.string.preferenceKeyTouchModeLandscape, R.string.defaultTouchModeLandscape)
                : getSetting(R.string.preferenceKeyTouchModePortrait, R.string.defaultTouchModePortrait);
        // Left, right and neutral are matched ignoring case; any other stored value, including an
        // unknown one, gives TOUCH_MODE_BOTH.
        if (resources.getString(R.string.touchModeLeft).equalsIgnoreCase(touchMode)) {
            LatinKey.touchMode = LatinKey.TOUCH_MODE_LEFT;
        } else if (resources.getString(R.string.touchModeRight).equalsIgnoreCase(touchMode)) {
            LatinKey.touchMode = LatinKey.TOUCH_MODE_RIGHT;
        } else if (resources.getString(R.string.touchModeNeutral).equalsIgnoreCase(touchMode)) {
            LatinKey.touchMode = LatinKey.TOUCH_MODE_NEUTRAL;
        } else {
            LatinKey.touchMode = LatinKey.TOUCH_MODE_BOTH;
        }
        String sensitivity = landscape
                ? getSetting(R.string.preferenceKeyTouchSensitivityLandscape, R.string.defaultTouchSensitivity)
                : getSetting(R.string.preferenceKeyTouchSensitivityPortrait, R.string.defaultTouchSensitivity);
        // High and low pick their factor pairs from integer resources; anything else falls back to
        // the medium pair.
        if (resources.getString(R.string.touchSensitivityHigh).equalsIgnoreCase(sensitivity)) {
            LatinKey.touchSensitivityFactorX = resources.getInteger(R.integer.touchSensitivityFactorXHigh);
            LatinKey.touchSensitivityFactorY = resources.getInteger(R.integer.touchSensitivityFactorYHigh);
        } else if (resources.getString(R.string.touchSensitivityLow).equalsIgnoreCase(sensitivity)) {
            LatinKey.touchSensitivityFactorX = resources.getInteger(R.integer.touchSensitivityFactorXLow);
            LatinKey.touchSensitivityFactorY = resources.getInteger(R.integer.touchSensitivityFactorYLow);
        } else {
            LatinKey.touchSensitivityFactorX = resources.getInteger(R.integer.touchSensitivityFactorXMedium);
            LatinKey.touchSensitivityFactorY = resources.getInteger(R.integer.touchSensitivityFactorYMedium);
        }

        String keyType = getSetting(R.string.preferenceKeyKeyType, R.string.defaultKeyType);
        // The pair-long-press type swaps all three layouts below, while normal-with-arrows swaps
        // only the letter layout and keeps the plain symbol layouts.
        boolean isPairKey = resources.getString(R.string.keyTypePairLongPress).equalsIgnoreCase(keyType);
        int letters = R.xml.qwerty;
        int symbols = R.xml.symbols;
        int symbolsShift = R.xml.symbols_shift;
        if (isPairKey) {
            letters = R.xml.pair_long_press_qwerty;
            symbols = R.xml.pair_long_press_symbols;
            symbolsShift = R.xml.pair_long_press_symbols_shift;
        } else if (resources.getString(R.string.keyTypeNormalWithArrows).equalsIgnoreCase(keyType)) {
            letters = R.xml.qwerty_w_arrows;
        }

        // Aligned index by index with mModes, so entry 1 is both the email mode and the email
        // keyboard type.
        final int[] letterTypes = {SoftKeyboard.KEYBOARD_TYPE_QWERTY_KEYBOARD,
                SoftKeyboard.KEYBOARD_TYPE_QWERTY_EMAIL_KEYBOARD, SoftKeyboard.KEYBOARD_TYPE_QWERTY_URI_KEYBOARD};
        mLetterKeyboards = new SoftKeyboard[mModes.length];
        // Rebuilds every letter keyboard on each call, so onStartInput can replace them all when
        // settings change.
        for (int i = 0; i < mModes.length; i++) {
            // A subclass with a Cangjie layout hands it in; otherwise the letter keyboard stands
            // in its place.
            mLetterKeyboards[i] = setCangjieKeyboard(letters, mModes[i]);
            if (mLetterKeyboards[i] == null) {
                mLetterKeyboards[i] = newKeyboard(letters, mModes[i], letterTypes[i], isPairKey);
            }
        }
        // The symbol keyboards always use the normal mode row, whatever the letter keyboard's
        // mode.
        mSymbolsKeyboard = newKeyboard(symbols, R.id.mode_normal, SoftKeyboard.KEYBOARD_TYPE_SYMBOLS_KEYBOARD, isPairKey);
        mSymbolsShiftedKeyboard = newKeyboard(symbolsShift, R.id.mode_normal,
                SoftKeyboard.KEYBOARD_TYPE_SYMBOLS_SHIFTED_KEYBOARD, isPairKey);
        // The phone keyboard is never a pair-key keyboard, whatever the key type setting.
        mPhoneKeyboard = newKeyboard(R.xml.phone, R.id.mode_normal, SoftKeyboard.KEYBOARD_TYPE_PHONE_KEYBOARD, false);
        // Starts on the normal letter keyboard; onStartInput chooses again from the editor's input
        // type.
        mLetterKeyboard = mLetterKeyboards[0];
        mCurKeyboard = mLetterKeyboard;
    }

    /**
     * Every keyboard built here can lock shift; keyboards returned by setCangjieKeyboard do not
     * pass through this method.
     */
    private SoftKeyboard newKeyboard(int layout, int mode, int keyboardType, boolean isPairKey) {
        SoftKeyboard keyboard = new SoftKeyboard(this, layout, mode, keyboardType, isPairKey);
        keyboard.enableShiftLock();
        return keyboard;
    }

    /**
     * Returns a keyboard built from a Cangjie layout, or null where the keyboard has none.
     */
    protected abstract SoftKeyboard setCangjieKeyboard(int rid, int mode);

    @Override
    public abstract void launchSettings();

    @Override
    public View onCreateInputView() {
        // The input view is inflated fresh and given the current keyboard, so a keyboard chosen
        // before the view exists still shows.
        mInputView = (SoftKeyboardView) getLayoutInflater().inflate(R.layout.input_classic, null);
        mInputView.setOnKeyboardActionListener(this);
        // The keys show their own preview popups (LatinKey.onPressed).
        mInputView.setPreviewEnabled(false);
        mInputView.setKeyboard(mCurKeyboard);
        // LatinKey keeps the view in a static so its keys can position their previews against it.
        LatinKey.softKeyboardView = mInputView;
        return mInputView;
    }

    @Override
    public View onCreateCandidatesView() {
        // initViews runs before mCandidateView is read from the container, and the settings are
        // applied before the first empty list is set.
        mCandidateViewContainer = (CandidateViewContainer) getLayoutInflater().inflate(R.layout.candidate_container, null);
        mCandidateViewContainer.initViews();
        mCandidateView = mCandidateViewContainer.mCandidateView;
        applyCandidateSettings();
        // An empty list, so the bar starts with no candidates.
        mCandidateView.setSuggestions(null, null, null, 0, 0, null);
        return mCandidateViewContainer;
    }

    private void applyCandidateSettings() {
        // The two button settings are written to the container first, then both views re-read
        // their preferences and the container lays itself out again.
        mCandidateViewContainer.mPagingButtonType = getSetting(R.string.preferenceKeyPagingButtonType,
                R.string.defaultPagingButtonType);
        mCandidateViewContainer.mToggleEnglishSuggestionOrderButton = getSetting(
                R.string.preferenceKeyToggleEnglisSuggestionOrderButton, R.string.defaultToggleEnglisSuggestionOrderButton);
        mCandidateView.onPreferenceUpdated();
        mCandidateViewContainer.onPreferenceUpdated(resources);
        mCandidateViewContainer.requestLayout();
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // A changed setting, or keyboards never built, rebuilds everything here, before the
        // keyboard for this editor is chosen from the new set.
        if (mSettingsChanged || mLetterKeyboards == null) {
            mSettingsChanged = false;
            loadSettings();
            buildKeyboards();
            if (mCandidateViewContainer != null) {
                applyCandidateSettings();
            }
        }
        // Any unfinished word is dropped, not committed, because it belonged to the previous
        // editor.
        mComposing.setLength(0);
        clearCandidates();
        mImeOptions = attribute.imeOptions;

        // Reset first, so an editor without an email or URI variation gets the normal letter
        // keyboard even after an email field.
        mLetterKeyboard = mLetterKeyboards[0];
        // For example TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_URI masks to the text class, falls
        // into the default branch, and the URI variation picks mLetterKeyboards[2].
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                setKeyboard(mSymbolsKeyboard);
                break;
            case InputType.TYPE_CLASS_PHONE:
                setKeyboard(mPhoneKeyboard);
                break;
            default:
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    mLetterKeyboard = mLetterKeyboards[1];
                } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    mLetterKeyboard = mLetterKeyboards[2];
                }
                setKeyboard(mLetterKeyboard);
                break;
        }
        // Each new input starts unshifted, whichever keyboard was chosen.
        mCurKeyboard.setShifted(false);
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // LatinKey reads the fullscreen state and display height when it places previews, so they
        // are refreshed each time the view starts.
        LatinKey.isFullscreenMode = isFullscreenMode();
        LatinKey.displayHeight = resources.getDisplayMetrics().heightPixels;
        if (mInputView != null) {
            mInputView.setKeyboard(mCurKeyboard);
            // Closes any popups the view still shows from the previous input.
            mInputView.closing();
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // As at input start, the unfinished word is dropped rather than committed.
        mComposing.setLength(0);
        clearCandidates();
        if (mInputView != null) {
            mInputView.closing();
        }
    }

    /**
     * Shows the keyboard with the enter key of the current editor.
     */
    private void setKeyboard(SoftKeyboard keyboard) {
        mCurKeyboard = keyboard;
        // The enter key is set up from the current editor's imeOptions and connection every time a
        // keyboard is shown.
        keyboard.setImeOptions(resources, mImeOptions, getCurrentInputConnection());
        if (mInputView != null) {
            mInputView.setKeyboard(keyboard);
        }
    }

    /**
     * The letters that a Latin keyboard types into the composing word.
     */
    public static boolean isAlphabet(int code) {
        // Only ASCII letters count; any other letter is committed directly by onKey instead of
        // composing.
        return (code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z');
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Each branch below handles one key code; codes not matched fall to the last branch and
        // are committed as text.
        InputConnection ic = getCurrentInputConnection();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace(ic);
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == SoftKeyboardView.KEYCODE_SHIFT_LONGPRESS) {
            // A long press on shift locks caps only on the letter keyboard; on symbol keyboards it
            // does nothing.
            if (mCurKeyboard == mLetterKeyboard) {
                mCurKeyboard.setShiftLocked(true);
                mInputView.invalidateAllKeys();
            }
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            handleClose();
        } else if (primaryCode == SoftKeyboardView.KEYCODE_OPTIONS) {
            launchSettings();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            // Toggles between the letter keyboard and the symbols keyboard; from the shifted
            // symbols or phone keyboard it goes to the letter keyboard, because they are not the
            // letter keyboard.
            setKeyboard(mCurKeyboard == mLetterKeyboard ? mSymbolsKeyboard : mLetterKeyboard);
            mCurKeyboard.setShifted(false);
        } else if (primaryCode == SoftKeyboardView.KEYCODE_DOT_COM) {
            // The composing word is committed first, so ".com" lands after it.
            commitTyped(ic);
            ic.commitText(".com", 1);
        } else if (primaryCode == SoftKeyboardView.KEYCODE_CANCIDATE_SELECT) {
            // The highlighted candidate, else the default one: the first of the list.
            if (mCandidatesShown && !mCandidateView.pickSuggestionManually()) {
                pickSuggestionManually(mDefaultCandidate, mDefaultCandidateKey, 0);
            }
        } else if (primaryCode == SoftKeyboardView.KEYCODE_LEFT || primaryCode == SoftKeyboardView.KEYCODE_RIGHT) {
            // With the bar shown the arrow moves the highlight; when the bar is hidden or
            // highlightNextCandidate returns false, the arrow moves the editor's cursor instead.
            if (!mCandidatesShown || !mCandidateView.highlightNextCandidate(primaryCode == SoftKeyboardView.KEYCODE_LEFT)) {
                sendDownUpKeyEvents(primaryCode == SoftKeyboardView.KEYCODE_LEFT
                        ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        } else if (primaryCode == SoftKeyboardView.KEYCODE_UP || primaryCode == SoftKeyboardView.KEYCODE_DOWN) {
            if (!mCandidatesShown || !mCandidateView.highlightNextPageCandidate(primaryCode == SoftKeyboardView.KEYCODE_UP)) {
                sendDownUpKeyEvents(primaryCode == SoftKeyboardView.KEYCODE_UP
                        ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
            }
        } else if (primaryCode == '\n') {
            commitTyped(ic);
            // The mask keeps IME_FLAG_NO_ENTER_ACTION, so IME_ACTION_SEARCH with that flag set no
            // longer equals IME_ACTION_SEARCH and a plain enter key is sent instead of the action.
            int action = mImeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            // The same actions that SoftKeyboard.setImeOptions shows on the enter key.
            if (action == EditorInfo.IME_ACTION_GO || action == EditorInfo.IME_ACTION_NEXT
                    || action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_ACTION_SEND
                    || action == EditorInfo.IME_ACTION_DONE) {
                ic.performEditorAction(action);
            } else {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
            }
        } else if (primaryCode == ' ') {
            commitTyped(ic);
            ic.commitText(" ", 1);
        } else if (isAlphabet(primaryCode) && mCurKeyboard == mLetterKeyboard) {
            if (mCurKeyboard.isShifted()) {
                // The code point is upper-cased before it joins the word, so the lookup sees the
                // case that was typed.
                primaryCode = Character.toUpperCase(primaryCode);
                // Shift is for one letter, caps lock until shift is pressed again.
                if (!mCurKeyboard.isShiftLocked()) {
                    mInputView.setShifted(false);
                }
            }
            handleCharacter(primaryCode);
        } else {
            // The word is committed before the character, and Character.toChars writes code points
            // above the basic plane as a surrogate pair.
            commitTyped(ic);
            ic.commitText(String.valueOf(Character.toChars(primaryCode)), 1);
        }
    }

    /**
     * On the letter keyboard shift cycles: locked goes to off, otherwise it toggles on and off.
     * The symbol keyboards swap with each other, and the phone keyboard ignores shift.
     */
    private void handleShift() {
        if (mCurKeyboard == mLetterKeyboard) {
            if (mCurKeyboard.isShiftLocked()) {
                mCurKeyboard.setShiftLocked(false);
                mCurKeyboard.setShifted(false);
            } else {
                mCurKeyboard.setShifted(!mCurKeyboard.isShifted());
            }
            mInputView.invalidateAllKeys();
        } else if (mCurKeyboard == mSymbolsKeyboard) {
            setKeyboard(mSymbolsShiftedKeyboard);
            mSymbolsShiftedKeyboard.setShifted(true);
        } else if (mCurKeyboard == mSymbolsShiftedKeyboard) {
            setKeyboard(mSymbolsKeyboard);
            mSymbolsKeyboard.setShifted(false);
        }
    }

    /**
     * Adds a letter to the composing word, shown in the editor and looked up for the candidate
     * bar. A new word starts with the English suggestion after the Chinese candidates.
     */
    private void handleCharacter(int code) {
        // At the start of a word the English suggestion goes back after the candidates, and the
        // toggle button is reset to match.
        if (mComposing.length() == 0) {
            mEnglishSuggestionFirst = false;
            if (mCandidateViewContainer != null) {
                mCandidateViewContainer.resetEnglisSuggestionOrderToggle();
            }
        }
        mComposing.appendCodePoint(code);
        // The whole word is set again as composing text, replacing what the editor showed for it.
        getCurrentInputConnection().setComposingText(mComposing, 1);
        updateCandidates();
    }

    /**
     * While a word is composed, backspace trims its last char and looks it up again; with nothing
     * composed, a delete key event goes to the editor.
     */
    private void handleBackspace(InputConnection ic) {
        if (mComposing.length() > 0) {
            mComposing.setLength(mComposing.length() - 1);
            ic.setComposingText(mComposing, 1);
            updateCandidates();
        } else {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        }
    }

    /**
     * Does nothing when no word is composed, so callers can call it before every commit.
     */
    private void commitTyped(InputConnection ic) {
        if (mComposing.length() > 0) {
            ic.commitText(mComposing, 1);
            mComposing.setLength(0);
            clearCandidates();
        }
    }

    /**
     * Closes the keyboard, with the closing animation when an animation type is set.
     */
    public void handleClose() {
        // The word is committed, not dropped, when the keyboard is closed from its own close key.
        commitTyped(getCurrentInputConnection());
        clearCandidates();
        if (mInputView != null) {
            // AnimationFactory.build gives null when no closing animation applies; only then is
            // the window hidden here, otherwise the method returns after starting the animation.
            Animation closingAnimation = AnimationFactory.build(mInputView, mInputView.getWidth(),
                    mInputView.getHeight(), mPreference, true);
            mInputView.closing();
            if (closingAnimation != null) {
                mInputView.startClosingAnimation(closingAnimation);
                return;
            }
        }
        requestHideSelf(0);
    }

    @Override
    public void requestHideSelf() {
        // The no-argument form from the listener forwards with flags 0.
        requestHideSelf(0);
    }

    @Override
    public void showInputMethodPicker() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
    }

    @Override
    public boolean currentKeyboardIsShifted() {
        return mCurKeyboard.isShifted();
    }

    /**
     * A long press types primaryCode like its key would; isShifted means the code is already in
     * the case to type, so shift is not applied to it again.
     */
    @Override
    public void handleLongPress(int primaryCode, boolean isShifted) {
        // A shifted code goes straight to handleCharacter, skipping onKey's shift handling and its
        // routing of non-letters.
        if (isShifted) {
            handleCharacter(primaryCode);
        } else {
            // An unshifted code goes through onKey, so it is routed like a normal key press with
            // no key code list.
            onKey(primaryCode, null);
        }
    }

    /**
     * Commits the suggestion in place of the composing word.
     */
    @Override
    public void commitSuggestionAndClearCandidates(String suggestion, int index) {
        // The suggestion replaces the composing text in the editor and the word starts afresh.
        getCurrentInputConnection().commitText(suggestion, 1);
        mComposing.setLength(0);
        clearCandidates();
    }

    /**
     * A candidate picked by touch or by the select key. The rarely and frequently used characters
     * entries switch the list instead of being committed.
     */
    public void pickSuggestionManually(String suggestion, String key, int index) {
        // Picking the rare entry replaces the list with the rare candidates and adds a « entry
        // with the frequently used key; picking that entry runs updateCandidates, which brings the
        // usual list back.
        if (mRarelyUsedCharactersKey.equals(key)) {
            StringBuilder rare = new StringBuilder(mCandidateMap[0].lookUpRare(mComposing.toString(), mSimplified, true,
                    mLooselyMatch, true, MAX_NUM_OF_MATCHED_KEY));
            ArrayList<String> keys = new ArrayList<>(mCandidateMap[0].mCandidateKeyMapKeys);
            ArrayList<Integer> counts = new ArrayList<>(mCandidateMap[0].mCandidateKeyMapsNumOfCandidates);
            addEntry(rare, keys, counts, "«", mFrequentlyUsedCharactersKey, false);
            showSuggestions(rare, keys, counts, 0);
        } else if (mFrequentlyUsedCharactersKey.equals(key)) {
            updateCandidates();
        } else {
            commitSuggestionAndClearCandidates(suggestion, index);
        }
    }

    /**
     * Looks the composing word up and shows the Chinese candidates with the typed word as the
     * English suggestion, after them or, toggled, before them in the key colour.
     */
    private void updateCandidates() {
        // An empty word or a bar not yet created clears the bar instead of looking anything up.
        if (mComposing.length() == 0 || mCandidateView == null) {
            clearCandidates();
            return;
        }
        String word = mComposing.toString();
        // The lookup takes the word, the character type, the rare and loose-match settings and the
        // limit of loosely matched keys.
        StringBuilder suggestions = new StringBuilder(mCandidateMap[0].lookUp(word, mSimplified, mRare, mLooselyMatch,
                true, MAX_NUM_OF_MATCHED_KEY));
        // lookUp returns a shared buffer and keeps the keys in lists of its own: copy all three.
        ArrayList<String> keys = new ArrayList<>(mCandidateMap[0].mCandidateKeyMapKeys);
        ArrayList<Integer> counts = new ArrayList<>(mCandidateMap[0].mCandidateKeyMapsNumOfCandidates);
        // The … entry that opens the rare list is only added when rare candidates are hidden and
        // the map has some.
        if (!mRare && CandidateMap.hasRareCharacters) {
            addEntry(suggestions, keys, counts, "…", mRarelyUsedCharactersKey, false);
        }
        int englishLength = 0;
        // A word without candidates comes back from lookUp as itself, the English suggestion.
        if (!suggestions.toString().equals(encodeCandidate(word))) {
            // The typed word joins the list keyed by itself, at the start when the English order
            // is toggled; its encoded length is kept so the view can mark it.
            englishLength = addEntry(suggestions, keys, counts, word, word, mEnglishSuggestionFirst);
        }
        // The English entry's length is passed as both start arguments when it comes first, and 0
        // when it comes last.
        showSuggestions(suggestions, keys, counts, mEnglishSuggestionFirst ? englishLength : 0);
    }

    /**
     * Adds a candidate at the end or at the start of the list, keeping its key and count aligned.
     * Returns the length of its entry.
     */
    private static int addEntry(StringBuilder suggestions, ArrayList<String> keys, ArrayList<Integer> counts,
            String candidate, String key, boolean atStart) {
        // The count stored for the key is the encoded length, so "cat" becomes "03cat" with a
        // count of 5, keeping keys, counts and the buffer in step.
        String entry = encodeCandidate(candidate);
        suggestions.insert(atStart ? 0 : suggestions.length(), entry);
        keys.add(atStart ? 0 : keys.size(), key);
        counts.add(atStart ? 0 : counts.size(), entry.length());
        return entry.length();
    }

    /**
     * A candidate of one character stands as it is, a longer one after its two-digit length.
     */
    private static String encodeCandidate(String candidate) {
        // For example "cat" gives "03cat" and "a" stays "a"; this matches the length prefix
        // showSuggestions parses.
        return candidate.length() > 1 ? String.format("%02d", candidate.length()) + candidate : candidate;
    }

    private void showSuggestions(StringBuilder suggestions, ArrayList<String> keys, ArrayList<Integer> counts,
            int englishLength) {
        // Two leading digits mean a length prefix: "03cat…" gives "cat" from chars 2 to 5;
        // otherwise the first char alone is the first candidate, as with "我…".
        String first = suggestions.length() > 1 && Character.isDigit(suggestions.charAt(0))
                && Character.isDigit(suggestions.charAt(1))
                ? suggestions.substring(2, 2 + Integer.parseInt(suggestions.substring(0, 2)))
                : suggestions.substring(0, 1);
        mDefaultCandidate = first;
        // A key whose candidates were all left out (rare ones) has a count of 0 and no entry.
        int firstKey = 0;
        // Skips keys with a count of 0 so the default key is the one that owns the first entry.
        while (counts.get(firstKey) == 0) {
            firstKey++;
        }
        mDefaultCandidateKey = keys.get(firstKey);
        // The first candidate is passed along as well, with the English start and length.
        mCandidateView.setSuggestions(suggestions, keys, counts, englishLength, englishLength, first);
        mCandidateViewContainer.enableToggleEnglishSuggestionOrderButton(true);
        // The bar is shown and animated only on the first list of a showing; later lists just
        // replace the content.
        if (!mCandidatesShown) {
            mCandidatesShown = true;
            setCandidatesViewShown(true);
            mCandidateViewContainer.startOpeningAnimation();
        }
    }

    /**
     * The list is emptied first; when the container starts no closing animation the bar is hidden
     * at once, otherwise the container hides it when its animation ends.
     */
    private void clearCandidates() {
        if (mCandidateView != null) {
            mCandidateView.setSuggestions(null, null, null, 0, 0, null);
            if (mCandidatesShown) {
                mCandidatesShown = false;
                if (!mCandidateViewContainer.startClosingAnimation()) {
                    setCandidatesViewOff();
                }
            }
        }
    }

    /**
     * Hides the candidate bar; the container calls it when its closing animation ends.
     */
    public void setCandidatesViewOff() {
        setCandidatesViewShown(false);
    }

    /**
     * A tap on an empty candidate bar closes it.
     */
    public void dismissCandidateView() {
        // Same as clearing the list after a word is committed, so the composing word itself is
        // left as it is.
        clearCandidates();
    }

    /**
     * Puts the English suggestion before or after the Chinese candidates and returns true when
     * it now comes first.
     */
    public boolean toggleEnglishSuggestionOrder() {
        // The list is rebuilt at once so the bar shows the new order of the current word.
        mEnglishSuggestionFirst = !mEnglishSuggestionFirst;
        updateCandidates();
        return mEnglishSuggestionFirst;
    }

    public void vibrateAndPlaySound() {
        // A duration of 0 skips the vibrator, and the standard key click plays only when sound is
        // on.
        if (mVibrationDuration > 0) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(mVibrationDuration);
        }
        if (mSoundOnKeypress) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    /**
     * Hardware keyboard: letters compose like soft keys, and with the number shortcut a digit
     * picks the candidate drawn above it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_0 to KEYCODE_9 are consecutive, so key 3 gives index 3; when no candidate is
        // drawn at that index the key falls through to the checks below.
        if (mCandidatesShown && CandidateView.mHardkeyShortCut == CandidateView.HARDKEY_SHORTCUT_1
                && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            int index = keyCode - KeyEvent.KEYCODE_0;
            String candidate = mCandidateView.getCandidate(index);
            if (candidate != null) {
                pickSuggestionManually(candidate, mCandidateView.getKey(index), index);
                return true;
            }
        }
        // getUnicodeChar applies the event's meta state, so shift with A composes an upper-case
        // letter.
        int code = event.getUnicodeChar();
        if (isAlphabet(code)) {
            handleCharacter(code);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL && mComposing.length() > 0) {
            handleBackspace(getCurrentInputConnection());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPress(int primaryCode) {
        // Each press of a soft key vibrates and clicks as configured, before its code reaches
        // onKey.
        vibrateAndPlaySound();
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        // The composing word is committed before the text, keeping them in typing order.
        commitTyped(ic);
        ic.commitText(text, 1);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
