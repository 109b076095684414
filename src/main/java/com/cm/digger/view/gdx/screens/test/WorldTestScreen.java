/*
 * Runs two automated passes over all worlds. The model test runs one world per frame in act,
 * stepping it to completion with fixed 0.05 steps and logging progress to infoLabel. The view test
 * switches to WorldScreen with the power-up popup and screen transitions turned off. It then
 * registers a render callback that steps the live world each frame and loads the next world once
 * the previous one is destroyed. After min(60, worldCount) worlds it frees memory and returns to
 * this screen.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.view.gdx.DiggerViewDebugSettings;
import com.cm.digger.view.gdx.screens.AbstractScreen;
import com.cm.digger.view.gdx.screens.WorldScreen;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.api.SystemApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.layout.Layout;

@Layout
public class WorldTestScreen
extends
AbstractScreen
{

	@Autowired
	public GdxContextGame game;

	@Autowired
	public WorldApi worldApi;

	@Autowired
	public SystemApi systemApi;

	@Preferences
	public DiggerViewDebugSettings diggerViewDebugSettings;

	@GdxButton(text = "test model")
	@Click
	public Button modelTestButton;

	@GdxButton(text = "test view")
	@Click
	public Button viewTestButton;

	@GdxLabel
	public Label infoLabel;

	int worldIndex = 0;

	/**
	 * Non-null while the model test runs; act advances it each frame and clears it once advance
	 * returns true.
	 */
	ModelTestRunner test = null;

	/**
	 * start resets the run; advance does one step and returns true when the run is over.
	 */
	interface ModelTestRunner {
		void start();

		boolean advance(float delta);
	}

	ModelTestRunner modelTest = new ModelTestRunner() {
		StringBuilder log;
		int index = 0;

		@Override
		public void start() {
			index = 0;
			log = new StringBuilder();
		}

		@Override
		public boolean advance(float delta) {
			log.append("Passing world " + index + "... ");
			worldApi.loadWorld(index++);
			// This loop blocks the frame until the world finishes, so a world that never finishes
			// hangs here; a 30 s world needs 600 steps.
			while (!worldApi.getWorld().isFinished()) {
				worldApi.updateWorld(0.05f);
			}
			worldApi.destroyWorld();
			log.append("finished\r\n");

			// The whole log so far is shown each time, one line per world.
			infoLabel.setText(log);
			// run until all worlds will be passed
			return worldApi.getWorldCount() <= index;
		}
	};

	@Override
	public void act(float delta) {
		super.act(delta);

		if (test != null) {
			if (test.advance(delta)) {
				test = null;
			}
		}
	}

	/**
	 * Clicking again during a run restarts it from world 0, because the same runner instance is
	 * reused.
	 */
	public void modelTestButtonClick() {
		test = modelTest;
		test.start();
	}

	public void viewTestButtonClick() {
		// Both flags are set before the switch so WorldScreen opens with no power-up popup and no
		// transition.
		diggerViewDebugSettings.skipPowerUpsPopup = true;
		gdxDebugSettings.transitionScreenDisabled = true;

		screenManager.setScreen(WorldScreen.class);

		Runnable renderCallback = new Runnable() {
			int frame = 0;

			@Override
			public void run() {
				// Play runs at five times real frame time, capped at 0.1: at 60 fps 0.0167 × 5 ≈
				// 0.083, and at 30 fps 0.167 is cut to 0.1.
				worldApi.updateWorld(
						Math.min(0.1f, Gdx.graphics.getDeltaTime() * 5));
				if (worldApi.getWorld() != null
						&& worldApi.getWorld().isFinished()) {
					worldApi.destroyWorld();
				}

				// frame counts the worlds loaded; with 3 worlds it stops after loading 0, 1 and 2,
				// destroying any world still open.
				if (frame >= Math.min(60, worldApi.getWorldCount())) {
					game.removeRenderCallback(this);
					if (worldApi.getWorld() != null) {
						worldApi.destroyWorld();
					}
					systemApi.freeMemory();
					setScreen(WorldTestScreen.class);
				}
				else {
					// The next world is loaded only once none is open, so only one world exists at
					// a time.
					if (worldApi.getWorld() == null) {
						worldApi.loadWorld(frame++);
					}
				}
			}
		};
		game.addRenderCallback(renderCallback);
	}
}
