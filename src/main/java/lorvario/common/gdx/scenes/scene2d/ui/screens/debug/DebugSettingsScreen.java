/*
 * Edits settings entities stored through PreferencesApi. init builds one button per settings
 * class: GdxDebugSettings plus any class named in the debugSettingTypes property. A button click
 * fetches or creates that class's entity and binds it to the reflection form. The form edits the
 * entity in place, so the save button persists the edits by saving the bound entity.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens.debug;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.scenes.scene2d.ui.components.ReflectionFormComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.layout.Layout;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;

@Layout
public class DebugSettingsScreen extends ScreenStage
{
	@GdxButton(text = "SAVE")
	@Click
	public Button saveButton;

	@Preferences
	public GdxDebugSettings gdxDebugSettings;

	@Autowired
	public Table buttonsTable;

	@Autowired
	public ReflectionFormComponent<AbstractEntity> form;

	@Autowired
	public PreferencesApi preferencesApi;

	/**
	 * Entity bound to the form, or null until a settings button is clicked.
	 */
	AbstractEntity settings;

	@Override
	public void init()
	{
		super.init();
		List<Class<? extends AbstractEntity>> settingsClasses = new ArrayList<Class<? extends AbstractEntity>>();
		settingsClasses.add(GdxDebugSettings.class);
		// The property is split by StringHelper.tokens, and each token is resolved as an
		// AbstractEntity subclass name; an empty or missing value adds nothing.
		String types = System.getProperty("debugSettingTypes");
		if (!StringHelper.isEmpty(types))
		{
			String[] list =StringHelper.tokens(types);
			for (String string : list)
			{
				settingsClasses.add(ReflectHelper.getClass(AbstractEntity.class, string));
			}
		}

		// Clearing first keeps buttons from piling up if init runs again.
		buttonsTable.clear();
		buttonsTable.defaults().pad(8);
		// Declared final so each anonymous listener captures its own iteration's class.
		for (final Class<? extends AbstractEntity> settingsClass : settingsClasses)
		{
			TextButton b = gdxFactory.createTextButton(settingsClass.getSimpleName());
			buttonsTable.add(b);
			b.setClickListener(new ClickListener()
			{
				@Override
				public void click(Actor actor, float x, float y)
				{
					loadSettings(settingsClass);
				}
			});
		}
	}

	protected void loadSettings(Class<? extends AbstractEntity> settingsClass)
	{
		settings = preferencesApi.getOrCreateEntity(settingsClass);
		form.link(settings);
	}

	public void saveButtonClick()
	{
		// Save does nothing until some settings class has been loaded.
		if (settings != null)
		{
			preferencesApi.saveEntity(settings);
		}
	}
}
