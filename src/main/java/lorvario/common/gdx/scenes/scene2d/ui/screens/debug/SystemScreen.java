/*
 * Debug screen that reports JVM memory. infoLabel shows free, max and total memory from Runtime,
 * each formatted by StringHelper. The figures are refreshed at init, on Refresh, and after a GC
 * request.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.scenes.scene2d.ui.components.system.PoolManagerInfoComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.layout.Layout;
import lorvario.util.lang.StringHelper;

@Layout
public class SystemScreen extends ScreenStage
{
	@GdxButton(text = "---   REFRESH   ---")
	@Click
	public Button refreshButton;

	@GdxButton(text = "---   GC   ---")
	@Click
	public Button gcButton;

	@Autowired
	public SystemApi systemApi;

	@GdxLabel
	public Label infoLabel;

	@Autowired
	public PoolManagerInfoComponent poolManagerInfoComponent;

	@Override
	public void init()
	{
		super.init();

		updateMemoryInfo();

	}

	private void updateMemoryInfo()
	{
		// free and total describe the current heap, while max is the limit the heap may grow to.
		Runtime runtime = Runtime.getRuntime();
		infoLabel.setText("Memory, free=" + StringHelper.getInstance().getLengthFormatted(runtime.freeMemory())
				+ ", max=" + StringHelper.getInstance().getLengthFormatted(runtime.maxMemory()) + ", total="
				+ StringHelper.getInstance().getLengthFormatted(runtime.totalMemory()));
	}

	public void refreshButtonClick()
	{
		updateMemoryInfo();
	}

	public void gcButtonClick()
	{
		// System.gc is only a request, so the figures shown right after may not reflect a
		// completed collection.
		System.gc();
		updateMemoryInfo();
	}
}
