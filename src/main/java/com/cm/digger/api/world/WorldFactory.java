/*
 * Builds a `World` from a `WorldInfo`. It makes one cell per character of the content text, with
 * rows separated by line breaks. It then builds the mob sequence from the `mobs` string, one
 * `MobType` per character.
 */
package com.cm.digger.api.world;

import com.cm.digger.model.info.WorldInfo;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.ContentType;
import com.cm.digger.model.world.MobType;
import com.cm.digger.model.world.World;

import java.util.List;

import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class WorldFactory implements IBeanFactory<World, WorldInfo> {

	protected transient Log log = LogFactory.getLog(getClass());

	@Override
	public World createBean(WorldInfo info) {

		World world = new World();
		world.info = info;

		List<String> lines = StringHelper.splitLines(info.content);
		// Width comes from the first line only, so longer later lines are truncated and shorter
		// ones throw `StringIndexOutOfBoundsException`. For example, content `..e` then `. g`
		// gives width 3 and height 2, which is 6 cells.
		world.width = lines.get(0).length();
		world.height = lines.size();
		world.cells = new Cell[world.width * world.height];

		for (int y = 0; y < world.height; y++) {
			String line = lines.get(y);
			for (int x = 0; x < world.width; x++) {
				char chr = line.charAt(x);
				Cell cell = new Cell();
				cell.initialContent = ContentType.fromChr(chr);
				// Only a space marks a cell empty; every other character is not empty.
				cell.empty = chr == ' ';
				world.setCell(cell, x, y);
			}
		}

		String monstersSeq = info.mobs;
		// A null or empty mob string yields a zero-length mob sequence rather than a failure.
		if (StringHelper.isEmpty(monstersSeq)) {
			monstersSeq = "";
		}

		world.mobSequence = new MobType[monstersSeq.length()];
		for (int i = 0; i < monstersSeq.length(); i++) {
			world.mobSequence[i] = MobType.getByCharacter(monstersSeq.charAt(i));
		}

		return world;
	}

}
