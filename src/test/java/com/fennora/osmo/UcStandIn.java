package com.fennora.osmo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import ucserver.UcServer;

/** Test helper: the UC server stand-in on a free port, and waiting on the app's threads. */
public final class UcStandIn {

    private static UcServer server;
    private static final java.util.List<org.robolectric.android.controller.ServiceController<?>> services = new java.util.ArrayList<>();

    private UcStandIn() {
    }

    public static synchronized UcServer server() throws Exception {
        if (server == null) {
            try (InputStream users = new FileInputStream("stubs/server/users.json")) {
                server = new UcServer(0, users);
            }
        }
        return server;
    }

    public static String url() throws Exception {
        return "http://127.0.0.1:" + server().getPort();
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the account through the account settings screen and switches the service on, as the
     * User tab's switch does; returns the service.
     */
    public static org.robolectric.android.controller.ServiceController<com.fennora.osmo.ui.OsmoService> login(String user,
            String password) throws Exception {
        return login(user, password, url());
    }

    /** As login(user, password), against the given server address (a SIP address: SIP mode). */
    public static org.robolectric.android.controller.ServiceController<com.fennora.osmo.ui.OsmoService> login(String user,
            String password, String serverAddress) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A new process: no error or local change left from an earlier test of this JVM
        com.telderen.osmc.LocalUser.setPreviousOperationError(false);
        com.telderen.osmc.LocalUser.journalLocallyModified = false;
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT");
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("EULA", true).putBoolean("disclaimer", true).commit();
        com.fennora.osmo.ui.AccountSettingsActivity settings = org.robolectric.Robolectric
                .buildActivity(com.fennora.osmo.ui.AccountSettingsActivity.class).setup().get();
        ((android.preference.EditTextPreference) settings.findPreference("deskphone_dn_config")).setText(user);
        ((android.preference.EditTextPreference) settings.findPreference("server_config")).setText(serverAddress);
        ((android.preference.EditTextPreference) settings.findPreference("password_config")).setText(password);
        settings.findViewById(R.id.save_account_settings).performClick();
        await("settings saved", settings::isFinishing);
        com.fennora.osmo.util.UserLoginHandler.startLoginProcess(app);
        return startedService();
    }

    /** Creates and starts the OsmoService that the app asked for. */
    public static org.robolectric.android.controller.ServiceController<com.fennora.osmo.ui.OsmoService> startedService() {
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue("service started", service != null);
        org.robolectric.android.controller.ServiceController<com.fennora.osmo.ui.OsmoService> controller = org.robolectric.Robolectric
                .buildService(com.fennora.osmo.ui.OsmoService.class, service);
        // As on a device, onStartCommand follows onCreate before the main thread runs anything else.
        controller.get().onCreate();
        controller.get().onStartCommand(service, 0, 1);
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = service.getComponent();
        running.started = true;
        android.app.ActivityManager activityManager = (android.app.ActivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(java.util.Collections.singletonList(running));
        services.add(controller);
        return controller;
    }

    /** Stops the services that a test started, so that the next test starts from a stopped app. */
    public static void stopServices() throws Exception {
        for (org.robolectric.android.controller.ServiceController<?> service : services) {
            service.destroy();
        }
        android.app.ActivityManager activityManager = (android.app.ActivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(java.util.Collections.emptyList());
        services.clear();
        // Best effort: the logout requests of the stopped service are answered before the JVM ends.
        java.lang.reflect.Field queue = com.telderen.osmc.WebService.class.getDeclaredField("requests");
        queue.setAccessible(true);
        com.jalnoren.collections.ArrayList requests = (com.jalnoren.collections.ArrayList) queue.get(null);
        long end = System.currentTimeMillis() + 5000;
        while ((requests.getCount() > 0 || com.fennora.osmo.restservice.connection.RestService.isLoggedIn())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog shows and holds this view; returns it. */
    public static android.app.Dialog awaitDialog(String what, int viewId) throws InterruptedException {
        await(what, () -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Waits until the dialog fragment of this tag shows its dialog; returns the dialog. */
    public static android.app.Dialog awaitDialog(android.support.v4.app.FragmentManager fragments, String tag) throws InterruptedException {
        java.util.function.Supplier<android.app.Dialog> dialog = () -> {
            android.support.v4.app.DialogFragment fragment = (android.support.v4.app.DialogFragment) fragments.findFragmentByTag(tag);
            return fragment == null ? null : fragment.getDialog();
        };
        await(tag, () -> dialog.get() != null && dialog.get().isShowing());
        return dialog.get();
    }

    /** Forgets the screens that the app started so far, so that the next one is the test's own. */
    public static void forgetStartedActivities() {
        while (nextActivity() != null) {
            // dropped
        }
    }

    /** The host's first fragment of this type, or null. */
    public static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity host, Class<T> type) {
        return host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Dials as the phone's own dialler does; returns the number that the cell network is left to call. */
    public static String diallerCall(String number) throws Exception {
        java.util.concurrent.atomic.AtomicReference<String> cellNumber = new java.util.concurrent.atomic.AtomicReference<>("unanswered");
        org.robolectric.RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        cellNumber.set(getResultData());
                    }
                }, null, android.app.Activity.RESULT_OK, number, null);
        await("routed", () -> !"unanswered".equals(cellNumber.get()));
        return cellNumber.get();
    }

    /** Taps the digits on the Keypad tab, then its call button. */
    public static void dialOnKeypad(String digits) {
        com.telderen.osmc.activities.base.AppActivity host = org.robolectric.Robolectric.buildActivity(
                com.telderen.osmc.activities.base.AppActivity.class).setup().get();
        com.fennora.osmo.ui.fragments.KeypadFragment keypad = new com.fennora.osmo.ui.fragments.KeypadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, keypad).commitNow();
        for (char digit : digits.toCharArray()) {
            keypad.getView().findViewById(host.getResources().getIdentifier("keypad_" + digit, "id", host.getPackageName())).performClick();
        }
        keypad.getView().findViewById(R.id.keypad_call).performClick();
    }

    /** On the transfer screen, the keypad button; the number then dialled on the keypad is the target. */
    public static void dialTarget(Intent transferScreen, String digits) {
        com.fennora.osmo.ui.TransferMoveActivity screen = org.robolectric.Robolectric.buildActivity(
                com.fennora.osmo.ui.TransferMoveActivity.class, transferScreen).setup().get();
        screen.findViewById(R.id.movePhoneButtonOsmo).performClick();
        org.junit.Assert.assertEquals(4, nextActivity().getIntExtra("SET_TAB", -1));
        dialOnKeypad(digits);
    }

    /** On the move screen, taps one of the slider's four slots: 0 this phone, 1 the cell phone, 2 the desk phone, 3 recent. */
    public static void tapMoveSlot(com.fennora.osmo.ui.DeviceSwitchActivity move, int slot) throws InterruptedException {
        android.view.View slots = move.findViewById(R.id.imageContainerView);
        await("laid out", () -> slots.getWidth() > 0);
        int[] at = new int[2];
        slots.getLocationOnScreen(at);
        tapSlider(move, at[0] + slots.getWidth() * (2 * slot + 1) / 8f, at[1] + slots.getHeight() / 4f);
    }

    /** Taps the move screen's slider at this point. */
    public static void tapSlider(com.fennora.osmo.ui.DeviceSwitchActivity move, float x, float y) {
        android.view.View slider = move.findViewById(R.id.device_switch);
        long now = android.os.SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen that the app's notification of this id opens. */
    public static Intent notificationTap(int id) throws InterruptedException {
        android.app.NotificationManager manager = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        await("notification " + id, () -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
    }

    /** Waits for the app to start a screen that matches; returns its intent (screens started before it are passed over). */
    public static Intent awaitStarted(String what, java.util.function.Predicate<Intent> matches) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(what, () -> (started[0] = nextActivity()) != null && matches.test(started[0]));
        return started[0];
    }

    /** The next activity intent that the app started, or null. */
    public static Intent nextActivity() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String bobSession;

    /**
     * Sends a request to the REST API as bob, a second client of the server, and returns the status
     * code. Its own HTTP client keeps bob's session out of the app's cookie store.
     */
    public static int asBob(String method, String path, String json) throws Exception {
        if (bobSession == null) {
            String password = java.util.Base64.getEncoder().encodeToString("bob-pw".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            java.net.http.HttpResponse<String> login = send("POST", "/login", "{\"userId\":\"bob@system\",\"password\":\"" + password + "\"}");
            assertTrue(login.statusCode() == 200);
            bobSession = login.headers().firstValue("Set-Cookie").get().split(";")[0];
        }
        return send(method, path, json).statusCode();
    }

    private static java.net.http.HttpResponse<String> send(String method, String path, String json) throws Exception {
        java.net.http.HttpRequest.Builder request = java.net.http.HttpRequest.newBuilder(java.net.URI.create(url() + "/owc-servlets" + path))
                .method(method, java.net.http.HttpRequest.BodyPublishers.ofString(json));
        if (bobSession != null) {
            request.header("Cookie", bobSession);
        }
        return java.net.http.HttpClient.newHttpClient().send(request.build(), java.net.http.HttpResponse.BodyHandlers.ofString());
    }
}
