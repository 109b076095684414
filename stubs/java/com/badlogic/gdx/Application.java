// Stand-in for libGDX 0.9.x (no registry serves it): the running application.
package com.badlogic.gdx;

public interface Application {
	enum ApplicationType {
		Android, Desktop
	}

	ApplicationType getType();

	Preferences getPreferences(String name);

	void exit();
}
