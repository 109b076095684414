/*
 * Contract for a named animation with a duration and separate back and front layer groups.
 */
package lorvario.common.gdx.animation;

import com.badlogic.gdx.scenes.scene2d.Group;

public interface GdxAnimation {

    Group getBackLayerGroup();

    float getDuration();

    Group getFrontLayerGroup();

    String getId();
}
