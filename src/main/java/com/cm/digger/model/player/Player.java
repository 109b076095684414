/*
 * Live player counters for coins, lives and score, each wrapped in a Holder rather than held as a
 * plain int.
 */
package com.cm.digger.model.player;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.Holder;

public class Player extends AbstractEntity
{
	private static final long serialVersionUID = 1975862238522503527L;

	public Holder<Integer> coins;
	
	public Holder<Integer> lives;

	public Holder<Integer> score;

}
