/*
 * Contract for a named group of list items that can be expanded or collapsed. The items are held
 * in a RespondingArrayList, the name can be localized, and each group keeps its expanded flag and
 * its expander rectangle.
 */
package com.jalnoren.ui;

import com.jalnoren.ILocalization;
import com.jalnoren.collections.RespondingArrayList;

import java.util.Enumeration;

public interface IListGroup
{
	public RespondingArrayList getItems();
	public void setItems( RespondingArrayList items );

	public int getItemCount();
	public Enumeration getItemEnumerator();

	public String getName();
	public String getLocalizedName( ILocalization localization );

	public void setExpanded( boolean value );
	public boolean isExpanded();

	/**
	 * Rectangle of the group's expander, stored and read back through this getter and setter pair.
	 */
	public Rectangle getExpanderRectangle();
	public void setExpanderRectangle( Rectangle expanderRectangle );
}
