/*
 * Builds a soft keyboard on the platform Keyboard class, with three extra jobs: it sizes every key
 * from user preferences, keeps direct references to the letter keys and the Enter key, and runs a
 * three-state shift (off, on, locked) with icon swaps. The base constructor parses the XML layout
 * and calls createKeyFromXml once per key; init runs after that. The static preference, resource
 * ids and latinKeyShiftIconHelper must be assigned before any instance is built, because both of
 * those paths read them. Shift tracking only takes over from the base class after enableShiftLock
 * finds a shift key. setImeOptions later relabels the Enter key for the focused editor.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class SoftKeyboard extends Keyboard {

    /**
     * Shift states kept in mShiftState; they only apply once mShiftKey is set by enableShiftLock.
     */
    private static final int SHIFT_OFF = 0;
    private static final int SHIFT_ON = 1;

    private static final int SHIFT_LOCKED = 2;

    /**
     * Layout resource and mode this instance was built with, kept so callers can tell which
     * keyboard it is.
     */
    public int mXmlLayoutResId;
    public int mMode;

    // key values for QWERTY keyboard
    public LatinKey qKey;
    public LatinKey wKey;
    public LatinKey eKey;
    public LatinKey rKey;
    public LatinKey tKey;
    public LatinKey yKey;
    public LatinKey uKey;
    public LatinKey iKey;
    public LatinKey oKey;
    public LatinKey pKey;
    public LatinKey aKey;
    public LatinKey sKey;
    public LatinKey dKey;
    public LatinKey fKey;
    public LatinKey gKey;
    public LatinKey hKey;
    public LatinKey jKey;
    public LatinKey kKey;
    public LatinKey lKey;
    public LatinKey mKey;
    public LatinKey zKey;
    public LatinKey xKey;
    public LatinKey cKey;
    public LatinKey vKey;
    public LatinKey bKey;
    public LatinKey nKey;
    /**
     * Keys whose first code is the uppercase 'O', 'P', 'T', 'U' or 'Y' respectively.
     */
    public LatinKey mOKey;
    public LatinKey mPKey;
    public LatinKey mTKey;
    public LatinKey mUKey;
    public LatinKey mYKey;

    private LatinKey mShiftKey;
    private Key mEnterKey;

    /**
     * Lock icons are loaded in init; the old shift icons are captured in enableShiftLock, and
     * mOldShiftIcon being non-null decides whether any icon swap happens at all.
     */
    private Drawable mShiftLockIcon;
    private Drawable mShiftLockPreviewIcon;
    private Drawable mOldShiftIcon;
    private Drawable mOldShiftIconPreview;

    public static LatinKeyShiftIconHelper latinKeyShiftIconHelper;

    /**
     * Pixel height shared by every key of one layout parse; 0 means not yet computed. Its
     * initializer runs after super() returns, so it resets to 0 once all keys have been built.
     */
    private int keyHeight = 0;
    private int mShiftState = SHIFT_OFF;

    /**
     * Must be assigned before construction, since createKeyFromXml reads it while the base
     * constructor is still running.
     */
    public static SharedPreferences mPreference;

    /**
     * Drawable and string resource ids used by init and setImeOptions, assigned from outside
     * before use.
     */
    public static int mRSymKeyboardSearch;
    public static int mRSymKeyboardFeedbackSearch;
    public static int mRLabelSendKey;
    public static int mRLabelNextKey;
    public static int mRLabelGoKey;
    public static int mRLabelDoneKey;
    public static int mRSymKeyboardFeedbackReturn;
    public static int mRSymKeyboardReturn;
    public static int mRSymKeyboardShiftLocked;
    public static int mRSymKeyboardFeedbackShiftLocked;

    public static final int KEYBOARD_TYPE_QWERTY_KEYBOARD = 1;
    public static final int KEYBOARD_TYPE_SYMBOLS_KEYBOARD = 2;
    public static final int KEYBOARD_TYPE_SYMBOLS_SHIFTED_KEYBOARD = 3;
    public static final int KEYBOARD_TYPE_PHONE_KEYBOARD = 4;
    public static final int KEYBOARD_TYPE_CANGJIE_KEYBOARD = 10;
    public static final int KEYBOARD_TYPE_CANGJIE_EMAIL_KEYBOARD = 12;
    public static final int KEYBOARD_TYPE_CANGJIE_SHORT_MESSAGE_KEYBOARD = 13;
    public static final int KEYBOARD_TYPE_CANGJIE_URI_KEYBOARD = 14;
    public static final int KEYBOARD_TYPE_QWERTY_EMAIL_KEYBOARD = 5;
    public static final int KEYBOARD_TYPE_QWERTY_URI_KEYBOARD = 6;
    public static final int KEYBOARD_TYPE_QWERTY_SHORT_MESSAGE_KEYBOARD = 7;
    public static final int KEYBOARD_TYPE_SYMBOLS_SHORT_MESSAGE_KEYBOARD = 8;
    public static final int KEYBOARD_TYPE_SYMBOLS_SHIFTED_SHORT_MESSAGE_KEYBOARD = 9;

    /**
     * Holds one of the KEYBOARD_TYPE_ constants as passed in; nothing here checks it.
     */
    int mKeyboardType;

    /**
     * Has no initializer, so a value cached during the base constructor's layout parse survives
     * into the finished object.
     */
    Configuration configuration;

    /**
     * The base parses with its default mode, while mMode records R.id.mode_normal.
     */
    public SoftKeyboard(Context context, int xmlLayoutResId, int keyboardType) {
        super(context, xmlLayoutResId);
        init(context, xmlLayoutResId, R.id.mode_normal, keyboardType, false);
    }

    public SoftKeyboard(Context context, int layout, int mode, int keyboardType) {
        this(context, layout, mode, keyboardType, false);
    }

    /**
     * isPairKey is only passed on to latinKeyShiftIconHelper.prepare.
     */
    public SoftKeyboard(Context context, int layout, int mode, int keyboardType,
            boolean isPairKey) {
        super(context, layout, mode);
        init(context, layout, mode, keyboardType, isPairKey);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        // Default family of five height resources, one per size; the portrait key-type checks
        // below may swap in another family.
        int resourceIDXL = R.integer.keyHeightNormalXL;
        int resourceIDL = R.integer.keyHeightNormalL;
        int resourceIDM = R.integer.keyHeightNormalM;
        int resourceIDS = R.integer.keyHeightNormalS;
        int resourceIDXS = R.integer.keyHeightNormalXS;
        // Computed once per parse. If the scaled value truncates to 0, this block runs again for
        // every key.
        if (keyHeight == 0) {
            if (configuration == null) {
                configuration = res.getConfiguration();
            }
            int preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitNormal;
            // The chosen key type decides both which height preference is read and which family of
            // resources supplies the sizes.
            String keyType = mPreference.getString(res.getString(R.string.preferenceKeyKeyType),
                    res.getString(R.string.defaultKeyType));
            // Landscape reads its own height preference but always keeps the normal family,
            // whatever the key type.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                preferenceKeyHeightID = R.string.preferenceKeyHeightLandscape;
                // LatinKey.isPortrait is static, so the latest keyboard built sets it for all
                // LatinKey instances.
                LatinKey.isPortrait = false;
            } else {
                // Each comparison ignores case. Several types share a family: the three Big
                // variants with arrows or a number use the BigWithNumber resources, and the Pair
                // variants with arrows or a number use PairWithNumber. A key type matching no
                // branch keeps the normal family and the normal portrait preference.
                if (res.getString(R.string.keyTypePairDoubleTap).equalsIgnoreCase(keyType)
                        || res.getString(R.string.keyTypePairLongPress).equalsIgnoreCase(keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitPair;

                    resourceIDXL = R.integer.keyHeightPairXL;
                    resourceIDL = R.integer.keyHeightPairL;
                    resourceIDM = R.integer.keyHeightPairM;
                    resourceIDS = R.integer.keyHeightPairS;
                    resourceIDXS = R.integer.keyHeightPairXS;
                } else if (res.getString(R.string.keyTypePairDoubleTapWithArrows).equalsIgnoreCase(
                        keyType)
                        || res.getString(R.string.keyTypePairLongPressWithArrows)
                                .equalsIgnoreCase(keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitPairWithArrows;

                    resourceIDXL = R.integer.keyHeightPairWithNumberXL;
                    resourceIDL = R.integer.keyHeightPairWithNumberL;
                    resourceIDM = R.integer.keyHeightPairWithNumberM;
                    resourceIDS = R.integer.keyHeightPairWithNumberS;
                    resourceIDXS = R.integer.keyHeightPairWithNumberXS;
                } else if (res.getString(R.string.keyTypeBig).equalsIgnoreCase(keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitBig;

                    resourceIDXL = R.integer.keyHeightBigXL;
                    resourceIDL = R.integer.keyHeightBigL;
                    resourceIDM = R.integer.keyHeightBigM;
                    resourceIDS = R.integer.keyHeightBigS;
                    resourceIDXS = R.integer.keyHeightBigXS;
                } else if (res.getString(R.string.keyTypeBigWithArrows).equalsIgnoreCase(keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitBigWithArrows;

                    resourceIDXL = R.integer.keyHeightBigWithNumberXL;
                    resourceIDL = R.integer.keyHeightBigWithNumberL;
                    resourceIDM = R.integer.keyHeightBigWithNumberM;
                    resourceIDS = R.integer.keyHeightBigWithNumberS;
                    resourceIDXS = R.integer.keyHeightBigWithNumberXS;
                } else if (res.getString(R.string.keyTypeBigWithNumber).equalsIgnoreCase(keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitBigWithNumber;

                    resourceIDXL = R.integer.keyHeightBigWithNumberXL;
                    resourceIDL = R.integer.keyHeightBigWithNumberL;
                    resourceIDM = R.integer.keyHeightBigWithNumberM;
                    resourceIDS = R.integer.keyHeightBigWithNumberS;
                    resourceIDXS = R.integer.keyHeightBigWithNumberXS;
                } else if (res.getString(R.string.keyTypeBigWithNumberNArrows).equalsIgnoreCase(
                        keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitBigWithNumberNArrows;

                    resourceIDXL = R.integer.keyHeightBigWithNumberXL;
                    resourceIDL = R.integer.keyHeightBigWithNumberL;
                    resourceIDM = R.integer.keyHeightBigWithNumberM;
                    resourceIDS = R.integer.keyHeightBigWithNumberS;
                    resourceIDXS = R.integer.keyHeightBigWithNumberXS;
                } else if (res.getString(R.string.keyTypeNormalWithNumber).equalsIgnoreCase(keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitNormalWithNumber;

                    resourceIDXL = R.integer.keyHeightNormalWithNumberXL;
                    resourceIDL = R.integer.keyHeightNormalWithNumberL;
                    resourceIDM = R.integer.keyHeightNormalWithNumberM;
                    resourceIDS = R.integer.keyHeightNormalWithNumberS;
                    resourceIDXS = R.integer.keyHeightNormalWithNumberXS;
                } else if (res.getString(R.string.keyTypeNormalWithNumberNArrows).equalsIgnoreCase(
                        keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitNormalWithNumberNArrows;

                    resourceIDXL = R.integer.keyHeightNormalWithNumberXL;
                    resourceIDL = R.integer.keyHeightNormalWithNumberL;
                    resourceIDM = R.integer.keyHeightNormalWithNumberM;
                    resourceIDS = R.integer.keyHeightNormalWithNumberS;
                    resourceIDXS = R.integer.keyHeightNormalWithNumberXS;
                } else if (res.getString(R.string.keyTypePairDoubleTapWithNumber).equalsIgnoreCase(
                        keyType)
                        || res.getString(R.string.keyTypePairLongPressWithNumber).equalsIgnoreCase(
                                keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitPairWithNumber;

                    resourceIDXL = R.integer.keyHeightPairWithNumberXL;
                    resourceIDL = R.integer.keyHeightPairWithNumberL;
                    resourceIDM = R.integer.keyHeightPairWithNumberM;
                    resourceIDS = R.integer.keyHeightPairWithNumberS;
                    resourceIDXS = R.integer.keyHeightPairWithNumberXS;
                } else if (res.getString(R.string.keyTypePairDoubleTapWithNumberNArrows)
                        .equalsIgnoreCase(keyType)
                        || res.getString(R.string.keyTypePairLongPressWithNumberNArrows)
                                .equalsIgnoreCase(keyType)) {
                    preferenceKeyHeightID = R.string.preferenceKeyHeightPortraitPairWithNumberNArrows;

                    resourceIDXL = R.integer.keyHeightPairWithNumberXL;
                    resourceIDL = R.integer.keyHeightPairWithNumberL;
                    resourceIDM = R.integer.keyHeightPairWithNumberM;
                    resourceIDS = R.integer.keyHeightPairWithNumberS;
                    resourceIDXS = R.integer.keyHeightPairWithNumberXS;
                }
                LatinKey.isPortrait = true;
            }
            String preferenceKeyHeight = mPreference.getString(res
                    .getString(preferenceKeyHeightID),
                    res.getString(R.string.defaultKeyHeightPortrait));
            // Maps the size preference to one resource of the chosen family: XL, L, XS and S match
            // by name, and anything else, including the default, gives M.
            int resourceID;
            if (res.getString(R.string.keyHeightXL).equalsIgnoreCase(preferenceKeyHeight)) {
                resourceID = resourceIDXL;
            } else if (res.getString(R.string.keyHeightL).equalsIgnoreCase(preferenceKeyHeight)) {
                resourceID = resourceIDL;
            } else if (res.getString(R.string.keyHeightXS).equalsIgnoreCase(preferenceKeyHeight)) {
                resourceID = resourceIDXS;
            } else if (res.getString(R.string.keyHeightS).equalsIgnoreCase(preferenceKeyHeight)) {
                resourceID = resourceIDS;
            } else {
                resourceID = resourceIDM;
            }

            // The resource holds a density-independent value. For example, 48 at density 1.5 gives
            // (int) 72.0 = 72 pixels, and any fraction is truncated.
            float density = res.getDisplayMetrics().density;
            keyHeight = (int) (res.getInteger(resourceID) * density);
        }

        LatinKey key = new LatinKey(res, parent, x, y, parser, keyHeight);

        // Only the first code is checked. If two keys share a first code, the later key in the
        // layout replaces the earlier one in its field.
        switch (key.codes[0]) {
            // The Enter key is kept so setImeOptions can restyle it for the current editor.
            case '\n':
                mEnterKey = key;
                break;
            case 'q':
                qKey = key;
                break;
            case 'w':
                wKey = key;
                break;
            case 'e':
                eKey = key;
                break;
            case 'r':
                rKey = key;
                break;
            case 't':
                tKey = key;
                break;
            case 'y':
                yKey = key;
                break;
            case 'u':
                uKey = key;
                break;
            case 'i':
                iKey = key;
                break;
            case 'o':
                oKey = key;
                break;
            case 'p':
                pKey = key;
                break;
            case 'a':
                aKey = key;
                break;
            case 's':
                sKey = key;
                break;
            case 'd':
                dKey = key;
                break;
            case 'f':
                fKey = key;
                break;
            case 'g':
                gKey = key;
                break;
            case 'h':
                hKey = key;
                break;
            case 'j':
                jKey = key;
                break;
            case 'k':
                kKey = key;
                break;
            case 'l':
                lKey = key;
                break;
            case 'z':
                zKey = key;
                break;
            case 'x':
                xKey = key;
                break;
            case 'c':
                cKey = key;
                break;
            case 'v':
                vKey = key;
                break;
            case 'b':
                bKey = key;
                break;
            case 'n':
                nKey = key;
                break;
            case 'm':
                mKey = key;
                break;
            case 'O':
                mOKey = key;
                break;
            case 'P':
                mPKey = key;
                break;
            case 'T':
                mTKey = key;
                break;
            case 'U':
                mUKey = key;
                break;
            case 'Y':
                mYKey = key;
                break;
        }
        return key;
    }

    /**
     * Turns on the three-state shift handling. getShiftKeyIndex gives a negative index when the
     * layout has no shift key, and then nothing changes and shift stays with the base class. The
     * cast holds because createKeyFromXml only creates LatinKey objects.
     */
    public void enableShiftLock() {
        int index = getShiftKeyIndex();
        if (index >= 0) {
            mShiftKey = (LatinKey) getKeys().get(index);
            mShiftKey.enableShiftLock();
            // The original icons are saved only for shift keys drawn with an icon. A label-only
            // shift key leaves mOldShiftIcon null, and every later icon swap is skipped.
            if (mShiftKey.icon != null) {
                mOldShiftIcon = mShiftKey.icon;
                mOldShiftIconPreview = mShiftKey.iconPreview;
            }
        }
    }

    /**
     * Runs after the base constructor, so all keys already exist. It depends on the static
     * lock-icon ids and latinKeyShiftIconHelper having been assigned.
     */
    private void init(Context context, int layout, int mode, int keyboardType, boolean isPairKey) {
        Resources resources = context.getResources();

        mShiftLockIcon = resources.getDrawable(mRSymKeyboardShiftLocked);
        // The preview drawable gets its intrinsic size as bounds here; the lock icon itself is not
        // given bounds.
        mShiftLockPreviewIcon = resources.getDrawable(mRSymKeyboardFeedbackShiftLocked);
        mShiftLockPreviewIcon.setBounds(0, 0, mShiftLockPreviewIcon.getIntrinsicWidth(),
                mShiftLockPreviewIcon.getIntrinsicHeight());
        mXmlLayoutResId = layout;
        mMode = mode;
        mKeyboardType = keyboardType;

        latinKeyShiftIconHelper.prepare(this, resources, isPairKey);
    }

    /**
     * Once a shift key is tracked, both SHIFT_ON and SHIFT_LOCKED count as shifted; before that,
     * the base class answers.
     */
    @Override
    public boolean isShifted() {
        if (mShiftKey != null) {
            return mShiftState != SHIFT_OFF;
        } else {
            return super.isShifted();
        }
    }

    public boolean isShiftLocked() {
        return mShiftState == SHIFT_LOCKED;
    }

    /**
     * Restyles the Enter key from the editor's imeOptions and does nothing when the layout had no
     * '\n' key.
     */
    public void setImeOptions(Resources res, int options, InputConnection ic) {
        if (null == mEnterKey) {
            return;
        }
        // Clears popup and text settings first, so every action below starts from a key that only
        // reports its code.
        mEnterKey.popupCharacters = null;
        mEnterKey.popupResId = 0;
        mEnterKey.text = null;

        // IME_FLAG_NO_ENTER_ACTION is kept in the mask so that, when it is set, the value matches
        // no action case. For example, IME_ACTION_SEARCH (3) with that flag (0x40000000) masks to
        // 0x40000003 and takes the default return icon.
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            // Text actions clear both icons so the label is drawn instead; the search and default
            // cases do the reverse.
            case EditorInfo.IME_ACTION_GO:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(mRLabelGoKey);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(mRLabelNextKey);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                mEnterKey.iconPreview = res.getDrawable(mRSymKeyboardFeedbackSearch);
                mEnterKey.icon = res.getDrawable(mRSymKeyboardSearch);
                mEnterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(mRLabelSendKey);
                break;
            case EditorInfo.IME_ACTION_DONE:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(mRLabelDoneKey);
                break;
            default:
                mEnterKey.iconPreview = res.getDrawable(mRSymKeyboardFeedbackReturn);
                mEnterKey.icon = res.getDrawable(mRSymKeyboardReturn);
                mEnterKey.label = null;
                break;
        }

        // Only the preview drawable is given bounds here, sized to its intrinsic width and height.
        if (mEnterKey.iconPreview != null) {
            mEnterKey.iconPreview.setBounds(0, 0, mEnterKey.iconPreview.getIntrinsicWidth(),
                    mEnterKey.iconPreview.getIntrinsicHeight());
        }
    }

    @Override
    public boolean setShifted(boolean shiftState) {
        boolean shiftChanged = false;
        if (mShiftKey != null) {
            // Turning shift off works from both ON and LOCKED, and puts back the icons saved by
            // enableShiftLock.
            if (shiftState == false) {
                shiftChanged = (mShiftState != SHIFT_OFF);
                mShiftState = SHIFT_OFF;
                mShiftKey.on = false;
                if (mOldShiftIcon != null) {
                    mShiftKey.icon = mOldShiftIcon;
                    mShiftKey.iconPreview = mOldShiftIconPreview;
                }
            } else {
                // Only the move from OFF to ON sets shiftChanged, which is always true inside this
                // branch. It does not touch mShiftKey.on.
                if (mShiftState == SHIFT_OFF) {
                    shiftChanged = (mShiftState == SHIFT_OFF);
                    mShiftState = SHIFT_ON;
                    if (mOldShiftIcon != null) {
                        mShiftKey.icon = mShiftLockIcon;
                        mShiftKey.iconPreview = mShiftLockPreviewIcon;
                    }
                }
            }
            // Each group is checked through one key only: aKey or bKey being non-null is taken to
            // mean that the other twelve keys of that group were found too. The two groups
            // together cover the 26 lowercase letters.
            if (aKey != null) {
                aKey.setShifted(shiftState);
                dKey.setShifted(shiftState);
                eKey.setShifted(shiftState);
                gKey.setShifted(shiftState);
                jKey.setShifted(shiftState);
                lKey.setShifted(shiftState);
                nKey.setShifted(shiftState);
                oKey.setShifted(shiftState);
                qKey.setShifted(shiftState);
                tKey.setShifted(shiftState);
                uKey.setShifted(shiftState);
                vKey.setShifted(shiftState);
                xKey.setShifted(shiftState);
            }
            if (bKey != null) {
                bKey.setShifted(shiftState);
                cKey.setShifted(shiftState);
                fKey.setShifted(shiftState);
                hKey.setShifted(shiftState);
                iKey.setShifted(shiftState);
                kKey.setShifted(shiftState);
                mKey.setShifted(shiftState);
                pKey.setShifted(shiftState);
                rKey.setShifted(shiftState);
                sKey.setShifted(shiftState);
                wKey.setShifted(shiftState);
                yKey.setShifted(shiftState);
                zKey.setShifted(shiftState);
            }
        } else {
            shiftChanged = super.setShifted(shiftState);
        }
        return shiftChanged;
    }

    /**
     * Locking sets the state to SHIFT_LOCKED and lights the key. Unlocking drops it to SHIFT_ON,
     * not off, so a later setShifted(false) is what returns to SHIFT_OFF. Neither path updates the
     * letter keys or iconPreview, and nothing happens without a tracked shift key.
     */
    public void setShiftLocked(boolean shiftLocked) {
        if (mShiftKey != null) {
            if (shiftLocked) {
                mShiftKey.on = true;
                if (mOldShiftIcon != null) {
                    mShiftKey.icon = mShiftLockIcon;
                }
                mShiftState = SHIFT_LOCKED;
            } else {
                mShiftKey.on = false;
                if (mOldShiftIcon != null) {
                    mShiftKey.icon = mShiftLockIcon;
                }
                mShiftState = SHIFT_ON;
            }
        }
    }

}
