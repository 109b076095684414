/*
 * Flattened form of an animation for playback: layers hold ordered frames with precomputed begin
 * and end times, links both ways, and per-value differences to the next frame's transform, so a
 * player can interpolate without lookups. Layer and Frame are inner classes, so their instances
 * are created through a clip.
 */
package lorvario.animation.v2;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.Registry;

/**
 * optimized flattened clip version
 */

public class Clip extends IdAware.Impl<String> {

   public Layer[] layers;

   public float duration;

   public Set set;

   public interface Set extends IdAware<String>, Registry.Map<Clip, String> {
   }

   public class Layer extends IdAware.Impl<String> {

      public Frame[] frames;

   }

   public class Frame {

      /**
       * starts at
       */
      public float beginTime;

      /**
       * ends at
       */
      public float endTime;

      public float duration;

      /**
       * attributes
       */
      public Transform transform;

      public boolean hidden;

      public Frame nextFrame;

      public Frame prevFrame;

      public float[] nextFrameTransformDelta = new float[Transform.LENGTH];

      /**
       * Each slot gets the next frame's value minus this one, e.g. translateX 10 then 30 gives 20;
       * a hidden frame or one without a successor gets all zeros and so holds its own transform.
       */
      public void initNextFrameTransformDeltas() {
         for (int i = 0; i < Transform.LENGTH; i++) {
            nextFrameTransformDelta[i] = !hidden && nextFrame != null ?
                  nextFrame.transform.values[i] - transform.values[i] : 0;
         }
      }

      @Override
      public String toString() {
         return "Frame, begin=" + beginTime + ", duration=" + duration + ", hidden=" + hidden;
      }
   }

   @Override
   public String toString() {
      return super.toString() + ", duration=" + duration;
   }

   @SuppressWarnings("SimplifiableIfStatement")
   public boolean assertState() {
      assert set != null;
      assert set.contains(this);
      for (Layer layer : layers) {
         assert layer.frames.length > 0;

         Frame prevF = null;
         for (Frame frame : layer.frames) {
            assert frame.beginTime == (prevF == null ? 0 : prevF.endTime);
            assert frame.duration > 0;

            assert frame.prevFrame == prevF;
            if (prevF != null) {
               assert prevF.endTime == frame.beginTime;
               assert prevF.nextFrame == frame;
            }

            prevF = frame;
         }

         assert prevF.endTime == duration;
      }
      return true;
   }
}
