/*
 * Tracks a path as a stack of segments and keeps its "/"-joined text in a cache, so toString and
 * equals do not rebuild it. Segments must be removed in reverse order of adding.
 */
package com.zenriza.runtime.json.internal;

import java.util.Arrays;

public class Path {

	String path[]=new String[5];
	/**
	 * Length of each segment, used to cut it from the cache. Both arrays grow to size+5 when full.
	 */
	int sizes[] = new int[5];
	int size = 0;
	StringBuffer cache = new StringBuffer("");
	
	/**
	 * sep is a regex. ("a/b","/") gives "/a/b", but "/a" yields an empty first segment and "//a".
	 */
	public Path(String clientPath, String sep) {
		for (String a: clientPath.split(sep)) {
			addSegment(a);
		}
	}
	
	public Path() {}

	public void addSegment(String name) {
		size++;
		if (sizes.length < size) {
			path = Arrays.copyOf(path, size+5);
			sizes = Arrays.copyOf(sizes, size+5);
		}
		sizes[size-1]=name.length();
		path[size-1] = name;
		cache.append("/");
		cache.append(name);
	}
	
	public void removeSegment() {
		// Calling this with no segments makes size negative, so the array read below throws.
		size--;
		int l = cache.length();
		// Removes the name and its slash: "/ab/c" with l=5 and length 1 deletes from 3, leaving
		// "/ab".
		cache = cache.delete(l - sizes[size] -1, l);
	}
	
	public String toString() {
		return cache.toString();
	}

	
	public boolean isEmpty() {
		if (cache.length()==0)
			return true;
		
		return false;
		
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Path)
			return toString().equals(((Path)o).toString());
		return false;
	}
}
