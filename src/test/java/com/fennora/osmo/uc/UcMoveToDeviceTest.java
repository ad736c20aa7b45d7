/*
 * Moves a connected call to one of the user's own devices chosen in the device picker. A device
 * with address +4930555 is added and the test waits until the user reports movable devices. It
 * then connects a call and opens the picker from the move screen's device list button. It clicks
 * the row whose device has that address and hands the picker's result back to the move screen
 * itself, as Robolectric does not deliver activity results on its own.
 */
package com.fennora.osmo.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.TransferMoveActivity;
import com.jalnoren.osmc.webservice.user.Device;
import com.telderen.osmc.dialogs.SelectDeviceDialog;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class UcMoveToDeviceTest extends UcCallJob {

    @Test
    public void callIsMovedToTheDevicePickedFromTheUsersDevices() throws Exception {
        Device home = new Device(Device.DeviceType.OfficePhone);
        home.setName("Home");
        home.setAddress("+4930555");
        com.telderen.osmc.LocalUser.getLoggedInUser().addDevice(home);
        UcStandIn.await("device added", () -> com.telderen.osmc.LocalUser.getLoggedInUser().isMovableDevices());
        callConnected(CAROL);
        // as the move screen's "more" area opens the picker
        TransferMoveActivity screen = moveScreen();
        screen.findViewById(R.id.moveDeviceListButton).performClick();
        Intent pick;
        do { // screens started before this one are in the same record
            pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!SelectDeviceDialog.class.getName().equals(pick.getComponent().getClassName()));
        SelectDeviceDialog devices = Robolectric.buildActivity(SelectDeviceDialog.class, pick).setup().get();
        // The picker's rows are read from its private deviceItems field; each row map keeps the
        // Device under the key DEVICENAME, which lets the loop match by address instead of by
        // position.
        List<Map<String, ?>> rows = ReflectionHelpers.getField(devices, "deviceItems");
        ListView list = devices.getListView();
        for (int row = 0; row < rows.size(); row++) {
            if ("+4930555".equals(((Device) rows.get(row).get("DEVICENAME")).getAddress())) {
                // A real row view is built from the adapter, so the click carries a view as a user
                // tap would.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            }
        }
        // The result is delivered under the same pick intent the move screen started, so the move
        // screen takes it as the answer to its own request.
        shadowOf(screen).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        UcStandIn.await("moved", () -> "+4930555".equals(serverCall(CAROL).getDevice()));
    }
}
