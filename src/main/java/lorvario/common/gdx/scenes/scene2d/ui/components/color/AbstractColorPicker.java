/*
 * Base for pickers that read a color from a generated pixmap at the centre of a movable picker
 * image. Touch down and drag move the picker, clamped to the component bounds, and report the
 * color under it through colorUpdating; touch up reports it through colorSet. setColor only stores
 * the value here. Subclasses override it to move the picker to where that color lies, and
 * fillPixmap applies the stored color again after each regeneration so the picker follows it.
 */
package lorvario.common.gdx.scenes.scene2d.ui.components.color;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.GdxHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.CalcUtils;

public abstract class AbstractColorPicker extends ColorGeneratedImageAbstractComponent {

    public interface ChangeColorNotifier {
        public void colorUpdating(int color);

        public void colorSet(int color);
    }

    private int mColor;

    private final Image mPicker = new Image();

    public final Image backgroundImage = new Image();

    protected ChangeColorNotifier mListener;

    @Override
    public void init() {
        // Added before super.init(), which adds the generated image, so the background is drawn
        // beneath it.
        addActor(backgroundImage);
        super.init();
    }

    public final void setListener(ChangeColorNotifier listener) {
        mListener = listener;
    }

    public final void setImage(String image) {
        GdxHelper.setRegion(backgroundImage, gdxFactory.getTextureRegion(image));
    }

    protected void setPickerPosition(float x, float y) {
        // The point is clamped to the component, so a drag to x = -15 on a 100-wide picker puts
        // the centre at 0.
        placePicker(CalcUtils.limit(x, 0, width), CalcUtils.limit(y, 0, height));
    }

    private void placePicker(float x, float y) {
        mPicker.x = x - mPicker.width * 0.5f;
        mPicker.y = y - mPicker.height * 0.5f;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        // Gives -1 while no pixmap exists, which is the case before the first act() has generated
        // one.
        return mPixmap != null
                ? mPixmap.getPixel(getPickerX(), getPickerY())
                : -1;
    }

    // pixmap column under the picker's center
    protected final int getPickerX() {
        return (int) (mPicker.x + mPicker.width * 0.5f);
    }

    // pixmap row under the picker's center (pixmap rows grow downwards)
    protected final int getPickerY() {
        return (int) (height - (mPicker.y + mPicker.height * 0.5f));
    }

    public final void setPickerImage(String image) {
        if (!StringHelper.isEmpty(image)) {
            GdxHelper.setRegion(mPicker, gdxFactory.getTextureRegion(image));
            mPicker.pack();
            mPicker.layout();
            // Added after the existing children, so it draws above the actors already added.
            addActor(mPicker);
        } else {
            mPicker.remove();
        }
        // The picker is placed again because its new size changes the half-size offset used for
        // placement.
        setPickerPosition(0, 0);
    }

    @Override
    protected void fillPixmap(Pixmap pixmap, int width, int height) {
        // Resets the picker first, then applies the stored color so an overriding setColor can
        // move the picker to that color on the new pixmap.
        setPickerPosition(0, 0);
        setColor(mColor);
    }

    @Override
    public boolean touchDown(float localX, float localY, int pointer) {
        // The picker moves before the color is read, so the listener gets the color under the new
        // position; returning true keeps this actor receiving the drag and up events.
        setPickerPosition(localX, localY);
        super.touchDown(localX, localY, pointer);
        if (mListener != null)
            mListener.colorUpdating(getColor());
        return true;
    }

    @Override
    public void touchDragged(float localX, float localY, int pointer) {
        setPickerPosition(localX, localY);
        super.touchDragged(localX, localY, pointer);
        if (mListener != null)
            mListener.colorUpdating(getColor());
    }

    @Override
    public void touchUp(float localX, float localY, int pointer) {
        setPickerPosition(localX, localY);
        super.touchUp(localX, localY, pointer);
        if (mListener != null)
            mListener.colorSet(getColor());
    }
}
