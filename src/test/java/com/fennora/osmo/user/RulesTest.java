package com.fennora.osmo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.fennora.osmo.R;
import com.fennora.osmo.UcStandIn;
import com.telderen.osmc.dialogs.SelectRuleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends UserTabJob {

    @Test
    public void rulesRowOpensTheRuleChoiceWhichListsNothingBelowTheRulesPermission() throws Exception {
        userTab().findViewById(R.id.rules_settings_relative).performClick();
        Intent rules = UcStandIn.nextActivity();
        assertEquals(SelectRuleDialog.class.getName(), rules.getComponent().getClassName());
        assertNull(Robolectric.buildActivity(SelectRuleDialog.class, rules).setup().get().getListAdapter());
    }
}
