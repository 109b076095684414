/*
 * Serialisable data object for one animation layer: an id, a bitmap name and its frames. It is
 * written to XML with id and bitmap as attributes, in that order, and the frames as child elements
 * in list order.
 */
package lorvario.animation;

import java.io.Serializable;
import java.util.List;

import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

/** Animation layer: a bitmap (atlas region) moved by frames. */
public class Layer extends XmlStringViewAdapter implements Serializable {
   private static final long serialVersionUID = 1L;

   String id;

   String bitmap;

   List<Frame> frames;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getBitmap() {
      return bitmap;
   }

   public void setBitmap(String bitmap) {
      this.bitmap = bitmap;
   }

   public List<Frame> getFrames() {
      return frames;
   }

   public void setFrames(List<Frame> frames) {
      this.frames = frames;
   }

   @Override
   public void xmlAttrs(XmlStringBuilder b) {
      b.attr("id", id);
      b.attr("bitmap", bitmap);
   }

   @Override
   public void xmlContent(XmlStringBuilder b) {
      b.elements(frames);
   }
}
