package timon.common;

import java.util.Arrays;
import java.util.Random;

public class StringUtil {
	/**
	 * removes all chars other than letters, digits and "_"; the result starts with a letter
	 */
	public static String filterId(String id) {
		// Passes 0 so leading digits and "_" are dropped, e.g. "9_ab1" becomes "ab1"; input
		// without any ASCII letter gives "".
		return StringUtil.filterID(0, id);
	}
	
	/**
	 * removes all chars other than letters, digits and "_";
	 * unless i > 0, leading digits and "_" are removed as well
	 */
	public static String filterID(int i, String s) {
		if (s == null)
			return "";
		StringBuilder newString = new StringBuilder(); 
		for (int n=0; n<s.length(); n++) {
			char c = s.charAt(n);
			// Only ASCII letters are kept; accented or other non-ASCII letters are dropped.
			if (	(c >= 'a' && c <= 'z') ||
					(c >= 'A' && c <= 'Z')) {
				newString.append(c);
			} else {
				// A non-empty builder means a letter was already kept, so with i <= 0 digits and
				// "_" are kept only after the first letter: "_1a_2" gives "a_2".
				if ((i > 0 || newString.length() > 0) && 
					((c >= '0' && c <= '9') || c == '_')) {
					newString.append(c);
				}
			}
		}
		return newString.toString();
	}
	
	/**
	 * @param s
	 * @return	true if passed String is a valid identifier
	 */
	public static boolean isValidId(String s) {
		if (s == null || s.length() == 0)
			return false;
		// Works on code points, so a surrogate pair is one position and is rejected as a whole.
		int[] codePoints = StringUtil.toUnicodeArray(s);
		for (int n=0; n<codePoints.length; n++) {
			if (		(codePoints[n] >= 'a' && codePoints[n] <= 'z') ||
						(codePoints[n] >= 'A' && codePoints[n] <= 'Z')) {
					continue; // 1st char is OK, 2nd..Last char can also be "0-9_"
			} else {
				if (n > 0 && 
						((codePoints[n] >= '0' && codePoints[n] <= '9') || 
						codePoints[n] == '_')) {
					continue; // 2nd..Last char can also be "0-9_"
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * replaces all $pattern$ with $replacement
	 * 
	 * @param string
	 * @param pattern
	 * @param replacement
	 * @return
	 */
	public static String replaceAllNoRegex(String string, String pattern, String replacement) {
		StringBuilder buf = new StringBuilder();
		for (int n=0; n<string.length(); n++) {
			// Matches are taken left to right without overlap: "aaa" with pattern "aa" gives
			// replacement + "a".
			if (string.regionMatches(n, pattern, 0, pattern.length())) {
				buf.append(replacement);
				// One less than the pattern length because the loop's n++ adds the last step.
				n += pattern.length() - 1;
			} else {
				buf.append(string.charAt(n));
			}
		}
		return buf.toString();
	}

	/**
	 * strips of a potential extension (.[^.]+ at the end)
	 * replace the last "." of the string and anything following it
	 * 
	 * @param filename
	 * @return
	 */
	public static String stripExtension(String filename) {
		// Only the part after the last "." goes: "archive.tar.gz" gives "archive.tar"; a name
		// without "." is returned unchanged.
		int index = filename.lastIndexOf('.');
		if (index >= 0) { 
			filename = filename.substring(0, index);
		}
		return filename;
	}
	
	/**
	 * turns $number$ into $numChars$ chars long string (beginning with zeros as required)
	 *  
	 * @param number
	 * @param numChars
	 * @return $number$ as String of $numChars$ length
	 */
	public static String toString(int number, int numChars) {
		String numberString = Integer.toString(number);
		StringBuilder result = new StringBuilder();
		// Only pads and never truncates: (7, 3) gives "007", (1234, 2) gives "1234".
		for (int n=numChars - numberString.length(); n>0; n--) {
			result.append('0');
		}
		result.append(numberString);
		return result.toString();
	}
	
	public static String repeatString(String s, int times) {
		StringBuilder sb = new StringBuilder();
		for (int n=0; n<times; n++)
			sb.append(s);
		return sb.toString();
	}
	
	/**
	 * @return	random String consisting only of alphabet chars, guarantueed to not be null,
	 * 			empty and at least one char long
	 */
	public static String getRandomId() {
		return getRandomString(8);
	}
	
	public static String getRandomString(int maxLength) {
		return getRandomString(maxLength, new Random());
	}
	
	public static String getRandomString(int maxLength, Random rand) {
		// Values below 26 map to 'a' + i, the rest to 'A' + (i - 26), e.g. i = 30 gives 'E'.
		int i = (int)(rand.nextFloat() * 52);
		char c = (char)((i >= 26) ? 'A' + i - 26 : 'a' + i);
		// One recursion level per char; the result always has at least one char, even for
		// maxLength <= 0.
		return (maxLength > 1) ? c + getRandomString(maxLength-1, rand) : c + "";
	}
	
	/**
     * This method allows for n-length string's to be represented in a unicode context.
     * Ordinary java character primitives cap at 16-bits, but this limitation has been
     * surpassed and we need a more robust method of representation.
     * 
     * @param string
     * @return	the code points of the string
     */
    public static int[] toUnicodeArray(String string) {
    	int length=0,count=0;
	    char[] c = new char[string.length()];
	    int[] codePoints = new int[c.length];
	    c=string.toCharArray();
	    for (int i = 0; i < c.length; i++) {
	        // The low half that follows is merged in by codePointAt and skipped by i++.
	        if(Character.isHighSurrogate(c[i])) {
	            codePoints[count]=string.codePointAt(i);
	            i++;count++;
	        }
	        else {codePoints[count] = c[i];count++;}
	    }
	    length = count;
	    // Trims to the number of code points, e.g. a letter plus one emoji is 3 chars but 2
	    // entries.
	    codePoints = Arrays.copyOfRange(codePoints, 0, length);
	    return codePoints;
    }
}
