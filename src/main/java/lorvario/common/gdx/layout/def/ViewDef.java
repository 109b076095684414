/*
 * Root definition of a view, identified by id and ref, that builds its nodes straight into the
 * layout context's container instead of a new group. If sizeToActor names an actor, the container
 * first takes that actor's width and height, as a Table size too, so fillParent children follow
 * it.
 */
package lorvario.common.gdx.layout.def;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import lorvario.context.impl.layout.LayoutCreateContext;
import lorvario.context.impl.layout.View;

public class ViewDef extends AbstractComponentDef implements View {
	public String id;
	public String ref;
	public String sizeToActor;
	public boolean treeResolved;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getRef() {
		return ref;
	}

	@Override
	public Actor createLayout(LayoutCreateContext<Group, ViewDef> ctx, Group parent) {
		if (sizeToActor != null) {
			Actor sizeActor = findActor(ctx, sizeToActor);
			Group container = ctx.getContainer();
			container.width = sizeActor.width;
			container.height = sizeActor.height;
			if(container instanceof Table) {
				((Table)container).width((int) sizeActor.width);
				((Table)container).height((int) sizeActor.height);
			}
		}
		// With createGroup false, content goes into parent. A lone actor is detached and returned,
		// and GdxLayoutManager then adds it back.
		return buildLayout(ctx, parent, false);
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
}
