package lorvario.common.gdx.scenes.scene2d.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.annotations.GdxAnnotationHandler;
import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.context.impl.annotations.Autowired;

/**
 * Table of components, one per element of a list (see {@link lorvario.common.gdx.annotations.ModelTable}).
 *
 * @param <M> model of the table
 * @param <C> component type
 * @param <E> model of a component
 */
@SuppressWarnings("unchecked")
public class ModelAwareComponentTable<M, C extends ModelAwareComponent<E>, E> extends ModelAwareComponent<M> {

	/** Columns; 0: derived from rows (all in one row if neither is set). */
	public int tableCols;

	public int tableRows;

	/** Padding of the cells. */
	public String tablePad;

	public Class<? extends AbstractComponent> componentType;

	public Class<?> componentModelType;

	@Autowired
	public GdxAnnotationHandler gdxAnnotationHandler;

	final List<C> components = new ArrayList<C>();

	ComponentClickListener<C> componentClickListener;

	final ClickListener clickListener = new ClickListener() {
		@Override
		public void click(Actor actor, float x, float y) {
			for (ClickListener l : gdxAnnotationHandler.globalClickListeners) {
				l.click(actor, x, y);
			}
			if (componentClickListener != null) {
				componentClickListener.componentClick((C) actor, x, y);
			}
		}
	};

	public void setComponentType(Class<? extends AbstractComponent> componentType) {
		this.componentType = componentType;
	}

	public void setComponentModelType(Class<?> componentModelType) {
		this.componentModelType = componentModelType;
	}

	public void setComponentClickListener(ComponentClickListener<C> componentClickListener) {
		this.componentClickListener = componentClickListener;
	}

	public List<C> getComponents() {
		return components;
	}

	/** Links one component per element (reusing the ones built before) and lays them out. */
	public void buildTable(List<E> elements) {
		clear();
		defaults().pad(tablePad, tablePad, tablePad, tablePad);
		int n = elements.size();
		int cols = tableCols > 0 ? tableCols : tableRows > 0 ? (n + tableRows - 1) / tableRows : n;
		while (components.size() > n) {
			components.remove(components.size() - 1);
		}
		for (int i = 0; i < n; i++) {
			if (i == components.size()) {
				C c = (C) createInstance(componentType);
				c.setClickListener(clickListener);
				components.add(c);
			}
			components.get(i).link(elements.get(i));
			if (i > 0 && i % cols == 0) {
				row();
			}
			add(components.get(i));
		}
		invalidate();
	}

}
