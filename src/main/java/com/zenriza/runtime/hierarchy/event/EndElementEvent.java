/*
 * Hierarchy event emitted when an element closes.
 */
package com.zenriza.runtime.hierarchy.event;

public class EndElementEvent extends ElementEvent {

}
