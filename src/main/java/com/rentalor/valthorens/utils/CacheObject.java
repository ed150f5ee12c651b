/*
 * Caches values by int key through soft references, so the garbage collector may drop them under
 * memory pressure.
 */
package com.rentalor.valthorens.utils;

import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class CacheObject<T> {
	
	private SparseArray<SoftReference<T>> cache=null; 
	
	public CacheObject(int initialSize)
	{
		cache=new SparseArray<SoftReference<T>>(initialSize);
	}
	
	/**
	 * Returns null both for an absent key and for a value that has already been collected.
	 */
	public T get(int key)
	{
		SoftReference<T> softRef=cache.get(key);
		return softRef==null?null:softRef.get();
	}

	public T valueAt(int index)
	{
		SoftReference<T> softRef=cache.valueAt(index);
		return softRef==null?null:softRef.get();
	}
	
	public void put(int key,T value)
	{
		cache.put(key, new SoftReference<T>(value));
	}
	
	public int size()
	{
		return (cache==null)?0:cache.size();
	}
	
	public void clearCache()
	{
		cache.clear();
	}
	
}
