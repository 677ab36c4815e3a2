/*
 * A HashMap that also keeps a value-to-key map, updated by put, so lookups work in either
 * direction.
 */
package com.zenriza.engine.actionCodes.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BidiMap<K,V> extends HashMap {
	Map<V,K> inverseMap=new HashMap<V,K>();
	public Object put(Object key,Object value){
		Object old=super.put((K)key, (V)value);
		// the key's old value no longer leads back to it
		if (old!=null && Objects.equals(key, inverseMap.get(old)))
			inverseMap.remove(old);
		// When two keys share a value, the inverse holds the later key: put(a,1) then put(b,1)
		// makes getFrom(1) give b.
		inverseMap.put((V)value, (K)key);
		return old;
	}
	public Object get(Object obj){
		Object o=super.get(obj);
		// A key match wins, and only a miss falls back to the inverse map.
		if (o!=null) return o;
		return this.inverseMap.get(obj);
	}
	public V getTo(Object obj){
		return (V)super.get(obj);
	}
	public K getFrom(Object obj){
		return (K)this.inverseMap.get(obj);
	}
	public Collection<K> fromValues(){
		return this.inverseMap.values();
	}
	public Collection<V> toValues(){
		return values();
	}
}
