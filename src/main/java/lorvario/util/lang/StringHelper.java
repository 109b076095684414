/*
 * Provides string utilities: blank checks, substring replacement, padding, charset conversion,
 * HTML escaping, parsing numbers and booleans, splitting and joining, and formatting of sizes,
 * durations, percentages and dates. Most methods are static and keep no state; short overloads
 * pass a default delimiter to a fuller version (a comma, or a semicolon for serialize and
 * deserialize). The shared static dateFormat is locked on itself for each format or parse call.
 * The length, percent and timestamp formats are instance fields, used only through synchronized
 * instance methods on the object that getInstance creates once and then reuses.
 */
package lorvario.util.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helper class
 */

public class StringHelper {
    /**
     * Byte-size thresholds used by getLengthFormatted; the products without an L suffix are
     * computed in int but stay below Integer.MAX_VALUE, while the GB values need long arithmetic.
     */
    public static final long MB1000 = 1000 * 1024 * 1024;
    public static final long MB100 = 100 * 1024 * 1024;
    public static final long MB10 = 10 * 1024 * 1024;
    public static final long MB = 1024 * 1024;
    public static final long KB1000 = 1000 * 1024;
    public static final long KB100 = 100 * 1024;
    public static final long KB10 = 10 * 1024;
    public static final long KB = 1024;
    public static final long GB = 1024L * 1024L * 1024L;
    public static final long GB100 = 100L * 1024L * 1024L * 1024L;
    public static final long GB10 = 10L * 1024L * 1024L * 1024L;
    /**
     * ISO-style timestamp with a numeric zone offset such as +0100, used by formatDate and
     * parseDate.
     */
    public final static String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public final static char NEW_LINE = '\n';

    private final static String DATE_TIME_FORMAT_PATTERN = "dd.MM.yy HH:mm:ss";
    public final static String PERCENT_FORMAT_PATTERN = "0.00";

    /**
     * SimpleDateFormat is not thread-safe, so every use below runs inside a synchronized block on
     * this object.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);

    public static final String EOL = "\r\n";
	
	public static final long MS_IN_SECOND = 1000;
	public static final long MS_IN_MINUTE = MS_IN_SECOND * 60;
	public static final long MS_IN_HOUR = MS_IN_MINUTE * 60;

    public static final String TERABYTE_SYMBOL = "TB";
    public static final String GIGABYTE_SYMBOL = "GB";
    public static final String MEGABYTE_SYMBOL = "MB";
    public static final String KILOBYTE_SYMBOL = "KB";
    public static final String BYTE_SYMBOL = "B";
	

    /* list of characters that may not occur within a valid filename */
    public final static char[] FILENAME_ILLEGAL_CHARACTERS = new char[] {'\\',
            '/', ':', ';', '<', '>', '*', '?', '|', '"'};
    public final static char FILENAME_ILLEGAL_CHARACTER_REPLACE_CHAR = '_';

    public final static String ISO_8859_1 = "ISO-8859-1";
    public final static String UTF_8 = "UTF-8";

    public final static String DEFAULT_DELIM = ",";

    public final static String EMPTY_STRING = "";
    public final static String[] EMPTY_STRING_ARRAY = new String[0];

	public final static String SEPARATOR = ";"; 

    /**
     * Set only by getInstance, under the class lock.
     */
    protected static StringHelper instance = null;

    protected DecimalFormat fileLengthFormat1 = new DecimalFormat("0.0");
    protected DecimalFormat fileLengthFormat2 = new DecimalFormat("0.00");
    protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            DATE_TIME_FORMAT_PATTERN);
    protected DecimalFormat percentFormat = new DecimalFormat(
            PERCENT_FORMAT_PATTERN);

    protected StringHelper() {
    }

    /**
     * Creates the single instance on first call; the class lock keeps two threads from each
     * building one.
     */
    public static synchronized StringHelper getInstance() {
        if (instance == null)
            instance = new StringHelper();
        return instance;
    }

    /**
     * Treats null, the empty string and whitespace-only text alike, so "  \t" counts as empty.
     */
    public static boolean isEmpty(CharSequence value) {
        if (value == null || value.length() == 0)
            return true;

        for (int i = 0, len = value.length(); i < len; i++) {
            if (!Character.isWhitespace(value.charAt(i)))
                return false;
        }

        return true;
    }

    /**
     * Scans left to right for non-overlapping matches and resumes after each one, so
     * replace("aaa", "aa", "b") gives "ba". Any null argument returns s unchanged.
     */
    public static String replace(String s, String find, String replace) {
        if (s == null || find == null || replace == null)
            return s;
        StringBuilder buf = new StringBuilder();
        int i1 = 0;
        while (true) {
            int i2 = s.indexOf(find, i1);
            if (i2 == -1)
                break;
            buf.append(s.substring(i1, i2) + replace);
            i1 = i2 + find.length();
        }
        buf.append(s.substring(i1));
        return buf.toString();
    }

    /**
     * Insert specified character at the start of given string until it will
     * have requested length
     * 
     * @param s
     *            source string; if it's null - will treated as empty string
     * @param v
     *            required length
     */

    public static String padLeft(String s, int v, char fill) {
        // A null source pads to a string made entirely of fill characters.
        s = (s == null) ? "" : s;

        // Longer strings come back unchanged and are never cut, e.g. padLeft("7", 3, '0') gives
        // "007" and padLeft("1234", 3, '0') gives "1234".
        if (s.length() < v) {
            StringBuilder b = new StringBuilder(v);
            b.append(s);
            while (b.length() < v) {
                b.insert(0, fill);
            }
            s = b.toString();
        }
        return s;
    }

    /**
     * Reads the string's bytes in encFrom (the platform default when null) and decodes those bytes
     * as encTo; a null string returns null.
     */
    public static String encode(String s, String encFrom, String encTo)
            throws java.io.UnsupportedEncodingException {
        if (s == null)
            return null;

        byte[] encSrcBytes = encFrom == null ? s.getBytes() : s
                .getBytes(encFrom);

        return new String(encSrcBytes, encTo);
    }

    public static String toHtmlString(String s) {
        // Only '<' is escaped; a null input comes back as an empty string.
        s = replace(s, "<", "&lt;");
        return (s == null) ? "" : s;
    }

    /**
     * Like encode, but a null toEnc also falls back to the platform default charset.
     */
    public static String convert(String s, String fromEnc, String toEnc)
            throws java.io.UnsupportedEncodingException {
        byte[] fromEncBytes;
        if (fromEnc == null)
            fromEncBytes = s.getBytes();
        else
            fromEncBytes = s.getBytes(fromEnc);
        if (toEnc == null)
            return new String(fromEncBytes);
        else
            return new String(fromEncBytes, toEnc);
    }

    public static String toString(Object[] v) {
        return toString(v, DEFAULT_DELIM);
    }

    /**
     * Elements are appended through String.valueOf semantics, so a null element prints as "null";
     * a null delim joins with no separator and a null array gives "".
     */
    public static String toString(Object[] v, String delim) {
        String s = "";
        if (v != null) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0, len = v.length; i < len; i++) {
                if (i > 0 && delim != null)
                    buf.append(delim);
                buf.append(v[i]);
            }
            return buf.toString();
        }
        else
            return s;
    }

    public static String[] toArray(String s, String delim) {
        // The delimiter is quoted, so it matches literally rather than as a regex; String.split
        // keeps empty inner fields but drops trailing ones, so "a,,b," gives [a, , b].
        return s == null ? null : s.split(Pattern.quote(delim));
    }

    public static String[] toArray(String s) {
        return toArray(s, DEFAULT_DELIM);
    }

    /**
     * StringTokenizer treats every character of delim as a separator and skips empty fields, so
     * "a,,b," gives [a, b]; null input returns null.
     */
    public static String[] toStringArray(String v, String delim) {
        String sv[] = null;
        if (v != null) {
            StringTokenizer st = new StringTokenizer(v, delim);
            int cnt = st.countTokens();
            sv = new String[cnt];
            for (int i = 0; i < sv.length; i++)
                sv[i] = st.nextToken();
        }
        return sv;
    }

    public static String toHtmlAttribute(Long v) {
        return v == null ? "" : Long.toString(v);
    }

    /**
     * Escapes the four characters that matter inside a double-quoted attribute; characters Unicode
     * does not define are copied unchanged, unlike toHtmlText.
     */
    public static String toHtmlAttribute(String s) {
        StringBuilder sb = null;
        if (s != null) {
            int len = s.length();
            sb = new StringBuilder(len + 10);
            for (int i = 0; i < len; i++) {
                char ch = s.charAt(i);
                if (Character.isDefined(ch)) {
                    if (ch == '>')
                        sb.append("&gt;");
                    else if (ch == '<')
                        sb.append("&lt;");
                    else if (ch == '&')
                        sb.append("&amp;");
                    else if (ch == '"')
                        sb.append("&quot;");
                    else
                        sb.append(ch);
                }
                else {
                    sb.append(ch);
                }
            }
        }
        // sb is null only when s is null, and that case returns before sb is used.
        return (s == null) ? "" : sb.toString();
    }

    /**
     * Prepare text for html output. Replace illegal characters to html
     * entities, replace EOL to <br>
     * 
     * @param s
     *            original text
     * @return processed text ready for use in html.
     */
    public static String toHtmlText(String s) {
        if (s != null) {
            int len = s.length();
            StringBuilder sb = new StringBuilder(len + 10);
            for (int i = 0; i < len; i++) {
                char ch = s.charAt(i);
                // Undefined characters become '?' here, and spaces become non-breaking entities so
                // runs of spaces keep their width in HTML.
                if (Character.isDefined(ch)) {
                    if (ch == '<')
                        sb.append("&lt;");
                    else if (ch == '>')
                        sb.append("&gt;");
                    else if (ch == '&')
                        sb.append("&amp;");
                    else if (ch == NEW_LINE)
                        sb.append("<br>");
                    else if (ch == ' ')
                        sb.append("&nbsp;");
                    else {
                        sb.append(ch);
                    }
                }
                else {
                    sb.append("?");
                }
            }
            return sb.toString();
        }
        else
            return "";
    }

    /**
     * Compares two strings with <code>String.compareTo()</code> method but
     * null-value is less than not-null.
     */
    public static int compare(String v1, String v2) {
        if (v1 == null && v2 == null)
            return 0;

        // The extreme values only signal order; callers should test the sign, not the size.
        if (v1 == null)
            return Integer.MIN_VALUE;
        else if (v2 == null)
            return Integer.MAX_VALUE;
        else {
            return v1.compareTo(v2);
        }
    }

    public static int compareIgnoreCase(String v1, String v2) {
        if (v1 == null && v2 == null)
            return 0;

        if (v1 == null)
            return Integer.MIN_VALUE;
        else if (v2 == null)
            return Integer.MAX_VALUE;
        else {
            return v1.compareToIgnoreCase(v2);
        }
    }

    /**
     * Output follows DATE_FORMAT_PATTERN, the same pattern that parseDate reads, so the two
     * round-trip.
     */
    public static String formatDate(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    public static Date parseDate(String s) throws ParseException {
        synchronized (dateFormat) {
            return dateFormat.parse(s);
        }
    }

    public static String getStackTrace(Throwable t) {
        // A null argument is replaced by a fresh Exception, so the trace shows the current call
        // path.
        t = (t == null) ? new Exception() : t;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Closing flushes the PrintWriter into the StringWriter before its buffer is read.
        pw.close();
        return sw.getBuffer().toString();
    }

    public static String getStackTrace() {
        return getStackTrace(null);
    }

    /**
     * Bytes below 1000 print exactly; larger values use 1024-based units with two decimals below
     * 10, one below 100, and whole units below 1000. For example 1500 gives "1.46 KB", 20000 gives
     * "19.5 KB", 500000 gives "488 KB" by integer division, and 5000000 gives "4.77 MB". Values
     * from 1000 to 1023 show as 0.98 or 0.99 KB.
     */
    public synchronized String getLengthFormatted(long length) {
        if (length < 1000)
            return length + " " + BYTE_SYMBOL;
        else if (length < KB10)
            return fileLengthFormat2.format((double) length / 1024) + " "
                    + KILOBYTE_SYMBOL;
        else if (length < KB100) 
            return fileLengthFormat1.format((double) length / 1024) + " "
                    + KILOBYTE_SYMBOL;
        else if (length < KB1000)
            return length / 1024 + " " + KILOBYTE_SYMBOL;
        else if (length < MB10)
            return fileLengthFormat2.format((double) length / MB) + " "
                    + MEGABYTE_SYMBOL;
        else if (length < MB100) 
            return fileLengthFormat1.format((double) length / MB) + " "
                    + MEGABYTE_SYMBOL;
        else if (length < MB1000) 
            return length / MB + " " + MEGABYTE_SYMBOL;
        else if (length < GB10)
            return fileLengthFormat2.format((double) length / GB) + " "
                    + GIGABYTE_SYMBOL;
        else if (length < GB100)
            return fileLengthFormat1.format((double) length / GB) + " "
                    + GIGABYTE_SYMBOL;
        else
            return length / GB + " " + GIGABYTE_SYMBOL;
    }

    /**
     * Takes a fraction, so 0.1234 gives "12.34%".
     */
    public synchronized String getPercentFormatted(double v) {
        return percentFormat.format(v * 100) + "%";
    }

    public static String getTimeFormatted(long ms) {
    	return getTimeFormatted(ms, false);
    }
    
    /**
     * Builds string in format MM:SS
     */
    public static String getTimeFormattedMMSS(long ms) {
        StringBuilder sb = new StringBuilder();
        if (ms < 0) {
            ms = -ms;
            sb.append('-');
        }

        long minutes = ms / MS_IN_MINUTE;
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append(':');

        long seconds = ms / MS_IN_SECOND % 60;
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);
        return sb.toString();
    } 
    
    /**
     * Builds string in format HH:MM:SS.MS
     * 
     * @param outMs
     *            - if output milliseconds
     * @return string representation
     */
    public static String getTimeFormatted(long ms, boolean outMs) {
        // The value -1 is reserved for "N/A", so a duration of minus one millisecond cannot be
        // shown.
        if (ms == -1)
            return "N/A";

        StringBuilder sb = new StringBuilder();
        if (ms < 0) {
            ms = -ms;
            sb.append('-');
        }

        // Hours are not wrapped into days and take more than two digits past 99; for example
        // 3723004 ms gives 1 h, 62 % 60 = 2 min, 3723 % 60 = 3 s and 4 ms, so "01:02:03.004" with
        // outMs.
        long hours = ms / MS_IN_HOUR;
        if (hours < 10) {
            sb.append('0');
        }
        sb.append(hours);
        sb.append(':');

		long minutes = ms / MS_IN_MINUTE % 60;
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append(':');

        long seconds = ms / MS_IN_SECOND % 60;
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);

        if (outMs) {
            // Pads milliseconds to three digits, so 4 becomes "004" and 45 becomes "045".
            long millis = ms % 1000;
            sb.append('.');
            if (millis < 100) {
                sb.append('0');
            }
            if (millis < 10) {
                sb.append('0');
            }
            sb.append(millis);
        }

        return sb.toString();
    }

    /**
     * Builds string in format SSS.AAA (seconds + milliseconds)
     * 
     * @param outMs
     *            - if output milliseconds
     * @return string representation
     */
    public static String getTimeFormattedInSeconds(long time, boolean outMs) {
        StringBuilder sb = new StringBuilder();
        if (time < 0) {
            time = -time;
            sb.append('-');
        }

        // Seconds are truncated rather than rounded: 12345 ms gives "12.345" with outMs and "12"
        // without.
        long seconds = time / 1000;
        sb.append(seconds);

        if (outMs) {
            long millis = time % 1000;
            sb.append('.');
            if (millis < 100) {
                sb.append('0');
            }
            if (millis < 10) {
                sb.append('0');
            }
            sb.append(millis);
        }

        return sb.toString();
    }

    /**
     * Tries decimal first and falls back to hex only on failure, so "10" is ten while "0x1F" is
     * 31, "#ff" is 255 and a bare "ff" is also 255. Text that is neither throws
     * NumberFormatException from the hex attempt, and null input fails on trim.
     */
    public static long parseLong(String s) {
        s = s.trim();
        long res = 0;
        try {
            res = Long.parseLong(s);
        }
        catch (NumberFormatException e) {
            if (s.startsWith("0x"))
                res = Long.parseLong(s.substring(2), 16);
            else if (s.startsWith("#"))
                res = Long.parseLong(s.substring(1), 16);
            else
                res = Long.parseLong(s, 16);
        }
        return res;
    }

    public static int parseInt(String value) {
        long lv = parseLong(value);
        // Narrowing keeps only the low 32 bits, so "0xFFFFFFFF" parses to 4294967295 and returns
        // -1.
        return (int) lv;
    }

    public static Integer parseIntObject(String s) {
        return s != null ? Integer.valueOf(parseInt(s)) : null;
    }

    public static short parseShort(String v) {
        long lv = parseLong(v);
        // Narrows like parseInt; "70000" yields 4464.
        return (short) lv;
    }

    public static byte parseByte(String value) {
        long lv = parseLong(value);
        // Narrows to the low 8 bits, so "300" yields 44.
        return (byte) lv;
    }

    public static double parseDouble(String value) {
        return Double.parseDouble(value.trim());
    }

    public static Double parseDoubleObject(String s) {
        return s != null ? new Double(parseDouble(s)) : null;
    }

    public static double parseFloat(String v) {
        // The float result widens to double, so "0.1" returns 0.10000000149011612 rather than 0.1.
        return Float.parseFloat(v.trim());
    }

    public static boolean parseBoolean(String v) {
        // Only "true" and "yes", in any case, count as true; anything else, including null, is
        // false.
        return ("true".equalsIgnoreCase(v)) || ("yes".equalsIgnoreCase(v));
    }

    public static boolean parseBoolean(String v, boolean def) {
        // Blank or whitespace-only text yields def, while text such as "no" yields false.
        return !isEmpty(v) ? parseBoolean(v) : def;
    }

    public static String[] parseStringArray(String v) {
        return parseStringArray(v, DEFAULT_DELIM);
    }

    /**
     * Same tokenizing as toStringArray: delim is a set of separator characters and empty fields
     * are dropped.
     */
    public static String[] parseStringArray(String v, String delim) {
        String sv[] = null;
        if (v != null) {
            StringTokenizer st = new StringTokenizer(v, delim);
            int cnt = st.countTokens();
            sv = new String[cnt];
            for (int i = 0; i < cnt; i++)
                sv[i] = st.nextToken();
        }
        return sv;
    }

    public synchronized String getTimestampFormatted(Date d) {
        return dateTimeFormat.format(d);
    }

    /**
     * Writes every character as a backslash-u escape with four hex digits, so 'A' becomes 0041
     * after the prefix. A backslash writes its escape twice, so when Java turns escapes back into
     * characters the pair reads as an escaped backslash in a string literal.
     */
    public static String toJavaString(String strSrc) {
        int sz = strSrc.length();
        StringBuilder buffer = new StringBuilder(sz * 6);
        char ch;
        String str;
        for (int i = 0; i < sz; i++) {
            ch = strSrc.charAt(i);
            buffer.append("\\u");
            str = Integer.toHexString(ch);
            int len = str.length();
            for (int j = len; j < 4; j++) {
                buffer.append('0');
            }
            buffer.append(str);
            if ('\\' == ch) {
                buffer.append("\\u");
                for (int j = len; j < 4; j++) {
                    buffer.append('0');
                }
                buffer.append(str);
            }
        }
        return buffer.toString();
    }

    
    public static boolean match(String regex, String v) {
        // Compiles the pattern on each call and requires the whole input to match, so match("a.c",
        // "abc") is true but "xabc" is false.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(v);
        return m.matches();
    }

    public static String toHexString(byte[] buf) {
        String hex = "";
        if (buf != null) {
            StringBuilder sb = new StringBuilder();
            for (int bbyte : buf) {
                // Masking with 0xFF drops the sign extension, so byte -1 gives "ff"; single digits
                // get a leading zero, so 10 gives "0a".
                String bv = Integer.toHexString(bbyte & 0xFF);
                if (bv.length() < 2)
                    sb.append('0');
                sb.append(bv);
            }
            hex = sb.toString();
        }
        return hex;
    }
    
	public static String notNull(String v) {
		return v != null ? v : "";
	}
	
	public static String notNull(String v, String def) {
		return v != null ? v : def;
	}        					

	/**
	 * Converts wildcard pattern containing at least '*' or '?' mask to regular expression.
	 * 
	 * @return valid regular expression
	 */
	public static String wildcardToRegex(String pattern) {
		int len = pattern.length();
		StringBuilder result = new StringBuilder(len);
		result.append('^');
		for(int i = 0; i < len; i++) {
			char ch = pattern.charAt(i);
			switch(ch) {
			case '\\':
			case '$':
			case '{':
			case '}':
			case '(':
			case ')':
			case '.':
			case '[':
			case ']':
			case '|':
			case '+':
			case '^':
				result.append('\\');
				result.append(ch);
				break;				
			case '*':
				result.append(".*");
				break;
			case '?':
				result.append('.');
				break;
			default: 
				result.append(ch);
				break;
			}
		}
		result.append('$');
		return result.toString();
	}
		
	/**
	 * Any failure, including null or non-decimal text, yields null instead of an exception.
	 */
	public static Integer safeParseInteger(String v) {
		Integer i = null;
		try {
			i = Integer.valueOf(v);
		} catch (Exception e) {
		}
		return i;
	}
	
	public static List<String> splitLines(String text) {
		List<String> list = null;
		if (text != null) {
			list = new ArrayList<String>();
			// readLine accepts \n, \r and \r\n as line ends and gives no empty entry after a final
			// terminator, so "a\r\nb\n" yields [a, b]; an empty string yields an empty list and
			// null yields null.
			BufferedReader reader = new BufferedReader(new StringReader(text));
			try {
				for(;;) {
					String line = reader.readLine();
					if (line != null) {
						list.add(line);
					} else {
						break;
					}
				}
			} catch (Exception e) {
				LangHelper.handleRuntime(e);
			}
		}
		return list;
	}
	
	/**
	 * Replaces all the characters in a string that cannot appear within a valid
	 * filename by FILENAME_ILLEGAL_CHARACTER_REPLACE_CHAR
	 * 
	 * @param fileNameCandidate
	 *            string to convert
	 * @return valid file name
	 */
	public static String makeValidFileName(String fileNameCandidate) {
		int len = fileNameCandidate.length();
		if (len == 0) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder(len);

			for (int i = 0; i < len; i++) {
				char ch = fileNameCandidate.charAt(i);

				// Each character is checked against the illegal set; a character that is already
				// the replacement character leaves the labelled block at once. For example "a/b:c"
				// becomes "a_b_c".
				char lnc[] = FILENAME_ILLEGAL_CHARACTERS;
				loop: {
					for (int j = lnc.length - 1; j >= 0; j--) {
						if (ch == FILENAME_ILLEGAL_CHARACTER_REPLACE_CHAR)
							break loop;

						if (ch == lnc[j]) {
							ch = FILENAME_ILLEGAL_CHARACTER_REPLACE_CHAR;
							break loop;
						}
					}
				}

				sb.append(ch);
			}

			return sb.toString();
		}
	}
	
	/**
	 * Unlike getStackTrace, t must be non-null here.
	 */
	public static String stackTrace(Throwable t) {
		StringWriter sw = new StringWriter();

		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.close();

		return sw.toString();
	}
	

	/**
	 * Default delimiter is ';'
	 * 
	 * @return String serialized list
	 */
	public static String serialize(List<String> list) {
		return serialize(list, SEPARATOR);
	}	

	/**
	 * A null or empty list yields null rather than an empty string, and a null element is written
	 * as "null".
	 */
	public static String serialize(List<String> list, String delim) {
		String result = null;
		if (list != null
				&& list.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				String e = list.get(i);
				if (i > 0) {
					builder.append(delim);
				}
				builder.append(e);
			}
			result = builder.toString();
		}
		return result;
	}	
	
	/**
	 * Default delimiter is ';'
	 * 
	 * @return deserialized list
	 */
	public static List<String> deserialize(String text) {
		return deserialize(text, SEPARATOR);
	}

	public static List<String> deserialize(String text, String delim) {
		List<String> list = null;
		if (text != null) {
			// Delimiter characters are a set and empty fields are dropped, so "a;;b" gives [a, b];
			// a serialized list with empty elements does not come back the same. Text with no
			// tokens returns null, not an empty list.
			StringTokenizer st = new StringTokenizer(text, delim);
			int cnt = st.countTokens();
			if (cnt > 0) {
				list = new ArrayList<String>(cnt);
				for (int i = 0; i < cnt; i++) {
					list.add(st.nextToken());
				}
			}
		}
		return list;
	}
	
	/**
	 * Appends the text to the string builder if it's not empty and shows that it exists
	 * (using optional prefix).
	 * 
	 * @param prefix optional prefix to distinct parts of the result, like [eol]text1[eol]text2[eol]
	 */
	public static StringBuilder appendIfNotEmpty(StringBuilder sb, String text, String prefix) {
		// Whitespace-only text is skipped; the prefix is written only when text is.
		if (!isEmpty(text)) {
			if (!isEmpty(prefix)) {
				sb.append(prefix);
			}
			sb.append(text);
		}
		return sb;
	}	

	public static String format(String pattern, Object...args) {
		// Follows MessageFormat rules, so format("{0} of {1}", 3, 5) gives "3 of 5" and single
		// quotes act as quoting characters.
		return new MessageFormat(pattern).format(args);
	}

	/**
	 * To avoid try-catch unsupported encoding exception
	 * @return the encoded text
	 * @see URLEncoder#encode(String, String)
	 */
	public static String urlEncode(String text, String enc) {
		String result = null;
		try {
			// URLEncoder writes spaces as '+' and other reserved characters as percent escapes in
			// the given charset.
			result = URLEncoder.encode(text, enc); 
		} catch (UnsupportedEncodingException e) {
			LangHelper.throwRuntime("Failed to encode string \"" + text + "\" using encoding "
					+ enc, e);
		}
		return result;
	}	

	/**
	 * Obtains tokens using {@link StringTokenizer}. 
	 * @return array of tokens or empty array
	 */
	public static String[] tokens(String sourceString, boolean trimTokens, String delimiter) {
		String[] result = null;
		// Null or empty input returns the shared EMPTY_STRING_ARRAY. With trimming, " a , b "
		// gives [a, b]; a whitespace-only token becomes "" instead of being dropped.
		if (sourceString != null && sourceString.length() != 0) {
			StringTokenizer tokenizer = new StringTokenizer(sourceString, delimiter);		
			int cnt = tokenizer.countTokens();

			result = new String[cnt];
			for(int i = 0; i < result.length; i++) {
				String token = trimTokens ? tokenizer.nextToken().trim() : tokenizer.nextToken();
				result[i] = token;
			}
		} else {
			result = EMPTY_STRING_ARRAY;
		}
		return result;
	}		
	
	/**
	 * Obtains tokens using {@link StringTokenizer} with default comma (',') delimiter.
	 * @return array of tokens or empty array
	 */
	public static String[] tokens(String sourceString, boolean trimTokens) {
		return tokens(sourceString, trimTokens, DEFAULT_DELIM);
	}

	/**
	 * Parse string using {@link StringTokenizer}, trim tokens and use default comma (',') delimiter.
	 * @return array of tokens or empty array
	 */
	public static String[] tokens(String sourceString) {
		return tokens(sourceString, true);
	}

	public static int[] parseInts(String[] tokens, int length) {
		// Tokens beyond length are ignored, and an empty tokens array fills the result with zeros;
		// for example [1, 2] with length 4 gives [1, 2, 2, 2].
		int[] result = new int[length];
		int len = length;
		// missing trailing values repeat the last parsed token
		for (int i = 0; i < len; i++) {
			result[i] = (i < tokens.length)? Integer.parseInt(tokens[i]): (tokens.length > 0 ? result[tokens.length - 1] : 0);
		}		
		return result;
	}	
	
	/**
	 * Each argument becomes one line of properties text, so "key=value", "key:value" and "key
	 * value" all set key, and an argument starting with # or ! is read as a comment.
	 */
	public static Properties parseCommandLineArgs(String[] args) {
		Properties p = new Properties();
		StringBuilder sb = new StringBuilder();
		for (String arg : args) {
			// Backslashes are doubled so that Properties.load, which treats a backslash as an
			// escape, keeps a value like C:\dir as written.
			sb.append(arg.replace("\\", "\\\\"));
			sb.append("\r\n");
		}

		try {
			p.load(new StringReader(sb.toString()));
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		}
		
		return p;
	}

	public static byte[] getBytesUtf8(String s) {
		byte[] result = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch is not
			// expected to run.
			result = s.getBytes(UTF_8);
		} catch (UnsupportedEncodingException e) {		
			LangHelper.handleRuntime(e);
		}
		return result;
	}

	public static String getStringUtf8(byte[] b) {
		String result = null;
		try {
			result = new String(b, UTF_8);
		} catch (UnsupportedEncodingException e) {		
			LangHelper.handleRuntime(e);
		}
		return result;
	}

	public static String join(String[] array) {
		// Both join overloads always use a comma; a null element is written as "null" and a null
		// input returns null.
		return array == null? null: join(Arrays.asList(array));
	}

	public static String join(List<String> list) {
		if (list == null) {
			return null;
		} else {
			StringBuilder result = new StringBuilder();
			boolean first = true;
			for(String s: list) {
				if (!first) {
					result.append(",");
				} else {
					first = false;
				}
				result.append(s);
			}
			return result.toString();
		}
	}

	/**
	 * Writes each entity's id field, comma-separated; a null array returns null.
	 */
	public static String joinIds(AbstractIdEntity[] list) {
		if (list == null) {
			return null;
		} else {
			StringBuilder result = new StringBuilder();
			boolean first = true;
			for(AbstractIdEntity s: list) {
				if (!first) {
					result.append(",");
				} else {
					first = false;
				}
				result.append(s.id);
			}
			return result.toString();
		}
	}
	
	public static String unescape(String source) {
		int length = source.length();
		StringBuffer buffer = new StringBuffer(length);
		
		// A backslash followed by 'u' reads the next four characters as a hex code, so a
		// backslash-u with 0041 yields 'A'. A backslash before any other character drops the
		// backslash, so a backslash before 'n' yields a plain 'n', not a newline. A backslash at
		// the very end is kept.
		for(int i = 0; i < length;) {
			char c = source.charAt(i++);
			if (c == '\\' && i < length) {
				c = source.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(source.substring(i, i + 4), 16);
					i += 4;
				}
			}
			buffer.append(c);
		}
		
		return buffer.toString();
	}
}
