// Stand-in for libGDX 0.9.x (no registry serves it): a (silent) sound effect; play/loop return an instance id.
package com.badlogic.gdx.audio;

public interface Sound {
	long play();

	long play(float volume);

	long loop();

	void stop();

	void stop(long soundId);

	void setVolume(long soundId, float volume);

	void dispose();
}
