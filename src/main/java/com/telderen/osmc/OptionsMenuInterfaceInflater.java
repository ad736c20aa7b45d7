/*
 * Lets an implementer fill the given options menu using the supplied inflater.
 */
package com.telderen.osmc;

import android.view.Menu;
import android.view.MenuInflater;

public interface OptionsMenuInterfaceInflater
{
    public abstract void inflateOptionsMenu(Menu menu, MenuInflater inflater);
}
