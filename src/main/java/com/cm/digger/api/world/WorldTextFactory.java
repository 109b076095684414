/*
 * Builds a World from a numbered text level resource: the integer key becomes a three-digit string
 * inside a classpath path pattern, the first line is skipped, the second gives width and height,
 * and each following line gives one tab-separated row of cell tokens. Each token sets whether the
 * cell is a tunnel and its initial content.
 */
package com.cm.digger.api.world;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.ContentType;
import com.cm.digger.model.world.World;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class WorldTextFactory implements IBeanFactory<World, Integer> {

	static final String EMERALD = "d";
	static final String TUNNEL = "x";
	static final String GROUND = "n";
	static final String BONUS = "bonus";
	static final String BAG = "b";
	
	protected transient Log log = LogFactory.getLog(getClass());

	String resourcePattern = "classpath:levels/level${key}.txt";
	DecimalFormat keyFormat = new DecimalFormat("000");
	/**
	 * Quoted because "${key}" holds regex metacharacters; replaceAll below would otherwise misread
	 * it.
	 */
	String keyRegex = Pattern.quote("${key}");
	
	@Override
	public World createBean(Integer key) {

		String keyStr = keyFormat.format(key);
		// Key 7 is formatted as "007", giving "classpath:levels/level007.txt".
		String resourcePath = resourcePattern.replaceAll(keyRegex, keyStr);
		
		World result = null;
		
		try {
			result = new World();
			BufferedReader reader = IOHelper.buffered(IOHelper.getResourceReader(resourcePath));
			
			//skip 1 line
			reader.readLine();
			
			//read world dimensions
			String wxh = reader.readLine();				
			StringTokenizer st = new StringTokenizer(wxh, " ");
			result.width = Integer.parseInt(st.nextToken());
			result.height = Integer.parseInt(st.nextToken());
			result.cells = new Cell[result.width * result.height];
			
			//read cells data
			for (int y = 0; y < result.height; y++) {
				String line = reader.readLine();
				
				// A row with fewer than width tokens makes nextToken throw NoSuchElementException,
				// which the IOException handler below does not catch.
				st = new StringTokenizer(line, "\t");
				
				for (int x = 0; x < result.width ; x++) {
					
					Cell cell = new Cell();
					result.setCell(cell, x, y);
					
					String token = st.nextToken();
					boolean empty = GROUND.equals(token);
					boolean tunnel = TUNNEL.equals(token);
					boolean emerald = EMERALD.equals(token);
					boolean bag = BAG.equals(token);
					boolean bonus = BONUS.equals(token);			
					
					// Only a tunnel token leaves the cell open; every other token leaves it
					// unexcavated.
					cell.empty = tunnel;
					if (emerald) {
						cell.initialContent = ContentType.EMERALD;
					}
					if (bag) {
						cell.initialContent = ContentType.BAG_GOLD;
					}
				}
			}
		} catch (IOException e) {
			// The World created before the failure is still returned, possibly with unset
			// dimensions or cells.
			log.error("Failed to read level from resource:" + resourcePath, e);
		}
	
		return result;
	}

}
