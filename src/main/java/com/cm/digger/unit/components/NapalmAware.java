/*
 * Adds no fields or behavior beyond those inherited from WorldComponent.
 */
package com.cm.digger.unit.components;

public class NapalmAware extends WorldComponent {
}
