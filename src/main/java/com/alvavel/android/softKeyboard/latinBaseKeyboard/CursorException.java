/*
 * Checked exception with no fields or messages of its own.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

public class CursorException extends Exception {
}
