// Stand-in for libGDX 0.9.x (no registry serves it): creates silent sounds and music.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public interface Audio {
	Sound newSound(FileHandle file);

	Music newMusic(FileHandle file);
}
