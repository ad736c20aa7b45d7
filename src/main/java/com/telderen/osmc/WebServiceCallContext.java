package com.telderen.osmc;

import java.util.Vector;

/**
 * Holds contextual items for a web service call
 */
public class WebServiceCallContext
{
    /**
     * Items stay in insertion order, and duplicates and nulls are kept as given.
     */
    private final Vector items = new Vector();
    
    /**
     * Create a context with a single item
     */
    public WebServiceCallContext(final Object item1)
    {
        items.addElement(item1);
    }
    
    public WebServiceCallContext(final Object item1, final Object item2)
    {
        items.addElement(item1);
        items.addElement(item2);
    }

    /**
     * Add an item to the context
     */
    public void addItem(final Object item)
    {
        items.addElement(item);
    }
    
    /**
     * Returns the number of items this context holds
     * @return the number of items
     */
    public int getItemCount()
    {
        return(items.size());
    }
    
    /**
     * Returns the first item which is of a certain type, or null
     */
    public Object getItemByType(final Class theType)
    {
        // When several items share a type, the earliest one is returned. Null items never match,
        // because isInstance(null) is false.
        Object result = null;
        int iCount = items.size();
        for (int iIndex = 0; iIndex < iCount; iIndex++) {
            Object candidate = items.elementAt(iIndex);
            if(theType.isInstance(candidate)) {
                result = candidate;   
                break;
            }
        }
        return(result);
    }
}
