/*
 * Draws a scene2d group that can follow a separate owner group instead of its parent. When an
 * owner other than the parent is set, each draw copies the owner's position, corrected by the
 * owner's parent offset, origin and scale, into this group's x and y before the children are
 * drawn.
 */
package lorvario.common.gdx.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class AnimationGroup extends Group {

    public AnimationGroup() {
    }

    public AnimationGroup(String id) {
        super(id);
    }

    private Group owner;

    public void setOwner(Group owner) {
        this.owner = owner;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (owner != null && owner != parent) {
            Group group = owner;
            Group parent = owner.parent;
            float x = group.x;
            float y = group.y;
            if (parent != null) {
                // compensate the owner's parent scaling around its origin
                x = x + (parent.x + parent.originX) / parent.scaleX - parent.originX;
                y = y + (parent.y + parent.originY) / parent.scaleY - parent.originY;
            }
            this.x = x;
            this.y = y;
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void remove() {
        super.remove();
        // The owner is cleared after removal, so a detached group draws at its own x and y until
        // setOwner is called again.
        owner = null;
    }

}
