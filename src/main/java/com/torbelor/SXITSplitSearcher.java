/*
 * Returns an element the matcher accepts. A large list is visited in interleaved order across
 * evenly spaced segments rather than front to back, while a list under 50 items is scanned
 * linearly.
 */
package com.torbelor;

import java.util.List;

/**
 * 提供分段查找接口
 * 
 */
public class SXITSplitSearcher<T> {

	public T search(List<T> ds, SXITMatcher<T> matcher) {
		return search(ds, matcher, 50);
	}

	/**
	 * 分段交错查找
	 */
	public T search(List<T> ds, SXITMatcher<T> matcher, int splits) {
		if (ds == null || matcher == null) {
			return null;
		}

		int len = ds.size();

		if (len < 50) {// 小于一定数量的直接按照循序查找
			return loopSearch(ds, matcher);
		}

		if (splits >= len) {
			splits = 50;
		}

		// E.g. 100 items and 50 splits give step 2 and 50 rows, so indices 0, 2, ..., 98 are
		// tried, then 1, 3, ..., 99.
		int step = len / splits;

		int more = len % splits == 0 ? splits : splits + 1;

		int pos = 0;

		for (int i = 0; i < step; ++i) {

			for (int j = 0; j < more; ++j) {

				pos = j * step + i;

				if (pos < len) {
					T t = ds.get(pos);

					if (matcher.match(t)) {
						return t;
					}
				}
			}
		}

		// Covers the tail the grid misses. With 103 items the step is 2 and the grid ends at index
		// 101, so this loop scans 101 and 102.
		if (pos < len - 1) {
			for (int i = pos; i < len; ++i) {
				T t = ds.get(i);

				if (matcher.match(t)) {
					return t;
				}
			}
		}

		return null;
	}

	private T loopSearch(List<T> ds, SXITMatcher<T> matcher) {

		for (T t : ds) {
			if (matcher.match(t)) {
				return t;
			}
		}

		return null;
	}

	/**
	 * The base matcher accepts nothing; override match to supply the test.
	 */
	public static class SXITMatcher<C> {
		public boolean match(C c) {
			return false;
		}
	}
}
