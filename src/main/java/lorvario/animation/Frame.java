/*
 * Holds one keyframe of an animation layer: display time, visibility, scale, translation, shear
 * and an alpha multiplier, each with bean accessors. The public fields and the accessors share the
 * same state, and ClipFactory reads the fields directly when flattening frames into Clip.Frame
 * objects. xmlAttrs writes these values as XML attributes after the inherited ones.
 */
package lorvario.animation;

import java.io.Serializable;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

public class Frame extends XmlStringViewAdapter implements Serializable {
   private static final long serialVersionUID = 5319598156878149617L;

   /**
    * Length of time the frame is shown; ClipFactory adds successive durations to get begin and end
    * times, and Clip.assertState requires the result to be above zero.
    */
   public float duration;
   public boolean hidden;

   String id;

   public float scaleX;
   public float scaleY;
   public float translateX;
   public float translateY;
   public float shearX;
   public float shearY;
   /**
    * Starts at 1 while the other transform fields start at 0; getAlpha and setAlpha read and write
    * this field.
    */
   public float frameAlpha = 1f;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public boolean getHidden() {
      return hidden;
   }

   /**
    * Returns the same value as getHidden; being final, it cannot be overridden, and ClipFactory
    * uses this accessor.
    */
   public final boolean isHidden() {
      return hidden;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public float getDuration() {
      return duration;
   }

   public void setDuration(float duration) {
      this.duration = duration;
   }

   public float getScaleX() {
      return scaleX;
   }

   public void setScaleX(float scaleX) {
      this.scaleX = scaleX;
   }

   public float getScaleY() {
      return scaleY;
   }

   public void setScaleY(float scaleY) {
      this.scaleY = scaleY;
   }

   public float getTranslateX() {
      return translateX;
   }

   public void setTranslateX(float translateX) {
      this.translateX = translateX;
   }

   public float getTranslateY() {
      return translateY;
   }

   public void setTranslateY(float translateY) {
      this.translateY = translateY;
   }

   public Float getShearX() {
      return shearX;
   }

   public void setShearX(float shearX) {
      this.shearX = shearX;
   }

   public float getShearY() {
      return shearY;
   }

   public void setShearY(float shearY) {
      this.shearY = shearY;
   }

   @Override
   public void xmlAttrs(XmlStringBuilder b) {
      super.xmlAttrs(b);
      b.attr("id", id);
      b.attr("duration", duration);
      b.attr("hidden", hidden);
      b.attr("scaleX", scaleX);
      b.attr("scaleY", scaleY);
      b.attr("translateX", translateX);
      b.attr("translateY", translateY);
      b.attr("shearX", shearX);
      b.attr("shearY", shearY);
      b.attr("frameAlpha", frameAlpha);
   }

   public float getAlpha() {
      return frameAlpha;
   }

   public void setAlpha(float alphaMultiplier) {
      this.frameAlpha = alphaMultiplier;
   }
}
