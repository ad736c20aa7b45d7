package com.fennora.osmo.ui;

import android.content.DialogInterface;

/**
 * An empty listener: pressing any dialog button runs no code of its own here.
 */
class IncomingCallSubView$1 implements DialogInterface.OnClickListener {
    /**
     * This method is called when a button in the dialog is pressed
     *
     * @param dialog (DialogInterface) - the interface for the dialog component.
     * @param whichButton (int) - position of the pressed button.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int whichButton){
    }
}
