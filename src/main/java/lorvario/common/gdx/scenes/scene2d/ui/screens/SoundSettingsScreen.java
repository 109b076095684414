/*
 * Shows the sound settings as a list and saves or loads them as XML. init fetches a
 * SoundSettingsInfo from infoApi and places the save and load buttons above a scroll pane. It then
 * fills the pane with one SoundInfoComponent bound to each SoundInfo. The components edit those
 * shared objects in place, so save exports the current objects and then hands them to the battle
 * sound adapter. Load replaces the settings object, rebuilds the list so the components bind to
 * the new entries, and applies it.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.io.File;
import java.io.IOException;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.audio.impl.unit.UnitManagerSoundAdapter;
import lorvario.common.gdx.audio.impl.unit.info.SoundInfo;
import lorvario.common.gdx.audio.impl.unit.info.SoundSettingsInfo;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;

public class SoundSettingsScreen extends ScreenStage
{
	@Autowired
	public FlickScrollPane scroll;

	@Autowired(id = "battleSoundAdapter")
	public UnitManagerSoundAdapter soundAdapter;

	@GdxButton(text = "---   SAVE   ---")
	@Click
	public Button saveButton;

	@GdxButton(text = "---   LOAD   ---")
	@Click
	public Button loadButton;

	@Autowired
	public InfoApi infoApi;

	/**
	 * Settings being edited; load swaps in a new instance, so fillSoundList must run again to
	 * rebind the components.
	 */
	SoundSettingsInfo soundSettingsInfo;

	@Override
	public void init()
	{
		super.init();
		this.soundSettingsInfo = infoApi.getInfo(SoundSettingsInfo.class);

		Table t = new Table();
		t.add(saveButton);
		t.add(loadButton);
		t.row();
		t.add(scroll).expand().fill().colspan(2);
		addActor(t);
		GdxHelper.fillStage(t);

		fillSoundList();
	}

	private void fillSoundList()
	{
		Table t = new Table();
		t.defaults().expand().fill().pad(4);
		for (SoundInfo e : soundSettingsInfo.soundInfos)
		{
			// A fresh component bean per entry; link binds it to that SoundInfo.
			SoundInfoComponent s = getBean(SoundInfoComponent.class);
			s.link(e);
			t.row();
			t.add(s);
		}
		// Replacing the widget drops the components built for a previous settings object.
		scroll.setWidget(t);
		t.layout();
	}

	public void saveButtonClick()
	{
		File file = getSettingsFile();
		infoApi.xmlExport(soundSettingsInfo, file);
		applySettings();
	}

	private void applySettings()
	{
		// The field is assigned before init so the adapter is re-initialised with the new settings
		// object.
		soundAdapter.soundSettings = soundSettingsInfo;
		soundAdapter.init();

	}

	public void loadButtonClick()
	{
		File file = getSettingsFile();
		soundSettingsInfo = infoApi.xmlImport(SoundSettingsInfo.class, file);
		fillSoundList();
		applySettings();

	}

	private File getSettingsFile()
	{
		File dir = null;
		try
		{
			// Android's storage directory is looked up by reflection, so there is no compile-time
			// Android dependency; elsewhere the lookup throws and the temp folder is used.
			Class clazz = ReflectHelper.getClass("android.os.Environment");
			dir = ReflectHelper.invokeMethod(clazz, null, "getExternalStorageDirectory", File.class);
		}
		catch (Exception e)
		{
			try
			{
				dir = IOHelper.getTempFolder();
			}
			catch (IOException e1)
			{
				LangHelper.handleRuntime(e);
			}
		}
		// The file name is fixed, so save and load always meet at the same path within the chosen
		// folder.
		File file = new File(dir, "soundSettings.xml");
		return file;
	}
}
