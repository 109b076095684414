/*
 * Plain node using every default of AbstractComponentDef, so its content goes into a Stack.
 */
package lorvario.common.gdx.layout.def;

public class BoxDef extends AbstractComponentDef {

}
