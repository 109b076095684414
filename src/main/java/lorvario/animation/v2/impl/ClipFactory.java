/*
 * Turns an animation source into a set of playback clips: it fetches the AnimationSet from the
 * AnimationFactory, flattens each Animation into a Clip with layer and frame arrays, and registers
 * every clip in a ClipSet that takes the source set's id. Frame times are accumulated, frames are
 * linked both ways, and deltas are computed as each successor is built.
 */
package lorvario.animation.v2.impl;

import lorvario.animation.Animation;
import lorvario.animation.AnimationFactory;
import lorvario.animation.AnimationSet;
import lorvario.animation.Frame;
import lorvario.animation.Layer;
import lorvario.animation.v2.Clip;
import lorvario.animation.v2.Transform;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryMapImpl;

@Bean(singleton = true)
public class ClipFactory implements Callable.CRP<Clip.Set, String> { // source - lorvario.animation

   @Autowired
   public AnimationFactory animationFactory;

   @Override
   public Clip.Set call(String source) {
      AnimationSet set = animationFactory.createBean(source);

      ClipSet clipSet = new ClipSet();

      clipSet.sourceId = set.getId();
      for (Animation animation :set.getAnimations()) {

         Clip clip = buildClip(animation);
         // The back reference and the add must come before the assertion, since assertState checks
         // that the set exists and contains the clip.
         clip.set = clipSet;
         clipSet.add(clip);

         assert clip.assertState();
      }

      return clipSet;
   }

   class ClipSet extends RegistryMapImpl<Clip, String> implements Clip.Set {

      String sourceId;

      @Override
      public String getId() {
         return getSourceId();
      }

      public String getSourceId() {
         return sourceId;
      }

      @Override
      public String toString() {
         return "ClipSet, id=" + sourceId;
      }

   }

   private Clip buildClip(Animation animation) {
      Clip clip = new Clip();

      clip.id = animation.getId();

      clip.layers = new Clip.Layer[animation.getLayers().size()];
      for (int i = 0; i < animation.getLayers().size(); i++) {
         Layer layer = animation.getLayers().get(i);

         Clip.Layer layer2 = clip.new Layer();
         clip.layers[i] = layer2;
         // A layer is identified by its bitmap value.
         layer2.id = layer.getBitmap();

         layer2.frames = new Clip.Frame[layer.getFrames().size()];
         Clip.Frame prevFrame2 = null;
         for (int i1 = 0; i1 < layer.getFrames().size(); i1++) {
            Frame frame = layer.getFrames().get(i1);

            Clip.Frame frame2 = clip.new Frame();
            layer2.frames[i1] = frame2;
            // Frames are laid end to end: durations 0.5, 0.25 and 1 give spans 0–0.5, 0.5–0.75 and
            // 0.75–1.75.
            frame2.beginTime = prevFrame2 == null ? 0 : prevFrame2.endTime;
            frame2.duration = frame.getDuration();
            frame2.endTime = frame2.beginTime + frame2.duration;
            frame2.hidden = frame.isHidden();
            frame2.prevFrame = prevFrame2;
            frame2.transform = new Transform(
                  frame.translateX, frame.translateY,
                  frame.scaleX, frame.scaleY, frame.shearX, frame.shearY, frame.frameAlpha);

            // A frame's deltas need its successor, so each frame is completed when the next one is
            // built; the last frame never gets this call and keeps all-zero deltas.
            if (prevFrame2 != null) {
               prevFrame2.nextFrame = frame2;
               prevFrame2.initNextFrameTransformDeltas();
            }

            prevFrame2 = frame2;
         }

         // the first layer defines the clip duration, the last frame of other layers is stretched to it
         if (clip.duration == 0) {
            clip.duration = prevFrame2.endTime;
         } else {
            // E.g. the first layer ends at 2 and this layer's last frame spans 1.5–1.8: it becomes
            // 1.5–2 with duration 0.5, so every layer ends at the clip duration as assertState
            // requires; a frame ending later is shortened the same way.
            prevFrame2.endTime = clip.duration;
            prevFrame2.duration = prevFrame2.endTime - prevFrame2.beginTime;
         }
      }

      return clip;
   }

}
