/*
 * Declares a class that has no fields, methods or constructors.
 */
package lorvario.common.gdx.unit.impl;

public class UnitManagerSerializer {
}
