// Stand-in for libGDX 0.9.x (no registry serves it): a screen shown by a Game.
package com.badlogic.gdx;

public interface Screen {
	void render(float delta);

	void resize(int width, int height);

	void show();

	void hide();

	void pause();

	void resume();

	void dispose();
}
