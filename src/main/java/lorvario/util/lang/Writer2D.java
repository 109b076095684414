/*
 * Fixed-size character grid, initially all spaces, on which text is drawn at origin-shifted
 * positions and then rendered by toString row by row, each row followed by the line terminator;
 * later writes overwrite earlier ones.
 */
package lorvario.util.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Writer2D {
	int originX = 0;
	int originY = 0;
	String eol = "\r\n";
	int width, height;
	List<char[]> rows;

	public Writer2D(int width, int height) {
		super();
		this.width = width;
		this.height = height;
		rows = new ArrayList<char[]>(height);
		for (int i = 0; i < height; i++) {
			char[] row = new char[width];
			Arrays.fill(row, ' ');
			rows.add(row);
		}
	}

	public int getOriginX() {
		return originX;
	}

	public void setOriginX(int originX) {
		this.originX = originX;
	}

	public int getOriginY() {
		return originY;
	}

	public void setOriginY(int originY) {
		this.originY = originY;
	}

	public void setOrigin(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public String getEol() {
		return eol;
	}

	public void setEol(String eol) {
		this.eol = eol;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		// Capacity is exact: a 3×2 grid with the two-char default terminator needs 6 + 2·2 = 10
		// chars.
		StringBuilder sb = new StringBuilder(width * height + eol.length()
				* height);
		for (int i = 0; i < height; i++) {
			sb.append(rows.get(i));
			sb.append(eol);
		}
		return sb.toString();
	}

	/**
	 * The origin is added to x and y; text does not wrap, so any cell outside the grid throws
	 * IndexOutOfBoundsException.
	 */
	public void write(int x, int y, String string) {
		char[] row = rows.get(originY + y);
		for (int i = 0, len = string.length(); i < len; i++) {
			row[originX + x + i] = string.charAt(i);
		}
	}

	public void writeCentered(int x, int y, String string) {
		int len = string.length();
		// Division truncates toward zero: a 5-char string at x = 10 shifts by -2 and fills cells 8
		// to 12.
		int shift = -len / 2;
		write(x + shift, y, string);
	}

	public void writeDown(int x, int y, String string) {
		int slen = string.length();
		for (int i = 0; i < slen; i++) {
			char[] chars = rows.get(originY + y + i);
			chars[originX + x] = string.charAt(i);
		}
	}

	public void fill(int x, int y, int w, int h, char c) {
		for (int vi = y; vi < y + h; vi++) {
			char[] vrow = rows.get(originY + vi);
			for (int hi = x; hi < x + w; hi++) {
				vrow[originX + hi] = c;
			}
		}
	}

}
