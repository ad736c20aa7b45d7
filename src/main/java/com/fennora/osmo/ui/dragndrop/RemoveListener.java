package com.fennora.osmo.ui.dragndrop;

/**
 * Interface defining a method that is called upon removing a list item
 */

public interface RemoveListener {
    /**
     * whichItem is the list position of the item being removed.
     */
    void onRemove(int whichItem); //called when the remove mode ends.
}
