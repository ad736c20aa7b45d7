/*
 * Extends ArrayList with listener callbacks: single adds and removals are reported with their
 * index, and bulk changes run between beginUpdate and endUpdate so listeners get one onDataUpdated
 * at the end. The Silent methods, removeLastElements and copyContentsFrom change items directly
 * without per-item events. Listeners are called in the order they were added.
 */
package com.jalnoren.collections;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.journal.JournalRecord;

import java.util.Vector;

public class RespondingArrayList extends ArrayList {

	private final Vector listeners;

	/**
	 * Nesting depth of beginUpdate/endUpdate; listeners get onDataUpdated
	 * when it drops back to zero.
	 */
	private int updateDepth;

	public RespondingArrayList() {
		super();
		this.listeners = new Vector();
	}

	public RespondingArrayList(Listener listener)
	{
		super();
		this.listeners = new Vector();
		if (!listeners.contains(listener))
		{
		    listeners.addElement(listener);
		}
	}

	public RespondingArrayList(Vector vec)
	{
		super(vec);
		this.listeners = new Vector();
	}


    public void addListener(Listener listener)
	{
		// Duplicates are not checked here, so a listener added twice is called twice.
		listeners.addElement(listener);
	}

    public void removeListener(Listener listener)
	{
		listeners.removeElement(listener);
	}

	public Vector getListener() {
		return listeners;
	}

	@Override
	public int add(Object obj) {
		int idx = super.add(obj);
		notifyItemAdded(idx, obj);
		return idx;
	}

    public int addSilent(int index, Object obj)
    {
        // Inserts at the given index without any notification; an index beyond the size throws.
        items.add(index, obj);
        return index;
    }

	@Override
	public int addSorted(Object obj, IComparer comparer) {
		// Public here although package-private in ArrayList, so callers outside the package can
		// use it.
		int idx = super.addSorted(obj, comparer);

        // journal records are added without notifying the listeners
        boolean listener_detected = !( obj instanceof JournalRecord);
        if (listener_detected)
        {
		    notifyItemAdded(idx, obj);
        }
		return idx;
	}

	@Override
	public void removeAt(int index) {
		// The element is read before removal so listeners receive the removed object.
		Object obj = super.elementAtIndex(index);
		super.removeAt(index);
		onItemRemoved(index, obj);
	}

	@Override
	public boolean remove(Object obj) {
		// The index is taken before removing; removeElement drops the first equal element, which
		// is at that index.
		int index = super.indexOfItem(obj);
		if (index < 0) {
			return false;
		} else {
			super.remove(obj);
			onItemRemoved(index, obj);
			return true;
		}
	}

    public void removeElementsSilent() {
        // Empties the list without any callback, not even onDataUpdated.
        for(int i = items.size(); i > 0; i-- ) {
        	items.removeElementAt(0);
        }
    }
	public void removeLastElements(int count) {
		this.beginUpdate();

        // Example: size 5, count 3 gives j = 2, and index 2 is removed three times; a count above
        // the size clears the list. Listeners get only the closing onDataUpdated.
        int j = items.size() - count;
        if (j < 0) {
            j = 0;
            count = items.size();
        }
        for(; count > 0; count--) {
            this.items.removeElementAt(j);
        }
		this.endUpdate();
    }

	public void onItemModified(int index)
	{
		// Not called by this class; whoever changes an item in place calls it, and listeners get
		// the current element at that index.
		final int j = listeners.size();
		for(int i = 0; i < j; i++)
		{
			((Listener)listeners.elementAt(i)).onItemModified(index, super.elementAtIndex(index), this);
		}
	}


	private void notifyItemAdded(int index, Object obj)
	{
		final int j = listeners.size();
		for(int i = 0; i < j; i++)
		{
			((Listener)listeners.elementAt(i)).onItemAdded(index, obj, this);
		}
	}

	public void onItemRemoved(int index, Object obj)
	{
		final int j = listeners.size();
		for(int i = 0; i < j; i++)
		{
			((Listener)listeners.elementAt(i)).onItemRemoved(index, obj, this);
		}
	}

	public void onDataUpdated()
	{
		final int j = listeners.size();
		for(int i = 0; i < j; i++)
		{
			((Listener)listeners.elementAt(i)).onDataUpdated(this);
		}
	}

	@Override
	public void updateItem(Object obj, IMatcher matcher, IComparer comparer) {
		// Inside updateItems, new items pass through the overridden add and addSorted, so each
		// fires onItemAdded before the single onDataUpdated; removals use items directly and fire
		// no onItemRemoved.
		this.beginUpdate();
		super.updateItem(obj, matcher, comparer);
		this.endUpdate();
	}

	@Override
	public void updateItems(Vector vector, IMatcher matcher, IComparer comparer) {
		this.beginUpdate();
		super.updateItems(vector, matcher, comparer);
		this.endUpdate();
	}

	public void copyContentsFrom(ArrayList aList) {
		this.beginUpdate();
		// Swaps in whatever Helpers.copyVector returns, with no per-item events.
		items = Helpers.copyVector(aList.getVector());
		this.endUpdate();
	}

	public void beginUpdate()
	{
		updateDepth++;
	}

	public void endUpdate()
	{
		updateDepth--;
		// Fires when the depth reaches zero or below; e.g. begin, begin, end does nothing and the
		// second end fires. Resetting to 0 means an extra endUpdate still fires and leaves no
		// negative depth.
		if (updateDepth <= 0) {
			onDataUpdated();
			updateDepth = 0;
		}
	}

	public interface Listener {
		void onItemAdded(int index, Object obj, RespondingArrayList aList);

		void onItemRemoved(int index, Object obj, RespondingArrayList aList);

		void onItemModified(int index, Object obj, RespondingArrayList aList);

		void onDataUpdated(RespondingArrayList aList);
	}
}
