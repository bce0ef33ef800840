package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/** 气泡提示: a popup above the parent view that previews an icon or a label. */
public class BalloonHint {
	
	/** The view the balloon is positioned against, and its measure spec mode (kept, unused) */
	private final View mParent;
	private final int mMeasureSpecMode;
	
	/** The popup window and its content: background, and either an icon or a label */
	private final PopupWindow mPopup;
	private final BalloonView mBalloonView;
	private Drawable mBackground;
	private final Rect mPadding = new Rect();
	private Drawable mIcon;
	private String mLabel;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mWidth, mHeight;
	
	/** Delayed show/update/dismiss; only the last request is pending */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final BalloonTimer mTimer = new BalloonTimer();
	private final int[] mParentLocation = new int[2];
	
	public BalloonHint(Context context, View parent, int measureSpecMode) {
		mParent = parent;
		mMeasureSpecMode = measureSpecMode;
		mBalloonView = new BalloonView(context);
		mPopup = new PopupWindow(context);
		mPopup.setContentView(mBalloonView);
		// With no popup background, only BalloonView draws the balloon's frame, from mBackground.
		mPopup.setBackgroundDrawable(null);
		mPopup.setFocusable(false);
		mPopup.setTouchable(false);
		// Without clipping, the balloon may extend past the window edges, above the parent.
		mPopup.setClippingEnabled(false);
	}
	
	/** 设置气泡背景, whose padding surrounds the icon or label */
	public void setBalloonBackground(Drawable background) {
		mBackground = background;
		// Cleared first so that a null background leaves no padding from an earlier one.
		mPadding.setEmpty();
		if (background != null) {
			background.getPadding(mPadding);
		}
		mBalloonView.invalidate();
	}
	
	/** 图标气泡 of the given size, the icon centred inside the padding */
	public void setBalloonConfig(Drawable icon, int width, int height) {
		mIcon = icon;
		mLabel = null;
		mWidth = width;
		mHeight = height;
		mBalloonView.invalidate();
	}
	
	/** 文字气泡: wide enough for the text and padding, at least as tall as height and the text */
	public void setBalloonConfig(String label, int fontSize, boolean bold, int textColor,
			int width, int height, float textScaleX) {
		mIcon = null;
		mLabel = label;
		mPaint.setTextSize(fontSize);
		mPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		mPaint.setColor(textColor);
		mPaint.setTextScaleX(textScaleX);
		int textWidth = label == null ? 0 : (int) Math.ceil(mPaint.measureText(label));
		Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
		// The padding is read here, so setBalloonBackground must come before this call for the
		// size to include it.
		mWidth = Math.max(width, textWidth) + mPadding.left + mPadding.right;
		// Only the text height gets the padding added. For example, height 40, text 20 and padding
		// 5 + 5 give 40.
		mHeight = Math.max(height, fm.descent - fm.ascent + mPadding.top + mPadding.bottom);
		mBalloonView.invalidate();
	}
	
	public int getWidth() { return mWidth; }
	
	public int getHeight() { return mHeight; }
	
	public int getPaddingLeft() { return mPadding.left; }
	
	public int getPaddingRight() { return mPadding.right; }
	
	public boolean isShowing() { return mPopup.isShowing(); }
	
	/** The last label, or null for an icon balloon */
	public String getLabel() { return mLabel; }
	
	/** Show at positionInParent (relative to the parent's top-left) after delay ms */
	public void delayedShow(long delay, int[] positionInParent) {
		post(BalloonTimer.SHOW, delay, positionInParent, mWidth, mHeight);
	}
	
	/** Move and resize after delay ms; a height of -1 keeps the current height */
	public void delayedUpdate(long delay, int[] positionInParent, int width, int height) {
		post(BalloonTimer.UPDATE, delay, positionInParent, width, height);
	}
	
	/** Dismiss after delay ms, if still showing then */
	public void delayedDismiss(long delay) {
		post(BalloonTimer.DISMISS, delay, null, 0, 0);
	}
	
	/** Cancel a pending show, update or dismiss */
	public void removeTimer() {
		mHandler.removeCallbacks(mTimer);
	}
	
	private void post(int action, long delay, int[] pos, int width, int height) {
		// There is one timer, so a new request replaces whatever was pending.
		removeTimer();
		mTimer.set(action, pos, width, height);
		mHandler.postDelayed(mTimer, delay);
	}
	
	/** Window position of a point given relative to the parent's top-left */
	private boolean locate(int[] pos) {
		// Without a window token the parent is not attached and the popup cannot be shown, so the
		// request is dropped.
		if (mParent.getWindowToken() == null) {
			return false;
		}
		mParent.getLocationInWindow(mParentLocation);
		mParentLocation[0] += pos[0];
		mParentLocation[1] += pos[1];
		return true;
	}
	
	/** 延时执行的操作 */
	private class BalloonTimer implements Runnable {
		static final int SHOW = 1, UPDATE = 2, DISMISS = 3;
		private int mAction;
		private final int[] mPos = new int[2];
		private int mW, mH;
		
		void set(int action, int[] pos, int width, int height) {
			mAction = action;
			// A dismiss passes null and keeps the last position.
			if (pos != null) {
				mPos[0] = pos[0];
				mPos[1] = pos[1];
			}
			mW = width;
			mH = height;
		}
		
		@Override
		public void run() {
			if (mAction == DISMISS) {
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				}
				return;
			}
			if (!locate(mPos)) {
				return;
			}
			int x = mParentLocation[0], y = mParentLocation[1];
			if (mPopup.isShowing()) {
				// PopupWindow.update treats a size of -1 as "keep the current one".
				mPopup.update(x, y, mW, mH);
			} else {
				// An update of a balloon dismissed meanwhile shows it again.
				mPopup.setWidth(mW);
				// A fresh show has no current height to keep, so -1 falls back to the configured
				// height.
				mPopup.setHeight(mH >= 0 ? mH : mHeight);
				mPopup.showAtLocation(mParent, Gravity.NO_GRAVITY, x, y);
			}
		}
	}
	
	/** 气泡内容: the background, then the icon or the label centred */
	private class BalloonView extends View {
		BalloonView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			if (mBackground != null) {
				mBackground.setBounds(0, 0, w, h);
				mBackground.draw(canvas);
			}
			int left = mPadding.left, top = mPadding.top;
			int cw = w - left - mPadding.right, ch = h - top - mPadding.bottom;
			if (mIcon != null) {
				// An icon with no intrinsic size fills the content area.
				int iw = mIcon.getIntrinsicWidth() > 0 ? mIcon.getIntrinsicWidth() : cw;
				int ih = mIcon.getIntrinsicHeight() > 0 ? mIcon.getIntrinsicHeight() : ch;
				// Shrink an icon larger than the content area, keeping its aspect ratio.
				float scale = Math.min(1f, Math.min((float) cw / iw, (float) ch / ih));
				// Padding wider than the view makes the scale negative; the clamp turns that into
				// an empty icon.
				iw = Math.max(0, (int) (iw * scale));
				ih = Math.max(0, (int) (ih * scale));
				int l = left + (cw - iw) / 2, t = top + (ch - ih) / 2;
				mIcon.setBounds(l, t, l + iw, t + ih);
				mIcon.draw(canvas);
			} else if (mLabel != null) {
				Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
				// With centre alignment the x passed to drawText is the middle of the content
				// area.
				mPaint.setTextAlign(Paint.Align.CENTER);
				// Ascent is negative. For example, ch 40, ascent -16 and descent 4 give a baseline
				// of top + 26, which centres the glyph box.
				float baseline = top + (ch - fm.ascent - fm.descent) / 2f;
				canvas.drawText(mLabel, left + cw / 2f, baseline, mPaint);
			}
		}
	}
}
