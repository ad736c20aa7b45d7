/*
 * Implementers receive updateCfwData status values, with a forward number, and errors passed as an
 * Intent.
 */
package com.fennora.osmo.ui;

import android.content.Intent;

public interface OSVFeaturesListener {
    public void updateCfwData(int cfwStatus, int entryActivated, String forwardNumber, int cfWservice);
    public void handleError(Intent intent);

}
