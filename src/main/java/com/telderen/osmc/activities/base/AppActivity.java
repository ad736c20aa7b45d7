package com.telderen.osmc.activities.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class AppActivity extends AppCompatActivity {
}
