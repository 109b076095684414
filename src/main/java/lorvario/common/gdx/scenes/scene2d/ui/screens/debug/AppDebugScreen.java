/*
 * Debug menu that lists screens as buttons. Three built-in screens go into defaultScreensTable. If
 * a provider bean exists, its extra screen classes go into customScreensTable. Every listed class
 * is also kept in screenTypeList, and a click switches to the class whose simple name matches the
 * button text. The back button returns through the screen manager.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens.debug;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.layout.Layout;
import lorvario.util.lang.value.IValueProvider;

@Layout
public class AppDebugScreen extends ScreenStage implements ClickListener
{
	public static final String DEBUG_SCREEN_TYPE_LIST_PROVIDER_BEAN_ID = "debugScreenTypeListProvider";
	public static final String DEBUG_SETTINGS_TYPES = "debugSettingsTypes";

	@GdxButton(text = "<< back")
	@Click
	public Button backButton;

	@Autowired
	public Table defaultScreensTable;

	@Autowired
	public Table customScreensTable;

	/**
	 * Optional bean; when it is absent this stays null and only the built-in buttons appear.
	 */
	@Autowired(id = DEBUG_SCREEN_TYPE_LIST_PROVIDER_BEAN_ID, required = false)
	public IValueProvider<List<Class<? extends Screen>>> debugScreenTypeListProvider;

	public String debugSettingsTypesCSV = System.getProperty(DEBUG_SETTINGS_TYPES);

	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	Class<? extends Screen>[] screenClasses = new Class[]
	{ DebugSettingsScreen.class, PreferencesScreen.class, SystemScreen.class };

	/**
	 * Every class that has a button, used to map a button's text back to its class.
	 */
	List<Class<? extends Screen>> screenTypeList = new ArrayList<Class<? extends Screen>>();

	@Override
	public void init()
	{
		super.init();
		for (Class<? extends Screen> clazz : screenClasses)
		{
			screenTypeList.add(clazz);
		}
		fillScreenButtons(screenTypeList, defaultScreensTable);
		if (debugScreenTypeListProvider != null)
		{
			List<Class<? extends Screen>> value = debugScreenTypeListProvider.getValue();
			screenTypeList.addAll(value);
			fillScreenButtons(value, customScreensTable);
		}

	}

	private void fillScreenButtons(List<Class<? extends Screen>> list, Table table)
	{
		// Defaults are set before the rows are added so that every button cell picks them up.
		table.defaults().fillX().fillY().minHeight(60).pad(4);
		for (Class<? extends Screen> screenClass : list)
		{
			TextButton b = gdxFactory.createTextButton(screenClass.getSimpleName());
			b.setClickListener(this);
			table.row();
			table.add(b);
		}
		table.layout();
	}

	@Override
	public void click(Actor actor, float x, float y)
	{
		// Lookup is by simple name; for example, a button labelled "SystemScreen" maps back to
		// SystemScreen.class.
		String render = String.valueOf(((TextButton) actor).getText());
		for (Class<? extends Screen> c : screenTypeList)
		{
			if (c.getSimpleName().equals(render))
			{
				setScreen(c);
			}
		}

	}

	public void backButtonClick()
	{
		screenManager.back();
	}
}
