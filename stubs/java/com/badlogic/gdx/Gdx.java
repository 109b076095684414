// Stand-in for libGDX 0.9.x (no registry serves it): global access to the running application's services.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;

public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Audio audio;
	public static Input input;
	public static Files files;
	public static GLCommon gl;
	public static GL10 gl10;
}
