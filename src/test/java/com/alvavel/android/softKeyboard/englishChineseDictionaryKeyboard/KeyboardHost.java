package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvavel.android.softKeyboard.latinBaseKeyboard.CandidateView;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.CandidateViewContainer;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.SoftKeyboard;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.SoftKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Does what Android does for an input method, which Robolectric leaves out: starts the keyboard
 * service, puts its candidate bar and keyboard under an editor field in an activity, binds the
 * field and starts input on it.
 */
public class KeyboardHost {
	public final Activity activity;
	public final EditText editText;
	public final RecordingKeyboard ime;
	public final CandidateViewContainer candidates;
	public final SoftKeyboardView keyboardView;
	/**
	 * Holds the field, the candidate bar and the keyboard, top to bottom.
	 */
	private final LinearLayout root;

	public KeyboardHost(int inputType, int imeOptions) {
		// The field's window has the focus, so that key events sent to it are delivered.
		activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		editText = new EditText(activity);
		editText.setInputType(inputType);
		editText.setImeOptions(imeOptions);
		root.addView(editText);
		activity.setContentView(root);
		editText.requestFocus();
		ime = Robolectric.setupService(RecordingKeyboard.class);
		// Android sets this when it is asked to show the keyboard and shows its window; the window
		// can't be shown here, and without the flag setCandidatesViewShown would try to.
		ReflectionHelpers.setField(ime, "mShowInputRequested", true);
		// As the platform does, the interface is set up before either view is created.
		ime.onInitializeInterface();
		candidates = (CandidateViewContainer) ime.onCreateCandidatesView();
		keyboardView = (SoftKeyboardView) ime.onCreateInputView();
		// Both views go under the field, in the vertical root, candidates above the keyboard.
		root.addView(candidates);
		root.addView(keyboardView);
		start();
	}

	public KeyboardHost() {
		this(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
	}

	/** Starts input on the field, as the host does each time it gets the focus. */
	public void start() {
		EditorInfo info = new EditorInfo();
		((InputMethod) ime.onCreateInputMethodInterface()).bindInput(
				new InputBinding(editText.onCreateInputConnection(info), new Binder(), 0, 0));
		// Started in the platform's order, input before input view, never as a restart.
		ime.onStartInput(info, false);
		ime.onStartInputView(info, false);
		// Runs what starting posted, so tests see the settled state.
		idle();
	}

	public SoftKeyboard keyboard() {
		return (SoftKeyboard) keyboardView.getKeyboard();
	}

	public CandidateView candidateView() {
		return candidates.mCandidateView;
	}

	/** Presses keys through the keyboard view's listener: a character, or space, enter, delete, shift. */
	public void press(String... keys) {
		KeyboardView.OnKeyboardActionListener listener = ime; // the listener that onCreateInputView gave the keyboard view
		for (String key : keys) {
			int code;
			switch (key) {
				// -5, -1, -2 and -3 are Keyboard's delete, shift, mode change and cancel codes.
				case "space": code = ' '; break;
				case "enter": code = '\n'; break;
				case "delete": code = -5; break;
				case "shift": code = -1; break;
				case "mode": code = -2; break;
				case "close": code = -3; break;
				// One character is sent as its own code; anything longer must be a number such as
				// "-104", else parseInt throws.
				default: code = key.length() == 1 ? key.charAt(0) : Integer.parseInt(key);
			}
			// Press, key, release: the order KeyboardView sends them in.
			listener.onPress(code);
			listener.onKey(code, new int[] {code});
			listener.onRelease(code);
			// Each key's posted work runs before the next key.
			idle();
		}
	}

	public String text() {
		return editText.getText().toString();
	}

	/** Lays the views out across the screen and draws the candidate bar. */
	public void layout() {
		// Full width of the input method, height at most 800 pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(ime.getMaxWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		draw(candidates);
	}

	/** The candidates numbered 1 to 9 and 0 under the bar, as drawn. */
	public String shownCandidates() {
		layout();
		StringBuilder shown = new StringBuilder();
		// Numbered 1 to 9 then 0, so the tenth is index 0; stops at the first empty slot.
		for (int i = 1; i <= 10 && candidateView().getCandidate(i % 10) != null; i++) {
			shown.append(shown.length() > 0 ? " " : "").append(candidateView().getCandidate(i % 10));
		}
		return shown.toString();
	}

	/** A finger put down on the view at x, y, left there while a frame is drawn. */
	public void touchDown(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Drawing while the finger is down lets pressed state, such as the balloon, show.
		layout();
		idle();
	}

	public void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** The key with this code on the keyboard shown. */
	public Keyboard.Key key(int code) {
		for (Keyboard.Key key : keyboard().getKeys()) {
			if (key.codes[0] == code) {
				return key;
			}
		}
		// Fails the test when the shown layout has no such key.
		throw new AssertionError("no key " + code);
	}

	/** A long press on the key with this code, as the keyboard view gets it from the screen. */
	public void longPress(int code) {
		layout();
		Keyboard.Key key = key(code);
		touch(keyboardView, MotionEvent.ACTION_DOWN, key.x + key.width / 2, key.y + key.height / 2);
		// Time runs just past the long-press timeout so the long press fires before the finger
		// lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(keyboardView, MotionEvent.ACTION_UP, key.x + key.width / 2, key.y + key.height / 2);
	}

	/** A tap on the view at x, y. */
	public void tap(View view, int x, int y) {
		touchDown(view, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	public static Bitmap draw(View view) {
		// At least 1×1, since createBitmap rejects a zero size before the view is laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void screenshot(String file) throws IOException {
		layout();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality of 100 does not change it.
			draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The keyboard as the host runs it, counting the requests to hide it and to show the input method picker, which do nothing here. */
	public static class RecordingKeyboard extends EnglishChineseDictionaryKeyboard {
		public int hideRequests;
		public int pickerRequests;

		@Override
		public void requestHideSelf(int flags) {
			hideRequests++;
			// The call still goes through after being counted.
			super.requestHideSelf(flags);
		}

		@Override
		public void showInputMethodPicker() {
			pickerRequests++;
			super.showInputMethodPicker();
		}
	}

	/** Whether the host shows the candidate bar. */
	public boolean candidatesShown() {
		// The candidate bar's visibility as set on the window's candidates area.
		return ime.getWindow().getWindow().getDecorView().findViewById(android.R.id.candidatesArea).getVisibility() == View.VISIBLE;
	}

	/** Stores a setting as the Settings screen does. */
	public static void setting(int key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		String name = RuntimeEnvironment.getApplication().getString(key);
		(value instanceof Boolean ? editor.putBoolean(name, (Boolean) value) : editor.putString(name, (String) value)).commit();
	}

	public static void idle() {
		// Runs every task posted to the main looper until none is left.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
