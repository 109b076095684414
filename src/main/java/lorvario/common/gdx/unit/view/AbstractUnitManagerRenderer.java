/*
 * Joins the renderer bean base with UnitManagerRenderer, leaving render to subclasses.
 */
package lorvario.common.gdx.unit.view;

public abstract class AbstractUnitManagerRenderer extends AbstractRenderer implements UnitManagerRenderer {

}
