/*
 * Reads a level resource into a `WorldInfo`. The first line is skipped and the second gives width
 * and height separated by a space. Then `height` rows of tab-separated tokens follow, each turned
 * into one character by `cellCharOf`. Rows are joined with `\n` into the text that `WorldFactory`
 * parses. The id is the file title of the resource path.
 */
package com.cm.digger.api.world;

import com.cm.digger.model.info.WorldInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class WorldInfoFileFactory implements IBeanFactory<WorldInfo, String> {

	static final String GROUND = "n";

	static final String TUNNEL = "x";

	static final String EMERALD = "d";

	static final String BONUS = "bonus";

	static final String BAG_GOLD = "b";

	static final String BAG_BOOST = "bboost";

	static final String BAG_NAPALM = "bnapalm";

	static final String BAG_LIFE = "blife";

	static final String BAG_CHARGE = "bcharge";

	static final String BAG_FREEZE = "bfreeze";

	static final String BAG_IMMATERIALITY = "bmatter";

	protected transient Log log = LogFactory.getLog(getClass());

	public WorldInfo createBean(String from) {
		WorldInfo worldInfo = new WorldInfo();
		try {
			worldInfo.id = IOHelper.getFileTitle(IOHelper.getFile(from));

			BufferedReader bufferedReader = IOHelper.buffered(IOHelper.getResourceReader(from));
			// The first line of the resource is read and discarded.
			bufferedReader.readLine();
			String sizes = bufferedReader.readLine();
			StringTokenizer st = new StringTokenizer(sizes, " ");
			int width = Integer.parseInt(st.nextToken());
			int height = Integer.parseInt(st.nextToken());

			StringBuilder sb = new StringBuilder();

			for (int y = 0; y < height; y++) {

				// A newline goes only between rows, so the content has no trailing newline and
				// `WorldFactory` sees exactly `height` lines.
				if (y > 0) {
					sb.append('\n');
				}

				String dataLine = bufferedReader.readLine();

				StringTokenizer cst = new StringTokenizer(dataLine, "\t");

				for (int x = 0; x < width; x++) {
					// Tokens past `width` on a row are ignored; a row with fewer tokens throws
					// `NoSuchElementException`.
					sb.append(cellCharOf(cst.nextToken()));
				}
			}

			worldInfo.content = sb.toString();
		} catch (IOException e) {
			// On read failure the `WorldInfo` is still returned, with whatever fields were set
			// before the error.
			log.error("Failed to read level from resource:" + from, e);
		}
		return worldInfo;
	}

	/**
	 * Tunnel and bonus tokens map to a space, which `WorldFactory` marks as an empty cell. For
	 * example, the row `n`, `d`, `x` becomes `.e ` followed by a space. An unknown token throws
	 * `IllegalArgumentException`, which the IOException handler in `createBean` does not catch.
	 */
	private char cellCharOf(String s) {
		char c = ' ';
		if (GROUND.equals(s)) {
			c = '.';
		} else if (TUNNEL.equals(s)) {
			// tunnel cells stay empty
		} else if (EMERALD.equals(s)) {
			c = 'e';
		} else if (BONUS.equals(s)) {
			// bonus cells stay empty
		} else if (BAG_GOLD.equals(s)) {
			c = 'g';
		} else if (BAG_BOOST.equals(s)) {
			c = 'b';
		} else if (BAG_NAPALM.equals(s)) {
			c = 'n';
		} else if (BAG_LIFE.equals(s)) {
			c = 'l';
		} else if (BAG_CHARGE.equals(s)) {
			c = 'c';
		} else if (BAG_FREEZE.equals(s)) {
			c = 'f';
		} else if (BAG_IMMATERIALITY.equals(s)) {
			c = 'i';
		} else {
			throw new IllegalArgumentException("Unexpected cell string: " + s);
		}
		return c;
	}
}
