package com.fennora.osmo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennora.osmo.log.Log;

/**
 * Forwards the InCallFeatures broadcasts to an InCallFeat. Actions are matched ignoring case, and
 * unknown actions are ignored.
 */
public class InCallFeaturesReceiver extends BroadcastReceiver {
        
    /**
     * The Interface InCallFeat.
     */
    public interface InCallFeat {
        
        /**
         * Start transfer when holding a call was successful.
         *
         * @param type the call type
         */
        public void startTransfer(String type);

        /**
         * Update call controls buttons visibility and call numbers.
         */
        public void updateStatus();
        
        /**
         * Handle failure in transfer.
         *
         * @param error the error string
         */
        public void handleFailure(String error);
        
        /**
         * Handle transfer success.
         */
        public void handleTransferSuccess();
        
        /**
         * Finish the current activity.
         */
        public void finish();
    }
    
    /**
     * Held for the receiver's whole lifetime, so the owner has to unregister the receiver when it
     * is destroyed.
     */
    private final InCallFeat listener;
    
    /**
     * Initialize 
     * @param incallFeat the incall feature
     */
    public InCallFeaturesReceiver(final InCallFeat incallFeat) {
        listener = incallFeat;
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("[InCallFeaturesReceiver]","Received intent, action: " 
                      + intent.getAction());
        // A cleared or unavailable call ends the screen.
        if ("com.fennora.osmo.action.CALL_CLEAR".equalsIgnoreCase(
                           intent.getAction())
          || "com.fennora.osmo.action.CALL_NOT_AVAILABLE".
                         equalsIgnoreCase(intent.getAction())) {
            listener.finish();
        } else if ("com.fennora.osmo.action.CALL_AVAILABLE".
                   equalsIgnoreCase(intent.getAction())) {
            listener.updateStatus();
        } else if ("com.fennora.osmo.action.CALL_HOLDING_SUCCEED".
                      equalsIgnoreCase(intent.getAction())) {
            // The TYPE extra may be missing, in which case null is passed on.
            listener.startTransfer(intent.getStringExtra(
                                   "com.fennora.osmo.extra.TYPE"));
        } else if ("com.fennora.osmo.action.ERROR".
                      equalsIgnoreCase(intent.getAction())) {
            listener.handleFailure(intent.getStringExtra(
                        "com.fennora.osmo.extra.ERROR_STATUS"));
        } else if ("com.fennora.osmo.action.CALL_TRANSFERRED".
                    equalsIgnoreCase(intent.getAction())) {
            listener.handleTransferSuccess();
        }
    }

}
