/*
 * A LayerHelper that can also be linked to a Unit.
 */
package lorvario.common.gdx.animation;

import lorvario.common.gdx.unit.Unit;

public interface IUnitLayerHelper extends LayerHelper {

    public void link(Unit unit);
    
}
