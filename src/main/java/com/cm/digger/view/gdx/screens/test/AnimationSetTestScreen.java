/*
 * Lists every DiggerAnimation as a button in animationSetScroll. Clicking one loads that animation
 * set, fills animationScroll with one button per animation in the set, and plays the first.
 * playAnimation and addRandomAnimation each branch on v2. When v2 is false, the set's own group is
 * played and added to the screen; when true, a clip set is fetched from clipFactory by the set's
 * id and looped in a PlayerGdxAdapter inside container. "+10" adds ten more looping copies at
 * random positions and needs a set chosen first; "clear" empties container.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.cm.digger.view.gdx.DiggerAnimation;
import com.cm.digger.view.gdx.screens.AbstractScreen;

import java.util.List;

import lorvario.animation.v2.Clip;
import lorvario.animation.v2.impl.ClipFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.registry.Registry;

public class AnimationSetTestScreen extends AbstractScreen implements ClickListener {

	@Autowired
	public FlickScrollPane animationSetScroll;

	@Autowired
	public FlickScrollPane animationScroll;

	@GdxButton(text = "+10")
	@Click
	public Button buttonAdd10;

	@GdxButton(text = "clear")
	@Click
	public Button buttonClear;

	/**
	 * The set chosen last in the left list; null until the first click, replaced on each later
	 * click.
	 */
	GdxAnimationSet animationSet;

	@Autowired
	public GdxAnimationFactory gdxAnimationFactory;

	@Autowired
	public ClipFactory clipFactory;

	public Group container = new Group();

	/**
	 * Picks the playback path: true uses ClipFactory clips in PlayerGdxAdapter actors, false uses
	 * the GdxAnimationSet group directly.
	 */
	boolean v2 = true;

	@Override
	public void init() {
		super.init();

		Table table = new Table();
		// Every cell fills its space, is at least 80x80 and has 4 px padding on each side.
		table.defaults().fillX().fillY().minWidth(80).minHeight(80).pad(4);
		for (DiggerAnimation diggerAnimation : DiggerAnimation.values()) {
			final TextButton button = gdxFactory.createTextButton(diggerAnimation.toString());
			table.row();
			table.add(button);

			// The screen itself listens, so clicks in this list reach click() and switch the whole
			// set.
			button.setClickListener(this);
		}
		animationSetScroll.setWidget(table);
		table.layout();
	}

	@Override
	public void click(Actor actor, float tx, float ty) {
		// The previous set's group is stopped and detached first; otherwise its actions keep
		// running and it stays on screen next to the new one.
		if (animationSet != null) {
			animationSet.getGroup().clearActions();
			animationSet.getGroup().remove();
		}
		// The button text is the DiggerAnimation's toString, which is used as the set id.
		String id = String.valueOf(((TextButton) actor).getText());
		animationSet = gdxAnimationFactory.getGdxAnimationSet(id);

		Table table = new Table();
		table.defaults().fillX().fillY().minWidth(80).minHeight(80).pad(4);
		// A separate listener is used for the inner list, so its clicks play one animation instead
		// of reloading a set.
		ClickListener l = new ClickListener() {
			@Override
			public void click(Actor actor, float tx, float ty) {
				String id = String.valueOf(((TextButton) actor).getText());
				playAnimation(id);
			}
		};
		List<GdxAnimation> list = animationSet.getAnimations();
		for (int i = 0, size = list.size(); i < size; i++) {
			TextButton button = gdxFactory.createTextButton(list.get(i).getId());
			table.row();
			table.add(button);
			button.setClickListener(l);
		}
		animationScroll.setWidget(table);
		// The first animation starts at once; a set with no animations makes list.get(0) throw
		// IndexOutOfBoundsException.
		playAnimation(list.get(0).getId());
	}

	public void playAnimation(final String id) {
		if (!v2) {
			animationSet.play(id, -1);
			addActor(animationSet.getGroup());
			GdxHelper.center(animationSet.getGroup());
		}
		else {
			// In the v2 path the clicked animation id is looked up in the clip set built for the
			// current set's id.
			Clip.Set set = clipFactory.call(animationSet.getId());
			PlayerGdxAdapter adapter = create(PlayerGdxAdapter.class);
			adapter.player.loop(set.get(id));
			// Clearing first leaves only the newly chosen clip, placed at (111, 111), including
			// removing any "+10" copies.
			container.clear();
			adapter.x = adapter.y = 111;
			container.addActor(adapter);
		}
	}

	public void buttonAdd10Click() {
		// Copies are made of the chosen set, so nothing happens before one is picked.
		if (animationSet == null) {
			return;
		}
		for (int i = 0; i < 10; i++) {
			addRandomAnimation();
		}
	}

	private void addRandomAnimation() {
		Actor actor = null;

		if (!v2) {
			// A fresh set instance per copy gives each copy its own group, playing whichever
			// animation the chosen set is on.
			GdxAnimationSet animationSet1 = gdxAnimationFactory.getGdxAnimationSet(animationSet.getId());
			animationSet1.play(animationSet.getCurrentAnimation().getId(), -1);
			actor = animationSet1.getGroup();
		}
		else {
			Registry registry = clipFactory.call(animationSet.getId());

			gdxFactory.getTextureAtlas(animationSet.getId());

			PlayerGdxAdapter adapter = create(PlayerGdxAdapter.class);
			// This loops the registry's first clip, not the one last picked in the inner list.
			adapter.player.loop((Clip) registry.get(0));
			actor = adapter;
		}
		container.addActor(actor);
		// A random position within the screen, e.g. 0 to 800 on an 800 px wide display.
		actor.x = (float) (Math.random() * Gdx.graphics.getWidth());
		actor.y = (float) (Math.random() * Gdx.graphics.getHeight());
	}

	public void buttonClearClick() {
		container.clear();
	}

}
