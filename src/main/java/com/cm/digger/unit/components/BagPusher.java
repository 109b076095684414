/*
 * Adds no fields or behavior beyond those inherited from WorldComponent.
 */
package com.cm.digger.unit.components;

public class BagPusher extends WorldComponent {
}
