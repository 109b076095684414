/*
 * Image built from a NinePatch; each constructor passes its arguments straight to the matching
 * Image constructor, so a nine-patch can be placed and sized like any other actor, as ButtonEx
 * does with its background.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.Scaling;

public class NinePatchImage extends Image
{
    public NinePatchImage(NinePatch patch, Scaling scaling, int align,
            String name)
    {
        super(patch, scaling, align, name);
    }

    public NinePatchImage(NinePatch patch, Scaling scaling, int align)
    {
        super(patch, scaling, align);
    }

    public NinePatchImage(NinePatch patch, Scaling scaling)
    {
        super(patch, scaling);
    }

    public NinePatchImage(NinePatch patch)
    {
        super(patch);
    }

}
