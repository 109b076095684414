// Stand-in for libGDX 0.9.x (no registry serves it): input processor registration and key codes (0.9 values).
package com.badlogic.gdx;

public interface Input {
	class Keys {
		public static final int BACK = 4, NUM_0 = 7, NUM_1 = 8, NUM_2 = 9, NUM_3 = 10, NUM_4 = 11, NUM_5 = 12, NUM_6 = 13,
				NUM_7 = 14, NUM_8 = 15, NUM_9 = 16, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, A = 29, B = 30, C = 31, D = 32,
				E = 33, F = 34, G = 35, H = 36, I = 37, J = 38, K = 39, L = 40, M = 41, N = 42, O = 43, P = 44, Q = 45, R = 46,
				S = 47, T = 48, U = 49, V = 50, W = 51, X = 52, Y = 53, Z = 54, SPACE = 62, ENTER = 66, DEL = 67, ESCAPE = 131;
	}

	void setInputProcessor(InputProcessor processor);

	InputProcessor getInputProcessor();

	void setCatchBackKey(boolean catchBack);
}
