/*
 * Serialisable data object for one animation: an id and its layers. It is written to XML with the
 * id as an attribute and one child element per layer, in list order. The link to the owning set is
 * filled only when AnimationSet.getAnimations() runs.
 */
package lorvario.animation;

import java.io.Serializable;
import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

/** Animation: layers of frames played together. */
public class Animation extends XmlStringViewAdapter implements Serializable {
   private static final long serialVersionUID = 1L;

   String id;

   List<Layer> layers;

   /** Owner, set by {@link AnimationSet#getAnimations()}. */
   AnimationSet animationSet;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public List<Layer> getLayers() {
      return layers;
   }

   public void setLayers(List<Layer> layers) {
      this.layers = layers;
   }

   public AnimationSet getAnimationSet() {
      return animationSet;
   }

   @Override
   public void xmlAttrs(XmlStringBuilder b) {
      b.attr("id", id);
   }

   @Override
   public void xmlContent(XmlStringBuilder b) {
      b.elements(layers);
   }
}
