package fr.zenberel.modules.common.utils;

import android.location.Location;
import android.util.SparseArray;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;

/**
 * Static helpers for null-tolerant collection checks, list building, sorting by date, label or
 * distance, filtering and mapping.
 */
public class CollectionUtils {

    /**
     * Check if a collection is empty or not
     * 
     * @param collection
     *            Collection to check
     * @return <code>true</code> if collection is empty or null, false otherwise
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (null == collection || collection.isEmpty());
    }
    
    
    /**
     * Check if a collection has only one item or not
     * 
     * @param collection
     *            Collection to check
     * @return <code>true</code> if collection has exactly one item, false otherwise
     */
    public static boolean hasOneItem(Collection<?> collection) {
    	return (null != collection && collection.size() == 1);
    }
    
    
	/**
	 * Create a LinkedList containing the given item
	 * 
	 * @param item Item to put in the list
	 * @return New list containing the item
	 */
	public static <E> LinkedList<E> toLinkedList(E item) {
		LinkedList<E> list = new LinkedList<E>();
		list.add(item);
		return list;
	}
	

	/**
	 * Return an ArrayList containing all the values of the input SparseArray
	 * 
	 * @param sparseArray SparseArray to wrap in a list
	 * @return New list created with the input sparseArray's values, null if sparseArray is null
	 */
	public static <E> List<E> toList(SparseArray<E> sparseArray) {
		// Stays null when the input is null, so callers must tell "no array" apart from an empty
		// list.
		List<E> arrayList = null;
		if(sparseArray != null) {
			int size = sparseArray.size();
			arrayList = new ArrayList<E>(size);
			for(int i=0; i<size; i++) {
				// valueAt walks the array in ascending key order, so the list keeps that order and
				// drops the keys.
				arrayList.add(sparseArray.valueAt(i));
			}
		}
		return arrayList;
	}
	
	
	/**
	 * Create a new TreeSet containing all given parameters
	 * @param items Items to set in the set
	 * @return TreeSet with all parameters in the set
	 */
	public static <E> Set<E> toTreeSet(E... items) {

		// A TreeSet needs comparable items or Comparable elements; null items make addAll throw.
		Set<E> set = new TreeSet<E>();

		//Put elements into the TreeSet
		Collections.addAll(set, items);
		
		return set;
	}

	public interface DateSortable {
		DateTime getDate();
		DateTime getStartDate();
		DateTime getEndDate();
	}
	
	/**
	 * Sorts the given list in place, oldest first, and returns the same instance for chaining.
	 */
	public static <E extends DateSortable> List<E> sortByDate(List<E> dateSortables) {
		
		Collections.sort(dateSortables, new Comparator<E>() {
			@Override
			public int compare(E entityA, E entityB) {
				
				//Check empty values
				if(entityA == null || entityA.getDate() == null || entityB == null || entityB.getDate() == null) {
					return (entityA == null || entityA.getDate() == null ? 1 : 0) - (entityB == null || entityB.getDate() == null ? 1 : 0);
				}
			
				return entityA.getDate().compareTo(entityB.getDate());
			}
		});
		
		return dateSortables;
	}

	/**
	 * Sort list by date DESC
	 */
	public static <E extends DateSortable> List<E> sortByDateDesc(List<E> dateSortables) {

		Collections.sort(dateSortables, new Comparator<E>() {
			@Override
			public int compare(E entityA, E entityB) {

				//Check empty values
				if(entityA == null || entityA.getDate() == null || entityB == null || entityB.getDate() == null) {
					return (entityA == null || entityA.getDate() == null ? 1 : 0) - (entityB == null || entityB.getDate() == null ? 1 : 0);
				}

				// Negating compareTo reverses the order to newest first; the same null rule as the
				// ascending sort applies.
				return entityA.getDate().compareTo(entityB.getDate())*-1;
			}
		});

		return dateSortables;
	}

	/**
	 * Items with no start date, or null items, are placed after all dated items.
	 */
	public static <E extends DateSortable> List<E> sortByDateStart(List<E> dates) {
		
		Collections.sort(dates, new Comparator<E>() {
			@Override
			public int compare(E entityA, E entityB) {

				DateTime start1 = (entityA != null) ? entityA.getStartDate() : null;
				DateTime start2 = (entityB != null) ? entityB.getStartDate() : null;
				if(start1 == null && start2 == null) {
					return 0;
				}
				else if(start1 == null && start2 != null) {
					return 1;
				}
				else if(start1 != null && start2 == null) {
					return -1;
				}
				
				// Both starts are non-null here because the branches above handle every null case.
				return entityA.getStartDate().compareTo(entityB.getStartDate());
			}
		});
		
		return dates;
	}
	
	public static <E extends DateSortable> List<E> sortByDateEnd(List<E> dates) {
		
		Collections.sort(dates, new Comparator<E>() {
			@Override
			public int compare(E entityA, E entityB) {
				
				//Check empty values
				if(entityA == null || entityA.getEndDate() == null || entityB == null || entityB.getEndDate() == null) {
					return (entityA == null || entityA.getEndDate() == null ? 1 : 0) - (entityB == null || entityB.getEndDate() == null ? 1 : 0);
				}
			
				return entityA.getEndDate().compareTo(entityB.getEndDate());
			}
		});
		
		return dates;
	}
	
	
	public interface AlphaSortable {
		String getLabel();
	}
	
	/**
	 * Sorts in place by label with the default-locale Collator, so accents and case follow locale
	 * rules; null labels go last.
	 */
	public static <E extends AlphaSortable> List<E> sortByAlpha(List<E> alphaSortables) {
		
		Collections.sort(alphaSortables, new Comparator<E>() {
			@Override
			public int compare(E labelA, E labelB) {
				
				String str1 = (labelA != null) ? labelA.getLabel() : null;
				String str2 = (labelB != null) ? labelB.getLabel() : null;
				if(str1 == null && str2 == null) {
					return 0;
				}
				else if(str1 == null && str2 != null) {
					return 1;
				}
				else if(str1 != null && str2 == null) {
					return -1;
				}
				
				return Collator.getInstance().compare(labelA.getLabel(), labelB.getLabel());
			}
		});
		
		return alphaSortables;
	}
	
	
	/*
	 * Filter
	 */
	
	public interface ListFilter<E> {
		boolean filter(E item);
	}
	
	/**
	 * A null input list throws; a null result from the filter is not allowed either since it is
	 * unboxed.
	 */
	public static <E> List<E> filter(List<E> input, ListFilter<E> filter) {
		
		List<E> ouput = new ArrayList<>();
		for (E item : input) {
			if (filter.filter(item)) {
				ouput.add(item);
			}
		}
		
		return ouput;
	}
	
	
	/*
	 * Transformation
	 */
	
	public interface Transformer<I, O> {
		O transform(I input);
	}
	
	public static <I, O> List<O> transform(List<I> collection, Transformer<I, O> transformer) {
		
		// Returns an empty list, never null, when the input is empty or null or the transformer is
		// null.
		List<O> output = new LinkedList<O>();
		
		if(hasItems(collection) && transformer != null) {
			for (I item : collection) {
				O transformedItem = transformer.transform(item);
				// Null transformed results are dropped, so the output can be shorter than the
				// input.
				if (transformedItem != null) {
					output.add(transformedItem);
				}
			}
		}
		
		return output;
	}
	

	/**
	 * Check if a collection has items or not
	 */
	public static boolean hasItems(Collection<?> collection) {
		return (null != collection && !collection.isEmpty());
	}



	public interface LocalizedObject {
		double getLatitude();
		double getLongitude();
	}


	/**
	 * Sort points depending on user location and truncate the list
	 * @param currentLocation Current user location
	 * @param points List of points to filter
	 * @param maxPoints Max points to keep
	 * @return Sorted and truncated points
	 */
	public static <E extends LocalizedObject> List<E> sortByNearestElements(final Location currentLocation, List<E> points, int maxPoints) {

		// Sorts a copy when a location is given; without one the input list itself is returned,
		// possibly as a view.
		List<E> filteredPoints;

		//No nearest points
		if(maxPoints == 0) {
			// Zero yields an immutable empty list, so callers must not add to the result.
			filteredPoints = Collections.emptyList();
		}
		else {

			//Sort points from nearest to farest
			if(currentLocation != null) {
				// Copying keeps the caller's list order untouched by the distance sort.
				filteredPoints = new ArrayList<>(points);
				Collections.sort(filteredPoints, new Comparator<E>() {
					@Override
					public int compare(E point1, E point2) {
						// Distances are recomputed on every comparison, costing two distance calls
						// per compare.
						float distance1 = LocationUtils.distance(currentLocation.getLatitude(), currentLocation.getLongitude(), point1.getLatitude(), point1.getLongitude());
						float distance2 = LocationUtils.distance(currentLocation.getLatitude(), currentLocation.getLongitude(), point2.getLatitude(), point2.getLongitude());
						return Float.compare(distance1, distance2);
					}
				});
			}
			else {
				filteredPoints = points;
			}

			//Keep only first points
			if(maxPoints > 0 && maxPoints <= filteredPoints.size()) {
				// subList returns a view backed by the sorted list, not an independent list.
				filteredPoints = filteredPoints.subList(0, maxPoints);
			}

		}

		return filteredPoints;
	}
}
