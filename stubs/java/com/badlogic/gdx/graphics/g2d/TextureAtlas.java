// Stand-in for libGDX 0.9.x (no registry serves it): reads the libGDX pack text format (pages separated by a
// blank line: page file name, page "key: value" lines, then region names with indented "key: value" lines);
// page images sit beside the atlas file.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextureAtlas {
	public static class AtlasRegion extends TextureRegion {
		public String name;
		public int index = -1;
		public float offsetX, offsetY;
		public int packedWidth, packedHeight, originalWidth, originalHeight;
		public boolean rotate;

		public AtlasRegion(Texture texture, int x, int y, int width, int height) {
			super(texture, x, y, width, height);
			packedWidth = originalWidth = width;
			packedHeight = originalHeight = height;
		}
	}

	private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

	public TextureAtlas(FileHandle packFile) {
		Texture page = null;
		String name = null;
		boolean header = false;
		Map<String, String> values = new HashMap<String, String>();
		for (String line : (packFile.readString() + "\n").split("\r?\n", -1)) {
			boolean indented = line.startsWith(" ") || line.startsWith("\t");
			line = line.trim();
			if (name != null && !indented) {
				addRegion(page, name, values);
				name = null;
			}
			if (line.isEmpty()) page = null;
			else if (page == null) {
				page = new Texture(packFile.sibling(line));
				header = true;
			} else if (indented) {
				int colon = line.indexOf(':');
				values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			} else if (!header || line.indexOf(':') < 0) {
				name = line;
				values.clear();
				header = false;
			}
		}
	}

	private static int[] ints(String value) {
		String[] parts = value.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = Integer.parseInt(parts[i].trim());
		return result;
	}

	private void addRegion(Texture page, String name, Map<String, String> values) {
		int[] xy = ints(values.get("xy")), size = ints(values.get("size"));
		AtlasRegion region = new AtlasRegion(page, xy[0], xy[1], size[0], size[1]);
		region.name = name;
		region.rotate = "true".equals(values.get("rotate"));
		if (values.containsKey("orig")) {
			int[] orig = ints(values.get("orig"));
			region.originalWidth = orig[0];
			region.originalHeight = orig[1];
		}
		if (values.containsKey("offset")) {
			int[] offset = ints(values.get("offset"));
			region.offsetX = offset[0];
			region.offsetY = offset[1];
		}
		if (values.containsKey("index")) region.index = Integer.parseInt(values.get("index"));
		regions.add(region);
	}

	/** The first region with that name, or null. */
	public AtlasRegion findRegion(String name) {
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) return region;
		return null;
	}
}
