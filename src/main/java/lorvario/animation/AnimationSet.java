/*
 * Serialisable, named group of animations, written to XML with the id as an attribute and each
 * animation as a child element. Reading the list through getAnimations sets each animation's
 * back-link to this set. The link therefore exists only after that getter has run; setAnimations
 * alone leaves it unset.
 */
package lorvario.animation;

import java.io.Serializable;
import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

/** Named set of animations (one atlas per set). */
public class AnimationSet extends XmlStringViewAdapter implements Serializable {
   private static final long serialVersionUID = 1L;

   String id;

   List<Animation> animations;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   /** The animations, each linked back to this set. */
   public List<Animation> getAnimations() {
      // A null list is returned as null, with nothing linked.
      if (animations != null) {
         for (int i = 0, n = animations.size(); i < n; i++) {
            animations.get(i).animationSet = this;
         }
      }
      return animations;
   }

   public void setAnimations(List<Animation> animations) {
      this.animations = animations;
   }

   @Override
   public void xmlAttrs(XmlStringBuilder b) {
      b.attr("id", id);
   }

   @Override
   public void xmlContent(XmlStringBuilder b) {
      b.elements(animations);
   }
}
