/*
 * Checks an account number against a fixed table of numeric prefix ranges, each paired with a
 * required total length. The table is built once in the static initializer. isValid then scans it
 * in order and returns true at the first range whose bounds contain the number's leading digits
 * and whose length matches. Only the prefix and the length are tested.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.List;

public class PCIValidator {
	/**
	 * Filled only by addRangeEntry during class initialization; the order of entries decides only
	 * how soon a match is found, not the result.
	 */
	private static List<Range> ranges = new ArrayList<Range>();

	static {
		// Each call appends a Range of low prefix, high prefix and exact digit count; the same
		// bounds recur with different counts because each accepted length needs its own entry.
		addRangeEntry("34", "34", 15);
		addRangeEntry("37", "37", 15);
		addRangeEntry("510", "559", 14);
		addRangeEntry("510", "559", 16);
		addRangeEntry("", "", 0);
		addRangeEntry("4000", "4289", 13);
		addRangeEntry("4291", "4999", 13);
		addRangeEntry("4000", "4289", 16);
		addRangeEntry("4291", "4999", 16);
		addRangeEntry("60110", "60110", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("6440", "6481", 14);
		addRangeEntry("65015", "65019", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("", "", 14);
		addRangeEntry("60110", "60110", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("6440", "6481", 16);
		addRangeEntry("65015", "65019", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("300", "305", 16);
		addRangeEntry("3095", "3095", 16);
		addRangeEntry("3528", "3589", 16);
		addRangeEntry("36", "36", 16);
		addRangeEntry("38", "39", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("624", "626", 16);
		addRangeEntry("6282", "6288", 16);
		addRangeEntry("64820", "65014", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("", "", 16);
		addRangeEntry("6573", "6599", 16);
		addRangeEntry("300", "305", 17);
		addRangeEntry("3095", "3095", 17);
		addRangeEntry("3528", "3589", 17);
		addRangeEntry("36", "36", 17);
		addRangeEntry("38", "39", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("624", "626", 17);
		addRangeEntry("6282", "6288", 17);
		addRangeEntry("64820", "65014", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("", "", 17);
		addRangeEntry("6573", "6599", 17);
		addRangeEntry("300", "305", 18);
		addRangeEntry("3095", "3095", 18);
		addRangeEntry("3528", "3589", 18);
		addRangeEntry("36", "36", 18);
		addRangeEntry("38", "39", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("624", "626", 18);
		addRangeEntry("6282", "6288", 18);
		addRangeEntry("64820", "65014", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("", "", 18);
		addRangeEntry("6573", "6599", 18);
		addRangeEntry("300", "305", 19);
		addRangeEntry("3095", "3095", 19);
		addRangeEntry("3528", "3589", 19);
		addRangeEntry("36", "36", 19);
		addRangeEntry("38", "39", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("624", "626", 19);
		addRangeEntry("6282", "6288", 19);
		addRangeEntry("64820", "65014", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("", "", 19);
		addRangeEntry("6573", "6599", 19);
	}

	/**
	 * Checks whether the account number falls into any known prefix range with a matching length.
	 */
	public static boolean isValid(String acctNumber) {
		return matchesAnyRange(acctNumber);
	}

	private static boolean matchesAnyRange(String acctNumber) {
		boolean matchesRange = false;
		// Stops at the first matching range; if none match, or the table is empty, the result
		// stays false.
		for (int y = 0; y < ranges.size(); y++) {
			matchesRange = matchesRange(ranges.get(y), acctNumber);
			if (matchesRange) {
				break;
			}
		}
		return matchesRange;
	}

	private static boolean matchesRange(Range r, String acctNumber) {
		boolean matchesRange = false;
		try {
			// The prefix width comes from the low bound's length, so for low "510" the first three
			// characters are taken; a null account, or one shorter than that, throws and falls to
			// the catch.
			Integer startSubstringFound = Integer.parseInt(acctNumber
					.substring(0, r.getLow().length()));

			// Bounds are compared as integers and are inclusive: with low "510" and high "559", a
			// leading "520" passes while "560" fails.
			if ((startSubstringFound >= Integer.parseInt(r.getLow()))
					&& (startSubstringFound <= Integer.parseInt(r.getHigh()))) {
				// A stored length of 0 accepts any account length; otherwise the whole string must
				// have exactly that many characters, such as 16 for "5200000000000000".
				if ((r.getLength() == 0)
						|| (r.getLength() == acctNumber.length()))
					matchesRange = true;
			}
		} catch (Exception e) {
			// Non-digit prefixes, input that is too short and bounds that cannot be parsed all end
			// here as no match instead of propagating.
			matchesRange = false;
		}
		return matchesRange;
	}

	private static void addRangeEntry(String low, String high, int length) {
		ranges.add(new Range(low, high, length));
	}

	/**
	 * Immutable triple of the inclusive low and high prefix strings and the required length, where
	 * 0 means any length.
	 */
	static class Range {
		private String low;
		private String high;
		private int length;

		public Range(String lowVal, String highVal, int len) {
			low = lowVal;
			high = highVal;
			length = len;
		}

		public String getLow() {
			return low;
		}

		public String getHigh() {
			return high;
		}

		public int getLength() {
			return length;
		}
	}
}
