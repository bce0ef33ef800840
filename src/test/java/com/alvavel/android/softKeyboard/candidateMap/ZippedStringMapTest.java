/*
 * Checks the English-to-Chinese dictionary lookups against the raw chunks the app ships. One
 * ZippedStringMap is built over all nine chunks, and each test reads both the string lookUp
 * returns and the key and count lists it leaves behind. In that string, each candidate or bare key
 * comes after a two-digit length. Simplified and rare forms come without that prefix.
 */
package com.alvavel.android.softKeyboard.candidateMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard.R;
import com.alvavel.android.softKeyboard.latinBaseKeyboard.CandidateMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The dictionary chunks the build makes, read by the rules of ZippedStringMap and CandidateMap. */
@RunWith(RobolectricTestRunner.class)
public class ZippedStringMapTest {
	/**
	 * Ordered by letter range: a test at each end, apple in the first chunk and zebra in the last,
	 * shows every chunk is reached.
	 */
	private static final int[] CHUNKS = {R.raw.ec_dict_map_abc, R.raw.ec_dict_map_def, R.raw.ec_dict_map_ghi, R.raw.ec_dict_map_jkl,
			R.raw.ec_dict_map_mno, R.raw.ec_dict_map_pqr, R.raw.ec_dict_map_stu, R.raw.ec_dict_map_vwx, R.raw.ec_dict_map_yz};

	private final Resources resources = RuntimeEnvironment.getApplication().getResources();
	private final ZippedStringMap map = new ZippedStringMap(resources, CHUNKS, false);

	@Test
	public void exactMatchGivesTheWordsCandidatesAndItsKey() {
		// The capitalised word still finds the key apple, so case does not matter for a match.
		assertEquals("02蘋果", map.lookUp("Apple", false, false, false, true).toString());
		assertEquals(Arrays.asList("apple"), map.mCandidateKeyMapKeys);
		// The count is the length of the whole entry: "02蘋果" is 2 + 2 = 4 characters.
		assertEquals(Arrays.asList(4), map.mCandidateKeyMapsNumOfCandidates);
		// Only a whole key matches exactly; a prefix or an unknown word gives nothing.
		assertEquals("", map.lookUp("app", false, false, false, true).toString());
		assertEquals("", map.lookUp("zzz", false, false, false, true).toString());
		// Every chunk is reached: the last one, y to z, too.
		assertEquals("02斑馬", map.lookUp("zebra", false, false, false, true).toString());
	}

	@Test
	public void looseMatchGivesEveryKeyThatStartsWithTheWordUpToTheCount() {
		// With a count of 20, all four keys starting with app come back, in key order.
		assertEquals("02出現02顯得02蘋果02應用02申請02批准02贊成", map.lookUp("app", false, false, true, true, 20).toString());
		assertEquals(Arrays.asList("appear", "apple", "application", "approve"), map.mCandidateKeyMapKeys);
		// Each count matches its entry: appear's "02出現02顯得" is 8 characters and apple's "02蘋果" is
		// 4.
		assertEquals(Arrays.asList(8, 4, 8, 8), map.mCandidateKeyMapsNumOfCandidates);
		// Without a count, only appear's entry comes back here.
		assertEquals("02出現02顯得", map.lookUp("app", false, false, true, true).toString());
	}

	@Test
	public void aKeyWithoutCandidatesIsReturnedWithItsLength() {
		// A key with no Chinese candidates returns itself after its length: 05 plus xerox gives 7
		// characters.
		assertEquals("05xerox", map.lookUp("xerox", false, false, false, true).toString());
		assertEquals(Arrays.asList("xerox"), map.mCandidateKeyMapKeys);
		assertEquals(Arrays.asList(7), map.mCandidateKeyMapsNumOfCandidates);
	}

	@Test
	public void simplifiedAndRareSectionsAreAddedOnDemand() {
		// With the simplified flag on, 线 follows the traditional 線 with no length prefix.
		assertEquals("線线", map.lookUp("line", true, false, false, true).toString());
		assertTrue(CandidateMap.hasRareCharacters);
		// The rare flag adds 綫, placed between the traditional and simplified forms.
		assertEquals("線綫线", map.lookUp("line", true, true, false, true).toString());
		assertEquals("線綫", map.lookUp("line", false, true, false, true).toString());
		// lookUpRare returns only the rare section.
		assertEquals("綫", map.lookUpRare("line", false, false, false, true).toString());
		assertEquals("峯峯", map.lookUpRare("peak", true, false, false, true).toString());
		map.lookUp("apple", true, false, false, true);
		// A word with no rare section clears the shared flag that line set.
		assertFalse(CandidateMap.hasRareCharacters);
	}

	@Test
	public void aChunkThatCannotBeLoadedGivesNoCandidates() {
		// A string resource is not a dictionary chunk, so the chunk can't be read and the lookup
		// gives nothing.
		ZippedStringMap broken = new ZippedStringMap(resources, new int[] {R.string.ime_name}, false);
		assertEquals("", broken.lookUp("apple", false, false, false, true).toString());
	}
}
