/*
 * Holds the list of game worlds as a serializable entity, with BeanModelInfo descriptions on the
 * class and on its single field.
 */
package com.cm.digger.model.info;

import java.util.ArrayList;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "digger worlds container")
public class WorldsInfo extends AbstractEntity {
	
	private static final long serialVersionUID = -1247284056696045811L;

	@BeanModelInfo(description = "game worlds")
	public ArrayList<WorldInfo> worlds;
	
}
