package com.fennora.osmo.ui.dragndrop;

/**
 * Interface defining a method that is called while dropping.
 */

public interface DropListener {
    /**
     * Both arguments are positions in the list, counted from zero.
     */
    void onDrop(int from, int to); //called when drop ends, with the start drag position and the drop position
}
