/*
 * Shows all preferences as text and moves them to or from a file. The path lives in fileTextField,
 * and its default comes from systemApi as an external-storage file named after the application.
 * Export writes the exported preference text to the path, import reads the file and passes the
 * text to importPreferences, and clear empties the preferences. Import and clear then refresh the
 * preview label. Every button uses whatever path is currently typed in the field.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.io.File;
import java.io.IOException;

import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.layout.Layout;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;

@Layout
public class PreferencesScreen extends ScreenStage
{
	@GdxButton(text = "[ EXPORT ]")
	@Click
	public Button exportButton;

	@GdxButton(text = "[ IMPORT ]")
	@Click
	public Button importButton;

	@GdxButton(text = "[ Clear ]")
	@Click
	public Button clearButton;

	@GdxLabel(wrap = true)
	public Label textLabel;

	@Autowired
	public PreferencesApi preferencesApi;

	@Autowired
	public SystemApi systemApi;

	@Autowired
	public TextField fileTextField;

	@Override
	public void init()
	{
		super.init();
		File file = getDefaultFile();
		// The default path is written before refreshPreview reads the field back.
		fileTextField.setText(file.getAbsolutePath());
		refreshPreview();
	}

	private void refreshPreview()
	{
		File file = getFieldFile();
		// Rewrites the field with the absolute form of the typed path; for example, a relative
		// "prefs.txt" becomes absolute against the working directory.
		fileTextField.setText(file.getAbsolutePath());
		String s = preferencesApi.exportPreferences();
		textLabel.setText(s);
	}

	private File getDefaultFile()
	{
		return systemApi.getExternalStorageFile(systemApi.getApplicationName());
	}

	private File getFieldFile()
	{
		return new File(fileTextField.getText());
	}

	public void exportButtonClick()
	{
		try
		{
			File file = getFieldFile();
			if (log.isDebugEnabled())
			{
				log.debug("Exporting preferences to file:" + file.getAbsolutePath());
			}
			IOHelper.copy(preferencesApi.exportPreferences(), file);
		}
		catch (IOException e)
		{
			LangHelper.handleRuntime(e);
		}
	}

	public void importButtonClick()
	{
		try
		{
			File file = getFieldFile();
			if (log.isDebugEnabled())
			{
				log.debug("Importing preferences from file:" + file.getAbsolutePath());
			}

			String s = IOHelper.readAsString(file);
			preferencesApi.importPreferences(s);
			// The preview is refreshed only after a successful import; export leaves preferences
			// unchanged, so it needs no refresh.
			refreshPreview();
		}
		catch (IOException e)
		{
			LangHelper.handleRuntime(e);
		}
	}

	public void clearButtonClick()
	{
		preferencesApi.clearPreferences();
		refreshPreview();
	}
}
