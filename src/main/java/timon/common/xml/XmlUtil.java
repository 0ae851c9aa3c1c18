package timon.common.xml;

import timon.common.StringUtil;

/**
 * Help class for handling XML input/output.
 * 
 */
public class XmlUtil {

    private static String level0Escape(String string) {
        // '&' must be replaced first. Otherwise the '&' of entities added later would be escaped
        // again, e.g. "<" would end up as "&amp;lt;".
        string = StringUtil.replaceAllNoRegex(string, "&", "&amp;");
        string = StringUtil.replaceAllNoRegex(string, "\"", "&quot;");
        string = StringUtil.replaceAllNoRegex(string, "<", "&lt;");
        string = StringUtil.replaceAllNoRegex(string, ">", "&gt;");
        return string;
    }

    private static String level0Unescape(String string) {
        // Reverse order, with &amp; last, so "&amp;lt;" becomes "&lt;" and not "<".
        string = StringUtil.replaceAllNoRegex(string, "&gt;", ">");
        string = StringUtil.replaceAllNoRegex(string, "&lt;", "<");
        string = StringUtil.replaceAllNoRegex(string, "&quot;", "\"");
        string = StringUtil.replaceAllNoRegex(string, "&amp;", "&");
        return string;
    }

    /**
     * Entities are inserted first and their '&' and ';' are then replaced, e.g. "a&b" becomes
     * "a&amp;b" and then "a_amp_b".
     */
    private static String level1Escape(String string) {
        string = level0Escape(string);

        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < string.length(); n++) {
            char c = string.charAt(n);
            // The first character may only be a letter, '_' or ':'. Digits, '.' and '-' are
            // allowed only after it, e.g. "1x" becomes "_x".
            boolean ok = Character.isLetter(c) || c == '_' || c == ':';
            if (!ok && n > 0) {
                ok = Character.isDigit(c) || c == '.' || c == '-';
            }
            if (!ok) {
                sb.append('_');
            }
            else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Escape a tag name, need only avoid the most common characters.
     */
    public static String tagEscape(String tag) {
        // Tags get entity escaping only, without the character filtering applied to attribute
        // names.
        tag = level0Escape(tag);
        return escapeToASCII(tag);
    }

    /**
     * Unescape a tag name. Needs to release only the most common characters.
     */
    public static String tagUnescape(String tag) {
        // Numeric references added by escapeToASCII are left in place.
        return level0Unescape(tag);
    }

    /**
     * Escape an attribute name.
     */
    public static String attributeNameEscape(String name) {
        name = level1Escape(name);
        return escapeToASCII(name);
    }

    /**
     * Escape an attribute value for use in XML documents.
     */
    public static String attributeValueEscape(String value) {
        value = level0Escape(value);
        return escapeToASCII(value);
    }

    /**
     * Convert the given string to a 7-bit ASCII string. The string may still be HTML-escaped.
     */
    public static String escapeToASCII(String string) {
        StringBuilder sb = new StringBuilder();
        for (int c : StringUtil.toUnicodeArray(string)) {
            // Each value above 127 is written as a decimal reference, e.g. 233 becomes "&#233;".
            if (c > 127) {
                sb.append("&#");
                sb.append(c);
                sb.append(';');
            }
            else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /**
     * Do the opposite from escapeToASCII(String).
     */
    public static String unescapeFromASCII(String string) {
        StringBuilder sb = new StringBuilder();
        int[] chars = StringUtil.toUnicodeArray(string);
        for (int n = 0; n < chars.length; n++) {
            // Only decimal references are read. If no ';' follows, the number runs to the end of
            // the input, and non-decimal contents throw NumberFormatException.
            if (chars[n] == '&' && n + 1 < chars.length && chars[n + 1] == '#') {
                int start = n + 2;
                int end = start;
                while (end < chars.length && chars[end] != ';') {
                    end++;
                }
                int c = Integer.parseInt(new String(chars, start, end - start));
                sb.append(Character.toChars(c));
                // Moves past the ';'; the loop increment continues after it.
                n = end;
            }
            else {
                sb.append((char) chars[n]);
            }
        }
        return sb.toString();
    }

    /**
     * Return only the text content of the given marked up text.
     * 
     * @param text
     *            Any text that may contain XML/HTML tags.
     * 
     * @return The text without tags, e.g. <br>
     *         <code>"A <i>pretty</i> green bench"</code> returns <code>"A pretty green bench"</code> For
     *         telling the truth the returned string is the same as the input without any character that
     *         is encased in <code>&lt;&gt;</code>
     */
    public static String stripTags(String text) {
        StringBuilder sb = new StringBuilder();
        boolean inTag = false;
        for (int n = 0; n < text.length(); n++) {
            char c = text.charAt(n);
            // '<' is checked before appending and '>' after, so both brackets are dropped. A '<'
            // that is never closed drops the rest of the text, while a lone '>' is kept.
            if (c == '<') {
                inTag = true;
            }
            if (!inTag) {
                sb.append(c);
            }
            if (c == '>') {
                inTag = false;
            }
        }
        return sb.toString();
    }

    /**
     * Encode a set of RGB values to a string.
     */
    public static String encodeRGB(int[] data) {
        StringBuilder sb = new StringBuilder();
        for (int value : data) {
            // Every value becomes exactly six hex digits. Short ones are zero-padded and longer
            // ones keep the low 24 bits, e.g. 255 gives "0000ff" and -1 gives "ffffff".
            String s = Integer.toHexString(value);
            for (int t = s.length(); t < 6; t++) {
                sb.append('0');
            }
            sb.append(s.substring(Math.max(0, s.length() - 6), s.length()));
        }
        return sb.toString();
    }

    /**
     * Construct a set of RGB values from a string.
     */
    public static int[] decodeRGB(String data) {
        // The length must be a multiple of six; a shorter tail makes charAt throw.
        int[] rgb = new int[data.length() / 6];
        int x = 0;
        for (int n = 0; n < data.length(); n += 6) {
            int color = 0;
            for (int t = 0; t < 6; t++) {
                int c = data.charAt(n + t);
                if (c >= '0' && c <= '9') { // Digit
                    c = c - '0';
                }
                else if (c >= 'a' && c <= 'f') {
                    c = 10 + (c - 'a');
                }
                else if (c >= 'A' && c <= 'F') {
                    c = 10 + (c - 'A');
                }
                else {
                    throw new NumberFormatException("Unknown char: " + c);
                }
                // Shifts in one hex digit per character, e.g. "00ff80" gives 0x00FF80 = 65408.
                color = (color << 4) | c;
            }
            rgb[x] = color;
            x++;
        }
        return rgb;
    }

    // --------------------------------------------------------------------------------

    /**
     * A convenience method for getting a string contents from a XML element.
     * 
     * @param element
     *            The XML element to search.
     * @param childName
     *            The name of a specific contained child item, if found the text contents will be returned.
     * @return A string, if found otherwise null.
     */
    public static String getString(XmlElement element, String childName) {
        // Uses the first child with that tag and returns the text of all its descendants.
        XmlNode child = element.getChild(childName);
        if (child != null) {
            return child.getTextContent();
        }
        return null;
    }

    /**
     * Return a valid identifier found in the given XML element.
     * 
     * @return The string value if it's a valid identifier (see {@link StringUtil#isValidId(String)}), otherwise null.
     */
    public static String getId(XmlElement element, String childName) {
        String s = XmlUtil.getString(element, childName);
        if (StringUtil.isValidId(s)) {
            return s;
        }
        return null;
    }

    /**
     * Return a valid identifier found in the given XML element.
     * 
     * @return The string value if it's a valid identifier (see {@link StringUtil#isValidId(String)}), otherwise null.
     */
    public static String getIdAttribute(XmlElement element, String attributeName) {
        String s = element.getAttribute(attributeName);
        if (StringUtil.isValidId(s)) {
            return s;
        }
        return null;
    }

    /**
     * A convenience method for getting a integer value found in the given element.
     * 
     * @param element
     *            The element to search.
     * @param childName
     *            The name of a specific contained child item, if found its text contents will be parsed as an integer.
     * @return An integer, if found otherwise null.
     */
    public static Integer getInteger(XmlElement element, String childName) {
        String string = XmlUtil.getString(element, childName);
        if (string != null) {
            try {
                // Integer.decode also accepts hex ("0x1F", "#1F") and leading-zero octal ("010" is
                // 8), unlike getInt, which reads decimal only.
                return Integer.decode(string);
            }
            catch (NumberFormatException e) {
                return null; // No error
            }
        }
        return null;
    }

    /**
     * A convenience method for getting a integer value found in the given element.
     * 
     * @param element
     *            The element to search.
     * @param childName
     *            The name of a specific contained child item, if found its text contents will be parsed as an integer.
     * @param defaultValue
     *            The value to return if no integer could be found in the element.
     * 
     * @return The integer value found if any, otherwise the default value.
     */
    public static int getInt(XmlElement element, String childName, int defaultValue) {
        String string = XmlUtil.getString(element, childName);
        if (string != null) {
            try {
                // Decimal only. Surrounding whitespace makes parsing fail, so the default is
                // returned.
                return Integer.parseInt(string);
            }
            catch (NumberFormatException e) {
                return defaultValue; // No error
            }
        }
        return defaultValue;
    }

    public static int getIntAttribute(XmlElement element, String attributeName, int defaultValue) {
        String string = element.getAttribute(attributeName);
        if (string != null) {
            try {
                return Integer.parseInt(string);
            }
            catch (NumberFormatException e) {
                return defaultValue; // No error
            }
        }
        return defaultValue;
    }

    /**
     * A convenience method for getting a long value found in the given element.
     * 
     * @param element
     *            The element to search.
     * @param childName
     *            The name of a specific contained child item, if found its text contents will be parsed as a long.
     * @param defaultValue
     *            The value to return if no long could be found in the element.
     * @return The long value found if any, otherwise the default value.
     */
    public static long getLong(XmlElement element, String childName, long defaultValue) {
        String string = XmlUtil.getString(element, childName);
        if (string != null) {
            try {
                return Long.parseLong(string);
            }
            catch (NumberFormatException e) {
                return defaultValue; // No error
            }
        }
        return defaultValue;
    }

    /**
     * A convenience method for getting a float value found in the given XML element.
     * 
     * @param element
     *            The element to search.
     * @param childName
     *            The name of a specific contained child item, if found its text contents will be parsed as a float.
     * @param defaultValue
     *            The value to return if no float could be found in the element.
     * @return The float value found if any, otherwise the default value.
     */
    public static float getFloat(XmlElement element, String childName, float defaultValue) {
        String string = XmlUtil.getString(element, childName);
        if (string != null) {
            try {
                // Float.parseFloat ignores surrounding whitespace and accepts forms such as "1e3"
                // and "NaN".
                return Float.parseFloat(string);
            }
            catch (NumberFormatException e) {
                return defaultValue; // No error
            }
        }
        return defaultValue;
    }

    public static float getFloatAttribute(XmlElement element, String attributeName, float defaultValue) {
        String string = element.getAttribute(attributeName);
        if (string != null) {
            try {
                return Float.parseFloat(string);
            }
            catch (NumberFormatException e) {
                return defaultValue; // No error
            }
        }
        return defaultValue;
    }

    /**
     * A convenience method for getting a boolean value found in the given element.
     * 
     * @param element
     *            The element to search.
     * @param childName
     *            The name of a specific contained child item, if found its text contents will be parsed as a boolean.
     * @param defaultValue
     *            The value to return if no boolean could be found in the element.
     * @return The boolean value found if any, otherwise the default value.
     */
    public static boolean getBoolean(XmlElement element, String childName, boolean defaultValue) {
        String string = XmlUtil.getString(element, childName);
        if (string != null) {
            try {
                // parseBoolean never throws. Any text other than "true" in any case gives false,
                // so the default applies only when the child is missing.
                return Boolean.parseBoolean(string);
            }
            catch (NumberFormatException e) {
                return defaultValue; // No error
            }
        }
        return defaultValue;
    }

    public static boolean getBooleanAttribute(XmlElement element, String attributeName, boolean defaultValue) {
        String string = element.getAttribute(attributeName);
        if (string != null) {
            try {
                // The default applies only when the attribute is missing; any other value than
                // "true" gives false.
                return Boolean.parseBoolean(string);
            }
            catch (NumberFormatException e) {
                return defaultValue; // No error
            }
        }
        return defaultValue;
    }
}
