// Stand-in for libGDX 0.9.x Box2D (no registry serves it): fixture wrapping an org.jbox2d Fixture.
package com.badlogic.gdx.physics.box2d;

public class Fixture {
	final org.jbox2d.dynamics.Fixture fixture;
	private final Body body;
	private final Filter filter = new Filter();

	Fixture(Body body, org.jbox2d.dynamics.Fixture fixture) {
		this.body = body;
		this.fixture = fixture;
		fixture.setUserData(this);
	}

	public Body getBody() {
		return body;
	}

	/** Returns a copy of the filter data (reused object), apply changes with setFilterData. */
	public Filter getFilterData() {
		org.jbox2d.dynamics.Filter f = fixture.getFilterData();
		filter.categoryBits = (short) f.categoryBits;
		filter.maskBits = (short) f.maskBits;
		return filter;
	}

	public void setFilterData(Filter filter) {
		org.jbox2d.dynamics.Filter f = new org.jbox2d.dynamics.Filter();
		filter.copyTo(f);
		fixture.setFilterData(f);
	}
}
