/*
 * Node variant that collects its content in a plain Group instead of a Stack.
 */
package lorvario.common.gdx.layout.def;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GroupDef extends AbstractComponentDef {

	@Override
	protected Group createContainer() {
		return new Group();
	}

}
