/*
 * Posts, updates and cancels the app's status-bar notifications: registration status, in-call
 * state, move-call, missed calls and incoming chat messages. Most entry points are static and
 * share a few static fields: the pending missed-call log URI and the list of chat ids that
 * currently have a notification. The registration and in-call paths both end in setNotification,
 * which builds the intent for each id and posts it under a fixed id from NotificationType. The
 * single instance from instance() also observes the call log, so onChange can withdraw the
 * missed-call notification once its log entry is deleted.
 */
package com.fennora.osmo.phone;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telderen.osmc.activities.ChatContainerActivity;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.IntentUtils;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.Call;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.ui.DeviceSwitchActivity;
import com.fennora.osmo.ui.DeviceSwitchBaseView;
import com.fennora.osmo.ui.FailureDetail;
import com.fennora.osmo.ui.InCallScreen;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoTabActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton class to handle all the application notification.
 */
public class NotificationHandler extends ContentObserver {

    /**
     * Built when the class loads, using that thread's Looper. The class must therefore first be
     * loaded on a thread that has one, or the Handler constructor throws.
     */
    private static final Handler handler = new Handler();
    /**
     * Created on the first instance() call and cleared by destroy(). A later instance() then
     * builds and registers a fresh observer.
     */
    private static NotificationHandler sharedInstance = null;
    /**
     * Call-log entry behind the missed-call notification now shown, or null. onChange only queries
     * the call log while this is set.
     */
    private static Uri missedCallUri = null;
    /**
     * Tags of incoming-chat notifications that are posted and not yet removed, so destroy() can
     * cancel each one. Every access locks on the list itself.
     */
    private static ArrayList<String> chatIdsWithNotification = new ArrayList<>();

    /**
     * Registration states that setRegisterStatusNotification maps to status-bar icons. UNDEFINED
     * makes the caller post nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationTypeRegister {
        int R_NOTIFICATION_UNDEFINED = -1;
        int R_NOTIFICATION_NOT_REGISTERED = 0;
        int R_NOTIFICATION_CONNECTING = 1;
        int R_NOTIFICATION_CALLBACK = 2;
        int R_NOTIFICATION_SIP = 3;
    }

    /**
     * Application notification types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationType {
        /**
         * These values double as the NotificationManager ids, so one notification of each type
         * exists at a time, and posting again replaces it.
         */
        int IN_CALL = 0;
        int MESSAGE_WAITING = 1;
        int MISSED_CALL = 2;
        int MOVE_CALL = 3;
        int REGISTER = 4;
        int IM_INCOMING_MESSAGE = 1042;
    }

    /**
     * InCall notification types
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InCallNotificationType {
        int NORMAL = 0;
        int SPEAKER = 1;
        int HOLD = 2;
        int BLUETOOTH = 3;
        int MUTE = 4;
    }

    /**
     * Constructor
     *
     * @param h The handler associated with the thread you wish to contain this {@code ContentObserver}.
     */
    private NotificationHandler(Handler h) {
        super(h);
    }

    /**
     * Retrieve the singleton for the NotificationHandler.
     *
     * @param context Any AppActivity/AppFragment context
     * @return The NotificationHandler instance
     */
    public static NotificationHandler instance(Context context) {
        // There is no locking, so the check and the registration assume callers on a single
        // thread. The observer is registered on the application context with descendants included,
        // so changes to individual call-log rows also reach onChange.
        if (sharedInstance == null) {
            sharedInstance = new NotificationHandler(handler);

            context.getApplicationContext().getContentResolver()
                    .registerContentObserver(CallLog.Calls.CONTENT_URI, true, sharedInstance);
        }

        return sharedInstance;
    }

    /**
     * Refresh the registration status notification according to the current mode.
     *
     * @param context Application Context
     */
    public static void refresh(Context context) {
        Log.i("[NotificationHandler]", "refreshNotification");
        String textNotification = "";
        @NotificationHandler.NotificationTypeRegister int notificationType = NotificationTypeRegister.R_NOTIFICATION_UNDEFINED;

        // The mixed or Osmo mode takes priority over UC mode. With neither mode set, the type
        // stays UNDEFINED and the existing notification is left unchanged.
        if (OsmoService.isMixedMode() || OsmoService.isOsmoMode()) {
            Log.i("[NotificationHandler]", "OsmoService.isMixedMode() = " + OsmoService.isMixedMode() + "OsmoService.isOsmoMode() = " +
                    OsmoService.isOsmoMode());
            notificationType = NotificationTypeRegister.R_NOTIFICATION_SIP;
            // This can be null when neither Wi-Fi nor cellular data is available. The REGISTER
            // notification is then posted with no content text.
            textNotification = getNetworkText(context);

        } else if (OsmoService.isUCMode()) {
            Log.i("[NotificationHandler]", "OsmoService.isUCMode() = " + OsmoService.isUCMode());
            notificationType = NotificationTypeRegister.R_NOTIFICATION_CALLBACK;
            textNotification = context.getString(R.string.uc_mode_ack);
        }

        if (notificationType != NotificationTypeRegister.R_NOTIFICATION_UNDEFINED) {
            setRegisterStatusNotification(context, notificationType, textNotification);
        }

    }

    /**
     * setIncomingIMNotification Method.
     * <p>
     * display an IM message received and initiate the launch of the IM Intent
     * for messages
     *
     * @param context application context
     * @param notificationId notification identifier
     * @param message message or application name
     * @param callerName contact name or empty string
     * @param chatId chat identifier used to route user to appropriate chat
     */
    public static void setIncomingIMNotification(Context context, int notificationId, String message, String callerName, String chatId) {
        // verify if the IM Fragment is visible and focused
        Fragment aFragment = NotificationHandler.getVisibleFragment(context);
        // Stays empty when no fragment is visible or it has no arguments. An empty id counts as
        // "not in another chat" in the test below.
        String currentImConversation = "";
        if (aFragment != null) {
            Bundle arg = aFragment.getArguments();
            if (arg != null) {
                currentImConversation = arg.getString("com.fennora.osmo.extra.CHAT_ID");
            }
        }
        // A notification is skipped only when the visible fragment is tagged "chat_fragment" and
        // its chat id is empty or equals chatId, ignoring case. For example, with chat A open, a
        // message for B is notified and a message for A is not.
        if (aFragment == null || !"chat_fragment".equalsIgnoreCase(aFragment.getTag()) || (!TextUtils.isEmpty(currentImConversation) && !currentImConversation.equalsIgnoreCase(chatId))) {
            String notificationTitle = context.getString(R.string.incoming_chat);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(notificationTitle).setContentText(callerName + ": " + message).setAutoCancel(true);

            // Intent used when user selects an incoming message from the notification bar
            Intent chatIntent = new Intent(context, OsmoTabActivity.class);
            // Without a chat id the tap opens the tab activity and nothing is tracked. With an id
            // it opens the chat screen, and the id is recorded once so destroy() can cancel it
            // later.
            if (!TextUtils.isEmpty(chatId)) {
                chatIntent = new Intent(context, ChatContainerActivity.class);
                synchronized (chatIdsWithNotification) {
                    if (!chatIdsWithNotification.contains(chatId)) {
                        chatIdsWithNotification.add(chatId);
                    }
                }
            }
            chatIntent.putExtra("com.fennora.osmo.extra.CHAT_ID", chatId);
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code comes from the current time, so each notification gets its own
            // PendingIntent. Otherwise FLAG_UPDATE_CURRENT would overwrite the chat id extra of an
            // earlier one with an equal intent.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(), chatIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The chat id is the tag, so chats sharing the same notificationId still show
                // separate notifications.
                manager.notify(chatId, notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * removeIMNotification Method
     *
     * @param context Context
     * @param chatId  chat identifier of the notification to remove
     */
    public static void removeIMNotification(Context context, String chatId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && !TextUtils.isEmpty(chatId)) {
            // Cancel matches on both tag and id. Only notifications posted with the id
            // IM_INCOMING_MESSAGE are removed here, and an empty chatId does nothing.
            manager.cancel(chatId, NotificationType.IM_INCOMING_MESSAGE);
            synchronized (chatIdsWithNotification) {
                // Remove chat id from store to avoid memory leak
                chatIdsWithNotification.remove(chatId);
            }
        }
    }

    /**
     * Get the network text.
     *
     * @param context Application context
     * @return The text.
     */
    public static String getNetworkText(Context context) {
        // Wi-Fi is checked first, then cellular data. With neither available, the result is null.
        return Wifi.isWifiConnected() ? context.getString(R.string.registration_ack_wifi) :
                (Wifi.isCellDataAvailable(context) ? context.getString(R.string.registration_ack_cell) : null);
    }

    /**
     * setInCallNotification.
     * <p>
     * set in call notification
     *
     * @param context Application Context
     * @param type    The type.
     */
    public static void setInCallNotification(Context context, @InCallNotificationType int type) {

        // Nothing is posted while the call state is IDLE, so a late state change after hang-up
        // cannot bring back the in-call notification.
        if (OsmoService.sip.getCallState() != SipEngine.CallState.IDLE) {

            String str;
            int iconResourceID;
            switch (type) {
                case InCallNotificationType.SPEAKER:
                    str = context.getString(R.string.speaker);
                    iconResourceID = android.R.drawable.stat_sys_speakerphone;
                    break;
                case InCallNotificationType.HOLD:
                    str = context.getString(R.string.on_hold);
                    iconResourceID = android.R.drawable.stat_sys_phone_call_on_hold;
                    break;
                case InCallNotificationType.BLUETOOTH:
                    str = context.getString(R.string.bluetooth);
                    iconResourceID = R.drawable.stat_sys_phone_call_bluetooth;
                    break;
                case InCallNotificationType.MUTE:
                    str = context.getString(R.string.mute);
                    iconResourceID = android.R.drawable.stat_notify_call_mute;
                    break;
                default:
                    str = context.getString(R.string.call_in_progress);
                    iconResourceID = android.R.drawable.stat_sys_phone_call;
                    break;
            }
            Log.i("[NotificationHandler]", "setInCallNotification -- type = " + type);
            // The call's base time becomes the 'when' argument, so setNotification shows a running
            // chronometer from the call start.
            setNotification(context, NotificationType.IN_CALL, str, iconResourceID,
                    OsmoService.sip.call.base);
        }
    }

    /**
     * setMoveCallNotification.
     * <p>
     * Update the Move Call notification.
     * <p>
     *
     * @param context Application Context
     * @param intent  with extra data
     */
    public static void setMoveCallNotification(Context context, Intent intent) {

        // Builds the content text from the caller's name and number. For example, NAME "Desk" and
        // NUMBER "2001" give "Desk, 2001", and only a number gives "2001".
        String osmoInfo = "";
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.stat_sys_move_call)
                .setLights(0xff009dae, 125, 2875)
                .setColor(ContextCompat.getColor(context, R.color.accent))
                .setOngoing(true);

        Intent moveCallIntent = new Intent(context, DeviceSwitchActivity.class);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String name;

            String type = bundle.getString("com.fennora.osmo.extra.TYPE");
            // Used as the default for LOCAL_OSMO_CALL when the incoming extras do not set it. It
            // is true only when TYPE equals the MOBILE position name, ignoring case.
            boolean originatredFromMobile = false;
            if (type != null && !TextUtils.isEmpty(type)) {
                moveCallIntent.putExtra("com.fennora.osmo.extra.TYPE", type);
                originatredFromMobile = type.equalsIgnoreCase(DeviceSwitchBaseView.Position.MOBILE
                        .toString());
            }

            if (!TextUtils.isEmpty((name = bundle.getString("com.fennora.osmo.extra.NAME")))) {
                moveCallIntent.putExtra("com.fennora.osmo.extra.NAME", name);
                osmoInfo += name;
            }

            String number;
            if (!TextUtils.isEmpty(number = bundle.getString("com.fennora.osmo.extra.NUMBER"))) {
                moveCallIntent.putExtra("com.fennora.osmo.extra.NUMBER", number);
                if (osmoInfo.length() > 0) {
                    osmoInfo += ", ";
                }
                osmoInfo += number;
            }
            // In UC-only mode the handover always counts as seamless and uses the active
            // connection id. Otherwise both flags are copied from the incoming extras.
            if (OsmoService.isUCMode() && !OsmoService.isOsmoMode()) {
                Log.i("[NotificationHandler]", "setMoveCallNotification for UC-only mode.");
                String unifyingId = CallControl.getInstance().getActiveConnectionId();
                moveCallIntent.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", true);
                moveCallIntent.putExtra("com.fennora.osmo.extra.CALL_ID", unifyingId);

            } else {
                moveCallIntent.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", bundle
                        .getBoolean("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false));
                moveCallIntent.putExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", bundle
                        .getBoolean("com.fennora.osmo.extra.LOCAL_OSMO_CALL", originatredFromMobile));
            }

        }

        Log.i("[NotificationHandler]", "setMoveCallNotification -- " + osmoInfo);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the extras of the previous move-call intent.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, moveCallIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContentTitle(context.getString(R.string.ds_move));
        builder.setContentText(osmoInfo)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(osmoInfo));

        builder.setShowWhen(false);

        if (notificationManager != null) {
            // Notification IDs identifies your notifications.
            notificationManager.notify(NotificationType.MOVE_CALL, builder.build());
        }
    }

    /**
     * setMissedCallNotification.
     * <p>
     * display a new notification
     *
     * @param context  Application Context
     * @param missedCall The missed call
     * @param newEntryUri The uri of a newly added call log entry or null.
     * Used to check if the missed call notification should be removed
     * when user deletes the missed call log.
     */
    public static void setMissedCallNotification(Context context, Call missedCall, Uri newEntryUri) {

        // Joins the display name and the number with ", " when both exist. When neither exists,
        // the unknown-caller string is used instead.
        String message = "";

        if (!TextUtils.isEmpty(missedCall.contactData.displayName)) {
            message = missedCall.contactData.displayName;
        }
        if (!TextUtils.isEmpty(missedCall.contactData.phoneNumber)) {
            if (TextUtils.isEmpty(message)) {
                message = missedCall.contactData.phoneNumber;
            } else {
                message += ", " + missedCall.contactData.phoneNumber;
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.missed_call_unknown_caller);
        }

        Log.i("[NotificationHandler]", "setMissedCallNotification -- text = " + message);

        PendingIntent pendingIntent;
        // Without a log entry URI, the tap opens the tab activity on tab 0 with a time-based
        // request code. With one, it opens the call log.
        if (newEntryUri == null) {
            Intent intent = new Intent(context, OsmoTabActivity.class);
            intent.putExtra("SET_TAB", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            //Open direct Call Logs instead of Osmo when clicked on Notification
            Intent intent = IntentUtils.createCallLogIntent();
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.accent))
                .setLights(0xffff0000, 125, 2875) //0xAARRGGBB
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NotificationType.MISSED_CALL, notificationBuilder.build());
        }

        // Stored after posting so onChange can check whether this log entry still exists. A null
        // URI turns that check off.
        missedCallUri = newEntryUri;
    }

    /**
     * Set the registration status notification, it can be:
     * - Not registered
     * - Connecting
     * - Only callback mode
     * - SIP connection available
     *
     * @param context  Application Context
     * @param type    registration status notification type
     * @param textNot if contain a notation the dynamic notification thematic
     */
    public static void setRegisterStatusNotification(Context context, @NotificationTypeRegister
            int type, String textNot) {
        int iconResourceID;

        switch (type) {
            // UNDEFINED and unknown values both return before posting, so the current REGISTER
            // notification stays as it is.
            case NotificationTypeRegister.R_NOTIFICATION_UNDEFINED: {
                return;
            }

            case NotificationTypeRegister.R_NOTIFICATION_NOT_REGISTERED: {
                iconResourceID = R.drawable.stat_sys_unregistered;
                break;
            }

            case NotificationTypeRegister.R_NOTIFICATION_CONNECTING: {
                iconResourceID = R.drawable.stat_sys_registering;
                break;
            }

            case NotificationTypeRegister.R_NOTIFICATION_CALLBACK: {
                iconResourceID = R.drawable.stat_sys_callback;
                break;
            }

            case NotificationTypeRegister.R_NOTIFICATION_SIP: {

                iconResourceID = R.drawable.stat_sys_registered;

                break;
            }

            default: {
                Log.w("[NotificationHandler]", "'" + type + "' is not accepted REGISTER type of" +
                        " notification.");
                return;
            }
        }

        // This overload passes no long text. So even the unregistered icon opens the tab activity
        // rather than FailureDetail here, and 'when' 0 hides the timestamp.
        setNotification(context, NotificationType.REGISTER, textNot, iconResourceID, 0);
    }

    /**
     * Set a notification.
     *
     * @param context Application Context
     * @param id      Identifier of the notification to send
     * @param text    The text of the notification
     * @param icon    The small icon resource
     * @param when    Extra time to display the notification as chronometer.
     */
    public static void setNotification(Context context, @NotificationType int id,
                                       String text, int icon, long when) {
        // Delegates with a null long text. For REGISTER that means no failure detail is attached.
        setNotification(context, id, text, null, icon, when);
    }

    /**
     * Set a notification.
     *
     * @param context Application Context
     * @param id      Identifier of the notification to send
     * @param text    The text of the notification
     * @param longText The long text of the notification
     * @param icon    The small icon resource
     * @param when    Extra time to display the notification as chronometer.
     */
    public static void setNotification(Context context, @NotificationType int id, String text,
                                       String longText, int icon, long when) {

        // Only REGISTER, IN_CALL and MESSAGE_WAITING are posted. Every other id returns at the
        // default branch without notifying.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        switch (id) {
            case NotificationType.REGISTER: {
                Log.i("[NotificationHandler]", " setNotification for Phone");
                Intent intent = new Intent(context, OsmoTabActivity.class);
                // A failure opens its details.
                if (icon == R.drawable.stat_sys_unregistered && !TextUtils.isEmpty(longText)) {
                    intent = new Intent(context, FailureDetail.class);
                }

                // Any icon other than unregistered means the failure has cleared, so the stored
                // start-status details are emptied. On failure the long text is passed to the
                // detail screen with the marker removed.
                if (icon != R.drawable.stat_sys_unregistered) {
                    if (FailureDetail.SvcStartStatus != null) {
                        FailureDetail.SvcStartStatus.clear();
                    }
                } else {
                    if (!TextUtils.isEmpty(longText)) {
                        if (longText.contains("[HIDE_EXCEPTION]")) {
                            longText = longText.replace("[HIDE_EXCEPTION]", "").trim();
                        }
                        intent.putExtra("long_text", longText);
                    }
                }

                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            }
            case NotificationType.IN_CALL: {
                Intent intent = OsmoService.createIntent(context, InCallScreen.class);

                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
                break;
            }
            case NotificationType.MESSAGE_WAITING: {

                Intent intent = OsmoService.createVmIntent(context);

                builder.setAutoCancel(true).setContentIntent(
                        PendingIntent.getActivity(context, 0, intent, 0)).setLights(0xff00ff00, 125, 2875);
                break;
            }
            default:
                return;
        }

        if (!TextUtils.isEmpty(text)) {
            // Strips the "[HIDE_EXCEPTION]" marker from the shown text and trims the result. The
            // same marker is stripped from longText above.
            if (text.contains("[HIDE_EXCEPTION]")) {
                text = text.replace("[HIDE_EXCEPTION]", "").trim();
            }
        }

        Log.i("[NotificationHandler]", "setNotification -- type = " + id
                + " text = "
                + text);

        // Every notification posted here is ongoing, so the user cannot swipe it away, and it uses
        // the app name as its title.
        builder.setSmallIcon(icon).setOngoing(true).setContentTitle(context.getString(R.string.app_name)).setContentText(
                text).setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setColor(
                ContextCompat.getColor(context,
                        R.color.accent));

        if (when != 0) {
            // Converts a SystemClock.elapsedRealtime timestamp into wall-clock time for setWhen.
            // For example, with base 100000, elapsed now 160000 and current time T, when becomes T
            // − 60000, so the chronometer shows 1:00.
            when = when - SystemClock.elapsedRealtime() + System.currentTimeMillis();
            builder.setUsesChronometer(true).setWhen(when);
        } else {
            builder.setShowWhen(false);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }

    }

    /**
     * Cancel the notification with given type.
     *
     * @param context Application Context
     * @param type    The type of the notification to cancel
     */
    public static void cancelNotification(Context context, @NotificationType int type) {
        Log.i("[NotificationHandler]", "cancelNotification -- type = " + type);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(type);
        }

        // Clearing the stored URI stops onChange from querying the call log for a notification
        // that is already gone.
        if (type == NotificationType.MISSED_CALL) {
            missedCallUri = null;
        }
    }

    /**
     * Destroy the NotificationHandler.
     *
     * @param context Application Context
     */
    public void destroy(Context context) {
        Log.i("[NotificationHandler]", "destroy");
        // Unregisters this observer. The shared reference is cleared only if it still points here,
        // so destroying an old instance leaves a newer one registered.
        context.getContentResolver().unregisterContentObserver(this);
        // The next instance() registers a new observer.
        if (sharedInstance == this) {
            sharedInstance = null;
        }

        missedCallUri = null;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // cancelAll removes every notification the app has posted. The loop below also cancels
        // each tracked chat tag and empties the list.
        clearNotifications(context);
        if (notificationManager != null) {
            // cancel all the Incoming IM notifications
            synchronized (chatIdsWithNotification) {
                for (String chatId : chatIdsWithNotification) {
                    notificationManager.cancel(chatId, NotificationType.IM_INCOMING_MESSAGE);
                }
                // Remove all chat ids from store to avoid memory leak
                chatIdsWithNotification.clear();
            }
        }
    }

    /**
     * Cancel all the notifications.
     *
     * @param context Application Context
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Runs for any call-log change, but only does work while a missed-call notification with a
        // log URI is shown.
        if (missedCallUri != null) {
            Log.d("[NotificationHandler]", "onChange() - stored missed call uri (" + missedCallUri
                    + ")");
            try {
                Context context = GetApplicationContext.getOSMOAppContext();
                Cursor cursor = context.getContentResolver().query(missedCallUri, null, null, null,
                        null);

                try {
                    // The notification is cancelled only when the query returns a cursor with no
                    // rows, meaning the stored log entry has been deleted. A null cursor or a
                    // found row keeps it.
                    if (cursor == null || cursor.moveToFirst()) {
                        Log.w("[NotificationHandler]", "onChange() - Call log cursor is " +
                                (cursor == null ? "null" : "empty"));
                    } else {
                        Log.d("[NotificationHandler]", "onChange() - Cancelling missed call " +
                                "notification.");
                        cancelNotification(context, NotificationType.MISSED_CALL);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Any exception from the context lookup or the query is logged and ignored, so the
                // observer callback never throws.
                Log.e("[NotificationHandler]", e.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * getVisibleFragment Method
     *
     * @param context Context
     * @return Returns a Fragment instance or null if no fragment is focused to the user
     */
    public static Fragment getVisibleFragment(Context context) {
        // Context must be the application object of type GetApplicationContext, or the cast throws
        // ClassCastException.
        Activity activity = ((GetApplicationContext) context).getActiveActivity();
        if (activity instanceof AppActivity) {
            AppActivity appActivity = (AppActivity) activity;
            List<Fragment> fragments = appActivity.getSupportFragmentManager().getFragments();
            if (fragments != null) {
                // Returns the first visible fragment in the fragment manager's list order. Null
                // entries in that list are skipped.
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isVisible()) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }
}
