/*
 * Label that can paint a nine-patch behind its text.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class LabelEx extends Label
{
    /**
     * Optional background; null draws none.
     */
    public NinePatch ninePatchBg;

    public LabelEx(Skin skin)
    {
        super(skin);
    }

    public LabelEx(String text, LabelStyle style, String name)
    {
        super(text, style, name);
    }

    public LabelEx(String text, LabelStyle style)
    {
        super(text, style);
    }

    public LabelEx(String text, Skin skin)
    {
        super(text, skin);
    }

    public LabelEx(String text, String fontName, Color color, Skin skin)
    {
        super(text, fontName, color, skin);
    }

    public LabelEx(String text, String fontName, String colorName, Skin skin)
    {
        super(text, fontName, colorName, skin);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        // The patch covers the label's full bounds and is drawn before the text so it stays
        // underneath. A hidden label or a null patch skips it.
        if (visible && ninePatchBg != null)
        {
            ninePatchBg.draw(batch, x, y, width, height);
        }
        super.draw(batch, parentAlpha);
    }

}
