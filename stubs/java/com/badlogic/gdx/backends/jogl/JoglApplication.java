// Stand-in for the libGDX 0.9.x JOGL backend (no registry serves it): headless desktop application. Sets Gdx.*,
// then on its own (non-daemon) thread calls create(), resize() and render() about 60 times a second. Between
// frames it runs one command read from the file named by system property gdx.script, else standard input:
// tap|down|drag|up X Y (screen pixels, origin top-left, pointer 0), key|keydown|keyup NAME (an Input.Keys field),
// wait SECONDS, pause, resume, dump (the shown screen's stage as a tree), exit. End of input = exit.
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.*;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.*;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class JoglApplication implements Application {
	private final ApplicationListener listener;
	private final JoglGraphics graphics;
	private final JoglInput input = new JoglInput();
	private final Map<String, Preferences> preferences = new HashMap<String, Preferences>();
	private final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
	private volatile boolean running = true;
	private boolean paused;
	private long waitUntil = Long.MIN_VALUE;

	/**
	 * title and useGL2 are ignored because no window or GL context is made, whereas the libGDX
	 * JOGL backend opens a window with that title and size.
	 */
	public JoglApplication(ApplicationListener listener, String title, int width, int height, boolean useGL2) {
		this.listener = listener;
		graphics = new JoglGraphics(width, height);
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.files = new JoglFiles();
		Gdx.audio = new JoglAudio();
		Gdx.gl = Gdx.gl10 = graphics.getGL10();
		Thread reader = new Thread(this::readCommands, "gdx-script");
		reader.setDaemon(true);
		reader.start();
		new Thread(this::loop, "gdx-render").start();
	}

	private void readCommands() {
		String script = System.getProperty("gdx.script");
		try (BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in))) {
			for (String line; (line = in.readLine()) != null;) commands.put(line.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		commands.add("exit");
	}

	private void loop() {
		int status = 0;
		try {
			listener.create();
			listener.resize(graphics.getWidth(), graphics.getHeight());
			long frame = 1000000000L / 60, next = System.nanoTime();
			while (running) {
				if (System.nanoTime() >= waitUntil) {
					String command = commands.poll();
					if (command != null) try {
						execute(command);
					} catch (NoSuchFieldException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
						System.err.println("Bad command: " + command + " (" + e + ")");
					}
				}
				if (!running) break;
				if (!paused) {
					graphics.update();
					listener.render();
				}
				next += frame;
				long sleep = next - System.nanoTime();
				if (sleep > 0) Thread.sleep(sleep / 1000000, (int) (sleep % 1000000));
				else next = System.nanoTime();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			status = 1;
		}
		try {
			if (!paused) listener.pause();
			listener.dispose();
		} catch (Throwable e) {
			e.printStackTrace();
			status = 1;
		}
		System.out.println("exit " + status);
		System.out.flush();
		System.err.flush();
		System.exit(status);
	}

	private void execute(String command) throws Exception {
		String[] args = command.split("\\s+");
		InputProcessor processor = input.getInputProcessor();
		switch (args[0]) {
		case "":
			break;
		case "tap":
		case "down":
		case "drag":
		case "up":
			int x = Integer.parseInt(args[1]), y = Integer.parseInt(args[2]);
			if (processor == null) break;
			if (!args[0].equals("up") && !args[0].equals("drag")) processor.touchDown(x, y, 0, 0);
			if (args[0].equals("drag")) processor.touchDragged(x, y, 0);
			if (args[0].equals("tap") || args[0].equals("up")) processor.touchUp(x, y, 0, 0);
			break;
		case "key":
		case "keydown":
		case "keyup":
			String name = args[1].toUpperCase();
			int key = Input.Keys.class.getField(name).getInt(null);
			if (processor == null) break;
			if (!args[0].equals("keyup")) processor.keyDown(key);
			// Letters are always typed in lower case, and only letters, digits, SPACE, ENTER and
			// DEL type a character (NUM_5 types '5', DEL types '\b'); any other key, such as UP,
			// sends keyDown and keyUp with no keyTyped.
			char typed = name.length() == 1 ? name.toLowerCase().charAt(0) : name.startsWith("NUM_") ? name.charAt(4)
					: name.equals("SPACE") ? ' ' : name.equals("ENTER") ? '\n' : name.equals("DEL") ? '\b' : 0;
			if (!args[0].equals("keyup") && typed != 0) processor.keyTyped(typed);
			if (!args[0].equals("keydown")) processor.keyUp(key);
			break;
		case "wait":
			waitUntil = System.nanoTime() + (long) (Double.parseDouble(args[1]) * 1e9);
			break;
		case "pause":
			if (!paused) listener.pause();
			paused = true;
			break;
		case "resume":
			if (paused) listener.resume();
			paused = false;
			break;
		case "dump":
			dump();
			break;
		case "exit":
			running = false;
			break;
		default:
			System.err.println("Unknown command: " + command);
		}
	}

	private static String name(Class<?> type) {
		while (type.isAnonymousClass()) type = type.getSuperclass();
		return type.getSimpleName();
	}

	private void dump() {
		Screen screen = listener instanceof Game ? ((Game) listener).getScreen() : null;
		System.out.println("screen " + (screen == null ? "none" : name(screen.getClass())));
		if (screen instanceof Stage) dump(((Stage) screen).getRoot(), 1);
		System.out.flush();
	}

	private void dump(Group group, int depth) {
		for (Actor actor : group.getActors()) {
			if (!actor.visible) continue;
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < depth; i++) line.append("  ");
			line.append(name(actor.getClass())).append(' ').append(actor.name == null ? "-" : actor.name);
			line.append(' ').append((int) actor.x).append(' ').append((int) actor.y).append(' ').append((int) actor.width).append(' ').append((int) actor.height);
			if (actor instanceof Label) line.append(" \"").append(((Label) actor).getText()).append('"');
			if (actor instanceof TextButton) line.append(" \"").append(((TextButton) actor).getText()).append('"');
			if (actor instanceof Button && ((Button) actor).isChecked()) line.append(" checked");
			System.out.println(line);
			if (actor instanceof Group) dump((Group) actor, depth + 1);
		}
	}

	public ApplicationType getType() {
		return ApplicationType.Desktop;
	}

	public Preferences getPreferences(String name) {
		return JoglPreferences.get(preferences, name);
	}

	public void exit() {
		running = false;
	}
}
