package lorvario.common.gdx.scenes.scene2d.ui.components;

/**
 * Marks a component that lays its content out as table columns.
 */
public interface Columns {
}
