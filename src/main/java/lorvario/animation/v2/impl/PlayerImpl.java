/*
 * Plays one clip at a time by advancing a position in seconds and keeping a pooled cursor per
 * layer that tracks the frame under that position and its interpolated transform. play and loop
 * load a clip after stopping any previous one; update advances by dt times speed, wrapping when
 * looping, otherwise clamping and finishing. Every state change goes through changeState, which
 * notifies listeners.
 */
package lorvario.animation.v2.impl;

import java.util.ArrayList;
import java.util.List;

import lorvario.animation.v2.Clip;
import lorvario.animation.v2.Player;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.impl.PoolImpl;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;

public class PlayerImpl implements Player {

   Clip clip;

   boolean loop;

   float pos;

   Registry<Listener> listeners = new RegistryImpl<>();

   /**
    * Cursors are reused across clips: startClip takes one per layer from this pool and stop hands
    * them all back.
    */
   Pool<LayerCursor> layerCursorPool = new PoolImpl<>(new Callable.CR() {
      @Override
      public Object call() {
         return createCursor();
      }

      public LayerCursor createCursor() {
         return new LayerCursor();
      }
   });

   List<LayerCursor> layerCursors = new ArrayList<>();

   State state = State.STOPPED;

   Holder<Float> speed = new Holder.Impl<>(1f);

   private void changeState(State state) {
      // Listeners run after the field is set, so they see the new state; repeating the current
      // state is caught only when assertions are enabled.
      assert state != this.state;

      this.state = state;

      for (Listener listener : listeners) {
         listener.playerStateChanged(this);
      }

   }

   @Override
   public Registry<Player.Listener> listeners() {
      return listeners;
   }

   @Override
   public Clip getClip() {
      return clip;
   }

   @Override
   public void play(Clip clip) {
      startClip(clip, false);
   }

   @Override
   public void loop(Clip clip) {
      startClip(clip, true);
   }

   void startClip(Clip clip, boolean loop) {
      if (this.clip != null) {
         stop();
      }

      assert state == State.STOPPED;

      this.clip = clip;
      this.loop = loop;
      pos = 0;

      for (Clip.Layer layer : clip.layers) {
         LayerCursor layerCursor = layerCursorPool.get();
         layerCursor.layer = layer;
         layerCursor.frame = layer.frames[0];
         layerCursors.add(layerCursor);
      }

      // Positions every cursor at time 0 before listeners hear PLAYING, so they can read the first
      // frames' transforms.
      updateCursors();

      changeState(State.PLAYING);
   }

   @Override
   public void stop() {
      // Also returns at once for a player never started; a FINISHED player still holds its clip
      // and cursors and releases them here.
      if (isStopped()) {
         return;
      }

      assert clip != null;

      clip = null;
      pos = 0;
      layerCursorPool.putAll(layerCursors);
      layerCursors.clear();

      changeState(State.STOPPED);
   }

   @Override
   public void update(float dt) {
      assert dt > 0;

      if (state == State.FINISHED || state == State.STOPPED) {
         return;
      }

      // E.g. dt 0.1 at speed 2 advances the position by 0.2 seconds.
      pos += dt * speed.getValue();

      if (pos >= clip.duration) {
         if (!loop) {
            // Clamping to the end shows the final pose; after FINISHED, later updates return early
            // until the next play, loop or stop.
            pos = clip.duration;

            updateCursors();

            changeState(State.FINISHED);
            return;

         } else {
            // Wraps into range, e.g. duration 1 and pos 1.3 gives about 0.3, even when one step
            // spans several durations.
            pos %= clip.duration;
         }
      }

      updateCursors();
   }

   private void updateCursors() {
      for (int i = layerCursors.size() - 1; i >= 0; i--) {
         LayerCursor layerCursor = layerCursors.get(i);
         updateCursor(layerCursor);
      }
   }

   private void updateCursor(LayerCursor cursor) {
      // find frame at pos
      while (pos > cursor.frame.endTime) {
         // Walks forward only while pos is past the end, so pos equal to an end time stays on the
         // earlier frame: a frame spanning 0–1 covers pos 1.
         cursor.frame = cursor.frame.nextFrame;
      }
      //noinspection ConstantConditions
      while (pos < cursor.frame.beginTime) {
         // Walks back after a loop wrap or a seek to an earlier time.
         cursor.frame = cursor.frame.prevFrame;
      }
      // If the frame found is hidden, the transform below is left as it was, holding the last
      // values written.
      assert cursor.frame.beginTime <= pos && pos <= cursor.frame.endTime;

      // update transform if not hidden
      if (!cursor.frame.hidden) {
         // calculate delta multiplier
         float multiplier = (pos - cursor.frame.beginTime) / cursor.frame.duration;

         // update cursor transform
         for (int i = 0; i < cursor.frame.nextFrameTransformDelta.length; i++) {
            if (cursor.frame.nextFrameTransformDelta[i] != 0) {
               // Linear interpolation: begin 2, duration 0.5 and pos 2.25 give multiplier 0.5, so
               // value 10 with delta 20 becomes 20.
               cursor.transform.values[i] = cursor.frame.transform.values[i]
                     + cursor.frame.nextFrameTransformDelta[i] * multiplier;
            } else {
               cursor.transform.values[i] = cursor.frame.transform.values[i];
            }
         }
      }
   }

   @Override
   public void seek(float t) {
      assert clip != null;
      // The state is not changed, so a finished player can be repositioned while later updates
      // still return early.
      assert t >= 0 && t <= clip.duration;

      pos = t;
      updateCursors();
   }

   @Override
   public float pos() {
      return pos;
   }

   @Override
   public List<LayerCursor> getLayerCursors() {
      // The live list: stop empties it and returns its cursors to the pool, so cursors held past
      // stop may serve another clip.
      return layerCursors;
   }

   @Override
   public State getState() {
      return state;
   }

   @Override
   public boolean stateIs(State state) {
      return this.state == state;
   }

   @Override
   public boolean isLoop() {
      return loop;
   }

   @Override
   public String toString() {
      return "clip=" + clip
            + ", state=" + state
            + ", pos=" + pos
            + ", loop=" + loop;
   }

   @Override
   public boolean isStopped() {
      return state == State.STOPPED;
   }

   @Override
   public boolean isPlaying() {
      return state == State.PLAYING;
   }

   @Override
   public boolean isFinished() {
      return state == State.FINISHED;
   }

   @Override
   public Holder<Float> speed() {
      return speed;
   }

   @Override
   public void reset() {
      // Stopping before removing listeners lets them hear STOPPED.
      if (!isStopped()) {
         stop();
      }
      listeners.removeAll();

      loop = false;
      speed().setValue(1f);
   }
}
