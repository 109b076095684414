/*
 * Reversible byte scrambling keyed by a string: encode chains each byte with the previous output
 * by XOR, appends the keyword, reverses the buffer and chains it again, and decode undoes these
 * steps in reverse order, using the trailing keyword copy as a check. Both sides take the keyword
 * bytes through String.getBytes() with the default charset, so the two must run under the same
 * charset.
 */
package lorvario.util.cript;

public class JavaSettingsCrypt {
	/**
	 * Простецкое кодирование
	 */
	public static byte[] encode (String keyword, byte[] s) {
		byte[] keywordBytes = keyword.getBytes();
		int datalen = s.length;
		// The output length is the data length plus the keyword byte length.
		byte[] encoded = new byte[datalen + keywordBytes.length];
		byte lastchar = keywordBytes[0];
		for (int i = 0; i<datalen; i++) {
			int c = s[i];
			int y = lastchar ^ c;
			encoded[i] = (byte)y;
			lastchar = (byte)y;
		}
		// append key to the end
		for (int i = 0; i<keywordBytes.length; i++) {
			int c = keywordBytes[i];
			int y = lastchar ^ c;
			encoded[i + datalen] = (byte)y;
			lastchar = (byte)y;
		}

		// inverse
		int n = encoded.length;
		for (int i = 0; i<n>>1; i++) {
			int x = encoded[i];
			encoded[i] = encoded[n - i - 1];
			encoded[n - i - 1] = (byte)x;
		}

		// code chars
		byte firstchar = (byte)keywordBytes[0];
		lastchar = firstchar;
		for (int i = 0; i<n; i++) {
			int c = encoded[i];
			int y = lastchar ^ c;
			encoded[i] = (byte)y;
			lastchar = (byte)y;
		}
		return encoded;
	}

	public static byte[] decode (String keyword, byte[] encoded) {
		/** decode **/
		byte[] keywordBytes = keyword.getBytes();
		byte lastchar = keywordBytes[0];

		int n = encoded.length;

		if (n>=keywordBytes.length) {
			// Each encoded byte was the mask for the next one, so the raw input byte c becomes the
			// next lastchar.
			for (int i = 0; i<n; i++) {
				int c = encoded[i];
				encoded[i] = (byte)(lastchar ^ c);
				lastchar = (byte)c;
			}

			// inverse
			n = encoded.length;
			for (int i = 0; i<n>>1; i++) {
				byte x = encoded[i];
				encoded[i] = encoded[n - i - 1];
				encoded[n - i - 1] = x;
			}

			lastchar = (byte)keywordBytes[0];
			for (int i = 0; i<n; i++) {
				int c = encoded[i];
				encoded[i] = (byte)(lastchar ^ c);
				lastchar = (byte)c;
			}

			// обрезать ключ
			int trimmedLen = n - keywordBytes.length;
			// сравнить
			boolean equals = true;
			// A mismatch, for example from a different keyword, leads to a null result; the given
			// encoded array has already been overwritten in place.
			for (int i = 0; i<keywordBytes.length; i++) {
				if (keywordBytes[i]!=encoded[trimmedLen + i]) {
					equals = false;
					break;
				}
			}
			if (equals) {
				byte[] trimmed = new byte[trimmedLen];
				System.arraycopy(encoded, 0, trimmed, 0, trimmed.length);
				return trimmed;
			}
		}
		// Also reached when the input is shorter than the keyword.
		return null;
	}

}
