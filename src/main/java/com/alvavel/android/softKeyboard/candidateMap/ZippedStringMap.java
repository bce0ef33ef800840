/*
 * Looks up input candidates for a typed key in a text map that is split across several zipped raw
 * resources, each holding one serialized String. The constructor starts a background thread (run)
 * that loads each chunk in turn. loadRawString also loads a chunk on demand and caches it in an
 * AtomicReferenceArray shared by both threads. lookUp and lookUpRare both go through
 * lookUpGeneral, which picks a chunk from the key's first character, finds lines of the form
 * newline, key, tab, candidates, and passes each one to lookUpOneKey. Results are written into
 * reused StringBuilders, so a returned builder is overwritten by the next lookup.
 */
package com.alvavel.android.softKeyboard.candidateMap;

import android.content.res.Resources;

import com.alvavel.android.softKeyboard.latinBaseKeyboard.CandidateMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.ZipInputStream;

public class ZippedStringMap extends CandidateMap implements Runnable {
	private Resources mResources;
	/**
	 * Chunk resource IDs, indexed by chunk number. lookUpGeneral reads indices 0 to 9 for Chinese
	 * keys and 0 to 8 otherwise, so the array needs at least that many entries.
	 */
	private int[] mRCandidateMapID;
	private boolean mIsChineseKey;
	/**
	 * One slot per chunk, null until loaded. A slot also stays null when loading fails, so that
	 * chunk is tried again on the next lookup.
	 */
	private AtomicReferenceArray<String> mCandidateMap;
	
	public ZippedStringMap(final Resources resources, final int[] rCandidateMapID, final boolean isChineseKey) {
		this.mResources = resources;
		this.mRCandidateMapID = rCandidateMapID;
		this.mIsChineseKey = isChineseKey;
		this.mCandidateMap = new AtomicReferenceArray<String>(rCandidateMapID.length);
		(new Thread(this)).start();
	}
	
	/**
	 * Returns the cached chunk or reads it by deserializing the first zip entry of the resource as
	 * a String. Any failure is printed and null is returned, which lookUpGeneral treats as no
	 * match. Both threads may load the same index at once; the later set just replaces an equal
	 * string.
	 */
	private String loadRawString(final int rawStringIndex) {
		String rawString = mCandidateMap.get(rawStringIndex);
		if (rawString == null) {
			try {
				final ZipInputStream zis = new ZipInputStream(mResources.openRawResource(mRCandidateMapID[rawStringIndex]));
				// Positions the stream at the first entry's data; without this call nothing would
				// be read from the entry.
				zis.getNextEntry();
		        ObjectInputStream ois = new ObjectInputStream(zis);
		        rawString = (String)ois.readObject();
		        mCandidateMap.set(rawStringIndex, rawString);
		        ois.close();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return rawString;
	}
	
	private StringBuilder mLookup = new StringBuilder();
	/**
	 * Static, so every instance shares it. lookUpOneKey returns this same builder, and its
	 * contents change on the next call.
	 */
	private static StringBuilder mCandidates = new StringBuilder();
	StringBuilder mLookUpResult = new StringBuilder();
	/**
	 * Formats a key length as two digits, e.g. 3 becomes "03".
	 */
	private static final DecimalFormat mComposingLengthDecimalFormat = new DecimalFormat("00");
	
	/**
	 * keyStartIndex points at the newline just before the key, so the key runs from the next
	 * character up to the tab. Appends to candidateKeyMapKeys and candidateKeyMapsNumOfCandidates
	 * in step, one entry per call.
	 */
	private static StringBuilder lookUpOneKey(final String candidateMap, final int keyStartIndex, final boolean simplified, final boolean includeRare, final ArrayList<String> candidateKeyMapKeys, final ArrayList<Integer> candidateKeyMapsNumOfCandidates, final boolean returnKey, final boolean rareOnly) {
		mCandidates.setLength(0);
		
		// The tab separates the key from its candidates. The last line in a chunk has no newline,
		// so the line then ends at the chunk's end.
		final int candidatesStartIndex = candidateMap.indexOf("\t", keyStartIndex);
		int candidatesEndIndex = candidateMap.indexOf("\n", candidatesStartIndex);
		if (candidatesEndIndex < 0) {
			candidatesEndIndex = candidateMap.length();
		}
		
		if (returnKey) {
			final String key = candidateMap.substring(keyStartIndex + 1, candidatesStartIndex);
			// Candidates exist only when something lies between the tab and the line end.
			if (candidatesEndIndex - candidatesStartIndex > 1) {
				if (rareOnly) {
					mCandidates.append(filterRare(candidateMap, candidatesStartIndex + 1, candidatesEndIndex, simplified));
				} else {
					mCandidates.append(filter(candidateMap, candidatesStartIndex + 1, candidatesEndIndex, simplified, includeRare));
				}
				
				candidateKeyMapKeys.add(candidateMap.substring(keyStartIndex + 1, candidatesStartIndex));
			} else {
				// With no candidates, the key itself is returned, prefixed by its two-digit length
				// when longer than one character: "abc" gives "03abc", while "a" gives just "a".
				final int keyLength = key.length();
				if (keyLength > 1) {
					mCandidates.append(mComposingLengthDecimalFormat.format(keyLength));
				}
				mCandidates.append(key);
				candidateKeyMapKeys.add(key);
			}
		} else {
			if (rareOnly) {
				mCandidates.append(filterRare(candidateMap, candidatesStartIndex + 1, candidatesEndIndex, simplified));
			} else {
				mCandidates.append(filter(candidateMap, candidatesStartIndex + 1, candidatesEndIndex, simplified, includeRare));
			}
			candidateKeyMapKeys.add(candidateMap.substring(keyStartIndex + 1, candidatesStartIndex));
		}
		// Records how many characters this key contributed, in parallel with the key list.
		candidateKeyMapsNumOfCandidates.add(mCandidates.length());
		
	    return mCandidates;
	}
	
	@Override
	public StringBuilder lookUp(final String key, final boolean simplified, final boolean rare, final boolean looselyMatch, final boolean returnKey) {
		return lookUpGeneral(key, simplified, rare, looselyMatch, returnKey, false, -1);
	}
	
	@Override
	public StringBuilder lookUp(final String key, final boolean simplified, final boolean rare, final boolean looselyMatch, final boolean returnKey, final int maxNumOfMatchedKey) { 
		return lookUpGeneral(key, simplified, rare, looselyMatch, returnKey, false, maxNumOfMatchedKey);
	}

	private StringBuilder lookUpGeneral(final String key, final boolean simplified, final boolean rare, final boolean looselyMatch, final boolean returnKey, final boolean rareOnly, final int maxNumOfMatchedKey) {
		// Clears the previous result. A null or empty key returns the empty builder without
		// touching the other lookup state.
		mLookUpResult.setLength(0);
		if (key != null && key.length() > 0) {
			hasRareCharacters = false;
			mCandidateKeyMapKeys.clear();
			mCandidateKeyMapsNumOfCandidates.clear();
			
			mLookup.setLength(0);
			// The leading newline anchors the match to the start of a key line. Lowercasing with
			// Locale.US keeps matching independent of the device locale.
			mLookup.append("\n").append(key.toLowerCase(Locale.US));
			
			// The candidate map is split into chunks by the first character of the key
			final char key1stChar = mLookup.charAt(1);
			String candidateMap;
			// Chinese keys pick one of ten chunks by comparing the first character with nine
			// ascending boundary characters. Other keys use three letters per chunk: 'a' to 'c'
			// and anything below 'a' go to 0, 'd' to 'f' go to 1, and so on, with 'y', 'z' and any
			// other character go to 8.
			if (mIsChineseKey) {
				if ('\u53a5' >= key1stChar) {
					candidateMap = loadRawString(0);
				} else if ('\u5ba4' >= key1stChar) {
					candidateMap = loadRawString(1);
				} else if ('\u6296' >= key1stChar) {
					candidateMap = loadRawString(2);
				} else if ('\u6977' >= key1stChar) {
					candidateMap = loadRawString(3);
				} else if ('\u7261' >= key1stChar) {
					candidateMap = loadRawString(4);
				} else if ('\u7c0d' >= key1stChar) {
					candidateMap = loadRawString(5);
				} else if ('\u83e9' >= key1stChar) {
					candidateMap = loadRawString(6);
				} else if ('\u8cec' >= key1stChar) {
					candidateMap = loadRawString(7);
				} else if ('\u958f' >= key1stChar) {
					candidateMap = loadRawString(8);
				} else {
					candidateMap = loadRawString(9);
				}
			} else {
				if ('a' >= key1stChar) {
					candidateMap = loadRawString(0);
				} else if ('b' == key1stChar) {
					candidateMap = loadRawString(0);
				} else if ('c' == key1stChar) {
					candidateMap = loadRawString(0);
				} else if ('d' == key1stChar) {
					candidateMap = loadRawString(1);
				} else if ('e' == key1stChar) {
					candidateMap = loadRawString(1);
				} else if ('f' == key1stChar) {
					candidateMap = loadRawString(1);
				} else if ('g' == key1stChar) {
					candidateMap = loadRawString(2);
				} else if ('h' == key1stChar) {
					candidateMap = loadRawString(2);
				} else if ('i' == key1stChar) {
					candidateMap = loadRawString(2);
				} else if ('j' == key1stChar) {
					candidateMap = loadRawString(3);
				} else if ('k' == key1stChar) {
					candidateMap = loadRawString(3);
				} else if ('l' == key1stChar) {
					candidateMap = loadRawString(3);
				} else if ('m' == key1stChar) {
					candidateMap = loadRawString(4);
				} else if ('n' == key1stChar) {
					candidateMap = loadRawString(4);
				} else if ('o' == key1stChar) {
					candidateMap = loadRawString(4);
				} else if ('p' == key1stChar) {
					candidateMap = loadRawString(5);
				} else if ('q' == key1stChar) {
					candidateMap = loadRawString(5);
				} else if ('r' == key1stChar) {
					candidateMap = loadRawString(5);
				} else if ('s' == key1stChar) {
					candidateMap = loadRawString(6);
				} else if ('t' == key1stChar) {
					candidateMap = loadRawString(6);
				} else if ('u' == key1stChar) {
					candidateMap = loadRawString(6);
				} else if ('v' == key1stChar) {
					candidateMap = loadRawString(7);
				} else if ('w' == key1stChar) {
					candidateMap = loadRawString(7);
				} else if ('x' == key1stChar) {
					candidateMap = loadRawString(7);
				} else if ('y' == key1stChar) {
					candidateMap = loadRawString(8);
				} else {
					candidateMap = loadRawString(8);
				}
			}
		
			if (candidateMap != null) {
				// Without the tab, any key that starts with the typed key matches, so "ab" finds
				// both "ab" and "abc". Only keys that produce non-empty output count toward
				// maxNumOfMatchedKey.
				if (looselyMatch) {
					int numOfMatchedKey = 0;
					final String lookupString = mLookup.toString(); // Avoid temporary object creation
					int keyStartIndex = candidateMap.indexOf(lookupString);
					
					while (keyStartIndex > -1) {
						lookUpOneKey(candidateMap, keyStartIndex, simplified, rare, mCandidateKeyMapKeys, mCandidateKeyMapsNumOfCandidates, returnKey, rareOnly);
						if (mCandidates.length() > 0) {
							mLookUpResult.append(mCandidates);
							numOfMatchedKey ++;
							
							if (numOfMatchedKey >= maxNumOfMatchedKey) break;
						}
						// Searches again from one past the last hit to reach the next matching
						// line.
						keyStartIndex = candidateMap.indexOf(lookupString, keyStartIndex + 1);
					}
				} else {
					// Appending the tab means the whole key must match, so at most one line is
					// used.
					final int keyStartIndex = candidateMap.indexOf(mLookup.append("\t").toString());
					if (keyStartIndex >= 0) {
						mLookUpResult.append(lookUpOneKey(candidateMap, keyStartIndex, simplified, rare, mCandidateKeyMapKeys, mCandidateKeyMapsNumOfCandidates, returnKey, rareOnly));
					}
				}
			}
		}
		
		return mLookUpResult;
	}
	
	@Override
	public StringBuilder lookUpRare(final String key, final boolean simplified, final boolean rare, final boolean looselyMatch, final boolean returnKey) {
		return lookUpGeneral(key, simplified, rare, looselyMatch, returnKey, true, -1);
	}
	@Override
	public StringBuilder lookUpRare(final String key, final boolean simplified, final boolean rare, final boolean looselyMatch, final boolean returnKey, final int maxNumOfMatchedKey) {
		return lookUpGeneral(key, simplified, rare, looselyMatch, returnKey, true, maxNumOfMatchedKey);
	}

	@Override
	public void run() {
		final int rCandidateMapIDLength = mRCandidateMapID.length;
		// Preloads chunks in index order. Lookups made meanwhile load the chunk they need
		// themselves.
		for (int i = 0 ; i < rCandidateMapIDLength; i ++) {
			loadRawString(i);
		}
	}

}
