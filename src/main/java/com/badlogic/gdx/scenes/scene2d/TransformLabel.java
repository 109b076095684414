/*
 * Label that can be rotated and scaled while drawing, by swapping the SpriteBatch transform matrix
 * around the normal label draw. computeTransform builds a matrix that pivots on the point
 * x+originX, y+originY and chains it onto the nearest transforming ancestor. applyTransform
 * installs that matrix and saves the batch's previous one, which restoreTransform puts back after
 * the text is drawn.
 */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import lorvario.common.gdx.GdxHelper;

public class TransformLabel extends Label {

    /**
     * When true, draw calls GdxHelper.centerOrigin before the matrix is built, so the pivot
     * reflects its result.
     */
    public boolean centerOrigin = true;

    public TransformLabel(Skin skin) {
        super(skin);
    }

    public TransformLabel(CharSequence text, LabelStyle style, String name) {
        super(text, style, name);
    }

    public TransformLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    public TransformLabel(CharSequence text, Skin skin) {
        super(text, skin);
    }

    public TransformLabel(CharSequence text, String fontName, Color color,
            Skin skin) {
        super(text, fontName, color, skin);
    }

    public TransformLabel(CharSequence text, String fontName,
            String colorName, Skin skin) {
        super(text, fontName, colorName, skin);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The batch matrix is swapped only when there is rotation or non-unit scale, since each
        // swap ends and restarts the batch.
        boolean haveTransform = rotation != 0 || scaleX != 1 || scaleY != 1;
        if (haveTransform)
        {
            if (centerOrigin)
                GdxHelper.centerOrigin(this);

            applyTransform(batch);
        }
        super.draw(batch, parentAlpha);
        if (haveTransform)
        {
            restoreTransform(batch);
        }
    }

    private void restoreTransform(SpriteBatch batch) {
        // Ending flushes the text queued under the label's matrix before the saved matrix returns.
        batch.end();
        batch.setTransformMatrix(oldBatchTransform);
        batch.begin();
    }
    protected final Matrix4 oldBatchTransform = new Matrix4();
    private void applyTransform(SpriteBatch batch) {
        Matrix4 transform = computeTransform();
        // Ending first flushes sprites already queued, so they keep the matrix they were submitted
        // under.
        batch.end();
        oldBatchTransform.set(batch.getTransformMatrix());
        batch.setTransformMatrix(transform);
        batch.begin();
    }

    protected final Matrix3 localTransform = new Matrix3();
    protected final Matrix3 worldTransform = new Matrix3();
    protected final Matrix4 batchTransform = new Matrix4();

    protected Matrix4 computeTransform() {
        // worldTransform serves as scratch space for each factor and is overwritten with the real
        // result only after localTransform is complete.
        Matrix3 offsetMatrix = worldTransform;
        // Translate to the pivot, rotate, scale, then translate back. Example: x=10 and originX=5
        // give translations of 15 and -15, so the label turns about x=15 in parent space. A pivot
        // at 0,0 skips both translations.
        if (x + originX == 0 && y + originY == 0)
            localTransform.idt();
        else
            localTransform.setToTranslation(x + originX, y + originY);
        if (rotation != 0) localTransform.mul(offsetMatrix.setToRotation(rotation));
        if (scaleX != 1 || scaleY != 1)
            localTransform.mul(offsetMatrix.setToScaling(scaleX, scaleY));
        if (x + originX != 0 || y + originY != 0) localTransform.mul(offsetMatrix.setToTranslation(-(x + originX), -(y + originY)));

        // Find the first parent that transforms.
        Group parentGroup;
        {
            Group p = parent;
            while (true) {
                if (p == null || p.transform) {
                    parentGroup = p;
                    break;
                }
                p = p.parent;
            }
        }

        // With no transforming ancestor, the local matrix already is the world matrix.
        if (parentGroup != null) {
            worldTransform.set(parentGroup.worldTransform);
            worldTransform.mul(localTransform);
        }
        else
            worldTransform.set(localTransform);

        batchTransform.set(worldTransform);

        return batchTransform;
    }

}
