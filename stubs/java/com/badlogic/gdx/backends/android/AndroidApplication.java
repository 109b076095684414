// Stand-in for the libGDX 0.9.x Android backend (no registry serves it): an Activity that is the gdx Application.
// initialize() asks for a full-screen window with no title bar, installs the headless services of the desktop stand-in
// (internal files from the classpath's assets/ folder), calls create(), then renders on the main looper about every
// 16 ms while resumed; keys and touches go to Gdx.input's processor (Back is kept from the Activity when the game
// catches it).
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.jogl.JoglAudio;
import com.badlogic.gdx.backends.jogl.JoglFiles;
import com.badlogic.gdx.backends.jogl.JoglGraphics;
import com.badlogic.gdx.backends.jogl.JoglInput;
import com.badlogic.gdx.backends.jogl.JoglPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Android hands the activity single pointers only as far as this class goes: every touch is
 * forwarded as pointer 0 with button 0.
 */
public class AndroidApplication extends Activity implements Application {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Preferences> preferences = new HashMap<String, Preferences>();
	private final JoglInput input = new JoglInput();
	private JoglGraphics graphics;
	private ApplicationListener listener;
	private boolean running, paused;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (!running) return;
			graphics.update();
			listener.render();
			handler.postDelayed(this, 16);
		}
	};

	/**
	 * useGL2 is ignored and only the GL10 of the headless graphics is installed, whereas the
	 * libGDX Android backend uses it to ask for OpenGL ES 2.0.
	 */
	public void initialize(ApplicationListener listener, boolean useGL2) {
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int width = getResources().getDisplayMetrics().widthPixels, height = getResources().getDisplayMetrics().heightPixels;
		graphics = new JoglGraphics(width, height);
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.files = new JoglFiles("assets/");
		Gdx.audio = new JoglAudio();
		Gdx.gl = Gdx.gl10 = graphics.getGL10();
		listener.create();
		listener.resize(width, height);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listener == null) return;
		if (paused) listener.resume();
		paused = false;
		running = true;
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		running = false;
		handler.removeCallbacks(frame);
		if (listener != null && !paused) listener.pause();
		paused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (listener != null) listener.dispose();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		InputProcessor processor = input.getInputProcessor();
		// Keys reach the processor at once on the main thread and no keyTyped is sent, whereas the
		// libGDX Android backend queues key events for its render thread and also sends keyTyped
		// with the key's character.
		if (processor != null) processor.keyDown(keyCode);
		return keyCode == KeyEvent.KEYCODE_BACK && input.isCatchBackKey() || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		InputProcessor processor = input.getInputProcessor();
		if (processor != null) processor.keyUp(keyCode);
		return keyCode == KeyEvent.KEYCODE_BACK && input.isCatchBackKey() || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputProcessor processor = input.getInputProcessor();
		if (processor == null) return false;
		int x = (int) event.getX(), y = (int) event.getY();
		// ACTION_POINTER_DOWN, ACTION_POINTER_UP and ACTION_CANCEL fall through unhandled, so a
		// second finger is never seen, whereas the libGDX Android backend tracks each pointer by
		// its index.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			processor.touchDown(x, y, 0, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			processor.touchDragged(x, y, 0);
			break;
		case MotionEvent.ACTION_UP:
			processor.touchUp(x, y, 0, 0);
			break;
		}
		return true;
	}

	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	public Preferences getPreferences(String name) {
		return JoglPreferences.get(preferences, name);
	}

	public void exit() {
		handler.post(this::finish);
	}
}
