package com.cm.digger.view;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * The desktop start (lorvario.common.gdx.GdxMain on the headless backend) in its own JVM, driven through the
 * backend's command lines on standard input; its output is read back (dump trees, log lines).
 */
public class GameRun {

	/**
	 * In milliseconds; bounds each wait for a line, a screen or the process end.
	 */
	static final long TIMEOUT = 60000;

	final Process process;
	final PrintWriter in;
	final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	final StringBuilder output = new StringBuilder();

	public GameRun(File home, String... options) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		// Under surefire the test class path is in its own property; otherwise the JVM's own is
		// used.
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		command.add("-Duser.home=" + home.getAbsolutePath());
		command.addAll(Arrays.asList(options));
		command.add("lorvario.common.gdx.GdxMain");
		// Standard error is merged so log lines such as "Init failed" appear in output().
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		in = new PrintWriter(process.getOutputStream(), true);
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Every line goes both to the full log and to the queue next() takes from.
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null;) {
						// Locked because the test thread reads it through output().
						synchronized (output) {
							output.append(line).append('\n');
						}
						lines.add(line);
					}
				} catch (IOException e) {
					// the game ended
				}
			}
		};
		// A daemon, so it never keeps the test JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	public void send(String command) {
		in.println(command);
	}

	/** The shown screen as the backend dumps it: "screen Name" and one indented line per visible actor. */
	public Tree dump() throws InterruptedException {
		// The second dump's header marks where the first ends. Its actor lines stay queued and are
		// skipped by the next dump's search for a header.
		send("dump");
		send("dump");
		String line;
		do {
			line = next();
		} while (!line.startsWith("screen "));
		Tree tree = new Tree(line.substring("screen ".length()));
		while (!(line = next()).startsWith("screen ")) {
			if (line.startsWith("  ")) {
				tree.lines.add(line);
			}
		}
		return tree;
	}

	/** Dumps until the tree shows the given screen with the given text somewhere (actor name, class or label). */
	public Tree await(String screen, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			Tree tree = dump();
			// The text is searched in the whole dump, header included; an empty text matches any
			// dump of that screen.
			if (tree.screen.equals(screen) && tree.toString().contains(text)) {
				return tree;
			}
			// Each retry lets the game run 0.2 before dumping again.
			send("wait 0.2");
		}
		fail("no " + screen + " with '" + text + "' in time; last output:\n" + output());
		return null;
	}

	public Tree await(String screen) throws InterruptedException {
		return await(screen, "");
	}

	/** Taps the middle of the index-th visible actor with that name (or class). */
	public void tap(Tree tree, String actor, int index) {
		float[] bounds = tree.bounds(actor, index);
		// Stage y counts up from the bottom of a 480-high screen, tap y down from the top: y 400,
		// height 40 taps at 60.
		send("tap " + (int) (bounds[0] + bounds[2] / 2) + " " + (int) (480 - bounds[1] - bounds[3] / 2));
	}

	public void tap(Tree tree, String actor) {
		tap(tree, actor, 0);
	}

	/** Waits for the game to end by itself; returns its exit status. */
	public int waitForEnd() throws InterruptedException {
		// On timeout the process is killed before failing, so exitValue() is never asked of a
		// running process.
		if (!process.waitFor(TIMEOUT, TimeUnit.MILLISECONDS)) {
			process.destroyForcibly();
			fail("the game did not end; output:\n" + output());
		}
		return process.exitValue();
	}

	/** Ends the game with the exit command; returns its exit status. */
	public int exit() throws InterruptedException {
		send("exit");
		return waitForEnd();
	}

	public String output() {
		synchronized (output) {
			return output.toString();
		}
	}

	String next() throws InterruptedException {
		String line = lines.poll(TIMEOUT, TimeUnit.MILLISECONDS);
		if (line == null) {
			fail("no output in time; output:\n" + output());
		}
		return line;
	}

	public static class Tree {
		public final String screen;
		public final List<String> lines = new ArrayList<String>();

		Tree(String screen) {
			this.screen = screen;
		}

		/** Stage bounds (x, y, width, height) of the index-th actor with that name, class or text. */
		public float[] bounds(String actor, int index) {
			// Running sums of ancestor positions: x at [depth], y at [depth + 32]. Slots 0 and 32
			// stay 0 for top-level actors; depth past 31 is out of range.
			float[] offset = new float[64];
			for (String line : lines) {
				int depth = (line.length() - line.trim().length()) / 2;
				// Fields: class, name, x, y, width, height, then an optional quoted text.
				String[] t = line.trim().split(" ");
				// Dump positions are relative to the parent: a child at 10 inside a parent at 100
				// is at 110.
				float x = offset[depth - 1] + Float.parseFloat(t[2]), y = offset[depth + 31] + Float.parseFloat(t[3]);
				offset[depth] = x;
				offset[depth + 32] = y;
				// index counts down only on matches, so index 1 is the second match.
				if ((t[0].equals(actor) || t[1].equals(actor) || line.contains('"' + actor + '"')) && index-- == 0) {
					return new float[] { x, y, Float.parseFloat(t[4]), Float.parseFloat(t[5]) };
				}
			}
			fail("no " + actor + " on " + this);
			return null;
		}

		/** The label text (quoted in the dump) of the first actor with that name. */
		public String text(String actor) {
			for (String line : lines) {
				// Limit 7 keeps a text with spaces whole in the last field.
				String[] t = line.trim().split(" ", 7);
				if (t[1].equals(actor) && t.length == 7) {
					// Stops at the closing quote, dropping anything after it such as "checked".
					return t[6].substring(1, t[6].indexOf('"', 1));
				}
			}
			return null;
		}

		/** Whether the first actor with that name is a checked button. */
		public boolean checked(String actor) {
			for (String line : lines) {
				if (line.trim().split(" ")[1].equals(actor)) {
					return line.endsWith(" checked");
				}
			}
			return false;
		}

		/** Visible actors with that name, class or text. */
		public int count(String actor) {
			int n = 0;
			for (String line : lines) {
				String[] t = line.trim().split(" ");
				if (t[0].equals(actor) || t[1].equals(actor) || line.contains('"' + actor + '"')) {
					n++;
				}
			}
			return n;
		}

		public boolean has(String actor) {
			return count(actor) > 0;
		}

		@Override
		public String toString() {
			StringBuilder s = new StringBuilder("screen ").append(screen).append('\n');
			for (String line : lines) {
				s.append(line).append('\n');
			}
			return s.toString();
		}
	}
}
