/*
 * Resolves a clip to the texture regions of its layers, one region per layer in layer order. The
 * first request for a clip set opens the atlas with that set's id, looks up every layer of every
 * clip in the set, and caches the whole table under the set id. Later calls only pick the row at
 * the clip's position in its set.
 */
package lorvario.common.gdx.animation.v2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

import lorvario.animation.v2.Clip;
import lorvario.common.gdx.GdxFactory;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.Callable;

@Bean(singleton = true)
public class ClipTextureFactory implements Callable.CRP<TextureRegion[], Clip> {

	@Autowired
	public GdxFactory gdxFactory;

	Map<String, TextureRegion[][]> cache = new HashMap<String, TextureRegion[][]>();

	@Override
	public TextureRegion[] call(Clip clip) {
		Clip.Set set = clip.set;
		TextureRegion[][] array = cache.get(set.getId());
		if (array == null) {
			// The table is stored before it is filled, and row i is built from set.get(i), which
			// is why indexOf selects the right row below.
			cache.put(set.getId(), array = new TextureRegion[set.size()][]);
			TextureAtlas atlas = gdxFactory.getTextureAtlas(set.getId());
			for (int i = 0; i < set.size(); i++) {
				Clip c = set.get(i);
				array[i] = new TextureRegion[c.layers.length];
				for (int j = 0; j < c.layers.length; j++) {
					Clip.Layer layer = c.layers[j];
					array[i][j] = atlas.findRegion(layer.getId());
				}
			}
		}
		return array[set.indexOf(clip)];
	}

}
