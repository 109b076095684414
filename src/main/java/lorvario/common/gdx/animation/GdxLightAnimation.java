/*
 * Contract for one animation that is advanced with act and drawn straight into a SpriteBatch. It
 * carries its own position, rotation, flip, repeat count, time modifier and listeners.
 */
package lorvario.common.gdx.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface GdxLightAnimation {

    void act(float delta);
    
    void addListener(GdxLightAnimationListener listener);

    void draw(SpriteBatch batch, float parentAlpha);

    float getDuration();

    String getId();

    int getRepeat();

    void play();
    
    void play(int repeat);
    
    void removeListener(GdxLightAnimationListener listener);

    void setFlipHorizontally(boolean flipHorizontally);

    void setPosition(float x, float y);
    
    void setRotation(float rotation);

    void setTimeModifier(float timeModifier);

    void stop();

}
