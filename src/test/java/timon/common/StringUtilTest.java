/*
 * Checks the string helpers for ids, replacing, padding and repeating, along with hashing,
 * rounding, URL parsing and HTML escaping.
 */
package timon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import timon.common.components.HTMLEscapeChars;

public class StringUtilTest {

	@Test
	public void idsAreFilteredAndChecked() {
		// The leading digits and the dash are dropped, so 12ab_3-c becomes ab_3c.
		assertEquals("ab_3c", StringUtil.filterId("12ab_3-c"));
		// With 1 as the first argument, the leading digits stay.
		assertEquals("12ab", StringUtil.filterID(1, "12ab"));
		assertEquals("", StringUtil.filterId(null));
		assertTrue(StringUtil.isValidId("a1_"));
		assertFalse(StringUtil.isValidId("1a"));
		assertFalse(StringUtil.isValidId("a-b"));
		assertFalse(StringUtil.isValidId(""));
	}

	@Test
	public void replacesWithoutRegexAndPads() {
		assertEquals("a..b..c", StringUtil.replaceAllNoRegex("a.b.c", ".", ".."));
		// The parentheses and $1 are taken literally, not as a regex group or a back-reference.
		assertEquals("x$1y", StringUtil.replaceAllNoRegex("x(a)y", "(a)", "$1"));
		assertEquals("007", StringUtil.toString(7, 3));
		// Padding adds zeros up to three digits but never cuts a longer number.
		assertEquals("1234", StringUtil.toString(1234, 3));
		assertEquals("ababab", StringUtil.repeatString("ab", 3));
	}

	@Test
	public void hashesRoundingAndHtmlEscapes() throws Exception {
		byte[] abc = "abc".getBytes("UTF-8");
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", OtherUtil.hashToString(OtherUtil.generateHash(abc)));
		// The same hex digest must come from the byte array and from a stream over the same bytes.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
				OtherUtil.hashToString(OtherUtil.generateHash(new ByteArrayInputStream(abc))));
		assertEquals(1.235, OtherUtil.round(1.23456, 3), 0);
		assertEquals("https", OtherUtil.urlFromString("https://example.org/a.txt").getProtocol());

		String text = "a b&c<d>?=%";
		String escaped = HTMLEscapeChars.escapeHTML(text);
		// Each of the characters space, &, <, >, ?, = and % becomes a percent sign followed by two
		// lower-case hex digits, and unescaping restores the original text.
		assertEquals("a%20b%26c%3cd%3e%3f%3d%25", escaped);
		assertEquals(text, HTMLEscapeChars.unescapeHTML(escaped));
	}
}
