/*
 * Models one soft-keyboard key whose touch area is its own rectangle rather than the drawn key
 * bounds. The constructor works out left, right, top and bottom from static settings (touch mode,
 * orientation, keyboard width, sensitivity factors), so those statics must be set before keys are
 * built; isInside then tests only that rectangle. Pressing shows a preview popup chosen by the
 * key's edge and placed over the key, and releasing dismisses it. setShifted swaps icon or label
 * between the unshifted values saved at construction and the public shift values.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LatinKey extends Keyboard.Key {

    /**
     * Shared by every key and read in the constructor, so a change affects only keys built
     * afterwards.
     */
    public static int keyboardWidth;
    /**
     * Both sensitivity factors are used as divisors in the constructor, so they must be non-zero
     * before any key is built.
     */
    public static int touchSensitivityFactorX;
    public static int touchSensitivityFactorY;
    public static boolean isPortrait;
    public static int displayHeight;
    public static boolean isFullscreenMode;
    public static boolean disableWideKeyPreviewPopup;
    /**
     * The left and right popups serve keys flagged at a keyboard edge and the plain one serves all
     * others; onPressed picks between them.
     */
    public static PopupWindow mPreviewPopupLeft;
    public static PopupWindow mPreviewPopupRight;
    public static PopupWindow mPreviewPopup;
    public static boolean previewPopupUseIcon;
    public static int previewPopupHeight;
    public static int previewPopupOffsetY;
    public static SoftKeyboardView softKeyboardView;
    /**
     * Divisors of the row's default width or the key height that set how far the touch rectangle
     * shifts; with 9999 the shift vanishes for normal heights, e.g. 120 / 9999 is 0 in integer
     * math.
     */
    private static final int leftOffsetLeftFactor = 4;
    private static final int leftOffsetDownFactor = 4;
    private static final int rightOffsetRightFactor = 6;
    private static final int rightOffsetDownFactor = 9999;
    /**
     * Popup shown by the latest press; it is static, so a release on any key dismisses whichever
     * popup is showing.
     */
    static PopupWindow previewPopupCurrent;
    public static int touchMode;
    /**
     * Any touchMode other than 0, 1 or 2 takes the neutral branch in the constructor.
     */
    public static final int TOUCH_MODE_BOTH = 0;
    public static final int TOUCH_MODE_LEFT = 1;
    public static final int TOUCH_MODE_RIGHT = 2;
    public static final int TOUCH_MODE_NEUTRAL = 3;
    public static BaseInputMethodService mService;
    /**
     * Display density, rewritten by each constructor call; onPressed multiplies the popup height
     * and offset by it to get pixels.
     */
    private static float scale;
    public CharSequence labelShiftCharSequence;
    public Drawable iconShiftDrawable;
    public Drawable iconPreviewShiftDrawable;
    /**
     * State sets for the Enter key (state_active) and non-sticky modifiers (state_single),
     * returned by getCurrentDrawableState so the key background can style them apart.
     */
    private final int[] KEY_STATE_ACTIVE_NORMAL = {android.R.attr.state_active};
    private final int[] KEY_STATE_ACTIVE_PRESSED =
            {android.R.attr.state_active, android.R.attr.state_pressed};
    private final int[] KEY_STATE_FUNCTIONAL_NORMAL = {
            android.R.attr.state_single};
    private final int[] KEY_STATE_FUNCTIONAL_PRESSED =
            {android.R.attr.state_single, android.R.attr.state_pressed};
    /**
     * Unshifted icon, preview icon and label captured at construction; setShifted restores them
     * when shift turns off.
     */
    private Drawable iconDrawable;
    private CharSequence labelCharSequence;
    private int defaultWidth;
    /**
     * Fractions of keyboardWidth that bound the centre band: keys whose midpoint lies left of it
     * lean left, keys inside it widen both ways, and keys right of it lean right.
     */
    private float leftOfCenterRegion;
    private float rightOfCenterRegion;
    private boolean mShiftLockEnabled;

    /**
     * Touch rectangle in keyboard coordinates, used by isInside in place of the drawn bounds.
     */
    private int bottom;
    private Drawable iconPreviewDrawable;
    private int left;
    private int right;
    private int top;

    public LatinKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);

        // An empty popupCharacters string clears popupResId, so the key gets no popup keyboard.
        if (popupCharacters != null && popupCharacters.length() == 0) {
            popupResId = 0;
        }

        iconDrawable = icon;
        iconPreviewDrawable = iconPreview;
        labelCharSequence = label;
        defaultWidth = parent.defaultWidth;
        // Portrait uses the band 0.47 to 0.53 of the width and landscape uses 0.43 to 0.48.
        if (isPortrait) {
            leftOfCenterRegion = 0.47f;
            rightOfCenterRegion = 0.53f;
        } else {
            leftOfCenterRegion = 0.43f;
            rightOfCenterRegion = 0.48f;
        }
        // The touch area is shifted depending on the touch mode and the key's position
        if (touchMode == TOUCH_MODE_BOTH) {
            // The space bar (code 32) grows both ways: with defaultWidth 100, x 300 and width 500,
            // left is 275 and right is 816.
            if (codes[0] == 32) {
                left = this.x - parent.defaultWidth / leftOffsetLeftFactor;
                right = this.x + width + parent.defaultWidth / rightOffsetRightFactor;
            } else if ((edgeFlags & Keyboard.EDGE_LEFT) == Keyboard.EDGE_LEFT) {
                left = 0;
                right = this.x + width - parent.defaultWidth / touchSensitivityFactorX -
                        parent.defaultWidth / leftOffsetLeftFactor;
            } else if ((edgeFlags & Keyboard.EDGE_RIGHT) == Keyboard.EDGE_RIGHT) {
                left = this.x + parent.defaultWidth / touchSensitivityFactorX +
                        parent.defaultWidth / rightOffsetRightFactor;
                right = keyboardWidth;
            } else if (width / 2 + x < keyboardWidth * leftOfCenterRegion) {
                left = this.x - parent.defaultWidth / leftOffsetLeftFactor;
                right = this.x + width - parent.defaultWidth / touchSensitivityFactorX -
                        parent.defaultWidth / leftOffsetLeftFactor;
            } else if (width / 2 + x < keyboardWidth * rightOfCenterRegion) {
                left = this.x - parent.defaultWidth / leftOffsetLeftFactor;
                right = this.x + width + parent.defaultWidth / rightOffsetRightFactor;
            } else {
                left = this.x + parent.defaultWidth / touchSensitivityFactorX +
                        parent.defaultWidth / rightOffsetRightFactor;
                right = this.x + width + parent.defaultWidth / rightOffsetRightFactor;
            }
            // With height 120 and factor Y 4, top is y + 30 (120 / 9999 adds 0) and bottom is y +
            // 150, so the area reaches a quarter height below the key.
            top = this.y + height / touchSensitivityFactorY + height / rightOffsetDownFactor;
            bottom = this.y + height + height / leftOffsetDownFactor;
        } else if (touchMode == TOUCH_MODE_LEFT) {
            if ((edgeFlags & Keyboard.EDGE_LEFT) == Keyboard.EDGE_LEFT) {
                left = 0;
                right = this.x + width - parent.defaultWidth / touchSensitivityFactorX -
                        parent.defaultWidth / leftOffsetLeftFactor;
            } else if ((edgeFlags & Keyboard.EDGE_RIGHT) == Keyboard.EDGE_RIGHT) {
                left = this.x - parent.defaultWidth / leftOffsetLeftFactor;
                right = keyboardWidth;
            } else {
                left = this.x - parent.defaultWidth / leftOffsetLeftFactor;
                right = this.x + width - parent.defaultWidth / touchSensitivityFactorX -
                        parent.defaultWidth / leftOffsetLeftFactor;
            }
            top = this.y + height / touchSensitivityFactorY + height / leftOffsetDownFactor;
            bottom = this.y + height + height / leftOffsetDownFactor;
        } else if (touchMode == TOUCH_MODE_RIGHT) {
            if ((edgeFlags & Keyboard.EDGE_LEFT) == Keyboard.EDGE_LEFT) {
                left = 0;
                right = this.x + width + parent.defaultWidth / rightOffsetRightFactor;
            } else if ((edgeFlags & Keyboard.EDGE_RIGHT) == Keyboard.EDGE_RIGHT) {
                left = this.x + parent.defaultWidth / touchSensitivityFactorX +
                        parent.defaultWidth / rightOffsetRightFactor;
                right = keyboardWidth;
            } else {
                left = this.x + parent.defaultWidth / touchSensitivityFactorX +
                        parent.defaultWidth / rightOffsetRightFactor;
                right = this.x + width + parent.defaultWidth / rightOffsetRightFactor;
            }
            top = this.y + height / touchSensitivityFactorY + height / rightOffsetDownFactor;
            bottom = this.y + height + height / rightOffsetDownFactor;
        } else {
            if ((edgeFlags & Keyboard.EDGE_LEFT) == Keyboard.EDGE_LEFT) {
                left = 0;
                right = this.x + width - parent.defaultWidth / touchSensitivityFactorX;
            } else if ((edgeFlags & Keyboard.EDGE_RIGHT) == Keyboard.EDGE_RIGHT) {
                left = this.x + parent.defaultWidth / touchSensitivityFactorX;
                right = keyboardWidth;
            } else {
                left = this.x + parent.defaultWidth / touchSensitivityFactorX;
                right = this.x + width - parent.defaultWidth / touchSensitivityFactorX;
            }
            top = this.y + height / touchSensitivityFactorY;
            bottom = this.y + height;
        }
        scale = res.getDisplayMetrics().density;
    }

    public LatinKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser,
                    int keyHeight) {
        // Runs the full touch-area computation first, using the height read from XML.
        this(res, parent, x, y, parser);
        final int xmlHeight = height;
        // In portrait the arrow keys get three quarters of the height, e.g. 120 px becomes 90. The
        // row's defaultHeight follows, so later keys in the row start from it.
        if (isPortrait && (codes[0] == SoftKeyboardView.KEYCODE_LEFT ||
                codes[0] == SoftKeyboardView.KEYCODE_RIGHT || codes[0] == SoftKeyboardView.KEYCODE_UP ||
                codes[0] == SoftKeyboardView.KEYCODE_DOWN)) {
            height = (keyHeight * 3) / 4;
            parent.defaultHeight = height;
        } else {
            height = keyHeight;
            parent.defaultHeight = keyHeight;
        }
        // The touch bounds were worked out from the XML height; their offsets are fractions of the
        // height, so they are scaled to the key's own height.
        top = this.y + (top - this.y) * height / xmlHeight;
        bottom = this.y + (bottom - this.y) * height / xmlHeight;
    }

    /**
     * After this call a release flips pressed instead of running the framework's release handling.
     */
    public void enableShiftLock() {
        mShiftLockEnabled = true;
    }

    @Override
    public int[] getCurrentDrawableState() {
        // Enter (code 10) and non-sticky modifiers report their own state sets; every other key
        // defers to the framework.
        if (isActionKey()) {
            return pressed ? KEY_STATE_ACTIVE_PRESSED : KEY_STATE_ACTIVE_NORMAL;
        } else if (isFunctionalKey()) {
            return pressed ? KEY_STATE_FUNCTIONAL_PRESSED : KEY_STATE_FUNCTIONAL_NORMAL;
        }

        return super.getCurrentDrawableState();
    }

    private boolean isActionKey() {
        return codes[0] == 10;
    }

    private boolean isFunctionalKey() {
        return !sticky && modifier;
    }

    @Override
    public boolean isInside(int x, int y) {
        // Inclusive on all four sides, so a point on a shared border lies inside both neighbouring
        // keys.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public void onPressed() {
        super.onPressed();

        // Keyboard.Key.onPressed toggles pressed, so it is forced true here in case it was already
        // set.
        pressed = true;

        // A preview appears only when the service enables it, and keys wider than the row default
        // are skipped when disableWideKeyPreviewPopup is set.
        if (mService.previewEnabled &&
                (!disableWideKeyPreviewPopup || width <= defaultWidth)) {
            if ((edgeFlags & Keyboard.EDGE_LEFT) == Keyboard.EDGE_LEFT) {
                previewPopupCurrent = mPreviewPopupLeft;
            } else if ((edgeFlags & Keyboard.EDGE_RIGHT) == Keyboard.EDGE_RIGHT) {
                previewPopupCurrent = mPreviewPopupRight;
            } else {
                previewPopupCurrent = mPreviewPopup;
            }
            // Each popup's content view must be a TextView, or this cast throws.
            final TextView previewText = (TextView) previewPopupCurrent.getContentView();

            // With a preview icon the popup shows only a drawable below empty text;
            // previewPopupUseIcon picks the key icon over the preview icon.
            if (iconPreview != null) {
                if (previewPopupUseIcon) {
                    previewText.setCompoundDrawables(null, null, null, icon);
                } else {
                    previewText.setCompoundDrawables(null, null, null,
                            (iconPreview != null ? iconPreview : icon));
                }
                previewText.setText(null);
            } else {
                previewText.setCompoundDrawables(null, null, null, null);
                previewText.setText(label);
                // Keys without a preview icon need a non-null label because its length is read;
                // longer labels get 18 sp bold and single characters get 25 sp plain.
                if (label.length() > 1) {
                    previewText.setTextSize(18);
                    previewText.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    previewText.setTextSize(25);
                    previewText.setTypeface(Typeface.DEFAULT);
                }
            }

            // Measuring unconstrained gives the text's natural width for the popup size.
            previewText.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // The popup is at least the key width plus the text padding: a 100-wide key, padding 8
            // + 8 and text 40 give 116.
            int popupWidth = Math.max(previewText.getMeasuredWidth(), width +
                    previewText.getPaddingLeft() + previewText.getPaddingRight());
            final int popupHeight = (int) (previewPopupHeight * scale);

            previewPopupCurrent.setWidth(popupWidth);
            previewPopupCurrent.setHeight(popupHeight);

            // Centres the popup over the key: x 300, width 100 and popupWidth 116 give 292.
            int popupPreviewX = x - (popupWidth - width) / 2;
            int popupPreviewY;

            // In fullscreen the key's y is moved to screen position by adding the space above the
            // keyboard view and lifting by the popup height; otherwise only the offset is added.
            if (isFullscreenMode) {
                popupPreviewY = y - popupHeight + displayHeight - softKeyboardView.getHeight()
                        + (int) (previewPopupOffsetY * scale);
            } else {
                popupPreviewY = y + (int) (previewPopupOffsetY * scale);
            }

            previewPopupCurrent.showAtLocation(softKeyboardView, Gravity.NO_GRAVITY,
                    popupPreviewX, popupPreviewY);
        }
    }

    @Override
    public void onReleased(boolean inside) {
        // With shift lock pressed just flips, so the key alternates between held and released on
        // successive taps.
        if (!mShiftLockEnabled) {
            super.onReleased(inside);
        } else {
            pressed = !pressed;
        }

        // Dismisses whichever popup the last press showed, even if the preview has since been
        // disabled.
        if (previewPopupCurrent != null && previewPopupCurrent.isShowing()) {
            previewPopupCurrent.dismiss();
        }
    }

    /**
     * A key with a shifted icon swaps only icons and never its label; passing false restores the
     * values captured at construction.
     */
    public void setShifted(boolean shiftState) {
        if (iconShiftDrawable != null) {
            if (shiftState) {
                icon = iconShiftDrawable;
                iconPreview = iconPreviewShiftDrawable;
            } else {
                icon = iconDrawable;
                iconPreview = iconPreviewDrawable;
            }
        } else if (labelShiftCharSequence != null) {
            if (shiftState) {
                label = labelShiftCharSequence;
            } else {
                label = labelCharSequence;
            }
        }
    }

}
