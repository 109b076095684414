/*
 * Pooled Image for one animation bitmap. $ takes one from a static pool, sets its region, sizes it
 * to the region and flips it vertically. reset restores defaults and returns it to the pool.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

import lorvario.common.gdx.GdxHelper;

public class GdxAnimationImage extends Image {

    private final static Pool<GdxAnimationImage> pool = new Pool<GdxAnimationImage>(50) {
        @Override
        protected GdxAnimationImage newObject() {
            return new GdxAnimationImage();
        }
    };

    public static Image $(TextureRegion region) {
        GdxAnimationImage img = pool.obtain();
        img.setRegion(region);
        img.pack();
        // flip vertically around the bottom edge
        img.scaleY = -1;
        // With scaleY at -1 the image draws downward from y, so a height of 32 makes it span y 32
        // down to 0.
        img.y = img.height;
        return img;
    }

    /**
     * reset also frees the image to the pool, so the caller must not touch it afterwards.
     */
    public void reset() {
        setScaling(Scaling.stretch);
        setAlign(1);
        setRegion(null);
        GdxHelper.resetActor(this);
        pool.free(this);
    }

    @Override
    public String toString() {
        String result = "";
        int level = 0;
        Actor root = this;
        result += level + ". " + super.toString();
        // Walks up the parents, numbering this image 0 and each ancestor 1, 2, 3 and so on, one
        // per line.
        while ((root = root.parent) != null) {
            result += "\n" + -(--level) + ". " + root.toString();
        }
        return result;
    }
}
