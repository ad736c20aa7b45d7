/*
 * Queries the extended active calls as soon as it is constructed, passing itself as the
 * web-service listener. When the call finishes it stores either the error message or a new vector
 * of ExtendedActiveCall objects. Binary entries are turned into objects and anything else is
 * dropped. It then broadcasts an active-call update with a null argument, whether or not the query
 * succeeded. Until that callback runs, both getters return null.
 */
package com.telderen.osmc.lists;

import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.telderen.osmc.WebServiceError;
import com.telderen.osmc.webservice.BComService;
import com.jalnoren.osmc.webservice.bcom.ExtendedActiveCall;

import java.util.Vector;

public class ExtendedActiveCallsList implements WebService.Listener
    {
    private Vector<ExtendedActiveCall> activeCalls = null;
    private String error = null;

    public String getError()
        {
        return error;
        }

    public Vector<ExtendedActiveCall> getActiveCalls()
        {
        return activeCalls;
        }

    public ExtendedActiveCallsList()
        {
        BComService.queryExtendedActiveCalls(this);
        }

    @Override
    public void onServiceCallFinished(int serviceCallId, Object result, Object context)
        {
        // An error result clears any earlier calls, so a null getActiveCalls together with a
        // non-null getError means the query failed.
        if (result instanceof WebServiceError)
            {
            activeCalls = null;
            error = ((WebServiceError)result).getMessage();
            }
        else
            {
            // Only QueryActiveCalls is handled; any other id leaves both fields untouched but
            // still reaches the broadcast.
            switch (serviceCallId)
                {
                case WebService.ServiceCallbackID.QueryActiveCalls:
                    {
                    activeCalls = new Vector<ExtendedActiveCall>();
                    // A result that is not a Vector leaves an empty but non-null vector.
                    if (result instanceof Vector)
                        {
                        Vector v = (Vector)result;
                        int n = v.size();
                        for (int i = 0; i < n; i++)
                            {
                            Object activeCall = v.elementAt(i);
                            // Binary entries are converted with createObject first; anything still
                            // not an ExtendedActiveCall is skipped, so [call, binary, other]
                            // yields two calls.
                            if (activeCall instanceof ExtendedActiveCall.Binary)
                                activeCall = ((ExtendedActiveCall.Binary)activeCall).createObject();
                            if (activeCall instanceof ExtendedActiveCall)
                                {
                                ExtendedActiveCall c = (ExtendedActiveCall)activeCall;

                                // Now load up the new array
                                activeCalls.addElement(c);
                                }
                            }
                        }

                    break;
                    }
                }
            }
        
        // Notify listeners that the active call query has finished
        OsmoEngine.broadcastActiveCallUpdate(null);
        }
    }
