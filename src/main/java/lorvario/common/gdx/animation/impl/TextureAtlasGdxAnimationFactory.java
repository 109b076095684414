/*
 * Looks up a `TextureRegion` by name in `textureAtlas`, which the caller sets after `$` and before
 * `createBean`. `findRegion` returns null when the atlas has no region of that name. `release`
 * clears the atlas and returns the instance to a shared pool, after which it must not be used.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

import lorvario.util.lang.bean.IBeanFactory;

public class TextureAtlasGdxAnimationFactory implements
        IBeanFactory<TextureRegion, String> {

    private static final Pool<TextureAtlasGdxAnimationFactory> pool = new Pool<TextureAtlasGdxAnimationFactory>(
            3) {
        @Override
        protected TextureAtlasGdxAnimationFactory newObject() {
            return new TextureAtlasGdxAnimationFactory();
        }
    };

    public TextureAtlas textureAtlas;

    @Override
    public TextureRegion createBean(String input) {
        return textureAtlas.findRegion(input);
    }

    public static TextureAtlasGdxAnimationFactory $() {
        return pool.obtain();
    }

    public void release() {
        textureAtlas = null;
        pool.free(this);
    }
}
