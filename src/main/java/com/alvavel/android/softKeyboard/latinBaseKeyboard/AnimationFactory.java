/*
 * Builds the show or hide animation for a keyboard view from the animation-type preference: a
 * slide in from the right, a slide up from the bottom, or a fade. It returns null when the target
 * or its context is null, or when the stored type matches none of the three.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    public static Animation build(View target, int width, int height, SharedPreferences sharedPreferences, boolean reverse) {
        Animation result = null;
        Context context;
        // The context is read and null-checked in the condition. sharedPreferences is used only
        // after this check passes, and it must be non-null here.
        if (!(target == null || (context = target.getContext()) == null)) {
            Resources res = context.getResources();
            String animationType = sharedPreferences.getString(res.getString(R.string.preferenceKeyAnimationType), res.getString(R.string.defaultKeyAnimationType));
            // Type names are compared ignoring case, so a stored value that differs only in case
            // still matches.
            if (res.getString(R.string.keyAnimationTypeNRight2LeftTranslate).equalsIgnoreCase(animationType)) {
                if (reverse) {
                    // The four-float TranslateAnimation takes pixel deltas. With width 480,
                    // reverse slides from 0 to 480 (off to the right), and forward slides from 480
                    // back to 0.
                    result = new TranslateAnimation(0.0f, width, 0.0f, 0.0f);
                } else {
                    result = new TranslateAnimation(width, 0.0f, 0.0f, 0.0f);
                }
                result.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator));
                result.setDuration(200);
            } else if (res.getString(R.string.keyAnimationTypeBotton2TopTranslate).equalsIgnoreCase(animationType)) {
                if (reverse) {
                    // Reverse moves the view down by height pixels; forward brings it up from
                    // height to 0.
                    result = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
                } else {
                    result = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
                }
                result.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator));
                result.setDuration(250);
            } else if (res.getString(R.string.keyAnimationTypeAlpha).equalsIgnoreCase(animationType)) {
                if (reverse) {
                    // Fades out from fully opaque when reversing and fades in from transparent
                    // otherwise, over 400 ms with the default interpolator.
                    result = new AlphaAnimation(1.0f, 0.0f);
                } else {
                    result = new AlphaAnimation(0.0f, 1.0f);
                }
                result.setDuration(400);
            }
        }
        return result;
    }
}
