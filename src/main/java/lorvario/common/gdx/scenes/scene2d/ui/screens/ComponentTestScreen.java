/*
 * Builds a single actor at start-up from a system property and shows it filling the screen.
 * componentId is looked up as a named bean; otherwise componentClass is resolved to an Actor
 * subclass and fetched as a bean by type. If neither property is set, a NullPointerException is
 * thrown.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Layout;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenStage;
import lorvario.util.reflect.ReflectHelper;

/**
 * A simple screen that creates component from given bean id or class in system properties and adds it to screen root.
 * Component size changed to fill parent-screen.
 * 
 */
public class ComponentTestScreen extends ScreenStage
{
	private static final String PARAM_COMPONENT_CLASS = "componentClass";
	private static final String PARAM_COMPONENT_ID = "componentId";

	@Override
	public void init()
	{
		super.init();
		String componentId = System.getProperty(PARAM_COMPONENT_ID);
		String componentClass = System.getProperty(PARAM_COMPONENT_CLASS);
		if (componentId == null && componentClass == null)
		{
			throw new NullPointerException(PARAM_COMPONENT_ID + " either " + PARAM_COMPONENT_CLASS
					+ " parameter not set");
		}
		Actor actor = null;
		// When both properties are set, componentId wins and componentClass is ignored.
		if (componentId != null)
		{
			if (log.isDebugEnabled())
			{
				log.debug("Instantiating component from id '" + componentId + "'");
			}
			actor = getBeanByName(Actor.class, componentId);
		}
		else
		{
			Class c = ReflectHelper.getClass(Actor.class, componentClass);
			if (log.isDebugEnabled())
			{
				log.debug("Instantiating component from " + c);
			}
			actor = (Actor) getBean(c);
		}
		assert actor != null;
		// The actor is sized to this screen before it is added, so the forced layout below works
		// with the final size.
		GdxHelper.fill(actor, this);
		addActor(actor);
		if (actor instanceof Layout)
		{
			// force layout
			((Layout) actor).layout();
		}
		if (log.isDebugEnabled())
		{
			log.debug("Component added: " + actor);
		}

	}

}
