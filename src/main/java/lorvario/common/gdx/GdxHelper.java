/*
 * Static helpers for a libGDX scene2d program: thread checks that move GL-bound object creation
 * (skins, sprite batches) onto the thread held in gdxThread through gdxContextGame; packed-int
 * color conversion between RGBA, ARGB and HSB; pixmap-drawn images uploaded as textures; Matrix3
 * element access by fixed indices; and actor, rectangle, table-cell and string utilities. Colors
 * packed by colorRGBA keep red in the top byte and alpha in the low byte, and the byte getters,
 * newColor and the HSB readers assume that layout, while colorHSBtoRGB returns alpha-first ARGB.
 * Callers share the static gdxThread, gdxContextGame and the SHARED_* scratch objects. Actor
 * position helpers walk the parent chain by summing x and y, so scale and rotation are not
 * applied.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Interpolator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.NumberUtils;
import com.esotericsoftware.minlog.Log;
import com.esotericsoftware.tablelayout.Cell;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.util.Insets2DFloat;
import lorvario.common.gdx.util.Point2DInt;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IXmlStringView;
import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;
import lorvario.util.math.CalcUtils;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class GdxHelper {

	// While gdxThread is still null, every thread counts as the gdx thread, so the off-thread
	// branches below are taken only after gdxThread has been assigned.
	public static boolean isGdxThread() {
		return gdxThread == null ? true
				: Thread.currentThread().equals(gdxThread);
	}
	
	public static void assertGdxThread() {
		if (!isGdxThread()) {
			throw new RuntimeException("Not gdx thread");
		}
	}
	
	// Receives the Runnables built by loadClasspathSkin and newSpriteBatch when they are called
	// off the gdx thread; it must be set whenever gdxThread is set, or those calls fail on a null
	// reference.
	public static GdxContextGame gdxContextGame;
	
	// Thread against which isGdxThread compares the current thread; null disables the check.
	public static Thread gdxThread;
	
	
	
	/**
	 * Loads skin from classpath resources
	 * @param skinResource classpath path of the skin file
	 * @param textureResource classpath path of the skin texture
	 * @return loaded skin, or null if Gdx is not initialized
	 */
	@Deprecated
	public static Skin loadClasspathSkin(final String skinResource, final String textureResource) {
		// Off the gdx thread the Skin is built inside a task and the caller blocks until it is
		// notified; on the gdx thread it is built directly.
		final Skin skin;
		if (!isGdxThread()) {
			// One-element array lets the anonymous Runnable hand its result back, and the same
			// array doubles as the monitor for wait and notify.
			final Skin[] skins = new Skin[1];
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						skins[0] = new Skin(Gdx.files.classpath(skinResource),
								Gdx.files.classpath(textureResource));
					}
					finally {
					
						// Notifying in finally wakes the waiting caller even when the Skin
						// constructor throws; skins[0] then stays null and null is returned.
						synchronized (skins) {
							skins.notify();
						}
					}
				}
			};
			
			// The task is queued while this thread holds the monitor, so the runnable cannot reach
			// notify until wait has released it, and the wake-up cannot be lost.
			synchronized (skins) {
				gdxContextGame.addTask(runnable);
				try {
					skins.wait();
				}
				catch (InterruptedException e) {
				}
			}
			
			skin = skins[0];
		}
		else {
			// Gdx.files is null before the backend starts, so this branch returns null instead of
			// failing.
			if (Gdx.files == null) {
				Log.warn("Gdx not initialized");
				skin = null;
			}
			else {
			skin = new Skin(Gdx.files.classpath(skinResource),
					Gdx.files.classpath(textureResource));
			}
		}
		
		return skin;
	}
	
	// Shared scratch objects for callers on one thread; scrollToVisible overwrites SHARED_VECTOR2,
	// so nothing should be kept in them across calls.
	public static final Vector2 SHARED_VECTOR2 = new Vector2();
	public static final Rectangle SHARED_RECTANGLE = new Rectangle();
	public static final Matrix3 SHARED_MATRIX3 = new Matrix3();

	// All bits set, which in the RGBA layout below is opaque white.
	public final static int DEFAULT_COLOR = 0xFFFFFFFF;
	

	
	// Bit offsets of the RGBA layout: red in the top byte, then green, blue, and alpha in the
	// lowest byte.
	static final int COLOR_SHIFT_A = 0;
	
	static final int COLOR_SHIFT_B = 8;
	
	static final int COLOR_SHIFT_G = 16;
	
	static final int COLOR_SHIFT_R = 24;

	
	private final static int BIT_MASK = 0xFF;
	
	// Maps a byte 0..255 to a float channel 0..1.
	private static final float COLOR_MAX_VALUE_MULTIPLICATOR = 1 / 255f;
	
	// Components are not masked, so each must be in 0..255 or it spills into the neighbouring
	// channel; colorRGBA(255, 128, 0, 255) gives 0xFF8000FF.
	public static int colorRGBA(int r, int g, int b, int a) {
		return (r << COLOR_SHIFT_R)
				| (g << COLOR_SHIFT_G)
				| (b << COLOR_SHIFT_B)
				| (a << COLOR_SHIFT_A);
	}
	
	// Unpacks an RGBA int into a new Color; 0xFF8000FF gives r 1, g about 0.502, b 0, a 1.
	public static Color newColor(int colorRGBA) {
		return new Color(
				getFourthByte(colorRGBA) * COLOR_MAX_VALUE_MULTIPLICATOR,
				getThirdByte(colorRGBA) * COLOR_MAX_VALUE_MULTIPLICATOR,
				getSecondByte(colorRGBA) * COLOR_MAX_VALUE_MULTIPLICATOR,
				getFirstByte(colorRGBA) * COLOR_MAX_VALUE_MULTIPLICATOR);
	}
	
	// Same unpacking as newColor but writes into an existing Color, avoiding an allocation.
	public static void rgba888ToColor (Color color, int value) {
		color.r = getFourthByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
		color.g = getThirdByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
		color.b = getSecondByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
		color.a = getFirstByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
	}	

	// The byte getters are numbered from the low end: fourth is bits 24..31 (red in RGBA), first
	// is bits 0..7 (alpha in RGBA).
	public static int getFourthByte(int color) {
		return ((color >> COLOR_SHIFT_R) & BIT_MASK);
	}
	
	public static int getThirdByte(int color) {
		return ((color >> COLOR_SHIFT_G) & BIT_MASK);
	}	

	public static int getSecondByte(int color) {
		return ((color >> COLOR_SHIFT_B) & BIT_MASK);
	}
	
	public static int getFirstByte(int color) {
		return ((color >> COLOR_SHIFT_A) & BIT_MASK);
	}
	
	// Moves the low alpha byte to the top and shifts RGB down one byte; the unsigned shift keeps
	// sign bits out, so 0x11223344 becomes 0x44112233.
	public static int colorRGBAtoARGB(int color) {
		return color << 24 | color >>> 8;
	}
	
	/**
	 * 
	 * @param value
	 *            An argb8888 color
	 */
	public static void argb888ToColor (Color color, int value) {
		// Reads the same bytes as rgba888ToColor but assigns them alpha-first, matching ARGB
		// packing.
		color.a = getFourthByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
		color.r = getThirdByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
		color.g = getSecondByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
		color.b = getFirstByte(value) * COLOR_MAX_VALUE_MULTIPLICATOR;
	}
	
	// Each color channel is at least minLevel and alpha is always 0xFF; minLevel should stay
	// within 0..255.
	public static int getRandomRGBAColor(int minLevel) {
		int max = 255 - minLevel;
		return colorRGBA(
				(int) (Math.random() * max) + minLevel,
				(int) (Math.random() * max) + minLevel,
				(int) (Math.random() * max) + minLevel,
				0xFF);
	}
	
	public static int getRandomRGBAColor() {
		return colorRGBA(
				(int) (Math.random() * 0xFF),
				(int) (Math.random() * 0xFF),
				(int) (Math.random() * 0xFF),
				0xFF);
	}
	
	public static Image createCrossImage(int size) {
		// Color.toIntBits packs the color in libGDX's own int layout, which is what the
		// Gdx2DPixmap drawing calls receive.
		return createCrossImage(size, Color.WHITE.toIntBits());
	}
	
	/**
	 * 
	 * @param color
	 *            intBits of color
	 */
	public static Image createCrossImage(int size, int color) {
		// Lines sit at size / 2, so with size 9 the vertical line is at x 4 and the horizontal one
		// at y 4.
		Gdx2DPixmap pixmap = createGdx2DPixmap(size, size);
		pixmap.drawLine(size / 2, 0, size / 2, size, color);
		pixmap.drawLine(0, size / 2, size, size / 2, color);
		// The pixmap is disposed right after upload because the texture holds its own copy of the
		// pixels on the GPU.
		Texture texture = createTexture(pixmap);
		pixmap.dispose();
		return new Image(texture);
	}
	
	/**
	 * 
	 * @param size
	 *            cell size
	 */
	public static Image createGridImage(int width, int height, int size) {
		return createGridImage(width, height, size, Color.WHITE.toIntBits());
	}
	
	public static Image createGridImage(int width, int height, int size, int gridColor) {
		return createGridImage(width, height, size, gridColor, Color.BLACK.toIntBits());
	}
	
	public static Image createGridImage(int width, int height, int size, int gridColor, int backgroundColor) {
		Gdx2DPixmap pixmap = createGdx2DPixmap(width, height);
		
		// Background is filled first so the grid lines drawn afterwards sit on top of it.
		pixmap.fillRect(0, 0, width, height, backgroundColor);
		
		// Lines start at 0 and repeat every size pixels while below the width; width 100 and size
		// 32 gives lines at 0, 32, 64 and 96.
		for (int i = 0; i < width; i += size) {
			pixmap.drawLine(i, 0, i, height, gridColor);
		}
		
		for (int i = 0; i < height; i += size) {
			pixmap.drawLine(0, i, width, i, gridColor);
		}
		
		Texture texture = createTexture(pixmap);		
		pixmap.dispose();
		return new Image(texture);
	}
		
	
	public static Image createBoxImage(int width, int height, int borderIntBits, int fillIntBits) {
		Gdx2DPixmap pixmap = createGdx2DPixmap(width, height);
		// The fill covers the whole pixmap first, then a one-pixel border rectangle is drawn
		// around its edge.
		pixmap.clear(fillIntBits);
		pixmap.drawRect(0, 0, width, height, borderIntBits);
		Texture texture = createTexture(pixmap);
		pixmap.dispose();
		return new Image(texture);
	}
	
	public static Gdx2DPixmap createGdx2DPixmap(int width, int height, int format) {
		return Gdx2DPixmap.newPixmap(width, height, format);
	}
	
	
	
	public static Gdx2DPixmap createGdx2DPixmap(int width, int height) {
		// RGBA8888 here matches the Pixmap.Format.RGBA8888 default used by createTexture.
		return createGdx2DPixmap(width, height, Gdx2DPixmap.GDX2D_FORMAT_RGBA8888);
	}
	
	public static Texture createTexture(Gdx2DPixmap pixmap) {
		return createTexture(pixmap, Pixmap.Format.RGBA8888);
	}
	
	public static Texture createTexture(Gdx2DPixmap pixmap, Pixmap.Format format) {
		// The texture is created empty at the pixmap's size and then filled by a raw GL upload of
		// the pixmap's native pixel buffer.
		Texture texture = new Texture(pixmap.getWidth(), pixmap.getHeight(), format);
		
		// glTexImage2D targets whichever texture is bound, so the bind must come first; the call
		// goes through Gdx.gl and so needs the GL context.
		texture.bind();
		Gdx.gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0
				, pixmap.getGLInternalFormat()
				, pixmap.getWidth(), pixmap.getHeight(), 0
				, pixmap.getGLFormat()
				, pixmap.getGLType()
				, pixmap.getPixels());
		
		return texture;
	}
	
	public static Matrix3 clone(Matrix3 source) {
		Matrix3 matrix3 = new Matrix3();
		copy(source, matrix3);
		return matrix3;
	}
	
	public static void copy(Matrix3 source, Matrix3 dest) {
		// Copies every element, so the two matrices must have arrays of the same length, which
		// Matrix3 always gives.
		for (int i = 0; i < source.val.length; i++) {
			dest.val[i] = source.val[i];
		}
	}	
	
	public static void center(Matrix3 matrix3, Stage stage) {
		// Adds a translation by half the stage size on top of the existing transform.
		matrix3.translate(stage.width() / 2f, stage.height() / 2f);
		
	}	
	
	public static float getScaleX(Matrix3 matrix3) {
		return matrix3.val[INDEX_SCALE_X];
	}
	
	public static float getScaleY(Matrix3 matrix3) {
		return matrix3.val[INDEX_SCALE_Y];
	}
	
	public static float getShearX(Matrix3 matrix3) {
		return matrix3.val[INDEX_SHEAR_X];
	}
	
	public static float getShearY(Matrix3 matrix3) {
		return matrix3.val[INDEX_SHEAR_Y];
	}
	
	public static float getTranslateX(Matrix3 matrix3) {
		return matrix3.val[INDEX_TRANSLATE_X];
	}
	
	public static float getTranslateY(Matrix3 matrix3) {
		return matrix3.val[INDEX_TRANSLATE_Y];
	}

	/**
	 * Maps the point through the inverse of the transform into out; false when the transform is singular.
	 */
	public static boolean toLocal(Matrix3 transform, float x, float y, Vector2 out) {
		// Inverts the 2x2 linear part, scale on the diagonal and shear off it, and ignores the
		// bottom row, so the matrix is treated as affine.
		float det = getScaleX(transform) * getScaleY(transform) - getShearX(transform) * getShearY(transform);
		if (det == 0) {
			return false;
		}
		// Translation is removed before the inverse linear part is applied; with scale 2, 2 and
		// translate 10, 0, the point (14, 6) gives dx 4, dy 6, det 4 and out (2, 3).
		float dx = x - getTranslateX(transform);
		float dy = y - getTranslateY(transform);
		out.x = (getScaleY(transform) * dx - getShearX(transform) * dy) / det;
		out.y = (getScaleX(transform) * dy - getShearY(transform) * dx) / det;
		return true;
	}
	
	// Three decimals using the default locale's symbols; 1.23456 formats as 1.235.
	public static final DecimalFormat FLOAT_FORMAT = new DecimalFormat("0.000");
	
	public static String format(float f) {
		return FLOAT_FORMAT.format(f);
	}
	
	// Indices into Matrix3.val, which libGDX stores column by column: 0 and 4 are the diagonal, 3
	// multiplies y into x, 1 multiplies x into y, and 6 and 7 are the translation column.
	public static final int INDEX_SCALE_X = 0;
	
	public static final int INDEX_SHEAR_X = 3;
	
	public static final int INDEX_SCALE_Y = 4;
	
	public static final int INDEX_SHEAR_Y = 1;
	
	public static final int INDEX_TRANSLATE_X = 6;
	
	public static final int INDEX_TRANSLATE_Y = 7;
	
	public static final Float DEFAULT_SCALE = 1f;

	public static final Float DEFAULT_SHEAR = 0f;

	public static final Float DEFAULT_TRANSLATE = 0f;	
	
	public static void setShear(Matrix3 matrix3, float shearX, float shearY) {
		matrix3.val[INDEX_SHEAR_X] = shearX;
		matrix3.val[INDEX_SHEAR_Y] = shearY;		
	}
	
	public static void setScale(Matrix3 matrix3, float scaleX, float scaleY) {
		matrix3.val[INDEX_SCALE_X] = scaleX;
		matrix3.val[INDEX_SCALE_Y] = scaleY;		
	}
	
	public static void setTranslate(Matrix3 matrix3, float translateX, float translateY) {
		matrix3.val[INDEX_TRANSLATE_X] = translateX;
		matrix3.val[INDEX_TRANSLATE_Y] = translateY;		
	}

	/** Writes an affine matrix of the given scale, shear and translation into out. */
	public static void createMatrix(float scaleX, float scaleY, float shearX, float shearY, float translateX, float translateY, Matrix3 out) {
		// Starting from identity keeps val[2] and val[5] at 0 and val[8] at 1, so only the six
		// affine entries are then overwritten.
		out.idt();
		setScale(out, scaleX, scaleY);
		setShear(out, shearX, shearY);
		setTranslate(out, translateX, translateY);
	}

	public static Actor setScale(Actor actor, float scale) {
		actor.scaleX = scale;
		actor.scaleY = scale;
		return actor;
	}
	
	public static Actor setPos(Actor actor, Point2DInt p) {
		actor.x = p.x;
		actor.y = p.y;
		return actor;
	}
	
	public static Actor setPos(Actor actor, float x, float y) {
		actor.x = x;
		actor.y = y;
		return actor;
	}

	
	public static Actor offsetX(Actor actor, float offsetX) {
		actor.x += offsetX;
		return actor;
	}

	public static Actor center(Actor actor) {
		// Centers within a fixed 800 by 480 area rather than the actor's stage; a 200-wide actor
		// gets x 300.
		actor.x = (800 - actor.width) / 2;
		actor.y = (480 - actor.height) / 2;
		return actor;
	}
	
	public static void center(Actor actor, Actor outer) {
		// Centers inside outer's bounds in outer's coordinate space, since outer.x and outer.y are
		// added.
		actor.x = outer.x + (outer.width - actor.width) / 2;
		actor.y = outer.y + (outer.height - actor.height) / 2;
	}
	
	public static void alignCenter(Actor actor) {
		// Shifts the actor so that its current position becomes its center instead of its
		// bottom-left corner.
		actor.x -= actor.width * 0.5;
		actor.y -= actor.height * 0.5;
	}

	public static void fill(Actor actor, Stage parent) {
		actor.x = 0;
		actor.y = 0;
		
		actor.width = parent.width();
		actor.height = parent.height();
	}
	
	public static void fillStage(Actor actor) {
		actor.x = 0;
		actor.y = 0;
		// Needs the actor to be on a stage, since getStage() supplies the size.
		actor.width = actor.getStage().width();
		actor.height = actor.getStage().height();
	}
	
	
	public static IXmlStringView xmlStringView(Actor actor) {
		return new ActorXmlStringView(actor);
	}
	
	// Renders an actor and, for groups, all descendants as nested XML elements named by each
	// actor's simple class name.
	public static class ActorXmlStringView extends XmlStringViewAdapter {
		Actor actor;
		
		ActorXmlStringView(Actor actor) {
			this.actor = actor;
		}

		@Override
		public void xmlAttrs(XmlStringBuilder xsb) {
			xsb.attr("name", actor.name);
			xsb.attr("x", actor.x);
			xsb.attr("y", actor.y);
			xsb.attr("width", actor.width);
			xsb.attr("height", actor.height);
			xsb.attr("visible", actor.visible);
			
			if (actor instanceof Label) {
				xsb.attr("text", ((Label)actor).getText());
			}
		}
		
		@Override
		public void xmlContent(XmlStringBuilder xsb) {
			if (actor instanceof Group) {
				for (Actor child : ((Group)actor).getActors()) {
					// Each child gets its own view, so the recursion descends through the whole
					// actor tree.
					xsb.element(new ActorXmlStringView(child), child.getClass().getSimpleName());
				}				
			}
		}
		
		@Override
		public String toString() {
			return new XmlStringBuilder(this, actor.getClass().getSimpleName()).toString();
		}		
		
	}
	
	public static String toString(Actor actor) {
		return new ActorXmlStringView(actor).toString();
	}

	
	public static Actor getMostParent(Actor actor) {
		// Follows parent links recursively and returns the first actor with no parent, which is
		// the actor itself when it has none.
		return actor.parent != null ? getMostParent(actor.parent) : actor;
	}
	
	public static void setRegion(Image image, TextureRegion region) {
		image.setRegion(region);
		
		// The image is resized to the region's pixel size, or to zero when the region is null.
		if (region != null) {
			image.width = region.getRegionWidth();
			image.height = region.getRegionHeight();			
		}
		else {
			image.width = image.height = 0;
		}
	}


	public static Interpolator interpolator(final Interpolation interpolation) {
		// Adapts a libGDX Interpolation to the scene2d Interpolator interface by delegating
		// getInterpolation to apply.
		return new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return interpolation.apply(input);
			}
			
			@Override
			public void finished() {
			}
			
			@Override
			public Interpolator copy() {
				return null;
			}
		};
	}
	
	public static float getAlphaColor(float alpha) {
		// Puts the alpha in the high byte of an otherwise all-ones int, so the packed float is
		// white with that alpha; alpha 0.5 gives a 127 and the int 0x7FFFFFFF.
		int a = (int)(0xFF * alpha);
		return NumberUtils.intToFloatColor((a << 24) | 0xFFFFFF);
	}

	public static void setAlpha(SpriteBatch spriteBatch, float alpha) {
		spriteBatch.setColor(getAlphaColor(alpha));
	}
	
	
	// Opaque white, which restoreColor uses to undo setAlpha on a batch.
	public static final float SPRITE_BATCH_DEFAULT_COLOR = getAlphaColor(1f);

	public static void restoreColor(SpriteBatch spriteBatch) {
		spriteBatch.setColor(SPRITE_BATCH_DEFAULT_COLOR);
	}
	
	public static void fadeIn(Actor actor, float duration) {
		// Alpha is zeroed first so the fade always starts from fully transparent, whatever the
		// actor's alpha was.
		actor.color.a = 0;
		actor.action(FadeIn.$(duration));
	}
	
	public static void fadeOut(Actor actor, float duration) {
		actor.action(FadeOut.$(duration));
	}
	
	
	/**
	 * 
	 * @return false if can't set
	 */
	public static boolean setClickListener(Actor actor, ClickListener clickListener) {
		// Only Button, Image, Table and ButtonEx take a listener; any other actor is left
		// unchanged and false is returned.
		boolean r = true;
		
		if (actor instanceof Button) {
			((Button)actor).setClickListener(clickListener);
		}
		else if (actor instanceof Image) {
			((Image)actor).setClickListener(clickListener);
		}
		else if (actor instanceof Table) {
			((Table)actor).setClickListener(clickListener);
		}
		else if (actor instanceof ButtonEx) {
			((ButtonEx)actor).setClickListener(clickListener);
		}
		else {
			r = false;
		}
		
		return r;
	}
	
	
	public static ClickListener getClickListener(Actor actor) {
		// Only Button, Table and ButtonEx are read; every other actor type yields null.
		ClickListener r = null;
		
		if (actor instanceof Button) {
			r = ((Button)actor).getClickListener();
		}
		else if (actor instanceof Table) {
			r = ((Table)actor).getClickListener();
		}
		else if (actor instanceof ButtonEx) {
			r = ((ButtonEx)actor).getClickListener();
		}
		
		return r;
	}	
	
	
	// Shared listener whose click does nothing.
	public final static ClickListener DEFAULT_CLICK_LISTENER = new ClickListener() {
		@Override
		public void click(Actor actor, float x, float y) {
		}
	};

	public static void toRootCoordinates(Actor actor, Vector2 root) {
		// Sums the actor's x and y with those of every ancestor, so the result is the position
		// relative to the root, ignoring scale and rotation.
		root.x = actor.x;
		root.y = actor.y;
		Actor parent = actor.parent;
		
		while (parent != null) {
			root.x += parent.x;
			root.y += parent.y;
			parent = parent.parent;
		}
	}
	
	public static void toAncestorCoordinates(Actor actor, Actor ancestor, Vector2 local) {
		// The ancestor's own x and y are not added, so the result is in the ancestor's local
		// space; the ancestor must lie on the parent chain, or the walk runs past the root onto a
		// null parent.
		local.x = actor.x;
		local.y = actor.y;
		
		Actor parent = actor.parent;
		
		while (parent != ancestor) {
			local.x += parent.x;
			local.y += parent.y;
			parent = parent.parent;
		}			
	}
	
	
	public static void normalize(Group group) {
		// First pass finds the bounding box of all children; second pass moves them so its corner
		// is at 0, 0, and the group takes the box's size.
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = Float.MIN_VALUE;
		float maxY = 0;
		
		List<Actor> actors = group.getActors();
		
		for (int i = 0, len = actors.size(); i < len; i++) {
			Actor actor = actors.get(i);
			
			if (actor.x < minX) {
				minX = actor.x;
			}			
			
			if (actor.x + actor.width > maxX) {
				maxX = actor.x + actor.width;
			}
			
			
			if (actor.y < minY) {
				minY = actor.y;
			}			
			
			if (actor.y + actor.height > maxY) {
				maxY = actor.y + actor.height;
			}
		}
	
		// Children at x 10 width 20 and x 50 width 10 give minX 10 and maxX 60, so they move to x
		// 0 and x 40 and the group width becomes 50.
		for (int i = 0, len = actors.size(); i < len; i++) {
			Actor actor = actors.get(i);
			
			actor.x -= minX;
			actor.y -= minY;
		}
		
		group.width = maxX - minX;
		group.height = maxY - minY;
	}
	
	public static SpriteBatch newSpriteBatch() {
		final SpriteBatch spriteBatch;
		
		// Same hand-off to the gdx thread as loadClasspathSkin: queued under the monitor, then
		// wait until the runnable notifies.
		if (!isGdxThread()) {
			final SpriteBatch[] spriteBatches = new SpriteBatch[1];
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					spriteBatches[0] = new SpriteBatch();
					synchronized (spriteBatches) {
						spriteBatches.notify();
					}
				}
			};
		
			synchronized (spriteBatches) {
				gdxContextGame.addTask(runnable);
				try {
					spriteBatches.wait();
				}
				catch (InterruptedException e) {
				}
			}

			spriteBatch = spriteBatches[0];
		}
		else {
			spriteBatch = new SpriteBatch();
		}
		
		return spriteBatch;
	}
	
	public static void centerOrigin(Actor actor) {
		// Putting the origin at the center makes rotation and scaling pivot around the actor's
		// middle.
		actor.originX = actor.width / 2f;
		actor.originY = actor.height / 2f;
	}



	public static void setPad(Cell<?> cell, Insets2DFloat padInsets) {
		if (padInsets != null) {
			// Insets are truncated to int and passed in top, left, bottom, right order; null
			// insets leave the cell unchanged.
			cell.pad((int)padInsets.top
				, (int)padInsets.left
				, (int)padInsets.bottom
				, (int)padInsets.right);
		}
	}

	
	public static void resetGroup(Group group) {
		if (group != null) {
			// Children are removed before the group itself is reset.
			group.clear();
			resetActor(group);
		}
	}


	public static void resetActor(Actor actor) {
		if (actor != null) {
			// Actions are cleared and the actor detached from its parent before its transform,
			// color, visibility and touchability go back to defaults.
			actor.clearActions();
			actor.remove();
			
			actor.originX = actor.originY = 0f;
			actor.x = actor.y = 0f;
			actor.rotation = 0f;
			actor.color.a = actor.color.r = actor.color.g = actor.color.b = 1f;
			actor.scaleX = actor.scaleY = 1f;
			actor.visible = true;
			actor.touchable = true;
		}
	}

	
	// Alignment names that getAlign maps to numeric alignment flags.
	public static final String LEFT = "left";

	public static final String RIGHT = "right";

	public static final String TOP = "top";

	public static final String BOTTOM = "bottom";

	public static final String CENTER = "center";

	
	public static Rectangle expand(Rectangle rect, float px) {
		// Mutates and returns the same rectangle, growing it by px on each side; (10, 10, 20, 20)
		// with px 5 becomes (5, 5, 30, 30).
		rect.x -= px;
		rect.y -= px;
		px *= 2;
		rect.width += px;
		rect.height += px;
		return rect;
	}
	
	public static void fillVertices(Rectangle rect, Vector2[] c) {
		// Writes the corners counter-clockwise from the bottom-left; c must hold at least four
		// non-null vectors.
		c[0].set(rect.x, rect.y);
		c[1].set(rect.x + rect.width, rect.y);
		c[2].set(rect.x + rect.width, rect.y + rect.height);
		c[3].set(rect.x, rect.y + rect.height);
	}	
	
	public static Vector2 getCenter(Rectangle rect, Vector2 center) {
		// A null target allocates a new vector; otherwise the given one is filled and returned.
		if (center == null) {
			center = new Vector2();
		}
		
		center.x = rect.x + rect.width / 2;
		center.y = rect.y + rect.height / 2;

		return center;
	}
	

	public static boolean intersects(Rectangle rect1, Rectangle rect2) {
		boolean r = false;

		float w1 = rect1.width;
		float h1 = rect1.height;
		float w2 = rect2.width;
		float h2 = rect2.height;

		// Any rectangle with zero or negative width or height never intersects.
		if (!(w2 <= 0 || h2 <= 0 || w1 <= 0 || h1 <= 0)) {
			float x1 = rect1.x;
			float y1 = rect1.y;
			float x2 = rect2.x;
			float y2 = rect2.y;

			// From here w and h hold the right and top edges rather than sizes.
			w2 += x2;
			h2 += y2;
			w1 += x1;
			h1 += y1;

			// Comparisons are strict, so rectangles that only touch do not intersect: (0, 0, 10,
			// 10) and (10, 0, 5, 5) fail on w1 > x2 because 10 is not greater than 10.
			if ((w2 < x2 || w2 > x1)
					&& (h2 < y2 || h2 > y1)
					&& (w1 < x1 || w1 > x2)
					&& (h1 < y1 || h1 > y2)) {
				r = true;
			}
		}

		return r;
	}


	public static boolean contains(Rectangle rect1, Rectangle rect2) {
		boolean r;

		float x0 = rect2.x + rect2.width;
		float y0 = rect2.y + rect2.height;
		
		// All edges are inclusive, so a rectangle equal to rect1 counts as contained.
		if (rect2.x >= rect1.x 
				&& rect2.x <= rect1.x + rect1.width
				&& x0 >= rect1.x
				&& x0 <= rect1.x + rect1.width
				&& rect2.y >= rect1.y
				&& rect2.y <= rect1.y + rect1.height
				&& y0 >= rect1.y
				&& y0 <= rect1.y + rect1.height) {
			r = true;
		}
		else {
			r = false;
		}

		return r;
	}

	public static void moveInside(Rectangle rect1, Rectangle rect2) {
		// Clamps rect2's position into rect1 without resizing it; when rect2 is larger, the right
		// and top checks run last and win, aligning those edges.
		if (rect2.x < rect1.x) {
			rect2.x = rect1.x;
		}

		if (rect2.x + rect2.width > rect1.x + rect1.width) {
			rect2.x = rect1.x + rect1.width - rect2.width;
		}

		if (rect2.y < rect1.y) {
			rect2.y = rect1.y;
		}

		if (rect2.y + rect2.height > rect1.y + rect1.height) {
			rect2.y = rect1.y + rect1.height - rect2.height;
		}
	}
	
	public static boolean equals(Rectangle rect1, Rectangle rect2) {
		// Exact float comparison of all four fields, with no tolerance.
		return rect1.x == rect2.x 
				&& rect1.y == rect2.y 
				&& rect1.width == rect2.width 
				&& rect1.height == rect2.height;
	}


	public static void setText(Label label, String text) {
		// Null text is shown as an empty string.
		label.setText(text == null ? "" : text);
	}

	public static <T extends Group> T findParent(Class<T> type, Actor actor) {
		T r;

		// The actor itself is never tested; the search starts at its parent and returns the
		// nearest ancestor of the given type, or null when the root is reached.
		if (actor.parent == null) {
			r = null;
		}
		else if (type.isAssignableFrom(actor.parent.getClass())) {
			r = (T)actor.parent;
		}
		else {
			r = findParent(type, actor.parent);
		}

		return r;
	}
	
	public static void scrollToVisible(Actor actor) {
		// A missing scroll pane ancestor is reported as a NullPointerException carrying the actor.
		FlickScrollPane scrollPane = findParent(FlickScrollPane.class, actor);
		
		if (scrollPane == null) {
			throw new NullPointerException("No parent FlickScrollPane for " + actor);
		}
		
		List<Actor> actors = getPath(actor, scrollPane, null);
		// The path ends with the scroll pane, so the second-to-last entry is the pane's direct
		// child on the way to the actor; the actor's position in that child's space becomes the
		// scroll offset.
		toAncestorCoordinates(actor, actors.get(actors.size() - 2), SHARED_VECTOR2);
		scrollPane.setScrollX(SHARED_VECTOR2.x);
		scrollPane.setScrollY(SHARED_VECTOR2.y);
		
	}
	
	public static List<Actor> getPath(Actor actor, Group parent, List<Actor> parents) {
		
		if (parents == null) {
			// A supplied list is appended to, not cleared; otherwise a new one is made.
			parents = new ArrayList<Actor>(8);
		}
		
		Actor current = actor;
		
		// Collects the actor and each ancestor up to and including parent; reaching the root
		// without meeting parent throws.
		while (current != null) {
			parents.add(current);
			
			if (current == parent) {
				return parents;
			}
			
			current = current.parent;
		}
		
		throw new IllegalArgumentException("Actor '" + actor + "' is not descendant of '" + parent + "'");		
	}	
	

	public static Cell<Actor> getCell(Actor actor) {
		// Uses the nearest Table ancestor; null when the actor is not inside a table.
		Table parentTable = findParent(Table.class, actor);
		return parentTable != null ? parentTable.getCell(actor) : null;
	}


	public static int getAlign(String s, int align) {
		// Unknown or null names leave the given default unchanged.
		if (CENTER.equals(s)) {
			align = 1;
		}
		else if (LEFT.equals(s)) {
			align = 8;
		}
		else if (RIGHT.equals(s)) {
			align = 16;
		}
		else if (TOP.equals(s)) {
			align = 2;
		}
		else if (BOTTOM.equals(s)) {
			align = 4;
		}

		return align;
	}

	public static String getPrefics(String value, char delimitr) {
		String r;

		int idx = value.indexOf(delimitr);

		// idx > 0 means a delimiter at index 0 is treated like no delimiter: "a:b" gives "a",
		// while ":b" and "ab" come back whole.
		if (idx > 0) {
			r = value.substring(0, idx);
		}
		else {
			r = value;
		}

		return r;
	}

	public static String getSuffix(String value, char delimitr) {
		return getSuffix(value, delimitr, null);
	}

	public static String getSuffix(String value, char delimitr, String r) {
		int idx = value.indexOf(delimitr);

		// Returns the text after the first delimiter, or the given default r when the delimiter is
		// absent or first; "a:b" gives "b".
		if (idx > 0) {
			r = value.substring(idx + 1);
		}

		return r;
	}
	
	
	public static ScreenStage getScreenStage(Actor actor) {
		// Casts the actor's stage, so it only works when that stage is a ScreenStage, and gives
		// null for an actor on no stage.
		return (ScreenStage)actor.getStage();
	}
	
	public static int colorHSBtoRGB(float hue, float saturation, float brightness) {
		  int red, green, blue;
		  if (saturation == 0)
			  blue = green = red = (int)(brightness * 255f + 0.5f);
		  else {
			  // Only the fractional part of hue is used, so hue wraps; h is in 0..6 and its
			  // integer part selects the sector.
			  float h = (hue - (float)Math.floor(hue)) * 6f;
			  float f = h - (float)Math.floor(h);
			  float p = brightness * (1 - saturation);
			  float q = brightness * (1 - saturation * f);
			  float t = brightness * (1 - (saturation * (1 - f)));
			  // Hue 0.5 with full saturation and brightness gives h 3, f 0, p 0, q 1, so red 0,
			  // green 255, blue 255 and the result 0xFF00FFFF.
			  switch ((int) h) {
			  	case 0:
			  		red =   (int) (brightness * 255f + 0.5f);
			  		green = (int) (t * 255f + 0.5f);
			  		blue =  (int) (p * 255f + 0.5f);
			  		break;
			  	case 1:
			  		red =   (int) (q * 255f + 0.5f);
			  		green = (int) (brightness * 255f + 0.5f);
			  		blue =  (int) (p * 255f + 0.5f);
			  		break;
			  	case 2:
			  		red =   (int) (p * 255f + 0.5f);
			  		green = (int) (brightness * 255f + 0.5f);
			  		blue =  (int) (t * 255f + 0.5f);
			  		break;
			  	case 3:
			  		red =   (int) (p * 255f + 0.5f);
			  		green = (int) (q * 255f + 0.5f);
			  		blue =  (int) (brightness * 255f + 0.5f);
			  		break;
			  	case 4:
			  		red =   (int) (t * 255f + 0.5f);
			  		green = (int) (p * 255f + 0.5f);
			  		blue =  (int) (brightness * 255f + 0.5f);
			  		break;
			  	case 5:
			  		red =   (int) (brightness * 255f + 0.5f);
			  		green = (int) (p * 255f + 0.5f);
			  		blue =  (int) (q * 255f + 0.5f);
			  		break;
				default:
					red = green = blue = 0;
					break;
			  }

		  }

		// Packs as ARGB with alpha fixed at 0xff, not in the RGBA layout used by colorRGBA.
		return 
		        0xff000000 
				| (red << 16) 
				| (green << 8) 
				| (blue << 0);
		}
	
	/**
	 * Extracts H value from RGBA color converting RGB values to HSB
	 */
	public static float colorRGBAtoHSB_H(int colorRGBA) {
		// Reads red, green and blue from an RGBA int and ignores alpha; gray colors (zero
		// saturation) give hue 0.
		float hue = 0;
		int r = getFourthByte(colorRGBA);
		int g = getThirdByte(colorRGBA);
		int b = getSecondByte(colorRGBA);
		int cmax = CalcUtils.max(r, g, b);
		float delta = cmax - CalcUtils.min(r, g, b);
		float saturation = cmax != 0 ? delta / cmax : 0;
		if (saturation != 0) {
			// Magenta, r 255, g 0, b 255: r is the max, so (0 - 255) / 255 gives -1, divided by 6
			// is about -0.167, and wrapping adds 1 to give about 0.833.
			hue = (r == cmax ? (g - b) / delta
					: g == cmax ? 2f + (b - r) / delta
					: 4f + (r - g) / delta) / 6f;
			if (hue < 0) {
				hue = hue + 1f;
			}
		}
		return hue;
	}
	
	public static float colorRGBAtoHSB_S(int colorRGBA) {
		int r = getFourthByte(colorRGBA);
		int g = getThirdByte(colorRGBA);
		int b = getSecondByte(colorRGBA);
		int cmax = CalcUtils.max(r, g, b);
		// Saturation is the channel spread over the max, with black giving 0.
		return cmax != 0 ? ((float) (cmax - CalcUtils.min(r, g, b))) / cmax : 0;
	}

	public static float colorRGBAtoHSB_B(int colorRGBA) {
		// Brightness is the largest of red, green and blue scaled to 0..1.
		return CalcUtils.max(getFourthByte(colorRGBA), getThirdByte(colorRGBA), getSecondByte(colorRGBA))
				* COLOR_MAX_VALUE_MULTIPLICATOR;
	}	
	
	public static float[] colorRGBAtoHSB(int colorRGBA, float[] hsbvals) {
        return colorRGBtoHSB(getFourthByte(colorRGBA)
        		, getThirdByte(colorRGBA)
        		, getSecondByte(colorRGBA), hsbvals);
	}
	
	public static float[] colorRGBtoHSB(int r, int g, int b, float[] hsbvals) {
        float hue, saturation, brightness;
        // Fills the supplied array when given, otherwise allocates one; index 0 is hue, 1
        // saturation, 2 brightness, each in 0..1.
        if (hsbvals == null) {
            hsbvals = new float[3];
        }
        int cmax = CalcUtils.max(r, g, b);
        int cmin = CalcUtils.min(r, g, b);

        brightness = ((float) cmax) * COLOR_MAX_VALUE_MULTIPLICATOR;
        if (cmax != 0)
            saturation = ((float) (cmax - cmin)) / ((float) cmax);
        else
            saturation = 0;
        if (saturation == 0)
            hue = 0;
        else {
            float delta = cmax - cmin;
            if (r == cmax)
                hue = (g - b) / delta;
            else if (g == cmax)
                hue = 2f + (b - r) / delta;
            else
                hue = 4f + (r - g) / delta;
            hue = hue / 6f;
            if (hue < 0)
                hue = hue + 1f;
        }
        hsbvals[0] = hue;
        hsbvals[1] = saturation;
        hsbvals[2] = brightness;
        return hsbvals;
	}
	
	public static int colorToIntBits(float r, float g, float b, float a) {
		// Packs floats into the RGBA layout, truncating each channel; (1, 0, 0, 1) gives
		// 0xFF0000FF.
		return ((int)(255 * r) << 24) 
			| ((int)(255 * g) << 16) 
			| ((int)(255 * b) << 8) 
			| ((int)(255 * a));
	}

	public static void copy(Cell from, Cell to) {
		// Copies every layout setting listed here from one cell to another; the cell's widget is
		// not touched.
		to.minSize(from.getMinWidth(), from.getMinHeight());
		to.prefSize(from.getPrefWidth(), from.getPrefHeight());
		to.maxSize(from.getMaxWidth(), from.getMaxHeight());
		to.space(from.getSpaceTop(), from.getSpaceLeft(), from.getSpaceBottom(), from.getSpaceRight());
		to.pad(from.getPadTop(), from.getPadLeft(), from.getPadBottom(), from.getPadRight());
		to.fill(from.getFillX(), from.getFillY());
		to.align(from.getAlign());
		to.expand(from.getExpandX(), from.getExpandY());
		to.ignore(from.getIgnore());
		to.colspan(from.getColspan());
		to.uniform(from.getUniformX(), from.getUniformY());
		to.scaling(from.getScaling());				
	}
	
	public static void callParents(Actor actor, Callable.CP<Group> proc) {
		// Visits each ancestor from the nearest outward; the actor itself is not passed to proc.
		Group parent = actor.parent;
		
		while (parent != null) {
			proc.call(parent);
			parent = parent.parent;
		}
	}
	
	public static boolean hasUnion(Rectangle r1, Rectangle r2) {
		// True only when the overlap has positive width and height, so rectangles sharing just an
		// edge give false.
		return !(Math.max(r1.x, r2.x) >= Math.min(r1.x + r1.width, r2.x + r2.width)
				|| Math.max(r1.y, r2.y) >= Math.min(r1.y + r1.height, r2.y + r2.height));
	}
	
	public static void setTouchable(boolean touchable, Actor... actors) {
		for (Actor actor : actors) {
			// Null entries are skipped.
			if (actor != null) {
				actor.touchable = touchable;
			}
		} 		
	}
	
	public static void setVisible(boolean visible, Actor... actors) {
		for (Actor actor : actors) {
			if (actor != null) {
				actor.visible = visible;
			}
		} 		
	}	
	
	public static void clearActions(Actor... actor) {
		// Unlike setTouchable and setVisible, null entries are not skipped, so every element must
		// be non-null.
		for (Actor a : actor) {
			a.clearActions();
		}
	}

}
