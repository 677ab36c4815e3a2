package com.zenriza.runtime.json;

/**
 * Marker interface.
 */
public interface IDeferedSerialization {


}
