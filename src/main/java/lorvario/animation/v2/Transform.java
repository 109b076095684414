/*
 * Seven transform values kept in one float array indexed by the constants below, so frame deltas
 * and cursor interpolation can loop over all of them by index.
 */
package lorvario.animation.v2;

public class Transform {

   /**
    * Array positions of each value; LENGTH is one past the last index and sizes every transform
    * and delta array.
    */
   public static final int
         TR_X = 0,
         TR_Y = 1,
         SC_X = 2,
         SC_Y = 3,
         SH_X = 4,
         SH_Y = 5,
         ALPHA = 6,

   LENGTH = ALPHA + 1;

   public float[] values = new float[LENGTH];

   public Transform() {
   }

   /**
    * Arguments come in the same order as the index constants.
    */
   public Transform(float translateX, float translateY,
                    float scaleX, float scaleY, float shearX, float shearY, float alpha) {

      values[TR_X] = translateX;
      values[TR_Y] = translateY;
      values[SC_X] = scaleX;
      values[SC_Y] = scaleY;
      values[SH_X] = shearX;
      values[SH_Y] = shearY;
      values[ALPHA] = alpha;
   }

   /**
    * Overwrites all LENGTH values of destination with this transform's values; the two arrays stay
    * separate objects.
    */
   public void copyTo(Transform destination) {
      System.arraycopy(values, 0, destination.values, 0, LENGTH);
   }

   public float getTranslateX() {
      return values[TR_X];
   }

   public float getTranslateY() {
      return values[TR_Y];
   }

   public float getScaleX() {
      return values[SC_X];
   }

   public float getScaleY() {
      return values[SC_Y];
   }

   public float getShearX() {
      return values[SH_X];
   }

   public float getShearY() {
      return values[SH_Y];
   }

   public float getAlpha() {
      return values[ALPHA];
   }

   @Override
   public String toString() {
      return "Transform, trX=" + getTranslateX() + ", trY=" + getTranslateY()
            + ", scX=" + getScaleX() + ", scY=" + getScaleY()
            + ", shX=" + getShearX() + ", shY=" + getShearY()
            + ", alpha=" + getAlpha();
   }
}
