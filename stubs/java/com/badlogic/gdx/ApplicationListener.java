// Stand-in for libGDX 0.9.x (no registry serves it): application life cycle callbacks.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
