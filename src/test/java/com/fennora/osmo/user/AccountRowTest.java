package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.fennora.osmo.ui.AccountSettingsActivity;

import org.junit.Test;

public class AccountRowTest extends UserTabJob {

    @Test
    public void accountRowOpensTheAccountSettings() throws Exception {
        userTab().findViewById(R.id.account_settings_relative).performClick();
        assertEquals(AccountSettingsActivity.class.getName(), UcStandIn.nextActivity().getComponent().getClassName());
    }
}
