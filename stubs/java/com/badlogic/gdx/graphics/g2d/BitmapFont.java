// Stand-in for libGDX 0.9.x (no registry serves it): a font measuring text with a fixed advance per character
// (advance = lineHeight / 2; new BitmapFont() has line height 16).
package com.badlogic.gdx.graphics.g2d;

public class BitmapFont {
	public static class TextBounds {
		public float width, height;

		public TextBounds set(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}
	}

	private final float lineHeight, advance;
	private final TextBounds bounds = new TextBounds();

	public BitmapFont() {
		this(16);
	}

	public BitmapFont(int lineHeight) {
		this.lineHeight = lineHeight;
		advance = lineHeight / 2f;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public float getCapHeight() {
		return lineHeight;
	}

	/** Bounds of one line (a shared instance). */
	public TextBounds getBounds(CharSequence str) {
		return bounds.set(str.length() * advance, lineHeight);
	}

	/** Bounds of text split at '\n': widest line, lines x line height. */
	public TextBounds getMultiLineBounds(CharSequence str) {
		int lines = 1, max = 0, length = 0;
		for (int i = 0; i < str.length(); i++, length++)
			if (str.charAt(i) == '\n') {
				lines++;
				max = Math.max(max, length);
				length = -1;
			}
		return bounds.set(Math.max(max, length) * advance, lines * lineHeight);
	}

	/** Bounds of text wrapped at word boundaries to wrapWidth. */
	public TextBounds getWrappedBounds(CharSequence str, float wrapWidth) {
		int perLine = Math.max(1, (int) (wrapWidth / advance)), lines = 0, max = 0;
		for (String paragraph : str.toString().split("\n", -1)) {
			int length = 0;
			lines++;
			for (String word : paragraph.split(" ")) {
				int needed = length == 0 ? word.length() : length + 1 + word.length();
				if (needed > perLine && length > 0) {
					lines++;
					max = Math.max(max, length);
					length = word.length();
				} else length = needed;
			}
			max = Math.max(max, length);
		}
		return bounds.set(Math.min(max, perLine) * advance, lines * lineHeight);
	}
}
