/*
 * Creates a distance joint between two bodies and destroys joints, both through the world that
 * owns them.
 */
package lorvario.common.gdx.box2d.util;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

@Deprecated
public class Box2DJointHelper {
	
	public static Joint createDistJoint(World world, Body b1, Body b2) {
		DistanceJointDef d = new DistanceJointDef();
		// Using the bodies' current positions as anchors makes the joint's rest length the present
		// distance between them.
		d.initialize(b1, b2, b1.getPosition(), b2.getPosition());
		return world.createJoint(d);
	}
	
	public static void destroyJoint(World world, Joint joint) {
		world.destroyJoint(joint);
	}
	
}
