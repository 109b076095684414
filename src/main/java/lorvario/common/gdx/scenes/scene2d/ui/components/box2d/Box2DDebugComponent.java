/*
 * Draws the outlines of a Box2D world on top of the scene with its own orthographic camera,
 * centred on pos and scaled by zoom. The batch's projection and transform matrices are copied
 * before the world is rendered and set back afterwards, so later drawing with the same batch keeps
 * its coordinates.
 */
package lorvario.common.gdx.scenes.scene2d.ui.components.box2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

import lorvario.common.gdx.box2d.api.Box2DUnitApi;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class Box2DDebugComponent extends AbstractComponent {

    @Autowired
    public Box2DUnitApi b2dApi;

    Box2DDebugRenderer renderer = new Box2DDebugRenderer();
    Camera camera = new OrthographicCamera();

    public float zoom = 10;
    public Vector3 pos = new Vector3();

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Nothing is drawn until the unit API has a world.
        if (b2dApi.getWorld() != null) {
            Matrix4 matrix = batch.getProjectionMatrix().cpy();
            Matrix4 transformMatrix = batch.getTransformMatrix().cpy();
            // zoom is screen pixels per world unit: a 1280-pixel-wide screen with zoom 10 gives a
            // viewport 128 units wide.
            camera.viewportWidth = Gdx.graphics.getWidth() / zoom;
            camera.viewportHeight = Gdx.graphics.getHeight() / zoom;

            camera.position.set(pos.x, pos.y, pos.z);
            camera.update();
            renderer.render(b2dApi.getWorld(), camera.combined);

            batch.setProjectionMatrix(matrix);
            batch.setTransformMatrix(transformMatrix);
        }
    }

}
