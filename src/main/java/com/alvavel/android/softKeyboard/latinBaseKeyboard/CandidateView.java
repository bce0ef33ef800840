/*
 * Draws a horizontally scrolling strip of input candidates and turns touches, hardware-key steps
 * and page buttons into a pick, which it hands to the static service through
 * pickSuggestionManually. setSuggestions supplies one packed string of candidates and optional key
 * maps. onDraw decodes that string, lays the candidates out left to right, records each
 * character's left edge in mCandidateLeftX and fills the shortcut slots that getCandidate and
 * getKey read. Key navigation and paging move mManualHighlightIndex over those recorded edges and
 * set mTargetScrollX, which scrollToTarget and later draws approach in steps. The static service,
 * preferences, container and resource ids must be assigned before the constructor runs, because it
 * reads them.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import java.util.ArrayList;

public class CandidateView extends View {
    /**
     * Marks mTouchX when no touch position applies, so onDraw skips its touch hit test.
     */
    private static final int OUT_OF_BOUNDS = -1;
    
    public static final int HARDKEY_SHORTCUT_NONE = 0;
    public static final int HARDKEY_SHORTCUT_1 = 1;
    public static final int HARDKEY_SHORTCUT_Q = 2;
    /**
     * The active shortcut label set, shared by all instances and changed through
     * setHardkeyshortCut.
     */
    public static int mHardkeyShortCut = HARDKEY_SHORTCUT_NONE;
    private static String mHardkeyshortCutKeys = null;
    private static int mHardkeyShortCutYOffset = 4;

    private static int mCandidateYOffset;
    private static int mHardkeyshortCutKeysLenght;
    /**
     * Chooses the shortcut label string, caches its length for onDraw's bound check and sets how
     * far the candidate baseline is lifted. With either label set the text sits 6 px higher,
     * because onDraw subtracts mCandidateYOffset from the baseline; with none it sits 2 px higher.
     * With no label set, onDraw draws no labels and fills no shortcut slots.
     */
    public static void setHardkeyshortCut(int hardkeyShortCut) {
    	mHardkeyShortCut = hardkeyShortCut;
    	
    	if (hardkeyShortCut == HARDKEY_SHORTCUT_1) {
    		mHardkeyshortCutKeys = "0123456789qqwertyuiopasdfghjkl";    	
        	mHardkeyshortCutKeysLenght = mHardkeyshortCutKeys.length();    	
        	mCandidateYOffset = 6;
        	
    	} else if (hardkeyShortCut == HARDKEY_SHORTCUT_Q) {
    		mHardkeyshortCutKeys = "pqwertyuioaasdfghjklzxcvbnm";    	
        	mHardkeyshortCutKeysLenght = mHardkeyshortCutKeys.length();    	
        	mCandidateYOffset = 6;
        	
    	} else {
    		mHardkeyshortCutKeys = null;   
    		mHardkeyshortCutKeysLenght = 0;
    		mCandidateYOffset = 2;
    	}
    }
    

    /**
     * Horizontal space added to each measured candidate width: 6, 14 or 22 px, chosen by the width
     * preference.
     */
    private int mCandidateLeftRightMargin;
    public static int mMaxCangjieKeyLength;
    private int screenWidth;
    
    
	/**
	 * Resource ids assigned from outside before any view is created; the constructor and
	 * onPreferenceUpdated resolve them.
	 */
	public static int mRCandidateHardkeyShortCutFontHeightNormal;
    public static int mRCandidateHardkeyShortCutFontHeightShort = R.dimen.candidate_hardkey_shortcut_font_height_short;
    
    public static int mRCandidateFontHeightNormal;
    public static int mRCandidateFontHeightShort = R.dimen.candidate_font_height_short;
    public static int mRColorCandidateText;
    public static int mRColorCandidateKey;
    public static int mRColorCandidateHistory;
    public static int mRColorBalloonText;
    public static int mRCandidateVerticalPaddingNormal;
    public static int mRCandidateVerticalPaddingTall;
    public static int mRCandidatesHeightTall;
    public static int mRStringCandidatesWidthThin;
    public static int mRStringCandidatesWidthThick;
    public static int mRDefaultCandidatesHeight;
    public static int mRStringDefaultCandidatesWidth;
    public static int mRPreferenceKeyCandidatesHeight;
    public static int mRStringPreferenceKeyCandidatesWidth;
    public static int mRStringPreferenceKeyShowKeyLooselyMatch;
    public static int mRStringPreferenceKeyShowKeyOfSelectedCandidate;

    public static int mRColorCandidateTextShadow;
    public static int mRCandidateSeperator;
    public static boolean mShowCandidatesSeperator = true;
    
    public static int mRDrawableHighlightPressed;
    public static int mRDrawableCandidateBalloonBg;
    
    /**
     * Reused buffer for the balloon text, emptied each time a highlight is drawn.
     */
    StringBuilder balloonLabel = new StringBuilder();
    private BalloonHint mBalloonHint;
    /**
     * Extra vertical offset for the balloon, added to its negative height in showBalloon.
     */
    public static int previewPopupOffsetY;
    /**
     * Balloon x and y as passed to BalloonHint; written by showBalloon.
     */
    private int[] hintPositionToInputView = new int[2];
    

    public static SharedPreferences mPreference;
    public static boolean mShowCangjieKey = false;
    public static boolean mShowCantonNCangjieKey = false;
   
    private boolean mShowKeyOfSelectedCandidate;
    private int mEnableCandidateTextShadow;
    /**
     * Smallest cell width: one reference character's width plus the margin, so narrow candidates
     * are padded up to it.
     */
    int minWordWidth;
    
    
    /**
     * Left x, in scroll coordinates, of each character position in mSuggestions. All characters of
     * a multi-character candidate, prefix included, share one value. onDraw fills it as it lays
     * candidates out, so it covers up to 2000 character positions, and entries beyond the laid-out
     * part keep older values until drawn.
     */
    private int[] mCandidateLeftX = new int[2000];
    
    
    
    private String frequentlyUsedCharactersKey;
    private static String rarelyUsedCharactersKey;
    private static String moreCandidateHistoryKey;
    private static String moreRelatedWordsKey;
    

    /**
     * Packed candidates: each is either one character or a two-digit length followed by that many
     * characters, e.g. "05hello" is one five-character candidate. Null means nothing to draw.
     */
    private StringBuilder mSuggestions;
    
    /**
     * Touch x in view coordinates, or OUT_OF_BOUNDS.
     */
    private int mTouchX = OUT_OF_BOUNDS;
    /**
     * Scroll position being approached; onDraw keeps calling scrollToTarget until getScrollX
     * matches it.
     */
    private int mTargetScrollX;
    private int mLastTargetScrollX;
    /**
     * Width of the candidates laid out so far; it only grows while one set is shown, and clear
     * resets it to 0.
     */
    private int mTotalWidth;
    /**
     * Character index where onDraw starts laying out, kept near the candidate just left of the
     * visible area.
     */
    private int mLastLeftInvisibleCandidateIndex;
    /**
     * Last character index onDraw reached; once it equals the final index, every candidate's left
     * edge is known.
     */
    private int mValidCandidateLeftXIndex;
    
    
    /**
     * Candidate under the touch or manual highlight, set during onDraw; this is what a pick hands
     * to the service.
     */
    private String mPickedSuggestion;
    /**
     * Key-map key of mPickedSuggestion, or null.
     */
    private String mPickedSuggestionKey;
    private int mSuggestionsLength;

    /**
     * Receives picks and supplies the preview flag, the max width and dismissal; it must be set
     * before any view is built.
     */
    static BaseInputMethodService mService;

    private GestureDetector mGestureDetector;
    /**
     * When true, drags are routed through the gesture detector and scroll the strip.
     */
    private boolean isAllowSliding;
    private Rect mBgPadding;
    private Paint mPaint;
    /**
     * Set by a drag and cleared on touch down; while set, touch neither highlights nor picks.
     */
    private boolean mScrolling;
    private float mTextSize;
    private float mAscent;

    private int mScreenWidth;
    
    String mStringCandidatesHeightTall;
    String mStringCandidatesWidthThin;
    String mStringCandidatesWidthThick;
    String mStringDefaultCandidatesHeight;
    String mStringDefaultCandidatesWidth;
    String mStringPreferenceKeyCandidatesHeight;
    String mStringPreferenceKeyCandidatesWidth;
    String mStringPreferenceKeyShowKeyLooselyMatch;
    String mStringPreferenceKeyShowKeyOfSelectedCandidate;
    private int candidateDimensionPixelSize;
    private int candidateHardkeyShortCutDimensionPixelSize;
    
    private String candidatesHeight;
    
    public Drawable mSelectionHighlight;
    public static CandidateViewContainer mCandidateViewContainer;
    /**
     * Shortcut slots, indexed by label position, holding the candidate text and the character
     * index onDraw was at when it drew that label. Current describes the latest refill; Last
     * describes the page before it.
     */
    private int[] mHardkeyShortcutSuggestionIndexesCurrent = new int[30];
    private int[] mHardkeyShortcutSuggestionIndexesLast = new int[30];
    private String[] mHardkeyShortcutSuggestionsCurrent = new String[30];
    private String[] mHardkeyShortcutSuggestionsLast = new String[30];

    private int mCandidateKeyColor;
    private int mCandidateHistoryColor;
    private int mBalloonTextColor;
    private int mCandidateTextColor;
    private int mCandidateTextShadowColor;
    private int mSeperatorColor;

    private String candidatesHeightTall;
    private String candidatesHeightShort;
    private int mVerticalPaddingNormal;
    private int mVerticalPaddingTall;
    private int mVerticalPaddingShort;    
    boolean historyColorHighlight;

    /**
     * Character indexes in [first, last) get history coloring, and indexes below first get the key
     * color.
     */
    private int mCandidateHistoryFirstIndex;
    private int mCandidateHistoryLastIndex;
    private String mLastSuggestions;
    /**
     * The candidate drawn with a double underline.
     */
    private String mDefaultCandidate;

    /**
     * Key map for the current suggestions: keys, plus how many entries each covers, in order. Last
     * holds the previous set's map, saved by setSuggestions.
     */
    private ArrayList<String> mCandidateKeyMapKeysCurrent;
    private ArrayList<String> mCandidateKeyMapKeysLast;
    private ArrayList<Integer> mCandidateKeyMapsNumOfCandidatesCurrent;
    private ArrayList<Integer> mCandidateKeyMapsNumOfCandidatesLast;
    /**
     * Start character index of mPickedSuggestion.
     */
    int mPickedSuggestionIndex;
    /**
     * True when the highlight follows touch; false when key navigation drives it through
     * mManualHighlightIndex.
     */
    private boolean mHighlighByTouch;
    /**
     * In manual mode, the index of the highlighted candidate's last character, matched against
     * onDraw's suggestion_i.
     */
    private int mManualHighlightIndex;

    Animation animation;


    
    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources r = getResources();
        // Shared by drawing and by showBalloon's measuring; showBalloon restores the text scale
        // afterwards.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);
        
        // The highlight drawable is fixed in a pressed, focused state, so it always draws its
        // pressed look.
        mSelectionHighlight = r.getDrawable(mRDrawableHighlightPressed);
        mSelectionHighlight.setState(new int[] {
                android.R.attr.state_enabled,
                android.R.attr.state_focused,
                android.R.attr.state_window_focused,
                android.R.attr.state_pressed
        });
        
        changeBackgoundResource();
        
        mCandidateHistoryColor = r.getColor(mRColorCandidateHistory);
        mCandidateKeyColor = r.getColor(mRColorCandidateKey);
        mBalloonTextColor = r.getColor(mRColorBalloonText);
        
        mVerticalPaddingNormal = r.getDimensionPixelSize(mRCandidateVerticalPaddingNormal);
        mVerticalPaddingTall = r.getDimensionPixelSize(mRCandidateVerticalPaddingTall);
        mVerticalPaddingShort = r.getDimensionPixelSize(R.dimen.candidate_vertical_padding_short);
        
        // Drags scroll the strip directly. distanceX is positive when the finger moves left, so
        // newScrollX grows, and the result is clamped to the range 0 to mTotalWidth - getWidth().
        // mTargetScrollX gets the same value so onDraw does not pull the view back. Clearing
        // mPickedSuggestion and setting mScrolling keep the lift after a drag from picking.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, 
                    float distanceX, float distanceY) {
                mPickedSuggestion = null;
                mScrolling = true;
               
                final int scrollX = getScrollX();
                int newScrollX = scrollX + (int) distanceX;

                if (newScrollX < 0) newScrollX = 0;
                else if (getWidth() + newScrollX > mTotalWidth) {
                	newScrollX = mTotalWidth - getWidth();
                }

                mTargetScrollX = newScrollX;
                scrollTo(newScrollX, getScrollY());
                invalidate();
                return true;
            }
        });
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        
        mBalloonHint = new BalloonHint(context, this, 0);
        mBalloonHint.setBalloonBackground(getResources().getDrawable(mRDrawableCandidateBalloonBg));
        
        // Zero when there is no background; onDraw uses its top edge for the highlight and
        // separator bounds.
        mBgPadding = new Rect(0,0,0,0);
        if (getBackground() != null)
        	getBackground().getPadding(mBgPadding);
        
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Display width, used by scrollToTarget as the largest step per call.
        mScreenWidth = display.getWidth();
        

    	mStringCandidatesHeightTall = r.getString(mRCandidatesHeightTall);
    	mStringCandidatesWidthThin = r.getString(mRStringCandidatesWidthThin);
        mStringCandidatesWidthThick = r.getString(mRStringCandidatesWidthThick);
        mStringDefaultCandidatesHeight = r.getString(mRDefaultCandidatesHeight);
        mStringDefaultCandidatesWidth = r.getString(mRStringDefaultCandidatesWidth);

        mStringPreferenceKeyCandidatesHeight = r.getString(mRPreferenceKeyCandidatesHeight);
        mStringPreferenceKeyCandidatesWidth = r.getString(mRStringPreferenceKeyCandidatesWidth);
        mStringPreferenceKeyShowKeyLooselyMatch = r.getString(mRStringPreferenceKeyShowKeyLooselyMatch);
        mStringPreferenceKeyShowKeyOfSelectedCandidate = r.getString(mRStringPreferenceKeyShowKeyOfSelectedCandidate);
        
        candidatesHeightShort = r.getString(R.string.candidatesHeightShort);
        candidatesHeightTall = r.getString(R.string.candidatesHeightTall);
        
        frequentlyUsedCharactersKey = r.getString(R.string.frequentlyUsedCharactersKey);
        rarelyUsedCharactersKey = r.getString(R.string.rarelyUsedCharactersKey);
        moreCandidateHistoryKey = r.getString(R.string.moreCandidateHistoryKey);
        moreRelatedWordsKey = r.getString(R.string.moreRelatedWordsKey);

        // Max width from the service, used only to build the animation in onPreferenceUpdated.
        screenWidth = mService.getMaxWidth();
        
        // Needs the strings read above, so it runs last.
        onPreferenceUpdated();
    }
    
    /**
     * True once onDraw has laid out up to the final character, so every left edge in
     * mCandidateLeftX is known. It is false after clear, when mSuggestionsLength is -1.
     */
    private boolean allCandidateLoopedOnce() {
    	return mSuggestionsLength >= 0 && mValidCandidateLeftXIndex == mSuggestionsLength-1;
    }
    
	/**
	 * Reloads the colors for candidate text, its shadow and the separators from the current
	 * resource ids.
	 */
	public void changeBackgoundResource() {
		Resources r = getResources();
		mCandidateTextColor = r.getColor(mRColorCandidateText);
		mCandidateTextShadowColor = r.getColor(mRColorCandidateTextShadow);
		mSeperatorColor = r.getColor(mRCandidateSeperator);
	}

    /**
     * Resets all per-set state. mSuggestionsLength of -1 keeps allCandidateLoopedOnce false, and
     * mHighlighByTouch true makes the next key step start manual highlighting afresh.
     * mCandidateLeftX is left as it is and gets overwritten by the next layout.
     */
    private void clear() {
        mSuggestions = null;
        
        mCandidateKeyMapKeysCurrent = null;
        mCandidateKeyMapsNumOfCandidatesCurrent = null;
        
        mTouchX = OUT_OF_BOUNDS;
        mPickedSuggestion = null;       
        mTargetScrollX = 0;
        mLastLeftInvisibleCandidateIndex = 0;
        mCandidateHistoryLastIndex = 0;
        mCandidateHistoryFirstIndex = 0;
        mSuggestionsLength = -1;
        mManualHighlightIndex = 0;
        mHighlighByTouch = true;
        mTotalWidth = 0;
        mDefaultCandidate = null;
    }
    
    /**
     * The scroll range used for the fading edges is the laid-out width.
     */
    @Override
    public int computeHorizontalScrollRange() {
        return mTotalWidth;
    }
    
    private void disableLeftRightButtons() {
    	mCandidateViewContainer.enableButtonLeft(false);
        mCandidateViewContainer.enableButtonRight(false);
    }
    
    /**
     * Returns to touch mode, drops the pick, redraws and hides the balloon through the same path
     * used when the window goes away.
     */
    public void dismissBalloonHint() {
    	mHighlighByTouch = true;
    	mPickedSuggestion = null;
    	invalidate();
    	onWindowVisibilityChanged(View.GONE);	
    }
    
	private void drawDefaultCandidateUnderline(final Canvas canvas, final Paint paint, final float x, final float leftRightmargin, 
			final float wordWidth, final float height) {
        float startX = leftRightmargin+x;
        float startY = height - 6;
        float stopX = x + wordWidth - 1;
        float stopY = height - 6;
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        canvas.drawLine(startX, stopY = height - 4, stopX, stopY, paint);
	}
	
    /**
     * Draws the highlight over one cell, finds the candidate's key and updates the balloon. i is
     * compared with a running sum of key-map counts: with counts [3, 5] and i = 4, the sum 3 fails
     * and the sum 8 matches, giving the second key.
     */
    private void drawSelectionHighlight(Canvas canvas, int x, int wordWidth,
    		int height, String suggestion, int i, int scrollX) {
    	// The drawable bounds are relative to the cell, so the canvas is shifted to x and then
    	// shifted back.
    	canvas.translate(x, 0);
        mSelectionHighlight.setBounds(2 , mBgPadding.top + 1, wordWidth - 1, height - 1);
        mSelectionHighlight.draw(canvas);
        canvas.translate(-x, 0);
        
        
        // Reset first, so a missing key map or an i past all counts gives a null key.
        mPickedSuggestionKey = null;
        if (mCandidateKeyMapKeysCurrent != null) {
        	int candidateKeyMapsIndex = 0;
        	int candidateKeyMapsSize = mCandidateKeyMapKeysCurrent.size();
        	for(int j=0 ; j < candidateKeyMapsSize; j++) {
        		candidateKeyMapsIndex += mCandidateKeyMapsNumOfCandidatesCurrent.get(j);
        		if (i < candidateKeyMapsIndex) {
        			mPickedSuggestionKey = mCandidateKeyMapKeysCurrent.get(j);
        			break;
        		}
        	}       	
        }
        
        if (mService.previewEnabled) {
        	balloonLabel.setLength(0);
        	
    		// In touch mode the label starts with the candidate. "+" with no key shows
    		// moreRelatedWordsKey, and candidates under any of the three group keys add nothing of
    		// their own. A null key passes those three checks, because equalsIgnoreCase(null) is
    		// false. In manual mode only the key part below is added.
    		if (mHighlighByTouch) {
    	    	if("+".equalsIgnoreCase(suggestion) && mPickedSuggestionKey == null) {
    				balloonLabel.append(moreRelatedWordsKey);
    				
    	        } else if (!CandidateView.rarelyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey)&& 
    	        				!CandidateView.moreCandidateHistoryKey.equalsIgnoreCase(mPickedSuggestionKey) && 
    	        				!frequentlyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey)) {
    	        	balloonLabel.append(suggestion);	     	        	
    	        }
    		}
    		
            // The key is added only when the preference allows it and the key differs from the
            // candidate text. Keys beginning with a letter or a digit follow a bullet in touch
            // mode; the three group keys are appended as they are.
            if (mShowKeyOfSelectedCandidate && mPickedSuggestionKey != null && !suggestion.equalsIgnoreCase(mPickedSuggestionKey)) {
            	if (BaseInputMethodService.isAlphabet(mPickedSuggestionKey.codePointAt(0)) || 
            			(Character.isDigit((mPickedSuggestionKey.codePointAt(0)))) ) {
		            if (mHighlighByTouch && !CandidateView.rarelyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey) && 
    	        				!CandidateView.moreCandidateHistoryKey.equalsIgnoreCase(mPickedSuggestionKey) &&
    	        				!frequentlyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey)) {
		            	balloonLabel = balloonLabel.append(" \u2022 ");
		            }

	            	// With mShowCangjieKey and an alphabetic key, a one-character candidate whose
	            	// key is at most mMaxCangjieKeyLength long also gets CangjieHelper's key,
	            	// after " / " when mShowCantonNCangjieKey has already added the raw key. When
	            	// that lookup is not made, the raw key is added only if it was not added
	            	// already.
	            	if (mShowCangjieKey) {
		            	if (BaseInputMethodService.isAlphabet(mPickedSuggestionKey.charAt(0))) {
	    		            if (mShowCantonNCangjieKey) {
	    		            	balloonLabel = balloonLabel.append(mPickedSuggestionKey);
	    		            }		            	
	    		            
	    		            if (suggestion.length() == 1) {
			            		if (mPickedSuggestionKey.length() <= mMaxCangjieKeyLength) {
									StringBuilder cangjieKey = CangjieHelper.getCangjieKey(mPickedSuggestionKey);
									if (cangjieKey != null) {
	        		            		if (mShowCantonNCangjieKey) {
	        		            			balloonLabel = balloonLabel.append(" / ");
	        		            		}
	        		            		balloonLabel = balloonLabel.append(cangjieKey);
									}  
			            		} else if (!mShowCantonNCangjieKey) {
			            			balloonLabel = balloonLabel.append(mPickedSuggestionKey);
			            		}
		            		} else if (!mShowCantonNCangjieKey) {
		            			balloonLabel = balloonLabel.append(mPickedSuggestionKey);
		            		}
		            	} else {
		            		// A key starting with a digit is shown raw.
		            		balloonLabel = balloonLabel.append(mPickedSuggestionKey);
		            	}
		            	
	    	        } else {
	    	        	balloonLabel = balloonLabel.append(mPickedSuggestionKey);
	    	        }
	            } else if (frequentlyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey) || 
	            		rarelyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey) || 
	            		moreCandidateHistoryKey.equalsIgnoreCase(mPickedSuggestionKey)) {
					if (mHighlighByTouch && !CandidateView.rarelyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey) && 
	        				!CandidateView.moreCandidateHistoryKey.equalsIgnoreCase(mPickedSuggestionKey) &&
	        				!frequentlyUsedCharactersKey.equalsIgnoreCase(mPickedSuggestionKey)) {
						balloonLabel = balloonLabel.append(" \u2022 ");						
	        		}
	        		balloonLabel = balloonLabel.append(mPickedSuggestionKey);

	            } 
            }
            
    		// An empty label hides the balloon at once. In touch mode a balloon already showing
    		// the same label is left alone; in manual mode it is always repositioned. x - scrollX
    		// + wordWidth/2 is the cell's center in view coordinates.
    		if (balloonLabel.length() > 0) {
    			String ballonLabelString = balloonLabel.toString(); 
    			
    			if (mHighlighByTouch) {	 		
    				if (!mBalloonHint.isShowing() || !ballonLabelString.equals(mBalloonHint.getLabel())) {
    					showBalloon(ballonLabelString, x-scrollX+wordWidth/2);
    				}
    			}
    			else {
    				showBalloon(ballonLabelString, x-scrollX+wordWidth/2);
    			}
        	} else {
        		mBalloonHint.delayedDismiss(0);
        		
        	}
        } 
	}
	
    private void enableLeftRightButtons() {
    	// The left arrow is enabled unless the target is at the left end.
    	mCandidateViewContainer.enableButtonLeft(!scrolledToLeftMost());
    	
        // The right arrow turns off only when the view's right edge reaches mTotalWidth and every
        // candidate has been laid out, since before that mTotalWidth can still grow.
        mCandidateViewContainer.enableButtonRight(!((mTargetScrollX + getWidth() >= mTotalWidth) & allCandidateLoopedOnce()));
    }

	/**
	 * Returns the candidate drawn under shortcut label position hardkeyShortcutIndex at the last
	 * refill, or null for an empty slot or for an index of 30 or more.
	 */
	public String getCandidate(int hardkeyShortcutIndex) {
		return hardkeyShortcutIndex < mHardkeyShortcutSuggestionsCurrent.length ?
			mHardkeyShortcutSuggestionsCurrent[hardkeyShortcutIndex]:
			null;
	}

	/**
	 * Text size plus the vertical padding for the chosen height mode plus the highlight drawable's
	 * top and bottom padding. Example: text 30, padding 20 and drawable padding 4 + 4 give 58. The
	 * drawable padding is filled by onMeasure and is zero before the first measure.
	 */
	public int getDesiredHeight() {
		int desiredHeight;
		if (candidatesHeight.equalsIgnoreCase(candidatesHeightTall)) 
		{
			desiredHeight = (int) mPaint.getTextSize() + mVerticalPaddingTall+ padding.top + padding.bottom;
		} 
		else if (candidatesHeight.equalsIgnoreCase(candidatesHeightShort)) 
		{
			desiredHeight = (int) mPaint.getTextSize() + mVerticalPaddingShort+ padding.top + padding.bottom;
		} 
		else 
		{
			desiredHeight = (int) mPaint.getTextSize() + mVerticalPaddingNormal+ padding.top + padding.bottom;
		}
		return desiredHeight;
	}
    
	/**
	 * Candidate counts per key are cumulative. With counts [3, 5], candidate indexes 0..2 map to
	 * the first key and 3..7 to the second. Null means there is no key map for the shown
	 * suggestions.
	 */
	public String getKey(int hardkeyShortcutIndex) {		
		// The index compared is the character index onDraw recorded for the slot, which for a
		// multi-character candidate is its last character. hardkeyShortcutIndex must be below 30.
		if (mCandidateKeyMapKeysCurrent != null) {
        	int candidateKeyMapsIndex = 0;
        	int candidateKeyMapsSize = mCandidateKeyMapKeysCurrent.size();
        	for(int j=0 ; j < candidateKeyMapsSize; j++) {
        		candidateKeyMapsIndex += mCandidateKeyMapsNumOfCandidatesCurrent.get(j);
        		if (mHardkeyShortcutSuggestionIndexesCurrent[hardkeyShortcutIndex] < candidateKeyMapsIndex) {
        			return mCandidateKeyMapKeysCurrent.get(j);
        		}
        	}
		}
		
		return null;
	}
	
	/**
	 * Moves the manual highlight one candidate right, or left when onBack, scrolling as needed; it
	 * returns false and does nothing when the view is hidden or empty. The first call only
	 * switches from touch to manual mode, highlights the first candidate after
	 * mLastLeftInvisibleCandidateIndex and scrolls it to the left edge.
	 */
	public boolean highlightNextCandidate(boolean onBack) {
		
		if (isShown() && mSuggestions != null) {
		    if (mHighlighByTouch) {
		        mHighlighByTouch = false;
		        mManualHighlightIndex = nextCandidateLeftX(mLastLeftInvisibleCandidateIndex + 1);
		        mTargetScrollX = mCandidateLeftX[mManualHighlightIndex];
		        scrollToTarget();
		    } else if (onBack) {     
		        // Going back walks to the current candidate's first character (equal left x), and
		        // one more step lands on the previous candidate's last character. Index 2 is the
		        // floor; there, nextCandidateLeftX moves forward to that candidate's last
		        // character.
		        while (mCandidateLeftX[mManualHighlightIndex] == mCandidateLeftX[mManualHighlightIndex - 1]) {
		            mManualHighlightIndex--;
		            if (mManualHighlightIndex < 2) {
		                break;
		            }
		        }
		        mManualHighlightIndex--;
		        if (mManualHighlightIndex < 2) {
		            mManualHighlightIndex = 2;
		            mManualHighlightIndex = nextCandidateLeftX(mManualHighlightIndex);
		        }
		        
		        // If the candidate sticks out past either edge, scroll so its right edge meets the
		        // view's right edge, never below 0; otherwise a redraw just moves the highlight.
		        int scrollX = getScrollX();
		        int viewWidth = getWidth();
	            if (mCandidateLeftX[mManualHighlightIndex] > scrollX + viewWidth - widthOfCandidate(mManualHighlightIndex)
	                    || mCandidateLeftX[mManualHighlightIndex] < scrollX) {
	                mTargetScrollX =
	                    mCandidateLeftX[mManualHighlightIndex] - viewWidth + widthOfCandidate(mManualHighlightIndex);
	                if (mTargetScrollX < 0) {
	                    mTargetScrollX = 0;
	                }
	                scrollToTarget();
	            } else {
	                invalidate();
	            }
		            
		    } else {
		        // Going forward, one step reaches the next candidate's first character and
		        // nextCandidateLeftX reaches its last; both are clamped at the final character.
		        mManualHighlightIndex++;
		        if (mManualHighlightIndex >= mSuggestionsLength - 1) {
	                mManualHighlightIndex = mSuggestionsLength - 1;
		        } else {
	                mManualHighlightIndex = nextCandidateLeftX(mManualHighlightIndex);
	                if (mManualHighlightIndex >= mSuggestionsLength) {
	                    mManualHighlightIndex = mSuggestionsLength - 1;
	                }
		        }
                
		        int scrollX = getScrollX();
		        int viewWidth = getWidth();
                // If the candidate is off screen, scroll so it starts at the left edge; once
                // layout is complete the target is capped so the view ends at mTotalWidth.
                if (mCandidateLeftX[mManualHighlightIndex] > scrollX + viewWidth - widthOfCandidate(mManualHighlightIndex)
	                    || mCandidateLeftX[mManualHighlightIndex] < scrollX) {
	                    mTargetScrollX = mCandidateLeftX[mManualHighlightIndex];
	                    if (allCandidateLoopedOnce()) {
	                        if (mTargetScrollX + viewWidth > mTotalWidth) {
	                            mTargetScrollX = mTotalWidth - viewWidth;
	                        }
	                    }
	                    scrollToTarget();
	            } else {
	            	invalidate();
	            }
            }
			enableLeftRightButtons();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Pages instead of stepping. The first call acts like the first call of
	 * highlightNextCandidate; later calls page back or forward.
	 */
	public boolean highlightNextPageCandidate(boolean onBack) {
        if (isShown() && mSuggestions != null) {        	
            if (mHighlighByTouch) {
                mHighlighByTouch = false;
                mManualHighlightIndex = nextCandidateLeftX(mLastLeftInvisibleCandidateIndex + 1);
                mTargetScrollX = mCandidateLeftX[mManualHighlightIndex];
                scrollToTarget();
                enableLeftRightButtons();
                
            } else if (onBack) {               
                scrollPrevPage();
            } else {               
                scrollNextPage();
            } 
            return true;
        }
        return false;
	}
	
	/**
	 * Returns the last character index of the candidate containing index, found by advancing while
	 * the next character has the same left x. Example: "05hello" at indexes 10..16, all at x 200,
	 * with index 17 at 260: nextCandidateLeftX(10) returns 16. An index at or past the final
	 * character comes back unchanged.
	 */
	private int nextCandidateLeftX(int index) {
		if (index < mSuggestionsLength - 1) {
			do {
				if (mCandidateLeftX[index] != mCandidateLeftX[index + 1]) {
					break;
				} else {
					index++;
				}
			} while(index < mSuggestionsLength - 1);				
		}
		return index;
	}

    @Override protected void onDraw(Canvas canvas) {
        if (mSuggestions == null || canvas == null) return;
        final int height = getHeight();
        // The view width; this local hides the screenWidth field.
        final int screenWidth = getWidth();
        final Rect bgPadding = this.mBgPadding;
        final Paint paint = this.mPaint;
        final int touchX = this.mTouchX;
        final int scrollX = getScrollX();
        final int targetScrollX = mTargetScrollX;
        final boolean scrolling = this.mScrolling;

        // Centers the text vertically, then lifts it by mCandidateYOffset. Example: height 60,
        // text size 30, ascent -28 and offset 2 give 15 + 28 - 2 = 41.
        final int y = (int) (( height - mTextSize ) / 2.0f - mAscent - mCandidateYOffset);

        // Layout restarts about one view width left of the scroll position: the start index is
        // walked back while its recorded left x lies right of that point.
        int x = scrollX - screenWidth;
        int rightExtraCandiatesWidth = 0;
        while (mCandidateLeftX[mLastLeftInvisibleCandidateIndex] > x) {        
            mLastLeftInvisibleCandidateIndex--;
            if (mLastLeftInvisibleCandidateIndex <= 0) {
            	mLastLeftInvisibleCandidateIndex = 0;
                break;
            }
        }
        
        // Then it walks back to that candidate's first character, so drawing starts on a candidate
        // boundary.
        if (mLastLeftInvisibleCandidateIndex > 0) {
        	do {
				if (mCandidateLeftX[mLastLeftInvisibleCandidateIndex] != mCandidateLeftX[mLastLeftInvisibleCandidateIndex - 1]) {
					break;
				} else {
					mLastLeftInvisibleCandidateIndex--;
				}
			} while(mLastLeftInvisibleCandidateIndex > 0);				
        	
        	if (mLastLeftInvisibleCandidateIndex <= 0) {
        		mLastLeftInvisibleCandidateIndex = 0;
        	}
        }
        
        // The loop continues the earlier layout from that candidate's recorded left edge.
        x = mCandidateLeftX[mLastLeftInvisibleCandidateIndex];
        
        int hardkeyshortCutKeyCount = 0;
        
        int hardkeyShortcutSuggestionsCurrentLength = mHardkeyShortcutSuggestionsCurrent.length;
        String suggestions = mSuggestions.toString();
        
		// Snapshot the shortcut mapping only when the view content moved or changed. Redrawing the
		// same page must not wipe the mapping that getCandidate reads.
		if (targetScrollX != mLastTargetScrollX || !suggestions.equals(mLastSuggestions)) {
			for (int i=0; i< hardkeyShortcutSuggestionsCurrentLength; i++) {
        		mHardkeyShortcutSuggestionsLast[i] = mHardkeyShortcutSuggestionsCurrent[i];
        		mHardkeyShortcutSuggestionsCurrent[i] = null;
        		      		
        		mHardkeyShortcutSuggestionIndexesLast[i] = mHardkeyShortcutSuggestionIndexesCurrent[i];
    		}		
		}
	    mLastTargetScrollX = targetScrollX;
        mLastSuggestions = suggestions;
         
        
        // Each pass decodes one candidate, measures it, draws it if it falls between one cell left
        // of the target and the view's right edge, and records its left x. A pass ends with
        // suggestion_i on the candidate's last character, before the increment.
        int suggestion_i = mLastLeftInvisibleCandidateIndex;
        while (suggestion_i < mSuggestionsLength) {
        	final int candidateStartIndex = suggestion_i;
        	String suggestionCandidate;
        	// The final character is always a one-character candidate, so substring never reads
        	// past the end.
        	if (suggestion_i >= mSuggestionsLength - 1) { // last suggestion, or the only one suggestion
        		suggestionCandidate = mSuggestions.substring(suggestion_i, suggestion_i + 1);     		
        	} else {
        		// a two-digit length prefix marks a multi-character candidate
        		if (Character.isDigit(mSuggestions.charAt(suggestion_i)) && Character.isDigit(mSuggestions.charAt(suggestion_i + 1))) {
                	// Example: "03abc" at index i gives "abc" and sets suggestion_i to i + 4, the
                	// 'c'; the increment at the end of the pass moves it to i + 5.
                	final int candidateValueLength = Integer.parseInt(mSuggestions.substring(suggestion_i, suggestion_i + 2));
	                suggestionCandidate = mSuggestions.substring(suggestion_i + 2, suggestion_i + 2 + candidateValueLength);
	                suggestion_i += candidateValueLength + 1;
            	} else {
                    suggestionCandidate = mSuggestions.substring(suggestion_i, suggestion_i + 1);
            	} 
        	}

        	int suggestionCandidateLength = suggestionCandidate.length();
        	if (suggestionCandidateLength > 0) {
	        	// Longer candidates are squeezed horizontally: scale 1.0, 0.6 and 0.45 for one to
	        	// three characters, and 0.37 for four or more.
	        	switch(suggestionCandidateLength) {
        			case 1: paint.setTextScaleX(1.0f);
        					break;
        			
        			case 2: paint.setTextScaleX(0.60f);
        					break;
					
        			case 3: paint.setTextScaleX(0.45f);
					break;
        				
        			default: paint.setTextScaleX(0.37f);
        		}
	
		        final int textSuggestionWidth = (int)paint.measureText(suggestionCandidate);
		        // Cell width is text width plus margin, at least minWordWidth; the text is
		        // centered in the cell when drawn.
		        int wordWidth = textSuggestionWidth + mCandidateLeftRightMargin;
				if (wordWidth < minWordWidth) {
					wordWidth = minWordWidth;
				}
		        
		        // In touch mode the cell under touchX + scrollX is highlighted unless a drag is in
		        // progress. In manual mode the candidate whose last character is
		        // mManualHighlightIndex is highlighted.
		        if (x >= targetScrollX-wordWidth && x <= targetScrollX + screenWidth) {
		        	if (mHighlighByTouch) {
			            if (touchX != OUT_OF_BOUNDS && touchX + scrollX >= x &&
			                    touchX + scrollX < x + wordWidth && !scrolling) {
			                mPickedSuggestion = suggestionCandidate;
			                mPickedSuggestionIndex = candidateStartIndex;
			                drawSelectionHighlight(canvas, x, wordWidth, height, suggestionCandidate, suggestion_i, scrollX);
			            }

        			}
		        	else {
				        if (suggestion_i == mManualHighlightIndex){
			                mPickedSuggestion = suggestionCandidate;
			                mPickedSuggestionIndex = candidateStartIndex;
			                drawSelectionHighlight(canvas, x, wordWidth, height, suggestionCandidate, suggestion_i, scrollX);
			            }
		        	}
		            
		            // History entries get the history color, when enabled, and no shadow. Entries
		            // before the history get the key color. Later entries get the normal color
		            // with the preferred shadow radius of 10 or 0.
		            if (suggestion_i >= mCandidateHistoryFirstIndex && suggestion_i < mCandidateHistoryLastIndex ) {
		            	if (historyColorHighlight) {
		            		paint.setColor(mCandidateHistoryColor);
		            	}
		            	else {
		            		paint.setColor(mCandidateTextColor);
		                }
		            	paint.setShadowLayer(0.0f, 0.0f, 0.0f, mCandidateTextShadowColor);

		            } 

		            else if (suggestion_i < mCandidateHistoryFirstIndex) {
		            	paint.setColor(mCandidateKeyColor);
		            	paint.setShadowLayer(0.0f, 0.0f, 0.0f, mCandidateTextShadowColor);

		            }
		            
		            else {
		            	paint.setColor(mCandidateTextColor);
		                paint.setShadowLayer(mEnableCandidateTextShadow, 0.0f, 0.0f, mCandidateTextShadowColor);		            	
		            } 
		            
		            canvas.drawText(suggestionCandidate, x + (wordWidth-textSuggestionWidth)/2, y, paint);
		            final float underlineLeftMargin = 13;
		            // With shortcut labels, the default candidate's underline starts 13 px in.
		            // Candidates whose left edge is at or right of the target scroll get labels in
		            // order: count 1 uses label character 1, count 10 uses character 0, and counts
		            // stop below the label string's length. Each label is drawn at scale 1 and
		            // shortcut size, then the candidate size is restored.
		            if (mHardkeyshortCutKeys != null) {
		            	if (suggestionCandidate.equals(mDefaultCandidate)) {
		            		drawDefaultCandidateUnderline(canvas, paint, x, underlineLeftMargin, wordWidth, height);	
		        		}
		            	
		        		if (x >= targetScrollX) {
		        			hardkeyshortCutKeyCount++;

		        			if (hardkeyshortCutKeyCount < mHardkeyshortCutKeysLenght) {
		        				int hardkeyShortcutIndex = (hardkeyshortCutKeyCount==10)?0:hardkeyshortCutKeyCount;
		        				paint.setTextScaleX(1.0f);
		        				paint.setTextSize(candidateHardkeyShortCutDimensionPixelSize);
								canvas.drawText(mHardkeyshortCutKeys.substring(hardkeyShortcutIndex, hardkeyShortcutIndex+1), x + 2, height - mHardkeyShortCutYOffset, paint);
		        				// These slots record what was drawn on this frame, which getCandidate
		        				// and getKey read. They are copied into the "Last" arrays on the next
		        				// scroll or suggestion change.
		        				mHardkeyShortcutSuggestionsCurrent[hardkeyShortcutIndex] = suggestionCandidate;
		        				mHardkeyShortcutSuggestionIndexesCurrent[hardkeyShortcutIndex] = suggestion_i;
		        				paint.setTextSize(candidateDimensionPixelSize);
		        			}
		        		}           			
		            	
		            } else {
		            	// Without labels, the underline starts 3 px in.
		            	if (suggestionCandidate.equals(mDefaultCandidate)) {

		        	        float startX = 3+x;
		        	        float startY = height - 6;
		        	        float stopX = x + wordWidth - 1;
		        	        float stopY = height - 6;
		        	        canvas.drawLine(startX, startY, stopX, stopY, paint);
		        	        canvas.drawLine(startX, stopY = height - 4, stopX, stopY, paint);
		            		
		        		}
		            }
		            if (mShowCandidatesSeperator) {
		                paint.setColor(mSeperatorColor);
		                // Separator at the cell's right edge.
		                final float lineX = x + wordWidth + 0.5f;
		                canvas.drawLine(lineX, bgPadding.top + 13, lineX, height - 12, paint);
		            }
		           
		            // Until layout is complete, left x is recorded from suggestion_i - length - 1
		            // through suggestion_i, so a multi-character candidate's prefix and text share
		            // its left edge. After that, positions are only read.
		            if (!allCandidateLoopedOnce()) {
		                if (suggestionCandidateLength>1) {
		                    for (int z = suggestion_i - suggestionCandidateLength - 1; z <= suggestion_i; z++) {
		                        mCandidateLeftX[z] = x;
		                    }
		                } else {
		                    mCandidateLeftX[suggestion_i] = x;
		                }
		            }
		        } else if (x > targetScrollX + screenWidth) {
		            if (allCandidateLoopedOnce()) {
		                x += wordWidth;
		                break;
		            }
			        if (suggestionCandidateLength>1) {
			            for (int z = suggestion_i - suggestionCandidateLength - 1; z <= suggestion_i; z++) {
			                mCandidateLeftX[z] = x;
			            }
			        } else {
			            mCandidateLeftX[suggestion_i] = x;
			        }
		            
	            	rightExtraCandiatesWidth+=wordWidth;
		            if (rightExtraCandiatesWidth>screenWidth) {
	                    x += wordWidth;
		               	break;
		            }
		        }else {
		            // Left of the drawn band: remembered as the latest candidate left of the
		            // visible area.
		            mLastLeftInvisibleCandidateIndex = suggestion_i;
		        }
	        
		        x += wordWidth;
	        }

        	// Records how far layout got; allCandidateLoopedOnce compares it with the final index.
        	mValidCandidateLeftXIndex = suggestion_i; 
	   		suggestion_i++;
        }
        
        // Total width only grows and is at least one view width once set. Example: with a view
        // width of 480 and a total of 0, ending at x 300 gives 480 and ending at 900 gives 900.
        if (x > mTotalWidth) {
        	if (x < screenWidth) {
        		mTotalWidth = screenWidth;
        	} else {
        		mTotalWidth = x;
        	}        	
        }
        
        // No candidate was highlighted this frame, so the balloon is hidden.
        if (mPickedSuggestion == null) {
        	if (mBalloonHint.isShowing()) {
        		mBalloonHint.delayedDismiss(0);
        	}
        }
        
         		
        // Keeps stepping toward the target; scrollToTarget invalidates, which brings another
        // onDraw.
        if (targetScrollX != scrollX) {
            scrollToTarget();
        }
        
        enableLeftRightButtons();
    }

    /**
     * Highlight drawable padding, refreshed in onMeasure before getDesiredHeight reads it.
     */
    Rect padding = new Rect();
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	mSelectionHighlight.getPadding(padding);
		// Width is 50 px unless the spec decides otherwise; height comes from getDesiredHeight.
		setMeasuredDimension(
                resolveSize(50, widthMeasureSpec), resolveSize(getDesiredHeight(), heightMeasureSpec));
	}

    /**
     * Reads every preference-based setting and rebuilds the values that depend on them. The font
     * sizes follow the height mode, chosen by orientation, and the paint text size, cached ascent
     * and minWordWidth are set from them afterwards. mShowKeyOfSelectedCandidate is on only when
     * both its own preference and the loosely-match preference are on.
     */
    public void onPreferenceUpdated() {
    	if (mStringCandidatesWidthThin.equalsIgnoreCase(mPreference.getString(mStringPreferenceKeyCandidatesWidth, 
        		mStringDefaultCandidatesWidth)))
    	{
    		mCandidateLeftRightMargin = 6;
    	} 
    	else if (mStringCandidatesWidthThick.equalsIgnoreCase(mPreference.getString(mStringPreferenceKeyCandidatesWidth, 
    			mStringDefaultCandidatesWidth)))
    	{
    		mCandidateLeftRightMargin = 22;
    	} else
    	{
    		mCandidateLeftRightMargin = 14;
    	}


        if (mPreference.getBoolean(mStringPreferenceKeyShowKeyLooselyMatch, true)) {
        	mShowKeyOfSelectedCandidate = mPreference.getBoolean(mStringPreferenceKeyShowKeyOfSelectedCandidate, true);
        } else {
        	mShowKeyOfSelectedCandidate = false;
        }


        final Resources resources = getResources();
        if (resources.getString(R.string.candidateTextDecorationShadow).equalsIgnoreCase(mPreference.getString(
        		resources.getString(R.string.preferenceKeyCandidateTextDecoration), resources.getString(R.string.defaultCandidateTextDecoration)
        )))
        	{
        		mEnableCandidateTextShadow = 10;
        	} 
        	else {
        		mEnableCandidateTextShadow = 0;
        	}

        	final Configuration configuration = getResources().getConfiguration();
        	if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
        		candidatesHeight = mPreference.getString(resources.getString(R.string.preferenceKeyCandidatesHeightLandscape), resources.getString(R.string.defaultCandidatesHeightLandscape));
        	}
        	else
        	{
        		candidatesHeight = mPreference.getString(mStringPreferenceKeyCandidatesHeight, mStringDefaultCandidatesHeight);
        	}
		
		if (candidatesHeight.equalsIgnoreCase(candidatesHeightTall)) {
			candidateDimensionPixelSize = 		resources.getDimensionPixelSize(mRCandidateFontHeightNormal);
			candidateHardkeyShortCutDimensionPixelSize = resources.getDimensionPixelSize(mRCandidateHardkeyShortCutFontHeightNormal);
        }

		else if (candidatesHeight.equalsIgnoreCase(candidatesHeightShort)) {
			candidateDimensionPixelSize = resources.getDimensionPixelSize(mRCandidateFontHeightShort);
			candidateHardkeyShortCutDimensionPixelSize = resources.getDimensionPixelSize(mRCandidateHardkeyShortCutFontHeightShort);
			
        }
		else {
			candidateDimensionPixelSize = resources.getDimensionPixelSize(mRCandidateFontHeightNormal);
			candidateHardkeyShortCutDimensionPixelSize = resources.getDimensionPixelSize(mRCandidateHardkeyShortCutFontHeightNormal);
			
		}

		mPaint.setTextScaleX(1.0f);
        mPaint.setTextSize(candidateDimensionPixelSize);
        mTextSize = mPaint.getTextSize();
        mAscent = mPaint.ascent();
        
		isAllowSliding = mPreference.getBoolean(resources.getString(R.string.preferenceKeyAllowCandidatesSliding), true);
        
		historyColorHighlight = mPreference.getBoolean(resources.getString(R.string.preferenceKeyHistoryColorHighlight), true);
        
        // getDesiredHeight reads padding, which is still zero when this runs from the constructor.
        animation = AnimationFactory.build(this, screenWidth, getDesiredHeight(), mPreference, false);
        minWordWidth = (int) mPaint.measureText("梁") + mCandidateLeftRightMargin; 

    }
    
    /**
     * When sliding is on and the gesture detector consumes the event as a scroll, nothing else
     * happens. Otherwise the touch x is stored, and each handled action redraws so onDraw can
     * hit-test it.
     */
    @Override public boolean onTouchEvent(MotionEvent me) {
        if (!isAllowSliding || !mGestureDetector.onTouchEvent(me)) {
            int action = me.getAction();
            int y = (int) me.getY();
            mTouchX = (int) me.getX();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mScrolling = false;
                    mHighlighByTouch = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (y >= 0 && y < getHeight()) {
                    	mHighlighByTouch = true;
                        invalidate();
                    }
                    break;
                // On a lift with no suggestions, a lift inside the view dismisses the candidate
                // view. Otherwise the highlight is removed, the balloon fades after 200 ms, and
                // the candidate onDraw found under the finger is picked, unless the gesture
                // scrolled or ended outside the view's height.
                case MotionEvent.ACTION_UP:
                    if (mSuggestions == null) {
                        if (y >= 0 && y < getHeight()) {
                            mService.dismissCandidateView();
                        }
                        break;
                    }
                    removeHighlight();
                    mBalloonHint.delayedDismiss(200);
                    if (!mScrolling && y >= 0 && y < getHeight()) {
                        if (mPickedSuggestion != null) {
                            mService.vibrateAndPlaySound();
                            mService.pickSuggestionManually(mPickedSuggestion, mPickedSuggestionKey, mPickedSuggestionIndex);
                        }
                    }
                    break;
            }
        }

        return true;
    }
    
    /**
     * Hides the balloon when the window goes away; dismissBalloonHint also calls this.
     */
    @Override
	protected void onWindowVisibilityChanged(int visibility) {
    	if (visibility == View.GONE) {
    		if (mBalloonHint.isShowing()) {
        		mBalloonHint.delayedDismiss(0);
        	}
    	}
	}

	/**
	 * Picks the current highlight and returns false when there is none. mSuggestions is cleared
	 * before the service is told, so onDraw has nothing to draw until the next setSuggestions.
	 */
	public boolean pickSuggestionManually() {
		if (mPickedSuggestion != null) {
            mBalloonHint.delayedDismiss(200);
            mSuggestions = null;

            mService.pickSuggestionManually(mPickedSuggestion, mPickedSuggestionKey, mPickedSuggestionIndex);
            mPickedSuggestion = null;
            
            return true;
		}
		
		return false;
	}
    
    private void removeHighlight() {
    	mTouchX = OUT_OF_BOUNDS;

		invalidate();
	}
    
    /**
     * Based on the target rather than the current scroll, so it is already true while a scroll
     * toward 0 is still running.
     */
    public boolean scrolledToLeftMost() {
    	return mTargetScrollX == 0;
    }

    /**
     * Advances the highlight while its candidate fits inside the view, stopping at the first one
     * that sticks out past the right edge or at the final character. A candidate that sticks out
     * is scrolled to the left edge, capped at mTotalWidth - width once layout is complete;
     * otherwise the view is just redrawn.
     */
    private void scrollNextPage() {
        int scrollX = getScrollX();
        int viewWidth = getWidth();
       
        while (mCandidateLeftX[mManualHighlightIndex] <= scrollX + viewWidth - widthOfCandidate(mManualHighlightIndex)) {
            mManualHighlightIndex++;
            if (mManualHighlightIndex >= mSuggestionsLength - 1) {
                mManualHighlightIndex = mSuggestionsLength - 1;
                break;
            }

            mManualHighlightIndex = nextCandidateLeftX(mManualHighlightIndex);
            if (mManualHighlightIndex >= mSuggestionsLength) {
                mManualHighlightIndex = mSuggestionsLength - 1;
                break;
            }
        }
        
        if (mCandidateLeftX[mManualHighlightIndex] > scrollX + viewWidth - widthOfCandidate(mManualHighlightIndex)) {
            mTargetScrollX = mCandidateLeftX[mManualHighlightIndex];
            if (allCandidateLoopedOnce()) {
                if (mTargetScrollX + viewWidth > mTotalWidth) {
                    mTargetScrollX = mTotalWidth - viewWidth;
                }
            }
            
            scrollToTarget();
        } else {
            invalidate();
        }
    }
    
    /**
     * Returns to touch mode, starts from the first candidate after
     * mLastLeftInvisibleCandidateIndex, hides the balloon, then pages forward.
     */
    public void scrollNextPageByPageButton() {
        if (mSuggestions != null) {
	        mHighlighByTouch = true;
	        mManualHighlightIndex = nextCandidateLeftX(mLastLeftInvisibleCandidateIndex+1);
	        mTargetScrollX = mCandidateLeftX[mManualHighlightIndex];
        	
	        dismissBalloonHint();
	        scrollNextPage();
        }
	}

	/**
	 * Moves the highlight back one candidate at a time while it starts at or right of the current
	 * scroll, stopping at the floor index 2. The first candidate found left of the view is
	 * scrolled so its right edge meets the view's right edge, never below 0.
	 */
	private void scrollPrevPage() {
        while (mCandidateLeftX[mManualHighlightIndex] >= getScrollX()) {
        	while (mCandidateLeftX[mManualHighlightIndex] == mCandidateLeftX[mManualHighlightIndex - 1]) {
                mManualHighlightIndex--;
                if (mManualHighlightIndex < 2) {
                    break;
                }
	        }

        	mManualHighlightIndex--;
            if (mManualHighlightIndex < 2) {
                mManualHighlightIndex = 2;
                mManualHighlightIndex = nextCandidateLeftX(mManualHighlightIndex);
	        	break;
            }
        }
        
        if (mCandidateLeftX[mManualHighlightIndex] < getScrollX()) {
            mTargetScrollX = mCandidateLeftX[mManualHighlightIndex] - getWidth() + widthOfCandidate(mManualHighlightIndex);
            if (mTargetScrollX < 0) {
                mTargetScrollX = 0;
            }

            scrollToTarget();
        } else {
            invalidate();
        }
    }
    
    /**
     * Works like scrollNextPageByPageButton but pages back.
     */
    public void scrollPrevPageByPageButton() {
        if (mSuggestions != null) {
	        mHighlighByTouch = true;
	        mManualHighlightIndex = nextCandidateLeftX(mLastLeftInvisibleCandidateIndex+1);
	        mTargetScrollX = mCandidateLeftX[mManualHighlightIndex];
        	
	        dismissBalloonHint();
            scrollPrevPage();
        }
    }

    /**
     * Moves the scroll at most mScreenWidth per call toward mTargetScrollX and requests layout on
     * arrival. Example: with mScreenWidth 480, going from 0 to 1000 passes 480, 960, then 1000
     * over successive draws.
     */
    private void scrollToTarget() {
        int sx = getScrollX();
        if (mTargetScrollX > sx) {
            sx += mScreenWidth;
            if (sx >= mTargetScrollX) {
                sx = mTargetScrollX;
                requestLayout();
            }
        } else {
            sx -= mScreenWidth;
            if (sx <= mTargetScrollX) {
                sx = mTargetScrollX;
                requestLayout();
            }
        }
        scrollTo(sx, getScrollY());
        invalidate();
    }
    
    /**
     * Key-map lists are shallow-copied with clone, so later changes to the caller's lists do not
     * reach this view. The history indexes and default candidate are stored as given. A null set
     * disables the arrows and the toggle button and leaves the view empty. Otherwise the view
     * redraws directly, or through the preference animation when one was built.
     */
    public void setSuggestions(StringBuilder suggestions, ArrayList<String> candidateKeyMapKeys, ArrayList<Integer> candidateKeyMapsNumOfCandidates, 
    		int candidateHistoryLastIndex, 
    		int candidateHistoryFirstIndex, String defaultCandidate) {
        // The previous key maps are saved before clear() drops them, beside the "Last" shortcut
        // arrays, which still describe the previously drawn page.
        if (mCandidateKeyMapKeysCurrent == null) {
        	mCandidateKeyMapKeysLast = null;
        } else {
        	mCandidateKeyMapKeysLast = (ArrayList<String>)mCandidateKeyMapKeysCurrent.clone(); 
        }

        if (mCandidateKeyMapsNumOfCandidatesCurrent == null) {
        	mCandidateKeyMapsNumOfCandidatesLast = null;
        } else {
        	mCandidateKeyMapsNumOfCandidatesLast = (ArrayList<Integer>)mCandidateKeyMapsNumOfCandidatesCurrent.clone();
        }        
                
        clear();
        if (suggestions != null) {
            mSuggestions = suggestions;
            if (candidateKeyMapKeys == null) {
            	mCandidateKeyMapKeysCurrent = null;
            } else {
            	mCandidateKeyMapKeysCurrent = (ArrayList<String>)candidateKeyMapKeys.clone();
            }
            
            if (candidateKeyMapsNumOfCandidates == null) {
            	mCandidateKeyMapsNumOfCandidatesCurrent = null;            	
            } else {
            	mCandidateKeyMapsNumOfCandidatesCurrent = (ArrayList<Integer>)candidateKeyMapsNumOfCandidates.clone();            	
            }            

            mCandidateHistoryLastIndex = candidateHistoryLastIndex;
            mCandidateHistoryFirstIndex = candidateHistoryFirstIndex;
            mSuggestionsLength = suggestions.length();
            
            mDefaultCandidate = defaultCandidate;
            
            if (animation == null) {
                invalidate();
            } else {
                startAnimation(animation);
            }
        } else {
            disableLeftRightButtons();
        	mCandidateViewContainer.enableToggleEnglishSuggestionOrderButton(false);
        }
    }
    
	/**
	 * Measures the label at full scale and falls back to 0.6 when it would not fit in the view
	 * width minus the balloon's padding. mPaint's scale is then restored for onDraw. The balloon
	 * is centered on x relative to the view's left and placed one balloon height above, plus
	 * previewPopupOffsetY. An open balloon is moved and updated; otherwise it is shown.
	 */
	private void showBalloon(String pickedSuggestion, int x) {
		
		mBalloonHint.removeTimer();
		
		
		float originalTextScaleX = mPaint.getTextScaleX();
		float textScaleX = 1.0f;
		mPaint.setTextScaleX(textScaleX );
		int textWidth = (int) mPaint.measureText(pickedSuggestion);
		if (textWidth > getWidth() - mBalloonHint.getPaddingLeft() - mBalloonHint.getPaddingRight()) {
			textScaleX = 0.6f;
			mPaint.setTextScaleX(textScaleX);
			textWidth = (int) mPaint.measureText(pickedSuggestion);
		}			
		mPaint.setTextScaleX(originalTextScaleX);
		
		mBalloonHint.setBalloonConfig(pickedSuggestion, candidateDimensionPixelSize, false, mBalloonTextColor, textWidth, 50, textScaleX);
		
		hintPositionToInputView[0] = x - mBalloonHint.getWidth()/2 + getLeft();
		hintPositionToInputView[1] = - mBalloonHint.getHeight() + previewPopupOffsetY;
		
		if (mBalloonHint.isShowing()) {
			mBalloonHint.delayedUpdate(0, hintPositionToInputView, mBalloonHint.getWidth(), -1);
		} else {
			mBalloonHint.delayedShow(0, hintPositionToInputView);
		}
	}
	
	/**
	 * Width of the highlighted candidate: the gap from its left x to the next character's left x,
	 * or to mTotalWidth at the final character. Every caller passes mManualHighlightIndex.
	 * Example: left x 100 and next 140 give 40.
	 */
	private int widthOfCandidate(int index) {
		return index == mSuggestionsLength-1? (mTotalWidth - mCandidateLeftX[mManualHighlightIndex]) : (mCandidateLeftX[mManualHighlightIndex + 1] - mCandidateLeftX[mManualHighlightIndex]);
	}
}
