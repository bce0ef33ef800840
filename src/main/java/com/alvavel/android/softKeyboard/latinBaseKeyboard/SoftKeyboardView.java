/*
 * Extends the platform KeyboardView to replace the default long-press behaviour and to hide the
 * input method after a closing animation. onLongPress reads the current SoftKeyboard's layout
 * resource ID and picks a rule from it: pair layouts type a key's partner character, qwerty and
 * Cangjie layouts type uppercase letters or digit quick entries, and phone layouts use the
 * default. The actions go to a listener that is fetched lazily from getOnKeyboardActionListener()
 * and cast to BaseOnKeyboardActionListener. The static layout IDs and quick-entry strings are read
 * here but assigned from outside this class.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.animation.Animation;

/**
 * For handling mKeyboard input
 *
 */
public class SoftKeyboardView extends KeyboardView {

	/**
	 * Custom key codes are negative so they never collide with the positive character codes
	 * matched below; OPTIONS and SHIFT_LONGPRESS are sent through listener.onKey, while
	 * CANCIDATE_SELECT and DOT_COM are matched as key codes on pair layouts.
	 */
	public static final int KEYCODE_OPTIONS = -100;
	public static final int KEYCODE_DOT_COM = -101;
	public static final int KEYCODE_SMILEY = -102;
	public static final int KEYCODE_SHIFT_LONGPRESS = -103;
	public static final int KEYCODE_CANCIDATE_SELECT = -104;
	public static final int KEYCODE_LEFT = -105;
	public static final int KEYCODE_RIGHT = -106;
	public static final int KEYCODE_UP = -107;
	public static final int KEYCODE_DOWN = -108;
	public static final int KEYCODE_DUMMY = -999;

	/**
	 * Layout resource IDs for the Cangjie variants, compared with mXmlLayoutResId in onLongPress;
	 * nothing in this class assigns them, so they stay 0 until set from outside.
	 */
	public static int mRCangjieID;

	public static int mRBigCangjieID;

	public static int mRCangjieWithDirectionID;
	public static int mRCangjieWithNumberID;
	public static int mRCangjieWithNumberAndDirectionID;

	/**
	 * The pair-long-press variants belong to the partner-character group in onLongPress; the other
	 * Cangjie IDs belong to the uppercase and quick-entry group.
	 */
	public static int mRPairLongPressCangjieID;
	public static int mRPairLongPressCangjieWithDirectionID;
	public static int mRPairLongPressCangjieWithNumberID;
	public static int mRPairLongPressCangjieWithNumberAndDirectionID;

	public static int mRBigCangjieWithDirectionID;
	public static int mRBigCangjieWithNumberID;
	public static int mRBigCangjieWithNumberAndDirectionID;

	/**
	 * Cached on first use in onAnimationEnd or onLongPress; the cast throws ClassCastException if
	 * the registered listener is not a BaseOnKeyboardActionListener.
	 */
	BaseOnKeyboardActionListener listener;
	/**
	 * Text committed by a long press on digit keys '0' to '9'; a null or empty string means no
	 * entry, and the default long press runs instead.
	 */
	public static String quickEntry0;
	public static String quickEntry1;
	public static String quickEntry2;
	public static String quickEntry3;
	public static String quickEntry4;
	public static String quickEntry5;
	public static String quickEntry6;
	public static String quickEntry7;
	public static String quickEntry8;
	public static String quickEntry9;

	/**
	 * Distinguishes a closing animation from any other animation on this view, so that only
	 * animations started by startClosingAnimation lead to hiding the input method.
	 */
	private boolean closingAnimationStarted;

	public SoftKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public SoftKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

	}
	
	/**
	 * The flag is cleared before requestHideSelf, so a later, unrelated animation on this view
	 * does not hide the input method again.
	 */
	@Override
	protected void onAnimationEnd() {
		if (closingAnimationStarted) {
			closingAnimationStarted = false;
			if (listener == null)
				listener = (BaseOnKeyboardActionListener) getOnKeyboardActionListener();
			listener.requestHideSelf();
		}
	}

	/**
	 * The flag must be set before startAnimation so that onAnimationEnd sees it; the method always
	 * returns true.
	 */
	public boolean startClosingAnimation(Animation closingAnimation) {
		closingAnimationStarted = true;
		startAnimation(closingAnimation);
		return true;
	}

	/**
	 * Returns true when this code handled the key; otherwise it returns what super.onLongPress
	 * gives, or false in the one case noted below.
	 */
	@Override
	protected boolean onLongPress(Keyboard.Key key) {

		// Assumes the attached keyboard is a SoftKeyboard; its mXmlLayoutResId selects which group
		// of rules below applies.
		SoftKeyboard softKeyboard = (SoftKeyboard) getKeyboard();
		int keyboard = softKeyboard.mXmlLayoutResId;

		boolean result = false;

		if (listener == null)
			listener = (BaseOnKeyboardActionListener) getOnKeyboardActionListener();
		// These three checks come before the layout checks, so mode change, cancel and shift
		// behave the same on every layout.
		if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
			listener.onKey(SoftKeyboardView.KEYCODE_OPTIONS, null);
			result = true;
		} else if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
			listener.showInputMethodPicker();
			result = true;
		} else if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
			listener.onKey(SoftKeyboardView.KEYCODE_SHIFT_LONGPRESS, null);
			result = true;
		} else if(keyboard == R.xml.pair_long_press_qwerty || 
				keyboard == R.xml.pair_long_press_symbols ||
				keyboard == R.xml.pair_long_press_symbols_shift ||
				keyboard == mRPairLongPressCangjieID ||
				keyboard == R.xml.pair_long_press_qwerty_w_num ||
				keyboard == R.xml.pair_long_press_symbols_w_num ||
				keyboard == R.xml.pair_long_press_symbols_w_num_shift ||
				keyboard == mRPairLongPressCangjieWithNumberID ||
				keyboard == R.xml.pair_long_press_qwerty_w_arrows ||
				keyboard == R.xml.pair_long_press_qwerty_w_num_n_arrows ||
				keyboard == R.xml.pair_long_press_symbols_w_arrows ||
				keyboard == R.xml.pair_long_press_symbols_w_arrows_shift ||
				keyboard == R.xml.pair_long_press_symbols_w_num_n_arrows ||
				keyboard == R.xml.pair_long_press_symbols_w_num_n_arrows_shift ||
				keyboard == mRPairLongPressCangjieWithDirectionID ||
				keyboard == mRPairLongPressCangjieWithNumberAndDirectionID){
			
			// On pair layouts each key carries two characters, and a long press types the second
			// one, for example 'q' gives 'w' and '(' gives ')'; each call passes false as the
			// second argument.
			switch(key.codes[0]) {
			case KEYCODE_CANCIDATE_SELECT:
				listener.handleLongPress(SoftKeyboardView.KEYCODE_CANCIDATE_SELECT, false);
				result = true;
				break;
			case KEYCODE_DOT_COM:
				listener.handleLongPress('_', false);
				result = true;
				break;
			// Codes 9 and 32 are tab and space, and a long press on them retypes the same
			// character.
			case 9: // TAB
				listener.handleLongPress('\t', false);
				result = true;
				break;
			case 32:
				listener.handleLongPress(' ', false);
				result = true;
				break;
			case '!':
				listener.handleLongPress('\"', false);
				result = true;
				break;
			case '$':
				listener.handleLongPress('%', false);
				result = true;
				break;
			case '&':
				listener.handleLongPress('*', false);
				result = true;
				break;
			case '\'':
				listener.handleLongPress(':', false);
				result = true;
				break;
			case '(':
				listener.handleLongPress(')', false);
				result = true;
				break;
			case ',':
				listener.handleLongPress('?', false);
				result = true;
				break;
			case '-':
				listener.handleLongPress('+', false);
				result = true;
				break;
			case '.':
				// The result depends on the mode: a comma in ordinary modes, '_' in the two email
				// modes and '/' in the two URI modes.
				if (R.id.mode_uri != softKeyboard.mMode && R.id.mode_uri_sel != softKeyboard.mMode &&
					R.id.mode_email != softKeyboard.mMode && R.id.mode_email_sel != softKeyboard.mMode)
					listener.handleLongPress(',', false);
				else if (R.id.mode_email == softKeyboard.mMode || R.id.mode_email_sel == softKeyboard.mMode)
					listener.handleLongPress('_', false);
				else
					listener.handleLongPress('/', false);
				result = true;
				break;
			case '1':
				listener.handleLongPress('2', false);
				result = true;
				break;
			case '3':
				listener.handleLongPress('4', false);
				result = true;
				break;
			case '5':
				listener.handleLongPress('6', false);
				result = true;
				break;
			case '7':
				listener.handleLongPress('8', false);
				result = true;
				break;
			case '9':
				listener.handleLongPress('0', false);
				result = true;
				break;
			case ';':
				listener.handleLongPress('/', false);
				result = true;
				break;
			case '<':
				listener.handleLongPress('>', false);
				result = true;
				break;
			case '@':
				// In email modes a long press on '@' types '@' again; in every other mode it types
				// '#'.
				if (R.id.mode_email == softKeyboard.mMode || R.id.mode_email_sel == softKeyboard.mMode) {
					listener.handleLongPress('@', false);
				}else
					listener.handleLongPress('#', false);
				result = true;
				break;
			case '[':
				listener.handleLongPress(']', false);
				result = true;
				break;
			case '_': 
				// In email or URI modes this branch does nothing, so the method returns false
				// without calling super.onLongPress.
				if (R.id.mode_email == softKeyboard.mMode || R.id.mode_email_sel == softKeyboard.mMode || 
						R.id.mode_uri == softKeyboard.mMode || R.id.mode_uri_sel == softKeyboard.mMode) { // left to the default handling
					
				}
				else {					
					listener.handleLongPress('=', false);
					result = true;
				}
				break;
				
			case 'q':
				listener.handleLongPress('w', false);
				result = true;
				break;
			case 'e':
				listener.handleLongPress('r', false);
				result = true;
				break;
			case 't':
				listener.handleLongPress('y', false);
				result = true;
				break;
			case 'u':
				listener.handleLongPress('i', false);
				result = true;
				break;
			case 'o':
				listener.handleLongPress('p', false);
				result = true;
				break;

			case 'a':
				listener.handleLongPress('s', false);
				result = true;
				break;
			case 'd':
				listener.handleLongPress('f', false);
				result = true;
				break;
			case 'g':
				listener.handleLongPress('h', false);
				result = true;
				break;
			case 'j':
				listener.handleLongPress('k', false);
				result = true;
				break;
			case 'l':
				listener.handleLongPress('z', false);
				result = true;
				break;
				
			case 'x':
				listener.handleLongPress('c', false);
				result = true;
				break;
			case 'v':
				listener.handleLongPress('b', false);
				result = true;
				break;
			case 'n':
				listener.handleLongPress('m', false);
				result = true;
				break;

			case '{':
				listener.handleLongPress('}', false);
				result = true;
				break;
			case '|':
				listener.handleLongPress(0x2022, false);
				result = true;
				break;
			case '~':
				// The two symbol layouts with numbers give a backslash, and every other pair
				// layout gives a backtick.
				if (keyboard == R.xml.pair_long_press_symbols_w_num || keyboard == R.xml.pair_long_press_symbols_w_num_n_arrows)
					listener.handleLongPress('\\', false);
				else
					listener.handleLongPress('`', false);
				result = true;
				break;

			case 0x00a2: // CENT SIGN
				listener.handleLongPress(0x20AC, false); // EURO SIGN
				result = true;
				break;
			case 0x00a9: // COPYRIGHT SIGN
				listener.handleLongPress('\\', false);
				result = true;
				break;
			case 0x00ae: // REGISTERED SIGN
				listener.handleLongPress(0x00a9, false); // COPYRIGHT SIGN			
				result = true;
				break;
			case 0x00b0: // DEGREE SIGN
				listener.handleLongPress('^', false);
				result = true;
				break;
			case 0x00b6: // PILCROW SIGN
				listener.handleLongPress('\\', false);
				result = true;
				break;
			case 0x00f7:
				listener.handleLongPress(0x00d7, false); // MULTIPLICATION SIGN
				result = true;
				break;
			case 0x221a: // SQUARE ROOT
				listener.handleLongPress(0x03a0, false); // GREEK CAPITAL LETTER PI
				result = true;
				break;	
			case 0x2122: // TRADE MARK
				listener.handleLongPress(0x3105, false); // BOPOMOFO LETTER B
				result = true;
				break;	
			case 0x3041: // HIRAGANA LETTER SMALL A
				listener.handleLongPress(0x3105, false); // BOPOMOFO LETTER B
				result = true;
				break;	
			case 0x6e2f: // CJK IDEOGRAPH
				listener.handleLongPress(0x00a5, false); // YEN SIGN
				result = true;
				break;	
			case 0x6f6e: // CJK IDEOGRAPH
				listener.handleLongPress(0x706b, false); // CJK IDEOGRAPH
				result = true;
				break;	

			// Keys that have no partner on a pair layout fall back to the platform long press.
			default:
				result = super.onLongPress(key);
				break;
			}
			
		}
		else if(keyboard == R.xml.qwerty || 
				keyboard == mRCangjieID ||
				keyboard == mRBigCangjieID ||
				keyboard == R.xml.big_qwerty ||
				keyboard == R.xml.qwerty_w_num ||
				keyboard == mRCangjieWithNumberID ||
				keyboard == R.xml.qwerty_w_arrows ||
				keyboard == R.xml.qwerty_w_num_n_arrows ||
				keyboard == R.xml.big_qwerty_w_num ||
				keyboard == R.xml.big_qwerty_w_arrows ||
				keyboard == R.xml.big_qwerty_w_num_n_arrows ||
				keyboard == mRCangjieWithDirectionID ||
				keyboard == mRCangjieWithNumberAndDirectionID ||
				keyboard == mRBigCangjieWithNumberID ||
				keyboard == mRBigCangjieWithDirectionID ||
				keyboard == mRBigCangjieWithNumberAndDirectionID) {

			// Letter keys: when the keyboard is shifted, the key's own code is sent with true;
			// otherwise the uppercase form is sent with false, for example an unshifted 'a' sends
			// 'A'.
			if (key.codes[0] >= 'a' && key.codes[0] <= 'z') {
				if (listener.currentKeyboardIsShifted())
					listener.handleLongPress(key.codes[0], true);
				else
					listener.handleLongPress(Character.toUpperCase(key.codes[0]), false);
				result = true;
			}
			else if (key.codes[0] >= '0' && key.codes[0] <= '9') {
				// Digits try the stored quick entry first, and if no entry is stored for that
				// digit they fall back to the default long press.
				result = handleQuickEntry(key.codes[0]);				
				if (result == false)
					result = super.onLongPress(key);
			}
			else  
				result = super.onLongPress(key);  // normal behavior

		}
		else if (keyboard == R.xml.phone || keyboard == R.xml.phone_w_arrows) {
			// Phone layouts always use the default behaviour, so quick entries never fire on them.
			result = super.onLongPress(key);
		}
		else if (key.codes[0] >= '0' && key.codes[0] <= '9') {
			result = handleQuickEntry(key.codes[0]);
			if (result == false)
				result = super.onLongPress(key);
		}
		else
			result = super.onLongPress(key);
		
		return result;
	}
	/**
	 * Maps '0' to '9' onto quickEntry0 to quickEntry9 and commits the matching string with 0 as
	 * the second argument. It returns true only when a commit happened. For example, with
	 * quickEntry3 = "hello", a long press on '3' commits "hello" and returns true, while an empty
	 * quickEntry3 makes it return false.
	 */
	private boolean handleQuickEntry(int keyCode) {
		boolean result = true;
		switch (keyCode) {
		case '0':
			if (quickEntry0 == null || quickEntry0.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry0, 0);
			break;
		case '1':
			if (quickEntry1 == null || quickEntry1.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry1, 0);
			break;
		case '2':
			if (quickEntry2 == null || quickEntry2.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry2, 0);
			break;
		case '3':
			if (quickEntry3 == null || quickEntry3.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry3, 0);
			break;
		case '4':
			if (quickEntry4 == null || quickEntry4.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry4, 0);
			break;
		case '5':
			if (quickEntry5 == null || quickEntry5.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry5, 0);
			break;
		case '6':
			if (quickEntry6 == null || quickEntry6.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry6, 0);
			break;
		case '7':
			if (quickEntry7 == null || quickEntry7.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry7, 0);
			break;
		case '8':
			if (quickEntry8 == null || quickEntry8.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry8, 0);
			break;
		case '9':
			if (quickEntry9 == null || quickEntry9.length() == 0)
				result = false;
			else
				listener.commitSuggestionAndClearCandidates(quickEntry9, 0);
			break;
		// Both callers check the '0' to '9' range first, so this branch is reached only by other
		// codes.
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	
}
