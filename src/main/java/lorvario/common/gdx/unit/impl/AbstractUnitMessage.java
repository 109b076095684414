/*
 * Base class for unit messages, inheriting the shared unit data behavior.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.UnitMessage;

public abstract class AbstractUnitMessage extends AbstractUnitData implements UnitMessage
{

}
