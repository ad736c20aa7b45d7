package com.telderen.osmc;

import com.jalnoren.osmc.OSMCException_Android;

/**
 * Errors which have been returned from a Web Service are converted to a WebServiceError type
 * which the UI can feedback to the user
 */
public class WebServiceError
{
    String message;
    private OSMCException_Android exception;

    public WebServiceError(String message)
    {
        this.message = message;
    }

    /**
     * The exception's non-null message takes precedence; otherwise the constructor message is
     * returned.
     */
    public String getMessage()
    {
        if (exception != null)
        {
            String exceptionMessage = exception.getMessage();
            if (exceptionMessage != null)
            {
                return exceptionMessage;
            }
        }

        return message;
    }

    public int getCode()
    {
        // Always 0, whatever the message or exception.
        return 0;
    }
}
