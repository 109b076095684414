// Stand-in for libGDX 0.9.x (no registry serves it): a (silent) streamed music.
package com.badlogic.gdx.audio;

public interface Music {
	void play();

	void pause();

	void stop();

	boolean isPlaying();

	void setLooping(boolean isLooping);

	boolean isLooping();

	void setVolume(float volume);

	float getVolume();

	void dispose();
}
