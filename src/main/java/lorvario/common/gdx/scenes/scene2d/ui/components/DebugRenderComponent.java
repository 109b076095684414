package lorvario.common.gdx.scenes.scene2d.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Component drawing debug shapes with a {@link ShapeRenderer} after its children.
 */
public abstract class DebugRenderComponent extends AbstractComponent {

	protected ShapeRenderer renderer;

	/** Shared points for the shapes. */
	protected Vector2[] vertices = { new Vector2(), new Vector2() };

	protected Rectangle rect = new Rectangle();

	@Override
	public void init() {
		super.init();
		renderer = new ShapeRenderer();
	}

	/** Draws the shapes; the sprite batch is ended meanwhile. */
	protected abstract void renderDebug(SpriteBatch batch, float alpha);

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		batch.end();
		renderDebug(batch, parentAlpha);
		batch.begin();
	}

	/** Between renderer.begin(Line) and end(). */
	protected void drawLine(Vector2 a, Vector2 b, Color color) {
		renderer.setColor(color);
		renderer.line(a.x, a.y, b.x, b.y);
	}

	/** Between renderer.begin(Line) and end(). */
	protected void drawRect(Rectangle r, Color color) {
		renderer.setColor(color);
		renderer.rect(r.x, r.y, r.width, r.height);
	}

}
