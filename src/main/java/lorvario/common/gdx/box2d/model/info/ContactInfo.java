package lorvario.common.gdx.box2d.model.info;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractIdEntity;

/**
 * Info about contact opportunities, in fact contact categories.
 * <p>
 * Each fixture has some categories it belongs to and some categories it collides with.
 */
public class ContactInfo extends AbstractIdEntity {
	private static final long serialVersionUID = -4096562634423509981L;

	@BeanModelInfo(description = "contact categories unit belongs to")
	public short categoryBits;
	
	/**
	 * Box2D lets two fixtures collide only when each one's category bits share a bit with the
	 * other's mask bits.
	 */
	@BeanModelInfo(description = "contact categories this item collides with, separated by '|'")
	public short maskBits;
}
