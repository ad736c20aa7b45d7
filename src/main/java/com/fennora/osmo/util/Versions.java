/*
 * Builds the about text: the app name, a version label and the application's version name, then
 * the facade and server information when each is non-empty, and in display mode four about
 * paragraphs. The same text serves a web form, with each section on one line, or a screen, with
 * labels and values on separate lines.
 */
package com.fennora.osmo.util;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.osmo.R;
import com.fennora.osmo.cc.UCEngine;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.ui.OsmoService;

public class Versions
{
    // returns the version string, or an empty string if building the details fails
    public static String getVersionCodeFormatted(Context context, boolean forwebinfomation)
    {
        // With app name N, label L and version V, web mode gives "N L: V" and display mode gives
        // "N \nL: \nV". Section breaks are "\n" plus this value, so sections are separated by a
        // blank line only on screen.
        String newLine = forwebinfomation ? "" : "\n";
        String strVersionNr = "";

        strVersionNr += context.getString(R.string.app_name) + " " + newLine;

        strVersionNr += context.getString(R.string.version) + ": " + newLine;

        strVersionNr += OsmoService.getApplicationVersionName();

        // The app name and version lines lie outside the try, so a failure there propagates
        // instead of producing the empty result.
        try
        {
            if (!TextUtils.isEmpty(UCEngine.facadeVersion))
            {
                strVersionNr += "\n" + newLine;
                strVersionNr += context.getString(R.string.FacadeVersion) + ": " + newLine;
                strVersionNr += UCEngine.facadeVersion;
            }

            if (!TextUtils.isEmpty(RestService.getGeneralInformationText()))
            {
                strVersionNr += "\n" + newLine;
                strVersionNr += context.getString(R.string.UCServerVersion) + ": " +newLine;
                strVersionNr += RestService.getGeneralInformationText();
            }

            strVersionNr += "\n" + newLine;
            if (!forwebinfomation)
            {
                strVersionNr += context.getString(R.string.about1);
                strVersionNr += "\n\n";
                strVersionNr += context.getString(R.string.about2);
                strVersionNr += "\n\n";
                strVersionNr += context.getString(R.string.about3);
                strVersionNr += "\n\n";
                strVersionNr += context.getString(R.string.about4);
            }
        }
        catch (Exception exception)
        {
            strVersionNr = "";
        }
        return strVersionNr;
    }
}
