/*
 * Turns a string of lowercase letters a to y into the matching Chinese characters, one character
 * per letter and in the same order. Example: "ab" becomes "日月". The result is a static builder
 * shared by all calls, so each call overwrites the text returned by the previous one.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

public class CangjieHelper {
    private static StringBuilder result = new StringBuilder();

    public static StringBuilder getCangjieKey(String input) {
        // An empty input returns the cleared, empty builder rather than null.
        int length = input.length();
        result.setLength(0);
        for (int i = 0; i < length; i++) {
            char letter = input.charAt(i);
            if (letter == 'a') {
                result.append("日");
            } else if (letter == 'b') {
                result.append("月");
            } else if (letter == 'c') {
                result.append("金");
            } else if (letter == 'd') {
                result.append("木");
            } else if (letter == 'e') {
                result.append("水");
            } else if (letter == 'f') {
                result.append("火");
            } else if (letter == 'g') {
                result.append("土");
            } else if (letter == 'h') {
                result.append("竹");
            } else if (letter == 'i') {
                result.append("戈");
            } else if (letter == 'j') {
                result.append("十");
            } else if (letter == 'k') {
                result.append("大");
            } else if (letter == 'l') {
                result.append("中");
            } else if (letter == 'm') {
                result.append("一");
            } else if (letter == 'n') {
                result.append("弓");
            } else if (letter == 'o') {
                result.append("人");
            } else if (letter == 'p') {
                result.append("心");
            } else if (letter == 'q') {
                result.append("手");
            } else if (letter == 'r') {
                result.append("口");
            } else if (letter == 's') {
                result.append("尸");
            } else if (letter == 't') {
                result.append("廿");
            } else if (letter == 'u') {
                result.append("山");
            } else if (letter == 'v') {
                result.append("女");
            } else if (letter == 'w') {
                result.append("田");
            } else if (letter == 'x') {
                result.append("難");
            } else if (letter == 'y') {
                result.append("卜");
            } else {
                // Any other character, including 'z', uppercase letters, digits and spaces, makes
                // the whole call return null. The builder is left partly filled, and the next call
                // clears it.
                return null;
            }
        }
        return result;
    }
}
