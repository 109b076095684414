package lorvario.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public class Base64 {

	public static final int BYTE_MODULUS = 3;
	public static final int CHAR_MODULUS = 4;
	public static final String BASE_64 =
	"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static final char SUFFIX = '=';

	private char[] chars = null;
	private int[] charIndices = null;

	public void encode(byte[] bbuf, int dbuf, char[] cbuf) {
		switch (dbuf) {
		case 1:
			cbuf[0] = chars[(bbuf[0] & 0xfc) >> 2];
			cbuf[1] = chars[((bbuf[0] & 0x03) << 4)];
			cbuf[2] = SUFFIX;
			cbuf[3] = SUFFIX;
			break;
		case 2:
			cbuf[0] = chars[(bbuf[0] & 0xfc) >> 2];
			cbuf[1] = chars[((bbuf[0] & 0x03) << 4)
					| ((bbuf[1] & 0xf0) >> 4)];
			cbuf[2] = chars[((bbuf[1] & 0x0f) << 2)];
			cbuf[3] = SUFFIX;
			break;
		case 3:
			cbuf[0] = chars[(bbuf[0] & 0xfc) >> 2];
			cbuf[1] = chars[((bbuf[0] & 0x03) << 4)
					| ((bbuf[1] & 0xf0) >> 4)];
			cbuf[2] = chars[((bbuf[1] & 0x0f) << 2)
					| ((bbuf[2] & 0xc0) >> 6)];
			cbuf[3] = chars[(bbuf[2] & 0x3f)];
			break;
		default:
			throw new RuntimeException("Invalid byte array length");
		}
	}

	public long encode(InputStream src, Writer dst) throws IOException {
		long count = 0;
		byte[] bbuf = new byte[BYTE_MODULUS];
		char[] cbuf = new char[CHAR_MODULUS];
		int dbuf = 0;
		while ((dbuf = src.read(bbuf)) != -1) {
			encode(bbuf, dbuf, cbuf);
			dst.write(cbuf);
			count += CHAR_MODULUS;
		}
		return count;
	}

	public String encode(final byte[] bytes) throws IOException {
		InputStream src = new ByteArrayInputStream(bytes);
		StringWriter dst = new StringWriter();
		encode(src, dst);
		return dst.getBuffer().toString();
	}

	public int decode(char[] cbuf, byte[] bbuf) {
		int i0 = charToIndex(cbuf[0]);
		int i1 = charToIndex(cbuf[1]);
		int dbuf = BYTE_MODULUS;
		bbuf[0] = (byte) ((i0 << 2) + (i1 >> 4));
		if (cbuf[2] != SUFFIX) {
			int i2 = charToIndex(cbuf[2]);
			bbuf[1] = (byte) (((i1 << 4) & 0xf0) + (i2 >> 2));
			if (cbuf[3] != SUFFIX) {
				int i3 = charToIndex(cbuf[3]);
				bbuf[2] = (byte) (((i2 << 6) & 0xc0) + i3);
			} else {
				dbuf = 2;
			}
		} else {
			dbuf = 1;
		}
		return dbuf;
	}

	public long decode(Reader src, OutputStream dst) throws IOException {
		long count = 0;
		char[] cbuf = new char[CHAR_MODULUS];
		byte[] bbuf = new byte[BYTE_MODULUS];
		int dbuf = 0;
		int sbuf = 0;
		while ((sbuf = src.read(cbuf)) != -1) {
			if (sbuf == CHAR_MODULUS) {
				dbuf = decode(cbuf, bbuf);
				dst.write(bbuf, 0, dbuf);
				count += dbuf;
			} else {
				throw new RuntimeException("Invalid source padding");
			}
		}
		return count;
	}

	public byte[] decode(final String string) throws IOException {
		ByteArrayOutputStream dst = new ByteArrayOutputStream();
		StringReader src = new StringReader(string);
		decode(src, dst);
		return dst.toByteArray();
	}

	private int charToIndex(final char n) {
		int i = charIndices[n];
		if (i < 0) {
			throw new RuntimeException("invalid base64 character: " + n);
		}
		return i;
	}

	public Base64() {
		chars = new char[BASE_64.length()];
		for (int i = 0; i < BASE_64.length(); i++) {
			chars[i] = BASE_64.charAt(i);
		}
		char max = '\u0000';
		for (int i = 0; i < BASE_64.length(); i++) {
			if (BASE_64.charAt(i) > max) {
				max = BASE_64.charAt(i);
			}
		}
		// reverse lookup: character -> index in BASE_64, -1 for characters outside the alphabet
		charIndices = new int[max + 1];
		Arrays.fill(charIndices, -1);

		for (int i = 0; i < BASE_64.length(); i++) {
			charIndices[BASE_64.charAt(i)] = i;
		}
	}

}
