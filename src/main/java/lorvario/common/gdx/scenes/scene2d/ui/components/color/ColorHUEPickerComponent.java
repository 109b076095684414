/*
 * Hue strip whose fillPixmap paints bands at full saturation and brightness, with hue going from 0
 * to 1 along the width, or along the height in vertical mode. The picker is held to the strip's
 * centre line. Each placement pushes the color under the picker to the linked ColorPickerComponent
 * through setHUEColor. setColor also passes the full color to that component and moves this picker
 * to the color's hue.
 */
package lorvario.common.gdx.scenes.scene2d.ui.components.color;

import com.badlogic.gdx.graphics.Pixmap;

import lorvario.common.gdx.GdxHelper;

public class ColorHUEPickerComponent extends AbstractColorPicker {

    private ColorPickerComponent mColorPicker;

    private boolean mVertical;

    @Override
    protected void fillPixmap(Pixmap pixmap, int width, int height) {
        // RGB shifted to RGBA with full alpha
        if (mVertical) {
            for (int i = 0; i <= height; i++) {
                // Row i gets hue i/height, so row 50 of 100 is hue 0.5; the RGB result is shifted
                // left 8 bits and given 0xff alpha to form RGBA8888.
                pixmap.setColor(GdxHelper.colorHSBtoRGB((float) i / height, 1, 1) << 8 | 0xff);
                pixmap.drawLine(0, i, width, i);
            }
        } else {
            for (int i = 0; i <= width; i++) {
                pixmap.setColor(GdxHelper.colorHSBtoRGB((float) i / width, 1, 1) << 8 | 0xff);
                pixmap.drawLine(i, 0, i, height);
            }
        }
        super.fillPixmap(pixmap, width, height);
    }

    public void setVerticalMode(boolean vertical) {
        if (mVertical != vertical) {
            // The size is invalidated so the strip is redrawn in the new direction on the next
            // act().
            mVertical = vertical;
            invalidateSize();
        }
    }

    @Override
    protected void setPickerPosition(float x, float y) {
        if (mVertical)
            super.setPickerPosition(width * 0.5f, y);
        else
            super.setPickerPosition(x, height * 0.5f);
        if (mColorPicker != null)
            mColorPicker.setHUEColor(getColor());
    }

    @Override
    public final void setColor(int color) {
        super.setColor(color);
        if (mColorPicker != null)
            mColorPicker.setColor(color);
        if (mVertical)
            setPickerPosition(0, height - GdxHelper.colorRGBAtoHSB_H(color) * height);
        else
            setPickerPosition(GdxHelper.colorRGBAtoHSB_H(color) * width, 0);
    }

    public ColorPickerComponent getColorPicker() {
        return mColorPicker;
    }

    public void setColorPicker(ColorPickerComponent colorPicker) {
        mColorPicker = colorPicker;
    }
}
