/*
 * Wraps a java.util.Vector with sorted insertion, an in-place sort and merge operations that bring
 * the list in line with a newer set of items. Items are matched with IMatcher and ordered with
 * IComparer. Matched SoapSerializable items are updated in place rather than replaced, so
 * references held elsewhere see the new data. updateItems updates matches, drops old items with no
 * match, inserts new ones and, without a comparer, reorders the list to follow the incoming order.
 */
package com.jalnoren.collections;

import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableListElement;

import java.util.Enumeration;
import java.util.Vector;

public class ArrayList {

	/**
	 * The Vector given to the package constructor is used directly, and getVector returns this
	 * same object.
	 */
	Vector items;

	/**
	 * @return the item enumerator
	 */
	public Enumeration getEnumerator()
	{
		return new ItemEnumerator(this);
	}

	public ArrayList ()
	{
		items = new Vector();
	}


	public ArrayList(int size)
	{
		items = new Vector(size);
	}

	ArrayList(Vector vector)
	{
		items = vector;
	}


	public void clear() {
		// Removes through removeAt one item at a time, so a subclass overriding removeAt sees
		// every removal.
		while (getCount() > 0)
		{
			removeAt(0);
		}
	}

	public int add(Object obj) {
		items.addElement(obj);
		// indexOf finds the first equal element, so if an equal item was already present the
		// earlier index is returned, not the new one.
		return items.indexOf(obj) ;
	}

	int addSorted(Object obj, IComparer comparer) {
		int count = items.size();
		for (int j = 0; j < count; j++) {
			Object elem = items.elementAt(j);
			// Inserts before the first element that is greater or equal, so a new item goes ahead
			// of equal ones; e.g. adding 3 to [1,3,5] gives [1,3,3,5] with index 1. Appends when
			// the list is empty or every element is smaller.
			if (comparer.compare(obj, elem) <= 0) {
				items.insertElementAt(obj, j);
				return items.indexOf(obj);
			}
		}
		items.addElement(obj);
		return items.indexOf(obj) ;
	}

	void removeAt(int index) {
		items.removeElementAt(index);
	}

	public boolean remove(Object obj) {
		return items.removeElement( obj);
	}

	public int getCount() {
		return items.size();
	}

	public Vector getVector()
	{
		return items;
	}

	public boolean contains(Object obj) {
		return indexOfItem(obj) >= 0;
	}

	int indexOfItem(Object obj) {
		return items.indexOf(obj);
	}

	public Object elementAtIndex(int index) {
		return  items.elementAt(index);
	}

	/**
	 * Any later element that compares below the one at j is pulled forward, so the list ends in
	 * the order that addSorted builds.
	 */
	public void sort(IComparer comparer)
	{
		int count = getCount();

		Object temp1;
		Object temp2;
		for(int j = 0; j < count; j++)
		{
			temp1 = items.elementAt(j);
			for(int i = (j + 1); i < count; i++)
			{
				temp2 = items.elementAt(i);
				// Each smaller element found later is moved to j and becomes the new reference, so
				// j ends holding the minimum of j..end. Example [3,1,2]: j=0 gives [1,3,2]; j=1
				// moves 2 forward, giving [1,2,3].
				if (comparer.compare(temp2, temp1) < 0)
				{
					items.removeElementAt(i);
					items.insertElementAt(temp2, j);
					temp1 = temp2;
				}
			}
		}
	}

	/**
	 * Only the first match is updated; the list is sorted again afterwards, as the updated item
	 * may now rank elsewhere.
	 */
	void updateItem(Object obj,IMatcher matcher, IComparer comparer) {
		int count = getCount();
		Object o;
		for (int i = 0; i < count; i++) {
			o = items.elementAt(i);
			// Matching is called as match(incoming, existing) here, while findMatchIndex and
			// updateItems pass the existing element first.
			if (matcher.match(obj, o) == true) {
				if (o instanceof SoapSerializable)
				{
					((SoapSerializable)o).update((SoapSerializable)obj);
				}
				else
				{
					// Items that are not SoapSerializable are replaced at the same index.
					items.removeElementAt(i);
					items.insertElementAt(obj, i);
				}
				break;
			}
		}

		if (comparer != null)
		{
			this.sort(comparer);
		}
	}

	/**
	 * Returns the first index whose element matches obj, or -1 if none does.
	 */
	private int findMatchIndex(Object obj, IMatcher matcher) {
		Object eO;
		for (int i = 0, size = items.size(); i < size; i++) {
			eO = items.elementAt(i);
			if (matcher.match(eO, obj) == true) {
				return i;
			}
		}

		return -1;
	}

	public void updateItems(Vector vector, IMatcher matcher, IComparer comparer) {
		// count is the size before any change; found[i] records whether old item i matched
		// something in the new list.
		int count = this.getCount();
		boolean[] found = null;
		// For an empty list found stays null; nothing reads it, because every loop over it runs to
		// count, which is 0.
		if (count > 0) {
			found = new boolean[count];
			for (int i = 0; i < count; i++) {
				found[i] = false;
			}
		}
		Object obj = null;
		Object o;
		int index;
		Vector insertList = new Vector();

		for (int i = 0, size = vector.size(); i < size; i++) {
			obj = vector.elementAt(i);
			index = -1;
			o = null;
			for (int j = 0; j < count; j++) {
				o = items.elementAt(j);
				// Only the first matching old item is used; several incoming items matching the
				// same one all update it.
				if (matcher.match(o, obj) == true) {
					index = j;
					break;
				}
			}
			// o still holds the last element scanned when nothing matched, so it must be reset
			// here.
			if (index < 0) {
				o = null;
			}

			if (o != null) {
				found[index] = true;
				// List elements that wrap objects update the wrapped objects rather than
				// themselves.
				if (o instanceof SoapSerializableListElement  && obj instanceof SoapSerializableListElement )
				{
					((SoapSerializableListElement)o).getObject().update(((SoapSerializableListElement)obj).getObject());

				}	else if (o instanceof SoapSerializable && obj instanceof SoapSerializable) {
					((SoapSerializable)o).update((SoapSerializable)obj);
				}
				else {
					items.removeElementAt(index);
					items.insertElementAt(obj, index);
				}
			} else {
				insertList.addElement(obj);
			}
		}

		// items that have no match in the new list are removed
		for (int i = count - 1; i >= 0; i--) {
			// Walks backwards so each removal does not shift the indexes still to be checked; new
			// items are appended only after this loop, so the indexes still refer to old items.
			if (!found[i]) {
				items.removeElementAt(i);
			}
		}

		// Items already present keep their positions; only new ones are placed by the comparer.
		if (comparer != null) {
			for (int i = 0; i < insertList.size(); i++) {
				this.addSorted(insertList.elementAt(i),comparer);
			}
		}	else
		{
			for (int i = 0; i < insertList.size(); i++) {
				this.add(insertList.elementAt(i));
			}
		}


		// without a comparer, keep the order of the given list
		if(comparer == null)
		{
			// Each incoming item is moved to its position in the given list; e.g. list [A,B] and
			// incoming [B,A]: B moves from 1 to 0, giving [B,A].
			for (int i = 0, size = vector.size(); i < size; i++) {
				obj = vector.elementAt(i);
				index = findMatchIndex(obj, matcher);
				if (index >= 0) {
					o = items.elementAt(index);
					items.removeElementAt(index);
					items.insertElementAt(o, i);
				}
			}

		}

	}

	/**
	 * Reads the live list by index, so changes made during enumeration change what is returned;
	 * position starts at -1 so the first nextElement returns index 0.
	 */
	public static class ItemEnumerator implements Enumeration
	{
		int position;
		final ArrayList list;

		public ItemEnumerator(ArrayList list)
		{
			position = -1;
			this.list = list;
		}

		@Override
		public boolean hasMoreElements()
		{
			int pos1 = position + 1;
			return list.getCount() > pos1;
		}

		@Override
		public Object nextElement()
		{
			position++;
			return list.elementAtIndex(position);
		}
	}
}
