package lorvario.common.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.jogl.JoglAudio;
import com.badlogic.gdx.backends.jogl.JoglFiles;
import com.badlogic.gdx.backends.jogl.JoglGraphics;
import com.badlogic.gdx.backends.jogl.JoglInput;
import com.badlogic.gdx.backends.jogl.JoglPreferences;

import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import lorvario.common.gdx.impl.GdxContextGameImpl;
import lorvario.context.IContext;

/**
 * Runs the engine layer headless on the stand-in backend's services: a game started on a test context
 * (classpath:lorvario/common/gdx/...), preferences under a temporary user home.
 */
public abstract class GdxTestBase {

	/**
	 * The real user home, restored after the class so later test classes do not see the temporary
	 * directory.
	 */
	static String userHome;

	/**
	 * A minimal application: desktop type, file preferences under user.home, and an exit that does
	 * nothing, so a test cannot stop the JVM.
	 */
	protected static final Application APP = new Application() {
		@Override
		public ApplicationType getType() {
			return ApplicationType.Desktop;
		}

		@Override
		public Preferences getPreferences(String name) {
			return new JoglPreferences(name);
		}

		@Override
		public void exit() {
		}
	};

	protected GdxContextGameImpl game;

	protected IContext context;

	@BeforeClass
	public static void initGdx() throws Exception {
		userHome = System.getProperty("user.home");
		// Set before any preferences exist, so saved entities and audio settings go to a fresh
		// directory. They last across contexts within this class only.
		System.setProperty("user.home", Files.createTempDirectory("gdx-test").toString());
		// Sized to the virtual screen, so screen pixels map one to one onto stage units, as tap
		// and its callers assume.
		JoglGraphics graphics = new JoglGraphics(ScreenStage.VIRTUAL_WIDTH, ScreenStage.VIRTUAL_HEIGHT);
		Gdx.graphics = graphics;
		Gdx.gl = Gdx.gl10 = graphics.getGL10();
		Gdx.files = new JoglFiles();
		Gdx.audio = new JoglAudio();
		Gdx.input = new JoglInput();
		Gdx.app = APP;
	}

	@AfterClass
	public static void restoreUserHome() {
		System.setProperty("user.home", userHome);
	}

	/** Starts a game on the context resource (relative to lorvario/common/gdx/). */
	protected IContext start(String resource) {
		// A new game on every call. The context field holds only the latest context, so stop() the
		// previous one before starting again.
		game = new GdxContextGameImpl();
		game.init(APP);
		game.setContextResource("classpath:lorvario/common/gdx/" + resource);
		game.create();
		context = game.getContext();
		return context;
	}

	@After
	public void stop() {
		// The null check lets a test call stop() itself; the @After call then does nothing.
		if (context != null) {
			context.destroy();
			context = null;
		}
	}

	/** A tap at screen pixels (origin top-left), as the backend delivers it. */
	protected void tap(int x, int y) {
		// Both events go to the processor the current screen installed, with y counted from the
		// top.
		InputProcessor input = ((JoglInput) Gdx.input).getInputProcessor();
		input.touchDown(x, y, 0, 0);
		input.touchUp(x, y, 0, 0);
	}

}
