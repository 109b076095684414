/*
 * Lets a user browse animation sets and play their animations. init fills one scroll pane with a
 * button per set name. Clicking a set button loads that set, builds a second pane of buttons for
 * its animations and starts the first one. Clicking an animation button plays it. The loaded set
 * is kept in animationSet, and playAnimation relies on a set button having been clicked first.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.List;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.context.impl.annotations.Autowired;

public class AnimationSetTestScreen extends ScreenStage implements ClickListener
{
	/**
	 * Each name becomes one button, and its text is later passed to gdxAnimationFactory as the set
	 * id.
	 */
	String[] animationNames =
	{ "digger", "hobbin", "nobbin", "flare" };

	/**
	 * Set whose group is on the stage, or null until the first set button is clicked.
	 */
	GdxAnimationSet animationSet;

	@Autowired
	public FlickScrollPane animationSetScroll;

	@Autowired
	public FlickScrollPane animationScroll;

	@Autowired
	public Label fpsLabel;

	@Autowired
	public GdxAnimationFactory gdxAnimationFactory;

	@Override
	public void init()
	{
		super.init();
		Table t = new Table();
		t.defaults().fillX().fillY().minWidth(80).minHeight(80).pad(4);
		for (String animationName : animationNames)
		{
			TextButton b = gdxFactory.createTextButton(animationName);
			t.row();
			t.add(b);
			b.setClickListener(this);
		}
		animationSetScroll.setWidget(t);
		t.layout();
	}

	@Override
	public void click(Actor actor, float x, float y)
	{
		// Stops and detaches the previous set's group so that only one set is shown at a time.
		if (animationSet != null)
		{
			animationSet.getGroup().clearActions();
			animationSet.getGroup().remove();
		}

		// The button text is the set name, so it serves directly as the factory key.
		String render = String.valueOf(((TextButton) actor).getText());
		animationSet = gdxAnimationFactory.getGdxAnimationSet(render);

		Table t = new Table();
		t.defaults().fillX().fillY().minWidth(80).minHeight(80).pad(4);
		// One listener is shared by all animation buttons, and each click reads the clicked
		// button's text as the animation id.
		ClickListener lst = new ClickListener()
		{
			@Override
			public void click(Actor actor, float x, float y)
			{

				String animationId = String.valueOf(((TextButton) actor).getText());
				playAnimation(animationId);
			}

		};
		List<GdxAnimation> list = animationSet.getAnimations();
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			TextButton b = gdxFactory.createTextButton(list.get(i).getId());
			t.row();
			t.add(b);
			b.setClickListener(lst);
		}
		animationScroll.setWidget(t);
		// Starts the set's first animation, so an empty animation list makes get(0) throw
		// IndexOutOfBoundsException.
		playAnimation(list.get(0).getId());
	}

	public void playAnimation(String animationId)
	{
		animationSet.play(animationId, -1);
		// The group is added and re-centred on every play, not only when the set is loaded.
		addActor(animationSet.getGroup());
		GdxHelper.center(animationSet.getGroup());
	}

}
