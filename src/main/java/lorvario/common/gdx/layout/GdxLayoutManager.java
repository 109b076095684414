/*
 * Builds scene2d actor trees from view definitions. getContainer picks the Group the layout goes
 * into. applyLayout links every definition to its parent once, asks the view to build its actors
 * and adds the result to that container. The skin set here is read by definitions when they create
 * labels, and configureXStream adds this layout's import after the inherited XStream setup.
 */
package lorvario.common.gdx.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import lorvario.common.gdx.layout.def.AbstractComponentDef;
import lorvario.common.gdx.layout.def.ViewDef;
import lorvario.context.impl.layout.ContextLayoutManager;
import lorvario.context.impl.layout.LayoutCreateContext;
import lorvario.xstream.impl.XStream;

public class GdxLayoutManager extends ContextLayoutManager<Group, ViewDef> {

	public static final String XSTREAM_PREPROCESSING_RESOURCE = "classpath:lorvario/common/gdx/layout/xstream_gdx_layout.xml";

	Skin skin;

	public Skin getSkin() {
		return skin;
	}

	public void setSkin(Skin skin) {
		this.skin = skin;
	}

	@Override
	public void configureXStream(XStream xStream) {
		super.configureXStream(xStream);
		xStream
				.processImport(XSTREAM_PREPROCESSING_RESOURCE);
	}

	@Override
	public void init() {
		super.init();
	}

	/**
	 * Recursively sets the parent reference on every definition of the tree.
	 */
	private void linkParents(AbstractComponentDef parent, AbstractComponentDef def) {
		def.parent = parent;
		if (def.children != null) {
			for (AbstractComponentDef child : def.children) {
				linkParents(def, child);
			}
		}
	}

	@Override
	public Group getContainer(LayoutCreateContext<Group, ViewDef> ctx) {
		Group res = null;
		// A Group bean is used as is and a Stage contributes its root group; any other bean gets a
		// new empty Group.
		Object bean = ctx.getBean();
		if (bean instanceof Group) {
			res = (Group) bean;
		}
		if (bean instanceof Stage) {
			res = ((Stage) bean).getRoot();
		}
		return res == null ? new Group() : res;
	}

	@Override
	protected void applyLayout(LayoutCreateContext<Group, ViewDef> context) {
		ViewDef view = context.getView();
		// Parent links are built only on the first layout of a view, and treeResolved keeps later
		// layouts from walking the tree again.
		if (!view.treeResolved) {
			linkParents(null, view);
			view.treeResolved = true;
		}
		Group container = context.getContainer();
		Actor layout = view.createLayout(context, container);
		// A view builds straight into the container, so the result can be the container itself,
		// which must not be added to itself. A Table container takes the result in a cell that
		// expands and fills.
		if (!container.equals(layout)) {
			if (container instanceof Table) {
				((Table) container).add(layout).expand().fill();
			} else {
				container.addActor(layout);
			}
		}
	}
}
