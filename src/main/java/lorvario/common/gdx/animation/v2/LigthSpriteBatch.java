/*
 * Batches textured, tinted quads into one mesh and draws them with the GL10 pipeline. Callers wrap
 * draws in begin and end. Begin saves the modelview matrix and enables alpha blending. Draw
 * appends four vertices per quad to a float buffer, and flush renders the filled part of that
 * buffer as triangles with the current texture. A flush happens when the texture changes, when the
 * buffer is full, and at end, which then restores the saved matrix.
 */
package lorvario.common.gdx.animation.v2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.nio.ShortBuffer;

public class LigthSpriteBatch {

    private final ShortBuffer mIndicesBuffer;
    private final float[] mVertices;
    private final Mesh mesh;
    /**
     * Each vertex holds x, y, one packed color float, u and v, so a quad takes 4 * 5 = 20 floats.
     */
    private static final int VERTEX_SIZE = 2 + 1 + 2;
    private static final int SPRITE_SIZE = 4 * VERTEX_SIZE;
    private Texture lastTexture = null;
    private int idx;

    /**
     * size is the number of quads held before a forced flush, giving size * 4 vertices and size *
     * 6 indices.
     */
    public LigthSpriteBatch(int size) {

        mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, size * 4, size * 6, new VertexAttribute(
                Usage.Position, 2, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));

        mVertices = new float[size * SPRITE_SIZE];

        final int len = size * 6;
        short[] indices = new short[len];
        short j = 0;
        // Each quad uses two triangles over its four vertices, (0,1,2) and (2,3,0). For the second
        // quad the base j is 4, giving 4,5,6,6,7,4.
        for (int i = 0; i < len; i += 6, j += 4) {
            indices[i + 0] = (short) (j + 0);
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) (j + 0);
        }

        mesh.setIndices(indices);

        mIndicesBuffer = mesh.getIndicesBuffer();

    }

    /**
     * Corners are the region's (0,0), (0,h), (w,h), (w,0) mapped through mat, with uv (u,v),
     * (u,v2), (u2,v2), (u2,v). With unit axes, translation (10,20) and a 32x16 region they land at
     * (10,20), (10,36), (42,36), (42,20).
     */
    public void draw(TextureRegion t, float[] mat, Color color, float alpha) {

        final float[] vertices = this.mVertices;
        final Texture texture = t.getTexture();

        if (lastTexture != texture) {
            if (lastTexture != null) {
                flush();
            }
            lastTexture = texture;
        } else if (idx == vertices.length) {
            flush();
        }

        final float c = getColor(color.r, color.g, color.b, color.a * alpha);

        final float fx2 = t.getRegionWidth();
        final float fy2 = t.getRegionHeight();

        final float u = t.getU();
        final float v = t.getV();
        final float u2 = t.getU2();
        final float v2 = t.getV2();

        // column-major 3x3 matrix: axes at 0/1 and 3/4, translation at 6/7
        final float m00 = mat[0], m01 = mat[3];
        final float m10 = mat[1], m11 = mat[4];
        final float m20 = mat[6], m21 = mat[7];

        vertices[idx++] = m20;
        vertices[idx++] = m21;
        vertices[idx++] = c;
        vertices[idx++] = u;
        vertices[idx++] = v;

        vertices[idx++] = fy2 * m01 + m20;
        vertices[idx++] = fy2 * m11 + m21;
        vertices[idx++] = c;
        vertices[idx++] = u;
        vertices[idx++] = v2;

        vertices[idx++] = m01 * fy2 + fx2 * m00 + m20;
        vertices[idx++] = fy2 * m11 + fx2 * m10 + m21;
        vertices[idx++] = c;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        vertices[idx++] = fx2 * m00 + m20;
        vertices[idx++] = fx2 * m10 + m21;
        vertices[idx++] = c;
        vertices[idx++] = u2;
        vertices[idx++] = v;

    }

    /***
     * draws buffer
     */
    private void flush() {
        if (idx == 0) {
            return;
        }
        if (lastTexture == null) {
            return;
        }

        // Only the filled quads are drawn: idx 40 means 2 quads and 12 indices.
        int len = (idx / SPRITE_SIZE) * 6;

        lastTexture.bind();

        mIndicesBuffer.position(0);
        mIndicesBuffer.limit(len);

        mesh.setVertices(mVertices, 0, idx);

        mesh.render(GL10.GL_TRIANGLES, 0, len);

        idx = 0;

    }

    public void begin() {
        GL10 gl = Gdx.gl10;
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        lastTexture = null;

        Gdx.gl.glEnable(GL10.GL_BLEND);
        Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Packs the channels as ABGR bytes and reinterprets the int as a float. Clearing bit 24, the
     * lowest alpha bit, keeps the exponent below all ones so the value is never NaN. Alpha 1.0 is
     * therefore stored as 254.
     */
    public float getColor(float red, float green, float blue, float alpha) {
        int c = ((int) (255 * alpha) << 24) | ((int) (255 * blue) << 16) | ((int) (255 * green) << 8)
                | ((int) (255 * red));
        return Float.intBitsToFloat(c & 0xfeffffff);
    }

    public void end() {
        // Pending quads are drawn before the pop, so they still use the identity modelview from
        // begin.
        flush();
        Gdx.gl10.glPopMatrix();
    }

}
