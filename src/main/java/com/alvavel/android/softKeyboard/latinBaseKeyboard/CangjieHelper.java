package com.alvavel.android.softKeyboard.latinBaseKeyboard;

public class CangjieHelper {
    /**
     * This buffer is reused on every call, so the returned builder changes on the next call.
     */
    private static StringBuilder result = new StringBuilder();

    /**
     * Maps lowercase a to y to their Cangjie radicals. Returns null as soon as any other character
     * appears, including z and uppercase letters. An empty input returns an empty builder.
     */
    public static StringBuilder getCangjieKey(String input) {
        int length = input.length();
        result.setLength(0);
        for (int i = 0; i < length; i++) {
            char temp = input.charAt(i);
            if (temp == 'a') {
                result.append("日");
            } else if (temp == 'b') {
                result.append("月");
            } else if (temp == 'c') {
                result.append("金");
            } else if (temp == 'd') {
                result.append("木");
            } else if (temp == 'e') {
                result.append("水");
            } else if (temp == 'f') {
                result.append("火");
            } else if (temp == 'g') {
                result.append("土");
            } else if (temp == 'h') {
                result.append("竹");
            } else if (temp == 'i') {
                result.append("戈");
            } else if (temp == 'j') {
                result.append("十");
            } else if (temp == 'k') {
                result.append("大");
            } else if (temp == 'l') {
                result.append("中");
            } else if (temp == 'm') {
                result.append("一");
            } else if (temp == 'n') {
                result.append("弓");
            } else if (temp == 'o') {
                result.append("人");
            } else if (temp == 'p') {
                result.append("心");
            } else if (temp == 'q') {
                result.append("手");
            } else if (temp == 'r') {
                result.append("口");
            } else if (temp == 's') {
                result.append("尸");
            } else if (temp == 't') {
                result.append("廿");
            } else if (temp == 'u') {
                result.append("山");
            } else if (temp == 'v') {
                result.append("女");
            } else if (temp == 'w') {
                result.append("田");
            } else if (temp == 'x') {
                result.append("難");
            } else if (temp == 'y') {
                result.append("卜");
            } else {
                return null;
            }
        }
        return result;
    }
}
