package lorvario.common.gdx.scenes.scene2d.ui.components;

import lorvario.util.lang.event.IEvent;

/**
 * Component showing a model: {@link #link(Object)} sets it and updates the view; consumed events update the view too.
 */
public abstract class ModelAwareComponent<M> extends AbstractComponent {

	protected M model;

	/** A locked component gets the locked click sound. */
	public boolean locked;

	public M getModel() {
		return model;
	}

	public void link(M model) {
		this.model = model;
		updateView();
	}

	public void updateView() {
	}

	@Override
	public void consumeEvent(IEvent event) {
		super.consumeEvent(event);
		if (model != null) {
			updateView();
		}
	}

}
