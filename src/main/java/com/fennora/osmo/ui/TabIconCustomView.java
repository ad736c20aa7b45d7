package com.fennora.osmo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennora.osmo.R;

/**
 * Tab icon that adds the custom state_message_unread drawable state, so a state-list drawable can
 * show unread messages.
 */
public class TabIconCustomView extends ImageView {
    private static final int[] messageUnreadState = {R.attr.state_message_unread};

    private boolean messageUnread = false;

    public TabIconCustomView(Context context) {
        super(context);
    }

    public TabIconCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIconCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (messageUnread) {
            // Requests one extra slot so mergeDrawableStates has room for the unread state.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, messageUnreadState);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    public boolean isMessageUnread() {
        return messageUnread;
    }

    public void setMessageUnread(boolean messageUnread) {
        // The drawable state is refreshed only when the flag actually changes.
        if (this.messageUnread != messageUnread) {
            this.messageUnread = messageUnread;
            refreshDrawableState();
        }
    }

}
