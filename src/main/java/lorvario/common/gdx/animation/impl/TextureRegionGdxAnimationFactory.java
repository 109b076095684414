/*
 * Builds a path by putting `prefiks` in front of the requested name and asks `gdxFactory` for the
 * `TextureRegion` at that path. Both public fields must be set after `$` and before `createBean`;
 * a null `prefiks` becomes the text "null" in the path. `release` clears both fields and returns
 * the instance to a shared pool.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

import lorvario.common.gdx.GdxFactory;
import lorvario.util.lang.bean.IBeanFactory;

public class TextureRegionGdxAnimationFactory implements
        IBeanFactory<TextureRegion, String> {

    private static final Pool<TextureRegionGdxAnimationFactory> pool = new Pool<TextureRegionGdxAnimationFactory>(
            3) {
        @Override
        protected TextureRegionGdxAnimationFactory newObject() {
            return new TextureRegionGdxAnimationFactory();
        }
    };

    public static TextureRegionGdxAnimationFactory $() {
        return pool.obtain();
    }

    public GdxFactory gdxFactory;
    public String prefiks;

    @Override
    public TextureRegion createBean(String input) {
        String path = prefiks + input;
        return gdxFactory.getTextureRegion(path);
    }

    public void release() {
        prefiks  = null;
        gdxFactory = null;
        pool.free(this);
    }

}
