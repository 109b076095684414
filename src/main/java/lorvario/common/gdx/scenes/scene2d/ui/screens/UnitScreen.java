/*
 * Advances game units through unitApi every frame before the normal stage actors act. act is
 * final, so subclasses change the per-frame unit work by overriding updateUnits.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens;

import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.api.UnitApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.event.IEvent;

public class UnitScreen extends ScreenStage
{
	@Autowired
	public UnitApi unitApi;

	@Override
	public void init()
	{
		super.init();

	}

	@Override
	public void destroy()
	{
		super.destroy();
	}

	@Override
	public final void act(float delta)
	{
		// Units are updated first, so stage actors acting in the same frame see the updated unit
		// state.
		updateUnits(delta);
		super.act(delta);
	}

	@Override
	public void consumeEvent(IEvent event)
	{
		if (event.is(UnitApi.EVENT_PAUSE_TOGGLED))
		{
		}
	}

	protected void updateUnits(float delta)
	{
		unitApi.update(delta);
	}

}
