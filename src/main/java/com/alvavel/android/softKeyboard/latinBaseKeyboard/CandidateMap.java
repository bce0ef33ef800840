/*
 * Base class for candidate dictionaries. Subclasses implement the lookUp methods. The static
 * filter helpers slice one dictionary entry into its traditional, rare and simplified sections.
 * Both helpers fill and return the same static builder, so a result must be copied or used before
 * either helper is called again.
 */
package com.alvavel.android.softKeyboard.latinBaseKeyboard;

import java.util.ArrayList;

public abstract class CandidateMap {
    public static final char CHARACTER_TYPE_BOTH = 'B';
    public static final char CHARACTER_TYPE_TRADITIONAL = 'T';
    public static boolean hasRareCharacters = false;
    /**
     * Shared by filter and filterRare, and cleared at the start of each call.
     */
    private static StringBuilder mFilterResult = new StringBuilder();
    public ArrayList<String> mCandidateKeyMapKeys = new ArrayList<>();
    public ArrayList<Integer> mCandidateKeyMapsNumOfCandidates = new ArrayList<>();

    // Entry sections are separated by '\b': traditional, traditional rare, simplified, simplified rare.
    protected static StringBuilder filter(String content, int traditionalIndexStart, int traditionalIndexEnd, boolean hasSimplified, boolean isBoth) {
        // From traditionalIndexStart on, the content is: traditional, '\b', traditional rare,
        // '\b', simplified, '\b', simplified rare, up to traditionalIndexEnd. Example:
        // "AB\bC\bD\bE" with start 0 and end 8 gives traditional "AB", rare "C", simplified "D"
        // and simplified rare "E".
        int traditionalRareIndexStart = content.indexOf("\b", traditionalIndexStart);
        int simplifiedIndexStart = content.indexOf("\b", traditionalRareIndexStart + 1);
        String traditionalWithoutRare = content.substring(traditionalIndexStart, traditionalRareIndexStart);
        String traditionalRareWithoutLabel = content.substring(traditionalRareIndexStart + 1, simplifiedIndexStart);
        // The flag is only ever OR-ed here, so once a rare section has been seen it stays true.
        hasRareCharacters |= traditionalRareWithoutLabel.length() != 0;
        mFilterResult.setLength(0);
        if (hasSimplified) {
            int simplifiedRareIndexStart = content.indexOf("\b", simplifiedIndexStart + 1);
            String simplifiedWithoutRare = content.substring(simplifiedIndexStart + 1, simplifiedRareIndexStart);
            String simplifiedRareWithoutLabel = content.substring(simplifiedRareIndexStart + 1, traditionalIndexEnd);
            hasRareCharacters |= simplifiedRareWithoutLabel.length() != 0;
            // With the example, isBoth gives "ABCDE" and otherwise "ABD".
            return isBoth ? mFilterResult.append(traditionalWithoutRare).append(traditionalRareWithoutLabel).append(simplifiedWithoutRare).append(simplifiedRareWithoutLabel) : mFilterResult.append(traditionalWithoutRare).append(simplifiedWithoutRare);
        } else if (isBoth) {
            // Without simplified data, the rare traditional section still ends at the next '\b',
            // so that separator must be present.
            return mFilterResult.append(traditionalWithoutRare).append(traditionalRareWithoutLabel);
        } else {
            return mFilterResult.append(traditionalWithoutRare);
        }
    }

    /**
     * Returns only the rare sections. In the filter example this gives "CE" with simplified data
     * and "C" without. It does not update hasRareCharacters.
     */
    protected static StringBuilder filterRare(String content, int startIndex, int endIndex, boolean hasSimplified) {
        int traditionalRareIndexStart = content.indexOf("\b", startIndex);
        int simplifiedIndexStart = content.indexOf("\b", traditionalRareIndexStart + 1);
        String traditionalRareWithoutLabel = content.substring(traditionalRareIndexStart + 1, simplifiedIndexStart);
        mFilterResult.setLength(0);
        if (hasSimplified) {
            int simplifiedRareIndexStart = content.indexOf("\b", simplifiedIndexStart + 1);
            String simplifiedRareWithoutLabel = content.substring(simplifiedRareIndexStart + 1, endIndex);
            return mFilterResult.append(traditionalRareWithoutLabel).append(simplifiedRareWithoutLabel);
        }
        return mFilterResult.append(traditionalRareWithoutLabel);
    }

    public abstract StringBuilder lookUp(String key, boolean simplified, boolean rare, boolean partialMatch, boolean userLearned);

    public abstract StringBuilder lookUp(String key, boolean simplified, boolean rare, boolean partialMatch, boolean userLearned, int count);

    public abstract StringBuilder lookUpRare(String key, boolean simplified, boolean rare, boolean partialMatch, boolean userLearned);

    public abstract StringBuilder lookUpRare(String key, boolean simplified, boolean rare, boolean partialMatch, boolean userLearned, int count);
}
