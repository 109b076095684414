/*
 * Base class for manager events, inheriting the shared unit data behavior.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.UnitManagerEvent;

public abstract class AbstractUnitManagerEvent extends AbstractUnitData implements UnitManagerEvent
{

}
