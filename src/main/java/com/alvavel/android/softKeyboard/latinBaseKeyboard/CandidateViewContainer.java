/*
 * Hosts the candidate strip and the paging and English-order buttons around it, shows or hides
 * those buttons from string preferences, and sends their touches to the CandidateView and the
 * input method service. The static resource ids, colours and preference strings must be filled in
 * before the layout inflates this view. initViews then looks up the child views once and registers
 * this object as their touch listener, and every requestLayout reapplies which buttons are
 * visible. A press gives feedback and shows a BalloonHint above the button, and a release inside
 * it pages the candidates or flips the English suggestion order. onPreferenceUpdated must run
 * before either animation can start, and the end of a closing animation turns the candidates view
 * off.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CandidateViewContainer extends LinearLayout implements View.OnTouchListener {	
	
	/** 容纳候选词读取按钮的选项 */
	public String mPagingButtonType;
	/**
	 * Compared case-insensitively against the mRStringToggleEnglishSuggestionButton* strings to
	 * pick which side, if any, shows the order button.
	 */
	public String mToggleEnglishSuggestionOrderButton;
	
	/** UI控件 */
	public static BaseInputMethodService mService;
	private ImageView mStripDividerLeftLeft, mStripDividerLeftRight, mStripDividerRightLeft, mStripDividerRightRight,
		mStripDividerLeftToggleEnglishSuggestion, mStripDividerRightToggleEnglishSuggestion;
	public ImageButton mButtonLeftLeft, mButtonLeftRight, mButtonRightLeft, mButtonRightRight;
	public Button mButtonLeftToggleEnglishSuggestion, mButtonRightToggleEnglishSuggestion;
	public View mButtonLeftLeftLayout, mButtonLeftRightLayout, mButtonRightLeftLayout, mButtonRightRightLayout,
		mButtonLeftToggleEnglishSuggestionLayout, mButtonRightToggleEnglishSuggestionLayout;
	public CandidateView mCandidateView;
	
	/** 气泡按钮 BalloonHint */
	private BalloonHint mBalloonHint;
	/**
	 * Reused buffer for the balloon offset: index 0 is x and index 1 is y, both relative to this
	 * container.
	 */
	private int[] hintPositionToInputView = new int[2];
	
	/** 打开候选词区域以及关闭候选词区域的动画 */
	private Animation openingAnimation;
	/**
	 * Set only by startClosingAnimation and cleared by startOpeningAnimation, so onAnimationEnd
	 * can tell which animation just finished.
	 */
	private boolean closingAnimationStarted;
	/**
	 * Cached by onPreferenceUpdated so that startClosingAnimation can build its animation with the
	 * same height as the opening one.
	 */
	int desiredHeight;
	/**
	 * Read once at construction and passed to both animations.
	 */
	private int screenWidth;
	
	/** 从Preferences中读出的参数 */
	public static SharedPreferences mPreference;
	
	/** 以下参数只是从Resources中读取 */
	public static boolean showStripDivider;
	public static int mCandidateBackgroundColor;
	public static String mRStringPagingButtonTypeNone;
	public static String mRStringPagingButtonTypeLeftRight;
	public static String mRStringPagingButtonTypePairLeft;
	public static String mRStringPagingButtonTypePairRight;
	public static String mRStringToggleEnglishSuggestionButtonNone;
	public static String mRStringToggleEnglishSuggestionButtonLeft;
	public static String mRStringToggleEnglishSuggestionButtonRight;
	public static int previewPopupOffsetY;
	public static int mRDrawableButtonPressed;
	public static int mRColorBalloonText;
	public static int mRDrawableStripDivider;
	public static int mRDrawableCandidateBalloonBg;
	public static int mToggleEnglishSuggestionOrderTextColorEnabled;
	public static int mToggleEnglishSuggestionOrderTextColorDisabled;
	public static int mToggleEnglishSuggestionOrderTextColorEnabledToogled;
	public static Drawable mSuggestStripScrollLeftArrowLightDrawable;
	public static Drawable mSuggestStripScrollRightArrowLightDrawable;
	public static int mRDrawableSuggestStripScrollLeftArrowDisable;
	public static int mRDrawableSuggestStripScrollRightArrowDisable;
	public static int mRDrawableSuggestStripScrollLeftArrowEnable;
	public static int mRDrawableSuggestStripScrollRightArrowEnable;
	public static int mRIDStripDividerLeftLeft;
	public static int mRIDStripDividerLeftRight;
	public static int mRIDStripDividerRightLeft;
	public static int mRIDStripDividerRightRight;
	public static int mRIDCandidateLeftLeftParent;
	public static int mRIDCandidateLeftLeft;
	public static int mRIDCandidateLeftRightParent;
	public static int mRIDCandidateLeftRight;
	public static int mRIDCandidateRightLeftParent;
	public static int mRIDCandidateRightLeft;
	public static int mRIDCandidateRightRightParent;
	public static int mRIDCandidateRightRight;
	public static int mRIDCandidates;
	private String buttonLabelToggleEnglisSuggestionOrder;
	
	/**
	 * Construct a CandidateViewContainer object to control the CandidateView object
	 * 
	 * @param context the Context object
	 * @param attrs the attributes in xml definition
	 */
	public CandidateViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The static mService and mRDrawableCandidateBalloonBg are read here, so both must be
		// assigned before inflation; otherwise the constructor fails.
		mBalloonHint = new BalloonHint(context, this, 0);
		Resources r = getResources();
		mBalloonHint.setBalloonBackground(r.getDrawable(mRDrawableCandidateBalloonBg));
		buttonLabelToggleEnglisSuggestionOrder = r.getString(R.string.buttonLabelToggleEnglisSuggestionOrder);
		
		screenWidth = mService.getMaxWidth();
	}
	
	/** 
	 * 当关闭动画播放结束后调用setCandidatesViewOff()方法
	 */
	@Override
	protected void onAnimationEnd() {
		// The end of an opening animation also reaches this method, but only a finished closing
		// animation turns the candidates view off.
		if(closingAnimationStarted) {
			closingAnimationStarted = false;
			mService.setCandidatesViewOff();
		}
	}
	
	/**
	 * 读取候选词区域的高度，并根据当前设置生成打开候选词区域的动画以供以后使用
	 * @param r the Resources object
	 */
	public void onPreferenceUpdated(Resources r) {
		// mCandidateView must already be found by initViews, or this line throws; the opening
		// animation is built once here and reused, while the closing one is rebuilt on each start.
		desiredHeight = mCandidateView.getDesiredHeight();
		openingAnimation = AnimationFactory.build(
				this, 
				screenWidth, 
				desiredHeight, 
				mPreference, 
				false);
	}
	
	/** 
	 * call {@link CandidateViewContainer#changePagingButtonType()} and {@link CandidateViewContainer#changeToogleEnglishSuggestionOrderButtonType()}
	 */
	@Override
	public void requestLayout() {
		// Both helpers do nothing until initViews has set mCandidateView, so layout requests made
		// during inflation are harmless.
		changePagingButtonType();
		changeToogleEnglishSuggestionOrderButtonType();
		super.requestLayout();
	}
	
	/**
	 * Apply the current background, divider and button resources
	 */
	public void changeBackgoundResource() {
		// The divider image views and toggle buttons are not null-checked here, so this must run
		// only after initViews has found them.
		setBackgroundColor(mCandidateBackgroundColor);
		mStripDividerLeftLeft.setImageResource(mRDrawableStripDivider);
		mStripDividerLeftRight.setImageResource(mRDrawableStripDivider);
		mStripDividerLeftToggleEnglishSuggestion.setImageResource(mRDrawableStripDivider);
		mStripDividerRightLeft.setImageResource(mRDrawableStripDivider);
		mStripDividerRightRight.setImageResource(mRDrawableStripDivider);
		mStripDividerRightToggleEnglishSuggestion.setImageResource(mRDrawableStripDivider);
		// Hidden dividers are set INVISIBLE here, which keeps their space in the layout, unlike
		// the GONE used in enableToggleEnglishSuggestionOrderButton.
		if(showStripDivider) {
			mStripDividerLeftLeft.setVisibility(VISIBLE);
			mStripDividerLeftRight.setVisibility(VISIBLE);
			mStripDividerRightLeft.setVisibility(VISIBLE);
			mStripDividerRightRight.setVisibility(VISIBLE);
			mStripDividerLeftToggleEnglishSuggestion.setVisibility(VISIBLE);
			mStripDividerRightToggleEnglishSuggestion.setVisibility(VISIBLE);
		} else {
			mStripDividerLeftLeft.setVisibility(INVISIBLE);
			mStripDividerLeftRight.setVisibility(INVISIBLE);
			mStripDividerRightLeft.setVisibility(INVISIBLE);
			mStripDividerRightRight.setVisibility(INVISIBLE);
			mStripDividerLeftToggleEnglishSuggestion.setVisibility(INVISIBLE);
			mStripDividerRightToggleEnglishSuggestion.setVisibility(INVISIBLE);
		}
		// Resets both toggle buttons to the untoggled text colour, whatever the service's current
		// order is.
		mButtonLeftToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabled);
		mButtonRightToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabled);
		mButtonLeftLeft.setBackgroundResource(mRDrawableButtonPressed);
		mButtonLeftRight.setBackgroundResource(mRDrawableButtonPressed);
		mButtonRightLeft.setBackgroundResource(mRDrawableButtonPressed);
		mButtonRightRight.setBackgroundResource(mRDrawableButtonPressed);
		mButtonLeftToggleEnglishSuggestion.setBackgroundResource(mRDrawableButtonPressed);
		mButtonRightToggleEnglishSuggestion.setBackgroundResource(mRDrawableButtonPressed);
		// Goes through the overridden requestLayout, so button visibility is reapplied after the
		// new backgrounds are set.
		requestLayout();
		mCandidateView.changeBackgoundResource();
	}
	
	/**
	 * 根据用户的设置更改候选词读取按钮的类型
	 */
	public void changePagingButtonType() {
		// Does nothing before initViews; each layout is null-checked because the inflated layout
		// may omit some of the buttons.
		if(mCandidateView != null) {
			// Left-right mode puts the previous-page button at the left edge and the next-page
			// button at the right edge; the two pair modes put both on one side.
			if(mRStringPagingButtonTypeLeftRight.equalsIgnoreCase(mPagingButtonType)) {
				if(mButtonLeftLeftLayout != null) {
					mButtonLeftLeftLayout.setVisibility(VISIBLE);
				}
				if(mButtonLeftRightLayout != null) {
					mButtonLeftRightLayout.setVisibility(GONE);
				}
				if(mButtonRightLeftLayout != null) {
					mButtonRightLeftLayout.setVisibility(GONE);
				}
				if(mButtonRightRightLayout != null) {
					mButtonRightRightLayout.setVisibility(VISIBLE);
				}
			}
			else if(mRStringPagingButtonTypePairLeft.equalsIgnoreCase(mPagingButtonType)) {
				if(mButtonLeftLeftLayout != null) {
					mButtonLeftLeftLayout.setVisibility(VISIBLE);
				}
				if(mButtonLeftRightLayout != null) {
					mButtonLeftRightLayout.setVisibility(VISIBLE);
				}
				if(mButtonRightLeftLayout != null) {
					mButtonRightLeftLayout.setVisibility(GONE);
				}
				if(mButtonRightRightLayout != null) {
					mButtonRightRightLayout.setVisibility(GONE);
				}
			}
			else if(mRStringPagingButtonTypePairRight.equalsIgnoreCase(mPagingButtonType)) {
				if(mButtonLeftLeftLayout != null) {
					mButtonLeftLeftLayout.setVisibility(GONE);
				}
				if(mButtonLeftRightLayout != null) {
					mButtonLeftRightLayout.setVisibility(GONE);
				}
				if(mButtonRightLeftLayout != null) {
					mButtonRightLeftLayout.setVisibility(VISIBLE);
				}
				if(mButtonRightRightLayout != null) {
					mButtonRightRightLayout.setVisibility(VISIBLE);
				}
			}
			else  {
				// Reached for the none type and also for any unknown or null type, so an
				// unexpected preference value hides all four buttons.
				if(mButtonLeftLeftLayout != null) {
					mButtonLeftLeftLayout.setVisibility(GONE);
				}
				if(mButtonLeftRightLayout != null) {
					mButtonLeftRightLayout.setVisibility(GONE);
				}
				if(mButtonRightLeftLayout != null) {
					mButtonRightLeftLayout.setVisibility(GONE);
				}
				if(mButtonRightRightLayout != null) {
					mButtonRightRightLayout.setVisibility(GONE);
				}
			}
		}
	}
	
	public void changeToogleEnglishSuggestionOrderButtonType() {
		if(mCandidateView != null) {
			// Only one side ever shows the toggle button; any value other than left or right hides
			// both.
			if(mRStringToggleEnglishSuggestionButtonLeft.equalsIgnoreCase(mToggleEnglishSuggestionOrderButton)) {
				if(mButtonLeftToggleEnglishSuggestionLayout != null) {
					mButtonLeftToggleEnglishSuggestionLayout.setVisibility(VISIBLE);
				}
				if(mButtonRightToggleEnglishSuggestionLayout != null) {
					mButtonRightToggleEnglishSuggestionLayout.setVisibility(GONE);
				}
			}
			else if(mRStringToggleEnglishSuggestionButtonRight.equalsIgnoreCase(mToggleEnglishSuggestionOrderButton)) {
				if(mButtonLeftToggleEnglishSuggestionLayout != null) {
					mButtonLeftToggleEnglishSuggestionLayout.setVisibility(GONE);
				}
				if(mButtonRightToggleEnglishSuggestionLayout != null) {
					mButtonRightToggleEnglishSuggestionLayout.setVisibility(VISIBLE);
				}
			}
			else  {
				// Covers the none value as well as unknown or null values.
				if(mButtonLeftToggleEnglishSuggestionLayout != null) {
					mButtonLeftToggleEnglishSuggestionLayout.setVisibility(GONE);
				}
				if(mButtonRightToggleEnglishSuggestionLayout != null) {
					mButtonRightToggleEnglishSuggestionLayout.setVisibility(GONE);
				}
			}
		}
	}
	
	/**
	 * 查找CandidateView对象的指针，注册mButtonLeft及mButtonRight按钮的Listener
	 */
	public void initViews() {
		// The null check on mCandidateView makes this run only once, even if the service calls it
		// again.
		if(mCandidateView == null) {
			mButtonLeftLeftLayout = findViewById(mRIDCandidateLeftLeftParent);
			mButtonLeftLeft = (ImageButton) findViewById(mRIDCandidateLeftLeft);
			if(mButtonLeftLeft != null) {
				mButtonLeftLeft.setOnTouchListener(this);
			}
			mButtonLeftRightLayout = findViewById(mRIDCandidateLeftRightParent);
			mButtonLeftRight = (ImageButton) findViewById(mRIDCandidateLeftRight);
			if(mButtonLeftRight != null) {
				mButtonLeftRight.setOnTouchListener(this);
			}
			mButtonRightLeftLayout = findViewById(mRIDCandidateRightLeftParent);
			mButtonRightLeft = (ImageButton) findViewById(mRIDCandidateRightLeft);
			if(mButtonRightLeft != null) {
				mButtonRightLeft.setOnTouchListener(this);
			}
			mButtonRightRightLayout = findViewById(mRIDCandidateRightRightParent);
			mButtonRightRight = (ImageButton) findViewById(mRIDCandidateRightRight);
			if(mButtonRightRight != null) {
				mButtonRightRight.setOnTouchListener(this);
			}
			// The static back-reference is set before the CandidateView is looked up, so the
			// candidate view can reach this container.
			CandidateView.mCandidateViewContainer = this;
			mCandidateView = (CandidateView) findViewById(mRIDCandidates);

			mStripDividerLeftLeft = (ImageView) findViewById(mRIDStripDividerLeftLeft);
			mStripDividerLeftRight = (ImageView) findViewById(mRIDStripDividerLeftRight);
			mStripDividerLeftToggleEnglishSuggestion = (ImageView) findViewById(R.id.strip_divider_left_toggle_english_suggestion_order);
			mStripDividerRightLeft = (ImageView) findViewById(mRIDStripDividerRightLeft);
			mStripDividerRightRight = (ImageView) findViewById(mRIDStripDividerRightRight);
			mStripDividerRightToggleEnglishSuggestion = (ImageView) findViewById(R.id.strip_divider_right_toggle_english_suggestion_order);
			mButtonLeftToggleEnglishSuggestionLayout = findViewById(R.id.candidate_left_toggle_english_suggestion_order_parent);
			mButtonLeftToggleEnglishSuggestion = (Button) findViewById(R.id.candidate_left_toggle_english_suggestion_order);
			if(mButtonLeftToggleEnglishSuggestion != null) {
				mButtonLeftToggleEnglishSuggestion.setOnTouchListener(this);
			}
			mButtonRightToggleEnglishSuggestionLayout = findViewById(R.id.candidate_right_toggle_english_suggestion_order_parent);
			mButtonRightToggleEnglishSuggestion = (Button) findViewById(R.id.candidate_right_toggle_english_suggestion_order);
			if(mButtonRightToggleEnglishSuggestion != null) {
				mButtonRightToggleEnglishSuggestion.setOnTouchListener(this);
			}

			// Runs last because it needs the dividers and toggle buttons found above.
			changeBackgoundResource();
		}
	}
	
	private boolean isPagingButtonsShown() {
		// Only an exact case-insensitive match of the none string returns false, so a null type
		// counts as shown here even though changePagingButtonType hides every button for it.
		if(mRStringPagingButtonTypeNone.equalsIgnoreCase(mPagingButtonType)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	private boolean isToggleEnglishSuggestionOrderButtonsShown() {
		if(mRStringToggleEnglishSuggestionButtonNone.equalsIgnoreCase(mToggleEnglishSuggestionOrderButton)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Disable(Enable) the mButtonLeft button of the focus area(mCandidateViews)
	 */
	public void enableButtonLeft(boolean flag) {
		// Both previous-page buttons are updated together, whichever of them the current layout
		// shows.
		if(isPagingButtonsShown()) {
			if(flag) {
				mButtonLeftLeft.setImageResource(mRDrawableSuggestStripScrollLeftArrowEnable);
				mButtonRightLeft.setImageResource(mRDrawableSuggestStripScrollLeftArrowEnable);
			}
			else {
				// The pressed state is cleared before disabling, so a button being held when it is
				// disabled does not keep its pressed look.
				mButtonLeftLeft.setPressed(false);
				mButtonLeftLeft.setImageResource(mRDrawableSuggestStripScrollLeftArrowDisable);
				mButtonRightLeft.setPressed(false);
				mButtonRightLeft.setImageResource(mRDrawableSuggestStripScrollLeftArrowDisable);
			}
			// Setting enabled after the image means a disabled button gets no more touches until
			// it is enabled again.
			mButtonLeftLeft.setEnabled(flag);
			mButtonRightLeft.setEnabled(flag);
		}
	}
	
	/**
	 * Disable(Enable) the mButtonRight button of the focus area(mCandidateViews)
	 */
	public void enableButtonRight(boolean flag) {
		if(isPagingButtonsShown()) {
			if(flag) {
				mButtonLeftRight.setImageResource(mRDrawableSuggestStripScrollRightArrowEnable);
				mButtonRightRight.setImageResource(mRDrawableSuggestStripScrollRightArrowEnable);
			}
			else {
				mButtonLeftRight.setPressed(false);
				mButtonLeftRight.setImageResource(mRDrawableSuggestStripScrollRightArrowDisable);
				mButtonRightRight.setPressed(false);
				mButtonRightRight.setImageResource(mRDrawableSuggestStripScrollRightArrowDisable);
			}
			mButtonLeftRight.setEnabled(flag);
			mButtonRightRight.setEnabled(flag);
		}
	}
	
	/**
	 * Show(Dismiss) the ToggleEnglishIsFirst buttons && two strip dividers of the focus area(mCandidateViews)
	 * 
	 * @param flag true to show the buttons, false to dismiss every component
	 */
	public void enableToggleEnglishSuggestionOrderButton(boolean flag) {
		if(isToggleEnglishSuggestionOrderButtonsShown()) {
			if(flag) {
				// Affects the buttons themselves, not their parent layouts, so the side chosen by
				// changeToogleEnglishSuggestionOrderButtonType still decides which of the two can
				// appear.
				mButtonLeftToggleEnglishSuggestion.setVisibility(VISIBLE);
				mButtonRightToggleEnglishSuggestion.setVisibility(VISIBLE);
				if(showStripDivider) {
					mStripDividerLeftToggleEnglishSuggestion.setVisibility(VISIBLE);
					mStripDividerRightToggleEnglishSuggestion.setVisibility(VISIBLE);
				} else {
					mStripDividerLeftToggleEnglishSuggestion.setVisibility(GONE);
					mStripDividerRightToggleEnglishSuggestion.setVisibility(GONE);
				}
			} else {
				// Here hidden dividers are GONE, so the strip gives their space back to the
				// candidates.
				mButtonLeftToggleEnglishSuggestion.setVisibility(GONE);
				mButtonRightToggleEnglishSuggestion.setVisibility(GONE);
				mStripDividerLeftToggleEnglishSuggestion.setVisibility(GONE);
				mStripDividerRightToggleEnglishSuggestion.setVisibility(GONE);
			}
		}
	}

	/**
	 * Start the opening animation if one has been built
	 * 
	 * @return true if the animation was started
	 */
	public boolean startOpeningAnimation() {
		boolean flag = false;
		// Returns false until onPreferenceUpdated has built the opening animation.
		if(openingAnimation != null) {
			// Cleared first so that the end of this opening animation does not turn the view off.
			closingAnimationStarted = false;
			startAnimation(openingAnimation);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Start the closing animation; onAnimationEnd() then turns the candidates view off
	 * 
	 * @return true if the animation was started
	 */
	public boolean startClosingAnimation() {
		boolean flag = false;
		// Checks openingAnimation only as a sign that onPreferenceUpdated has run; the closing
		// animation itself is built fresh with the last argument true.
		if(openingAnimation != null) {
			closingAnimationStarted = true;
			startAnimation(AnimationFactory.build(
					this, 
					screenWidth, 
					desiredHeight, 
					mPreference, 
					true));
			flag = true;
		}
		return flag;
	}

	/**
	 * 按下时发出震动以及声音，并在按钮上方显示预览气泡
	 * 抬起时若仍在按钮范围内，则翻页或切换英文候选词的顺序
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Event coordinates are relative to the touched button; y is checked against this
		// container's height and x against the button's width, both ends included.
		if(MotionEvent.ACTION_UP == action) {
			int y = (int) event.getY();
			// For example, with a 48 px tall strip, a release at y = 50 is outside, so nothing
			// happens except the balloon dismissal below.
			boolean inside = (y >= 0) & (y < getHeight());
			if(inside) {
				int x = (int) event.getX();
				if(v == mButtonRightRight) {
					// Page actions follow the arrow, not the side: left-left and right-left go to
					// the previous page, left-right and right-right to the next.
					inside = (x >= 0) & (x <= mButtonRightRight.getWidth());
					if(inside) {
						mCandidateView.scrollNextPageByPageButton();
					}
				}
				else if(v == mButtonLeftLeft) {
					inside = (x >= 0) & (x <= mButtonLeftLeft.getWidth());
					if(inside) {
						mCandidateView.scrollPrevPageByPageButton();
					}
				}
				else if(v == mButtonLeftRight) {
					inside = (x >= 0) & (x <= mButtonLeftRight.getWidth());
					if(inside) {
						mCandidateView.scrollNextPageByPageButton();
					}
				}
				else if(v == mButtonRightLeft) {
					inside = (x >= 0) & (x <= mButtonRightLeft.getWidth());
					if(inside) {
						mCandidateView.scrollPrevPageByPageButton();
					}
				}
				else if(v == mButtonLeftToggleEnglishSuggestion) {
					inside = (x >= 0) & (x <= mButtonLeftToggleEnglishSuggestion.getWidth());
					if(inside) {
						// The service's return value picks the colour, so the touched button shows
						// toggled while the service reports the order as toggled.
						if(mService.toggleEnglishSuggestionOrder()) {
							mButtonLeftToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabledToogled);
						}
						else {
							mButtonLeftToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabled);
						}
					}
				}
				else if(v == mButtonRightToggleEnglishSuggestion) {
					inside = (x >= 0) & (x <= mButtonRightToggleEnglishSuggestion.getWidth());
					if(inside) {
						if(mService.toggleEnglishSuggestionOrder()) {
							mButtonRightToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabledToogled);
						}
						else {
							mButtonRightToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabled);
						}
					}
				}
			}
			// Every release dismisses the balloon after 200 ms, whether or not it landed inside
			// the button.
			mBalloonHint.delayedDismiss(200);
		}
		else if(action == MotionEvent.ACTION_DOWN) {
			if(v == mButtonRightRight) {
				// Each press gives feedback; the balloon appears only when the service has preview
				// enabled.
				mService.vibrateAndPlaySound();
				if(mService.previewEnabled) {
					showBalloon(
						mSuggestStripScrollRightArrowLightDrawable, 
						getWidth());
				}
			}
			else if(v == mButtonLeftLeft) {
				mService.vibrateAndPlaySound();
				if(mService.previewEnabled) {
					showBalloon(
							mSuggestStripScrollLeftArrowLightDrawable, 
							0);
				}
			}
			else if(v == mButtonLeftRight) {
				mService.vibrateAndPlaySound();
				if(mService.previewEnabled) {
					// The balloon centre x is the middle of the second left button, taking
					// left-left as shown; with two 40 px buttons it is 40 + 20 = 60.
					showBalloon(
							mSuggestStripScrollRightArrowLightDrawable, 
							mButtonLeftLeft.getWidth() + mButtonLeftRight.getWidth() / 2);
				}
			}
			else if(v == mButtonRightLeft) {
				mService.vibrateAndPlaySound();
				if(mService.previewEnabled) {
					// Mirrors the left pair from the right edge; with a 480 px strip and two 40 px
					// buttons it is 480 - 40 - 20 = 420.
					showBalloon(
							mSuggestStripScrollLeftArrowLightDrawable, 
							getWidth() - mButtonRightRight.getWidth() - mButtonRightLeft.getWidth() / 2);
				}
			}
			else if(v == mButtonLeftToggleEnglishSuggestion) {
				mService.vibrateAndPlaySound();
				if(mService.previewEnabled) {
					// Adds only the paging buttons that are shown, so the balloon stays centred on
					// the toggle button in every paging layout.
					int leftButtonsWidth = 0;
					if(mButtonLeftLeft.isShown()) {
						leftButtonsWidth += mButtonLeftLeft.getWidth();
					}
					if(mButtonLeftRight.isShown()) {
						leftButtonsWidth += mButtonLeftRight.getWidth();
					}
					showBalloon(
							buttonLabelToggleEnglisSuggestionOrder,
							leftButtonsWidth + mButtonLeftToggleEnglishSuggestion.getWidth() / 2);
				}
			}
			else if(v == mButtonRightToggleEnglishSuggestion) {
				mService.vibrateAndPlaySound();
				if(mService.previewEnabled) {
					// Starts from the right edge and subtracts the visible paging buttons; with a
					// 480 px strip, right-right 40 px shown, right-left hidden and a 60 px toggle,
					// x is 480 - 40 - 30 = 410.
					int rightButtonsWidth = getWidth();
					if(mButtonRightRight.isShown()) {
						rightButtonsWidth -= mButtonRightRight.getWidth();
					}
					if(mButtonRightLeft.isShown()) {
						rightButtonsWidth -= mButtonRightLeft.getWidth();
					}
					showBalloon(
							buttonLabelToggleEnglisSuggestionOrder, 
							rightButtonsWidth - mButtonRightToggleEnglishSuggestion.getWidth() / 2);
				}
			}
		}
		// Returning false lets the button carry on with its own touch handling, such as its
		// pressed state.
		return false;
	}
	
	public void resetEnglisSuggestionOrderToggle() {
		// Puts both buttons back to the colour onTouch uses when the service reports the order as
		// not toggled.
		mButtonLeftToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabled);
		mButtonRightToggleEnglishSuggestion.setTextColor(mToggleEnglishSuggestionOrderTextColorEnabled);
	}

	/**
	 * 显示图标作预览
	 * 
	 * @param icon the icon to set on the hint box
	 * @param x adjust the x-coordinate of the icon
	 */
	private void showBalloon(Drawable icon, int x) {
		// The candidate view's own balloon is dismissed first, so only one preview shows at a
		// time.
		mCandidateView.dismissBalloonHint();
		mBalloonHint.removeTimer();
		mBalloonHint.setBalloonConfig(icon, 50, 50);
		// x is the centre the caller wants, so half the balloon width is subtracted; a 50 px
		// balloon centred at 60 starts at 35.
		hintPositionToInputView[0] = x - mBalloonHint.getWidth() / 2;
		// A negative y places the balloon above the container's top edge, moved by
		// previewPopupOffsetY.
		hintPositionToInputView[1] = - mBalloonHint.getHeight() + previewPopupOffsetY;
		// A balloon that is already showing, for example after a quick second press, is moved and
		// resized in place rather than shown again.
		if(mBalloonHint.isShowing()) {
			mBalloonHint.delayedUpdate(0, 
					hintPositionToInputView, 
					mBalloonHint.getWidth(), 
					-1);
		}
		else {
			mBalloonHint.delayedShow(
					0, 
					hintPositionToInputView);
		}
	}
	
	private void showBalloon(String pickedSuggestion, int x) {
		mBalloonHint.removeTimer();
		// The text is measured with a new default Paint whose size is not set to
		// candidateFontHeight, so w is the width used only for the fit check and the balloon
		// config.
		Paint p = new Paint();
		float originalScaleX = p.getTextScaleX();
		float sx = 1f;
		p.setTextScaleX(sx);
		int calibrateWidth = 50;
		// w is the text width at full horizontal scale, used as the first try.
		int w = (int) p.measureText(pickedSuggestion);
		// Shrink the text horizontally when it does not fit into the balloon
		if(w > getWidth() - mBalloonHint.getPaddingLeft() - mBalloonHint.getPaddingRight()) {
			// For example, with a 480 px strip, 10 px padding on each side and a 500 px label, 500
			// > 460, so the text is narrowed to 0.6 scale and measured again at about 300 px.
			sx = 0.6f;
			p.setTextScaleX(sx);
			w = (int) p.measureText(pickedSuggestion);
		}
		p.setTextScaleX(originalScaleX);
		// The balloon draws the label at the normal candidate font size and balloon text colour,
		// using the width and scale chosen above.
		final int candidateFontHeight = getResources().getDimensionPixelSize(R.dimen.candidate_font_height_normal);
		final int balloonTextColor = getResources().getColor(mRColorBalloonText);
		// Passes sx through so that the balloon uses the same horizontal scale that produced w.
		mBalloonHint.setBalloonConfig(
				pickedSuggestion, 
				candidateFontHeight, 
				false, 
				balloonTextColor, 
				w, 
				calibrateWidth, 
				sx);
		hintPositionToInputView[0] = x - mBalloonHint.getWidth() / 2;
		hintPositionToInputView[1] = - mBalloonHint.getHeight() + previewPopupOffsetY;
		if(mBalloonHint.isShowing()) {
			mBalloonHint.delayedUpdate(0, 
					hintPositionToInputView, 
					mBalloonHint.getWidth(), 
					-1);
		}
		else {
			mBalloonHint.delayedShow(
					0, 
					hintPositionToInputView);
		}
	}
}
