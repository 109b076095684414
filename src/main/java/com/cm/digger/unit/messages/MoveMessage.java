/*
 * Carries one Dir. The dir method sets any direction, while right, left, up and down set E, W, N
 * and S, each returning this so calls can chain; reset clears it.
 */
package com.cm.digger.unit.messages;

import com.cm.digger.model.world.Dir;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Direct move command.
 *
 */
public class MoveMessage extends AbstractUnitMessage {
	
	public Dir dir;
	
	public MoveMessage dir(Dir dir) {
		this.dir = dir;
		return this;
	}
	
	public MoveMessage right() {
		dir = Dir.E;
		return this;		
	}
	
	public MoveMessage left() {
		dir = Dir.W;
		return this;
	}
	
	public MoveMessage up() {
		dir = Dir.N;
		return this;		
	}
	
	public MoveMessage down() {
		dir = Dir.S;
		return this;		
	}

	@Override
	public void reset() {
		super.reset();
		dir = null;
	}
	
}
