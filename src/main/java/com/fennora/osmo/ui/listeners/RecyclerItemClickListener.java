/*
 * Turns long presses on RecyclerView rows into callbacks: every event offered for interception
 * goes through a gesture detector, and when it recognizes a long press, the row under the touch
 * point and its adapter position are handed to the registered listener. Taps and scrolls are not
 * reported.
 */
package com.fennora.osmo.ui.listeners;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{

  // Listener for long click
  public interface OnItemClickListener
  {
    void onItemLongClick(View view, int position);
  }

  private OnItemClickListener listener;
  private GestureDetectorCompat gestureDetector;
  public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener)
  {
    this.listener = listener;
    gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public void onLongPress(MotionEvent e)
      {
        // Null when the press lands between rows, and the check below then reports nothing.
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && RecyclerItemClickListener.this.listener != null)
        {
          // The position can be RecyclerView.NO_POSITION (-1) for a row that is not currently
          // bound to the adapter.
          RecyclerItemClickListener.this.listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
  {
    return gestureDetector.onTouchEvent(e);
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

}
