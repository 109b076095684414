/*
 * Shows a subclass-drawn pixmap as a texture inside an image child and regenerates it whenever the
 * component's integer size changes. act() compares the current size with the size last used.
 * updateImage then reuses or reallocates a power-of-two pixmap, lets fillPixmap draw into its
 * top-left width×height area, and builds a new texture from it. destroy() disposes both the pixmap
 * and the texture.
 */
package lorvario.common.gdx.scenes.scene2d.ui.components.color;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.util.math.CalcUtils;

public abstract class ColorGeneratedImageAbstractComponent extends AbstractComponent {

    protected Pixmap mPixmap;

    /**
     * mWidth and mHeight hold the integer size the current texture was built for.
     */
    private int mWidth;

    private int mHeight;

    private Texture mTexture;

    private final Image mImage = new Image();

    @Override
    public void init() {
        super.init();
        addActor(mImage);
    }

    // forces the image to be regenerated on the next act()
    protected final void invalidateSize() {
        mWidth = -1;
    }

    @Override
    public void destroy() {
        disposePixmap();
        disposeTexture();
        mImage.setRegion(null);
        super.destroy();
    }

    public final void setSize(int size) {
        setSize(size, size);
    }

    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    @Override
    public void act(float delta) {
        if (mWidth != (int) width || mHeight != (int) height)
            updateImage();
        super.act(delta);
    }

    private  void updateImage() {
        mWidth = (int) width;
        mHeight = (int) height;
        // A 100×30 component gets a 128×32 pixmap, and only its 100×30 corner is shown.
        int width2 = CalcUtils.nextPowerOfTwo(mWidth);
        int height2 = CalcUtils.nextPowerOfTwo(mHeight);
        // A pixmap that is big enough is reused, so shrinking keeps the larger one; it is replaced
        // only when it is too small.
        if (mPixmap != null && ((mPixmap.getWidth() < width2 || mPixmap.getHeight() < height2)))
            disposePixmap();

        if (mPixmap == null) {
            mPixmap = new Pixmap(width2, height2, Pixmap.Format.RGBA8888);
        }
        fillPixmap(mPixmap, mWidth, mHeight);
        // The previous texture is disposed before a new one is made from the refilled pixmap.
        disposeTexture();
        mTexture = new Texture(mPixmap);
        mImage.setRegion(new TextureRegion(mTexture, 0, 0, mWidth, mHeight));
        mImage.pack();
    }

    private void disposePixmap() {
        if (mPixmap != null) {
            mPixmap.dispose();
            mPixmap = null;
        }
    }

    private void disposeTexture() {
        if (mTexture != null) {
            mTexture.dispose();
            mTexture = null;
        }
    }

    /**
     * Subclasses draw into pixmap; width and height are the visible size, and the pixmap may be
     * larger.
     */
    abstract void fillPixmap(Pixmap pixmap, int width, int height);
}
