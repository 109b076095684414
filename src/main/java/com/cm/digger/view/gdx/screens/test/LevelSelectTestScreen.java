/*
 * Shows one numbered button per world in a scrolling grid that fills the screen. Clicking a button
 * loads world (number − 1) and switches to WorldScreen.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.view.gdx.screens.AbstractScreen;
import com.cm.digger.view.gdx.screens.WorldScreen;

import lorvario.common.gdx.GdxHelper;
import lorvario.context.impl.annotations.Autowired;

public class LevelSelectTestScreen extends AbstractScreen implements
ClickListener {

	@Autowired
	public WorldApi worldApi;

	@Autowired
	public FlickScrollPane scroll;

	int buttonWidth = 80, buttonHeight = 60, pad = 4;

	@Override
	public void init() {
		super.init();

		int w = worldApi.getWorldCount();
		// The number of 60 px buttons with 4 px padding that fit vertically, by integer division:
		// 480 px / 64 = 7. A screen under 64 px tall gives 0, and the next division fails.
		int rowsPerColum = (int) (Gdx.graphics.getHeight()
				/ (buttonHeight + pad));
		// Ceiling division: 20 worlds / 7 = 2, then 2 × 7 = 14 < 20 raises it to 3.
		int columns = w / rowsPerColum;
		if (rowsPerColum * columns < w) {
			columns++;
		}
		Table table = new Table();
		table.defaults().fillX().fillY().minWidth(buttonWidth)
		.minHeight(buttonHeight).pad(pad);

		for (int i = 0; i < w; i++) {
			// A new row starts every `columns` buttons, so each row holds `columns` buttons: 20
			// worlds with 3 per row make 7 rows, the last with 2.
			if (i % columns == 0) {
				table.row();
			}
			TextButton tb = gdxFactory.createTextButton(String.valueOf(i + 1));
			table.add(tb);
			tb.setClickListener(this);
		}
		scroll.setWidget(table);
		table.layout();

		addActor(scroll);
		GdxHelper.fill(scroll, this);
	}

	@Override
	public void click(Actor actor, float tx, float ty) {
		TextButton button = (TextButton) actor;
		// Labels are 1-based, so button "1" loads world index 0.
		int index = Integer.parseInt(button.getText().toString()) - 1;
		worldApi.loadWorld(index);
		setScreen(WorldScreen.class);
	}

}
