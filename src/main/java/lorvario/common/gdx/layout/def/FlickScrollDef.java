/*
 * Wraps a node's layout in a FlickScrollPaneEx. Arrow textures for either direction are loaded
 * from the GdxFactory only when their image names are set. Over-scrolling follows overScroll,
 * which defaults to true. The usual box layout, built with the pane as parent, becomes the pane's
 * widget.
 */
package lorvario.common.gdx.layout.def;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPaneEx;

import lorvario.common.gdx.GdxFactory;
import lorvario.context.impl.layout.LayoutCreateContext;
import lorvario.util.lang.StringHelper;

public class FlickScrollDef extends BoxDef {

	public String horizontalButtonImage;
	public boolean overScroll = true;
	public String verticalButtonImage;

	@Override
	public Actor createLayout(LayoutCreateContext<Group, ViewDef> ctx, Group parent) {
		FlickScrollPaneEx scrollPane = new FlickScrollPaneEx();

		boolean makeHorizontalButton = false;
		boolean makeVerticalButton = false;

		if (!StringHelper.isEmpty(horizontalButtonImage)) {
			makeHorizontalButton = true;
		}
		if (!StringHelper.isEmpty(verticalButtonImage)) {
			makeVerticalButton = true;
		}

		if (makeHorizontalButton || makeVerticalButton) {
			GdxFactory factory = resolveFactory(ctx);
			if (makeHorizontalButton) {
				scrollPane.horizontalArrow = factory.getTextureRegion(horizontalButtonImage);
			}
			if (makeVerticalButton) {
				scrollPane.verticalArrow = factory.getTextureRegion(verticalButtonImage);
			}
		}
		scrollPane.setOverscroll(overScroll);

		// The pane is passed as parent, so fillParent on this node sizes its content against the
		// scroll pane.
		scrollPane.setWidget(super.createLayout(ctx, scrollPane));
		return scrollPane;
	}
}
