/*
 * Runs a screen change through the states STARTED, INTRO, LOADING, OUTRO and FINISHED, each
 * advanced by advanceState on the GDX thread. In LOADING the current screen is hidden and the
 * frame delay is raised. getNextScreenCall is then handed to schedule: it obtains the next screen
 * off the GDX thread and queues nextStateCall to resume there. The default hooks for STARTED,
 * INTRO and OUTRO advance at once, while LOADING and FINISHED wait. Subclasses can delay these
 * hooks, for example for animations. After FINISHED the next screen becomes active and the state
 * resets, so the same instance can run again.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Action;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.scenes.scene2d.action.RunnableAction;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;

/**
 * Intro + outro animation + asset loading screen. Contains current and next {@link ScreenStage}.
 * 
 */
public class TransitionScreen extends ScreenStage {

	public enum State {
		STARTED, INTRO, LOADING, OUTRO, FINISHED
	}

	public long loadingFrameDelay = 300L;

	public Class<? extends Screen> nextType;

	@Autowired
	public GdxContextGame game;
	public ScreenManager screenManager;

	public ScreenStage current;

	public ScreenStage next;

	private State state;

	private long savedFrameDelay;

	/**
	 * Only stores the acquired screen and hands control back to the GDX thread through
	 * nextStateCall. The state machine itself is never touched from this thread.
	 */
	Runnable getNextScreenCall = new Runnable() {
		@Override
		public void run() {
			assert !GdxHelper.isGdxThread();
			try {
				next = (ScreenStage) screenManager.getScreen(nextType);
				game.addTask(nextStateCall);
			} catch (Exception e) {
				log.error("Failed to acquire screen of type " + nextType, e);
				LangHelper.handleRuntime(e);
			}
		}
	};
	Runnable nextStateCall = new Runnable() {

		@Override
		public void run() {
			assert GdxHelper.isGdxThread();
			advanceState();
		}
	};

	@Override
	public void init() {
		historyPushDisabled = true;
		super.init();
	}

	@Override
	protected void showInternal() {
		assert GdxHelper.isGdxThread();
		assert screenManager != null;
		advanceState();
	}

	@Override
	public void render(float dt) {
		// if there is any current screen, it serves as background under transition
		if (current != null) {
			assert !(current instanceof TransitionScreen);
			current.render(dt);
		}
		// once current is gone, render the next in background if already shown
		if (next != null && current == null) {
			assert !(next instanceof TransitionScreen);
			// Between LOADING and OUTRO neither screen is drawn under the transition. The next
			// screen appears only after OUTRO has shown it.
			if (next.shown) {
				next.render(dt);
			}
		}

		act(dt);
		draw();
	}

	@Override
	protected void onHide() {
		assert GdxHelper.isGdxThread();
		current = null;
		next = null;
		nextType = null;
		screenManager = null;
	}

	/**
	 * Returning true consumes every key during the transition.
	 */
	@Override
	public boolean keyDown(int keycode) {
		// no keypresses here
		return true;
	}

	protected void advanceState() {
		assert state != State.FINISHED;
		// The next state is the following enum constant, so INTRO leads to LOADING. A null state
		// starts at STARTED.
		this.state = this.state != null ? State.values()[this.state.ordinal() + 1] : State.STARTED;

		// state advances on the GDX thread
		assert GdxHelper.isGdxThread();
		switch (state) {
		case STARTED:
			onStarted();
			break;

		case INTRO:
			onIntro();
			break;

		case LOADING:
			assert current != null;
			assert next == null;
			current.hide();
			current = null;
			// This saved delay is restored in OUTRO, once the next screen is shown.
			savedFrameDelay = game.getFrameDelay();
			game.setFrameDelay(loadingFrameDelay);

			// acquire the next screen asynchronously, then advance on the GDX thread
			schedule(getNextScreenCall);
			onLoading();
			break;

		case OUTRO:
			assert next != null;
			// now next may gracefully take focus
			next.show();
			game.setFrameDelay(savedFrameDelay);
			onOutro();
			break;

		case FINISHED:
			assert next != null;
			assert current == null;
			onFinished();
			screenManager.setScreen(next);
			// prepare for next round
			state = null;
			break;
		}
	}

	protected Action nextStateAction() {
		// Lets an action sequence on the stage advance the state when it reaches this action.
		return RunnableAction.$(nextStateCall);
	}

	protected void onStarted() {
		advanceState();
	}

	protected void onIntro() {
		advanceState();
	}

	protected void onLoading() {
	}

	protected void onOutro() {
		advanceState();
	}

	protected void onFinished() {
	}
}
