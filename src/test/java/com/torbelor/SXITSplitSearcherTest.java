/*
 * Checks that SXITSplitSearcher returns the first element a matcher accepts, with several split
 * counts and with the default one. It also checks that the search returns null when nothing
 * matches or when the list or matcher is null.
 */
package com.torbelor;

import static org.junit.Assert.*;

import com.torbelor.SXITSplitSearcher.SXITMatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SXITSplitSearcherTest {

	private final SXITSplitSearcher<Integer> searcher = new SXITSplitSearcher<Integer>();

	private static SXITMatcher<Integer> equalTo(final int wanted) {
		return new SXITMatcher<Integer>() {
			@Override
			public boolean match(Integer value) {
				// value is unboxed here, so int values are compared, not Integer identity.
				return value == wanted;
			}
		};
	}

	private static List<Integer> numbers(int size) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			list.add(i);
		}
		return list;
	}

	@Test
	public void findsTheFirstMatch() {
		List<Integer> list = numbers(99);
		// Over 99 items, 50 and 7 splits give parts of uneven size, and 99 gives one item per
		// part; every index must still be found.
		for (int splits : new int[] { 50, 7, 99 }) {
			for (int i = 0; i < 99; i++) {
				assertEquals(Integer.valueOf(i), searcher.search(list, equalTo(i), splits));
			}
		}
		// Without a split count the search still finds the last element of 99 and an element of a
		// short list.
		assertEquals(Integer.valueOf(98), searcher.search(list, equalTo(98)));
		assertEquals(Integer.valueOf(3), searcher.search(numbers(10), equalTo(3)));

		assertNull(searcher.search(list, equalTo(100)));
		assertNull(searcher.search(numbers(10), equalTo(10)));
		// A null list or null matcher gives null rather than an exception.
		assertNull(searcher.search(null, equalTo(1)));
		assertNull(searcher.search(list, null));
	}
}
