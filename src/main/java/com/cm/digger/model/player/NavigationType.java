/*
 * The three navigation options: BOTH, LEFT and RIGHT.
 */
package com.cm.digger.model.player;

public enum NavigationType
{
	BOTH, LEFT, RIGHT;

}
