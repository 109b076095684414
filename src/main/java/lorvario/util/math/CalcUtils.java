package lorvario.util.math;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;

import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;

/**
 * Static helper util class
 */
public class CalcUtils {

	private static final Random mRandom = new Random();

	public static int random(int from, int till) {
		// Result lies in [from, till). till must exceed from, since Random.nextInt rejects a bound
		// that is not positive.
		return mRandom.nextInt(till - from) + from;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// DEBUG SECTION 
	//
	////////////////////////////////////////////////////////////////////////////////////////////

	private static int dumpId = 0;
	private static Date date = new Date();

	private static String currentTimestampText() {
		return formatTimestamp(System.currentTimeMillis());
	}

	private static String formatTimestamp(long l) {
		date.setTime(l);
		// Fields are unpadded: day of month, hours, minutes and seconds, e.g. "5__14_3_9".
		return date.getDate() + "__" + date.getHours() + "_" + date.getMinutes() + "_" + date.getSeconds();
	}

	/**
	 * Trace methods of Android VM, repeatedly starting and stopping android.os.Debug method tracing
	 * @param name name prefix of the trace file
	 */
	public static void debugTraceMethods(final String name) {
		try {
			// Looked up by reflection. Where android.os.Debug is absent, the
			// ClassNotFoundException is printed and no thread starts.
			final Method start = ReflectHelper.findMethod(Class.forName("android.os.Debug"), "startMethodTracing", String.class);
			final Method stop = ReflectHelper.findMethod(Class.forName("android.os.Debug"), "stopMethodTracing");
			new Thread(new Runnable() {
				@Override
				public void run() {
					int i = 0;
					try {
						// Runs until the process ends, writing files named name_0, name_1, ...,
						// one per 3000 sleep.
						for (;;) {
							String p = name + "_" + (i++);
							System.out.println("CalcUtils.debugTraceMethods " + p);
							ReflectHelper.invokeQuiet(start, null, p);
							LangHelper.sleep(3000);
							ReflectHelper.invokeQuiet(stop, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static void debugAndroidDumpTrace(String name) {
		try {
			// dumpId keeps names distinct within one run, e.g. "/sdcard/heap_0_5__14_3_9_.hprof".
			String p = "/sdcard/" + name + "_" + (dumpId++) + "_" + currentTimestampText() + "_.hprof";
			System.out.println("DebugUtils.memoryDump() " + p);
			Method m = ReflectHelper.findMethod(Class.forName("android.os.Debug"), "dumpHprofData", String.class);
			ReflectHelper.invokeQuiet(m, null, p);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void debugTrace() {
		try {
			@SuppressWarnings({"ResultOfMethodCallIgnored"})
			int a = 10 / 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void debugExit(final int time) {
		// Runs on its own thread, so the caller returns at once and the process exits only after
		// the sleep.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LangHelper.sleep(time);
				System.out.println("App exits due to DEBUG");
				System.exit(0);
			}
		}).start();
	}

	public static Random random() {
		return mRandom;
	}

	/**
	 * Cyclic increments given value
	 *
	 * @param value value
	 * @param start start value (commonly zero)
	 * @param end   end value  
	 * @return incremented (or min if val>=max) value
	 */
	public static int cyclicNext(int value, int start, int end) {
		// The range [start...end] is inclusive: cyclicNext(5, 0, 5) gives 0. Any value at or above
		// end wraps to start.
		return value < end ? value + 1 : start;
	}

	/**
	 * @see #cyclicNext(int, int, int)
	 */
	public static int cyclicPrev(int value, int start, int end) {
		// cyclicPrev(0, 0, 5) gives 5. Any value at or below start wraps to end.
		return value > start ? value - 1 : end;
	}

	public static int cyclic(boolean next, int value, int max) {
		return next ? CalcUtils.cyclicNext(value, max) : CalcUtils.cyclicPrev(value, max);
	}

	/**
	 * Counts decimal digits: 999 gives 3 and 1000 gives 4. Zero and negative values give 1.
	 */
	public static int getIntLevel(int i) {
		int result = 1;
		while (i >= 10) {
			i = i / 10;
			result++;
		}
		return result;
	}

	public static float getDistance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(getDistanceCoef(x1, y1, x2, y2));
	}

	/** 
	 * @return dx * dx + dy * dy
	 * @see #getDistance(float, float, float, float) 
	 */
	public static float getDistanceCoef(float x1, float y1, float x2, float y2) {
		// Squared distance without the square root. It keeps the order of distances, so it can be
		// compared directly.
		float dx = x1 - x2, dy = y1 - y2;
		return dx * dx + dy * dy;
	}

	/**
	 * Cyclic shifts given value within [0...t]
	 *
	 * @param val value
	 * @param dt  icrement
	 * @param t   max value of the cycle
	 * @return shifted value
	 */
	public static int cyclic(int val, final int dt, final int t) {
		// Java % keeps the sign of the dividend, so negative results are moved up by t + 1. With
		// the range [0...t], cyclic(1, -3, 4) gives -2 % 5 = -2, then 3. t == -1 divides by zero.
		val = (val + dt) % (t + 1);
		return val >= 0 ? val : val + t + 1;
	}

	public static int cyclicNext(int value, int max) {
		return cyclicNext(value, 0, max);
	}

	public static int cyclicPrev(int value, int max) {
		return cyclicPrev(value, 0, max);
	}

	public static int tillEnd(int value, int end) {
		// Steps toward end and stays there instead of wrapping.
		return value < end ? value + 1 : end;
	}

	public static int tillStart(int value, int start) {
		return value > start ? value - 1 : start;
	}

	public static int max(int i1, int i2, int i3) {
		int m = i1 > i2 ? i1 : i2;
		return m > i3 ? m : i3;
	}


	public static int min(int i1, int i2, int i3) {
		int m = i1 < i2 ? i1 : i2;
		return m < i3 ? m : i3;
	}


	/**
	 * Found element that should be advanced to reach given value.
	 * Element is never get by more that given value
	 *
	 * @param currentValue current width of element
	 * @param toValue      width to reach
	 * @param step         width to advance to reach given width
	 * @return element len that should be reached
	 */
	public static int intentValue(final int currentValue, final int toValue, final int step) {
		// Moves toward toValue by at most step and never past it: (10, 13, 5) gives 13, (10, 30,
		// 5) gives 15, (10, 2, 5) gives 5.
		if (currentValue == toValue) {
			return toValue;
		}
		if (currentValue < toValue) {
			if (toValue < currentValue + step) {
				return toValue;
			}
			return currentValue + step;
		}
		if (toValue > currentValue - step) {
			return toValue;
		}
		return currentValue - step;	
	}
	
	/**
	 * @see #intentValue(int, int, int)
	 */
	public static float intentValue(final float currentValue, final float toValue, final float step) {
		if (currentValue == toValue) {
			return toValue;
		}
		if (currentValue < toValue) {
			if (toValue < currentValue + step) {
				return toValue;
			}
			return currentValue + step;
		}
		if (toValue > currentValue - step) {
			return toValue;
		}
		return currentValue - step;	
	}

	/**
	 * Remaps value from one segments to another
	 * @see #remap(int, int, int, int, int)
	 */
	public static float remap(float x, float seg1Min, float seg1Max, float seg2Min, float seg2Max) {
		return seg2Min + (x - seg1Min) * (seg2Max  - seg2Min) / (seg1Max - seg1Min);
	}
	
	/**
	 * Remaps value from one segments to another. Example:
	 * <pre> 
	 * // 1. Scale to fit Display into [-1.0...1.0]x[-1.0...1.0]
	 * scaleX = remap(screenX, 0, screenWidth, -1.0, 1.0);
	 * scaleY = remap(screenY, 0, screenHeight, -1.0, 1.0);
	 * 
	 * // 2. Remap some value(x) of [0...100] into index within [0...24]
	 * idx = remap(x, 0, 100, 0, 24);
	 * </pre>
	 * 
	 * @param x some value within segment1 limits
	 */
	public static int remap(int x, int seg1Min, int seg1Max, int seg2Min, int seg2Max) {
		// Multiplies before dividing, so integer division truncates only once: remap(50, 0, 100,
		// 0, 24) = 50 * 24 / 100 = 12. Large spans can overflow int, and equal seg1 limits divide
		// by zero.
		int v = seg2Min + (x - seg1Min) * (seg2Max - seg2Min) / (seg1Max - seg1Min);
		// Only the upper bound is clamped. An x below seg1Min still yields values under seg2Min.
		return v <= seg2Max ? v : seg2Max;
	}
	
	/**
	 * @see #remap(int, int, int, int, int)
	 */
	public static int limit(int x, int min, int max) {
		return x < min ? min : x > max ? max : x;
	}

	public static float limit(float x, float min, float max) {
		return x < min ? min : x > max ? max : x;
	}
	
	public static boolean isPointInsideEllipse(float x, float y, float x0, float y0, float a, float b) {
		x -= x0;
		y -= y0;
		// a and b are the semi-axes along x and y. The test is strict, so points on the boundary
		// count as outside.
		return x*x / (a*a) + y*y / (b*b) < 1;
	}
	
	public static boolean isPointInsideCircle(float x, float y, float x0, float y0, float r) {
		float dx = x - x0;
		float dy = y - y0;
		return (float) Math.sqrt(dx * dx + dy * dy) < r;		
	}
	
	/**
	 * @return Next upper power of two (at least 2 for values not greater than 1), -1 if no valid value is representable
	 */
	public static int nextPowerOfTwo( int x ) {
	    // (-x & x) isolates the lowest set bit, so it equals x only for powers of two; x <= 1 is
	    // handled first. Otherwise the loop tries 2, 4, ... 2^30 and returns the first not below
	    // x: 5 gives 8, 8 stays 8, 0 gives 2, anything above 2^30 gives -1.
	    if ((x <= 1) || ((-x & x) != x)) {
	    	for (int i=0; i<30; i++) {
	            if ((2 << i) >= x)
	            	return (2 << i);
	    	}
	    	return -1;
	    }
	    return x;
	}

}
