// Stand-in for libGDX 0.9.x Box2D (no registry serves it): contact between two fixtures, wrapping an org.jbox2d Contact.
package com.badlogic.gdx.physics.box2d;

public class Contact {
	final org.jbox2d.dynamics.contacts.Contact contact;

	Contact(org.jbox2d.dynamics.contacts.Contact contact) {
		this.contact = contact;
	}

	public Fixture getFixtureA() {
		return (Fixture) contact.getFixtureA().getUserData();
	}

	public Fixture getFixtureB() {
		return (Fixture) contact.getFixtureB().getUserData();
	}

	public boolean isTouching() {
		return contact.isTouching();
	}
}
