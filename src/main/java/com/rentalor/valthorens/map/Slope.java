/*
 * Holds one slope's colour, id, name, status strings and its ordered list of SubSlope pieces, and
 * exposes most List operations by forwarding them straight to that list. Identity rests on id
 * alone: equals and hashCode both read it, so two Slope objects with the same id count as one in
 * hash-based collections such as the set Slopes keeps. The list is not created here, so
 * setListSubSlope must run before any forwarding method, whose results and exceptions are exactly
 * those of the supplied list.
 */
package com.rentalor.valthorens.map;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Slope {	
	private int color;
	private String id;
	private List<SubSlope> listSubSlope;
	private String name;
	private String statusPos;
	private String satut;


	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}


	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	/**
	 * Returns the live list, so changes made through it are seen by the forwarding methods below
	 * and the other way round.
	 */
	public List<SubSlope> getListSubSlope() {
		return listSubSlope;
	}



	public void setListSubSlope(List<SubSlope> listSubSlope) {
		this.listSubSlope = listSubSlope;
	}



	public String getStatusPos() {
		return statusPos;
	}

	public void setStatusPos(String statusPos) {
		this.statusPos = statusPos;
	}


	public boolean add(SubSlope object) {
		return listSubSlope.add(object);
	}

	/**
	 * Index-based forwarders like this one keep the List contract and throw
	 * IndexOutOfBoundsException for any position the list rejects.
	 */
	public void add(int index, SubSlope object) {
		listSubSlope.add(index, object);
	}

	public boolean addAll(Collection<? extends SubSlope> collection) {
		return listSubSlope.addAll(collection);
	}

	public boolean addAll(int location, Collection<? extends SubSlope> collection) {
		return listSubSlope.addAll(location, collection);
	}

	public void clear() {
		listSubSlope.clear();
	}	

	public boolean contains(Object object) {
		return listSubSlope.contains(object);
	}

	public SubSlope get(int index) {
		return listSubSlope.get(index);
	}

	public int indexOf(Object object) {
		return listSubSlope.indexOf(object);
	}

	public boolean isEmpty() {
		return listSubSlope.isEmpty();
	}

	public int lastIndexOf(Object object) {
		return listSubSlope.lastIndexOf(object);
	}


	public SubSlope remove(int index) {
		return listSubSlope.remove(index);
	}


	public boolean remove(Object object) {
		return listSubSlope.remove(object);
	}


	public SubSlope set(int index, SubSlope object) {
		return listSubSlope.set(index, object);
	}


	public int size() {
		return listSubSlope.size();
	}


	public Object[] toArray() {
		return listSubSlope.toArray();
	}


	public <T extends Object> T[] toArray(T[] contents) {
		return listSubSlope.toArray(contents);
	}


	/**
	 * Needs a non-null id; hashing and equality both come from id, so the equals/hashCode contract
	 * holds.
	 */
	public int hashCode() {
		return id.hashCode();
	}


	/**
	 * A null argument gives false before any cast, any other non-Slope also gives false, and a
	 * Slope matches when its id equals this one's, whatever its name, colour or sub-slopes.
	 */
	public boolean equals(Object object) {        
		if(object == null) return false;
		return object instanceof Slope && ((Slope) object).id.equals(id);
	}

	public Iterator<SubSlope> iterator() {
		return listSubSlope.iterator();
	}

	public ListIterator<SubSlope> listIterator() {
		return listSubSlope.listIterator();
	}

	public ListIterator<SubSlope> listIterator(int location) {
		return listSubSlope.listIterator(location);
	}


	public List<SubSlope> subList(int start, int end) {
		return listSubSlope.subList(start, end);
	}


	public boolean containsAll(Collection<?> collection) {
		return listSubSlope.containsAll(collection);
	}

	public boolean removeAll(Collection<?> collection) {
		return listSubSlope.removeAll(collection);
	}

	public boolean retainAll(Collection<?> collection) {
		return listSubSlope.retainAll(collection);
	}

	/**
	 * Shows only the sub-slope list, not the id or name.
	 */
	public String toString() {
		return listSubSlope.toString();
	}

	public String getSatut() {
		return satut;
	}

	public void setSatut(String satut) {
		this.satut = satut;
	}
}
