/*
 * Contract for the ordered registry of libGDX input processors; ScreenStage inserts itself at
 * index 0 of processors().
 */
package lorvario.common.gdx;

import com.badlogic.gdx.InputProcessor;

import lorvario.util.lang.registry.Registry;

public interface InputManager {

    Registry<InputProcessor> processors();

    void addInputProcessor(InputProcessor processor);

    void addInputProcessor(InputProcessor processor, int index);

    void removeInputProcessor(InputProcessor processor);

    boolean containsInputProcessor(InputProcessor processor);

}
