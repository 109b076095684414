// Stand-in for libGDX 0.9.x (no registry serves it): actor container; touch dispatch to children, optional transform.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Group extends Actor {
	protected final List<Actor> children = new ArrayList<Actor>();
	public boolean transform;
	protected final Matrix3 localTransform = new Matrix3();
	protected final Matrix3 worldTransform = new Matrix3();
	protected final Matrix4 batchTransform = new Matrix4();
	protected final Matrix4 oldBatchTransform = new Matrix4();
	final Vector2 point = new Vector2();

	public Group() {
	}

	public Group(String name) {
		super(name);
	}

	public void act(float delta) {
		super.act(delta);
		for (Actor child : children.toArray(new Actor[children.size()]))
			if (child.parent == this) child.act(delta);
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		if (transform) applyTransform(batch);
		drawChildren(batch, parentAlpha);
		if (transform) resetTransform(batch);
	}

	/** Without transform the children are drawn shifted by this group's position (0.9 behaviour). */
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		parentAlpha *= color.a;
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			if (!child.visible) continue;
			if (transform) {
				child.draw(batch, parentAlpha);
			} else {
				child.x += x;
				child.y += y;
				child.draw(batch, parentAlpha);
				child.x -= x;
				child.y -= y;
			}
		}
	}

	protected void applyTransform(SpriteBatch batch) {
		Matrix4 newBatchTransform = updateTransform();
		batch.end();
		oldBatchTransform.set(batch.getTransformMatrix());
		batch.setTransformMatrix(newBatchTransform);
		batch.begin();
	}

	protected void resetTransform(SpriteBatch batch) {
		batch.end();
		batch.setTransformMatrix(oldBatchTransform);
		batch.begin();
	}

	/** Updates local/world transform and returns the batch transform. */
	protected Matrix4 updateTransform() {
		Matrix3 temp = worldTransform;
		if (originX != 0 || originY != 0) localTransform.setToTranslation(originX, originY);
		else localTransform.idt();
		if (rotation != 0) localTransform.mul(temp.setToRotation(rotation));
		if (scaleX != 1 || scaleY != 1) localTransform.mul(temp.setToScaling(scaleX, scaleY));
		if (originX != 0 || originY != 0) localTransform.mul(temp.setToTranslation(-originX, -originY));
		localTransform.trn(x, y);
		Group p = parent;
		while (p != null && !p.transform)
			p = p.parent;
		if (p != null) {
			worldTransform.set(p.worldTransform);
			worldTransform.mul(localTransform);
		} else {
			worldTransform.set(localTransform);
		}
		batchTransform.set(worldTransform);
		return batchTransform;
	}

	/** Deepest visible, touchable child under the point, or null. */
	public Actor hit(float x, float y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.touchable || !child.visible) continue;
			toChildCoordinates(child, x, y, point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return null;
	}

	/** Offers the touch to the topmost hit child; the deepest actor that takes it gets the stage's touch focus. */
	public boolean touchDown(float x, float y, int pointer) {
		if (!touchable || !visible) return false;
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.touchable || !child.visible) continue;
			toChildCoordinates(child, x, y, point);
			if (child.hit(point.x, point.y) == null) continue;
			if (child.touchDown(point.x, point.y, pointer)) {
				if (stage != null && stage.getTouchFocus(pointer) == null) stage.setTouchFocus(child, pointer);
				return true;
			}
		}
		return false;
	}

	public boolean touchMoved(float x, float y) {
		if (!touchable || !visible) return false;
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.touchable || !child.visible) continue;
			toChildCoordinates(child, x, y, point);
			if (child.hit(point.x, point.y) != null && child.touchMoved(point.x, point.y)) return true;
		}
		return false;
	}

	public static void toChildCoordinates(Actor child, float x, float y, Vector2 out) {
		float ox = child.originX, oy = child.originY;
		float tx = x - child.x - ox, ty = y - child.y - oy;
		if (child.rotation != 0) {
			float cos = MathUtils.cos(child.rotation * MathUtils.degreesToRadians);
			float sin = MathUtils.sin(child.rotation * MathUtils.degreesToRadians);
			float rx = tx * cos + ty * sin;
			ty = -tx * sin + ty * cos;
			tx = rx;
		}
		out.x = tx / child.scaleX + ox;
		out.y = ty / child.scaleY + oy;
	}

	void setStage(Stage stage) {
		super.setStage(stage);
		for (int i = 0; i < children.size(); i++)
			children.get(i).setStage(stage);
	}

	public void addActor(Actor actor) {
		addActorAt(children.size(), actor);
	}

	public void addActorAt(int index, Actor actor) {
		actor.remove();
		children.add(Math.min(index, children.size()), actor);
		actor.parent = this;
		actor.setStage(stage);
	}

	public void addActorBefore(Actor actorBefore, Actor actor) {
		actor.remove();
		int index = children.indexOf(actorBefore);
		addActorAt(index < 0 ? 0 : index, actor);
	}

	public void addActorAfter(Actor actorAfter, Actor actor) {
		actor.remove();
		int index = children.indexOf(actorAfter);
		addActorAt(index < 0 ? children.size() : index + 1, actor);
	}

	public void removeActor(Actor actor) {
		if (!children.remove(actor)) return;
		if (stage != null) stage.unfocus(actor);
		actor.parent = null;
		actor.setStage(null);
	}

	public void clear() {
		for (Actor child : children.toArray(new Actor[children.size()]))
			removeActor(child);
	}

	public List<Actor> getActors() {
		return children;
	}
}
