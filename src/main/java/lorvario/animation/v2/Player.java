/*
 * Contract for playing a Clip over time: callers start it with play or loop, advance it with
 * update, and read per-layer cursors holding the current frame and interpolated transform. State
 * moves between STOPPED, PLAYING and FINISHED, and registered listeners are told of each change.
 */
package lorvario.animation.v2;

import java.util.List;

import lorvario.util.lang.Holder;
import lorvario.util.lang.pool.Poolable;
import lorvario.util.lang.registry.Registry;

public interface Player extends Poolable {

   /** playing clip */
   Clip getClip();

   void play(Clip clip);

   void loop(Clip clip);

   void stop();

   void update(float dt);

   /** current position (seconds) */
   float pos();

   void seek(float t);

   /** speed multiplier, 1 by default */
   Holder<Float> speed();

   List<LayerCursor> getLayerCursors();

   /** playing state */
   State getState();

   boolean stateIs(State state);

   boolean isLoop();

   boolean isStopped();

   boolean isPlaying();

   boolean isFinished();

   /** state change listeners */
   Registry<Listener> listeners();

   enum State {
      STOPPED,
      PLAYING,
      FINISHED
   }

   interface Listener {

      void playerStateChanged(Player player);

   }

   class LayerCursor implements Poolable {
      public Clip.Layer layer;
      public Clip.Frame frame;

      /** current transform */
      public Transform transform = new Transform();

      /**
       * Clears only the layer and frame links; the transform keeps its last values until the
       * cursor is updated again.
       */
      @Override
      public void reset() {
         layer = null;
         frame = null;
      }

      @Override
      public String toString() {
         return "layer=" + layer
               + ", frame=" + frame
               + ", tansform=" + transform;
      }
   }
}
