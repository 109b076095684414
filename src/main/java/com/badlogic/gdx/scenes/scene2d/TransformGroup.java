/*
 * Group whose placement comes only from a matrix built up by translate, scale, rotate or
 * transform, not from its x, y, rotation and scale fields. updateTransform chains that local
 * matrix onto the nearest transforming ancestor. hit maps touch points back through the matrix
 * before asking children, top-down. setColor pushes one color down to every non-group descendant.
 */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;

import lorvario.common.gdx.GdxHelper;

public class TransformGroup extends Group {

    public String toString(){
        return "TransformGroup " + super.toString() + " trX " + GdxHelper.getTranslateX(localTransform) + " trY " + GdxHelper.getTranslateY(localTransform) + " scX " + GdxHelper.getScaleX(localTransform) + " scY " + GdxHelper.getScaleY(localTransform) + " shX " + GdxHelper.getShearX(localTransform) + " shY " + GdxHelper.getShearY(localTransform);
    }

    /**
     * Forces alpha to 1 during the recursive copy, so leaves receive an opaque color, then
     * restores the caller's alpha on the same Color object.
     */
    public void setColor(Color c) {
        float a = c.a;
        c.a = 1f;
        setColor(this, c);
        c.a = a;
    }

    /**
     * Recurses through nested groups. Only non-group actors get the color, copied by value, so
     * nested groups keep their own color.
     */
    public static void setColor(Group group, Color c) {
        for (int i = 0, n = group.children.size(); i< n; i++) {
            Actor actor = group.children.get(i);
            if (actor instanceof Group)
                setColor((Group) actor, c);
            else
                actor.color.set(c);
        }
    }

    @Override
    public Actor hit (float x, float y) {
        // Returns null when GdxHelper.toLocal reports failure; otherwise point holds the position
        // that children are tested against.
        if (!GdxHelper.toLocal(localTransform, x, y, point)) return null;
        // Walks children from last to first so the one drawn on top wins.
        for (int i = children.size() - 1; i >= 0; i--) {
            Actor child = children.get(i);
            Actor hit = child.hit(point.x - child.x, point.y - child.y);
            if (hit != null) return hit;
        }
        return null;
    }

    @Override
    protected Matrix4 updateTransform() {
        // x and y are never folded into the matrix below, so a nonzero value would otherwise be
        // silently ignored.
        if (x != 0 || y != 0)
            throw new IllegalArgumentException("TransformGroup must not be transformed through x, y");

        Group parent;

        {
            // Finds the nearest ancestor whose transform flag is set, or null at the root.
            Group p = this.parent;
            while (true) {
                if (p == null || p.transform) {
                    parent = p;
                    break;
                }
                p = p.parent;
            }
        }


        if (parent != null) {
            // World equals ancestor world times local, so the group's own matrix is applied first.
            worldTransform.set(parent.worldTransform);
            worldTransform.mul(localTransform);
        }
        else
            worldTransform.set(localTransform);

        batchTransform.set(worldTransform);
        return batchTransform;
    }

    public void translate(float x, float y) {
        localTransform.translate(x, y);
    }

    public void scale(float x, float y) {
        localTransform.scale(x, y);
    }

    public void rotate(float angle) {
        localTransform.rotate(angle);
    }

    /**
     * Returns the live matrix, so changes made to it move the group.
     */
    public Matrix3 getTransform() {
        return localTransform;
    }

    public void transform(Matrix3 m) {
        GdxHelper.copy(m, localTransform);
    }

}
