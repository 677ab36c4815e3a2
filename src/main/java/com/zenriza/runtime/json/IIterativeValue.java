/*
 * Marker interface with no methods of its own.
 */
package com.zenriza.runtime.json;

public interface IIterativeValue {
}
