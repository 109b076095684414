/*
 * Callbacks for cell edges destroyed, cells emptied, and cells excavated toward a direction.
 */
package com.cm.digger.api.world;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;

public interface WorldUpdateListener {

	void cellEdgeDestroyed(Cell cell, Dir dir);

	void cellEmptied(Cell cell);

	void cellExcavated(Cell cell, Dir dir);
}
