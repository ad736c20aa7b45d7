package com.fennora.osmo.ui.dragndrop;

import android.view.View;
import android.widget.ListView;

/**
 * Interface defining a method that is called while dragging.
 */

public interface DragListener {
    /**
     * Called repeatedly with touch coordinates and the list being dragged over.
     */
    void onDrag(int x, int y, ListView listView);

    //called when drag is initiated
    void onStartDrag(View item);

    //called when drag ends
    void onStopDrag(View item);
}
