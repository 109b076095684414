/*
 * Flick scroll pane that draws arrow hints on edges where its content extends beyond the visible
 * area, and that can block scrolling. With disableScroll set, drags are dropped and touchUp
 * receives the touchDown position, so the pane never sees movement.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.util.Point2DFloat;

public class FlickScrollPaneEx extends FlickScrollPane
{
    public TextureRegion horizontalArrow;

    public TextureRegion verticalArrow;

    public boolean disableScroll;

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
        if(!disableScroll)
        {
            Actor child = getWidget();
            if (child != null)
            {
                float w = child.width;
                float h = child.height;

                // Inside this block x is the child's position, which goes negative once content is
                // scrolled past the left edge; y still means the pane's own y.
                if (horizontalArrow != null && w > width)
                {
                    float x = child.x;

                    int arrW = horizontalArrow.getRegionWidth();
                    int arrH = horizontalArrow.getRegionHeight();

                    // Centers the arrow vertically over the smaller of the content height and the
                    // pane height.
                    float arrY = (float) (y + (Math.min(h, height) - arrH) * 0.5);

                    if (x < 0){
                        batch.draw(horizontalArrow, this.x, arrY);
                    }

                    // The content's right edge lies past the pane when width-w < x. For example,
                    // with width 100 and w 300, that holds for any x above -200. The arrow is
                    // mirrored with scale -1 from this.x + width, so it extends back into the
                    // pane.
                    if (width-w < x){
                        batch.draw(horizontalArrow, this.x + width, arrY, 0, 0, arrW,
                                arrH, -1, 1, 0);
                    }
                }

                if (verticalArrow != null && h > height)
                {
                    float y = child.y;

                    int arrW = verticalArrow.getRegionWidth();
                    int arrH = verticalArrow.getRegionHeight();

                    // Here x is the pane's field again, while y is the child's position.
                    float arrX = (float) (x + (Math.min(w, width) - arrW) * 0.5);

                    if (y < 0){
                        // Flipped with scale -1 from this.y + arrH, so the image covers the bottom
                        // strip from this.y to this.y + arrH.
                        batch.draw(verticalArrow, arrX, this.y + arrH, 0, 0, arrW,
                                arrH, 1, -1, 0);
                    }

                    if (height-h < y){
                        batch.draw(verticalArrow, arrX, this.y + height-arrH);
                    }
                }
            }
        }
    }

    /**
     * Holds the touchDown coordinates for reuse in touchUp while scrolling is disabled.
     */
    private final Point2DFloat casheKeyPressed = new Point2DFloat();

    @Override
    public boolean touchDown(float x, float y, int pointer)
    {
        if(disableScroll)
        {
            casheKeyPressed.set(x, y);
        }
        return super.touchDown(x, y, pointer);
    }

    @Override
    public void touchUp(float x, float y, int pointer)
    {
        if(disableScroll)
        {
            x = casheKeyPressed.x;
            y = casheKeyPressed.y;
        }
        super.touchUp(x, y, pointer);
    }

    @Override
    public void touchDragged(float x, float y, int pointer)
    {
        if(disableScroll) return;
        super.touchDragged(x, y, pointer);
    }
}
