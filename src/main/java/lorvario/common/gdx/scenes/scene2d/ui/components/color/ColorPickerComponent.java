/*
 * Saturation/brightness square for one hue: fillPixmap shades from white on the left to the
 * primary color on the right, and darkens towards black at the bottom. setHUEColor stores the
 * primary color and invalidates the image so it is repainted on the next act(). setColor places
 * the picker by the color's saturation (x) and brightness (y).
 */
package lorvario.common.gdx.scenes.scene2d.ui.components.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import lorvario.common.gdx.GdxHelper;

public class ColorPickerComponent extends AbstractColorPicker {

    private final Color mPrimaryColor = new Color();

    public final void setHUEColor(int color) {
        GdxHelper.rgba888ToColor(mPrimaryColor, color);
        invalidateSize();
        if (mListener != null) {
            // The listener is told only once a pixmap exists; it is read before regeneration,
            // which waits for act().
            if (mPixmap != null)
                mListener.colorSet(getColor());
        }
    }

    public final void setHUEColor(Color color) {
        mPrimaryColor.set(color);
        invalidateSize();
        if (mListener != null)
            mListener.colorSet(getColor());
     }

    @Override
    public final void setColor(int color) {
        super.setColor(color);
        float s = GdxHelper.colorRGBAtoHSB_S(color);
        float b = GdxHelper.colorRGBAtoHSB_B(color);
        // With s = 0.5 and b = 0.8 on a 100×100 square the picker goes to (50, 80), which is
        // pixmap row 20.
        setPickerPosition(s * width, height - (1 - b) * height);
    }

    @Override
    protected void fillPixmap(Pixmap pixmap, int width, int height) {

        float r = mPrimaryColor.r;
        float g = mPrimaryColor.g;
        float b = mPrimaryColor.b;

        // blends from white (left) to the primary color (right), then darkens towards the bottom
        float dr = (1 - r) * (1f / width);
        float dg = (1 - g) * (1f / width);
        float db = (1 - b) * (1f / width);

        for (int i = 0; i <= width; i++) {
            int w = width - i;
            float cr = r + dr * w;
            float cg = g + dg * w;
            float cb = b + db * w;
            for (int j = 0; j <= height; j++) {
                float k = (1f / height) * j;
                // k = j/height scales each channel by (1-k): row 0 keeps full brightness and row
                // height is black, with alpha fixed at 1.
                pixmap.drawPixel(i, j, GdxHelper.colorToIntBits(cr - cr * k, cg - cg * k, cb - cb * k, 1));
            }
        }
    }

}
