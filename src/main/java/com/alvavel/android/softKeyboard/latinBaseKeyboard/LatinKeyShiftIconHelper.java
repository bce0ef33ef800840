/*
 * Offers a prepare hook taking a keyboard, resources and a pair-key flag.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.res.Resources;

public class LatinKeyShiftIconHelper {
    public void prepare(SoftKeyboard parentSoftKeyboard, Resources resources, boolean isPairKey) {
    }
}
