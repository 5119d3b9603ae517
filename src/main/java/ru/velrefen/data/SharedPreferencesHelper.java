/*
 * Keeps the app's settings and session data in one private SharedPreferences file opened from the
 * app context: endpoint, phone, auth and temporary tokens, PIN code, feature flags, toggle states,
 * a base configuration id, and JSON lists such as renamed meters. Every accessor reopens the file
 * through init(). Writes use apply(), so a read in the same process sees the new value at once,
 * while the disk write finishes later. When a key is absent, each getter returns a fixed default,
 * often null, false or true. clear() also empties a second preferences file that is stored under
 * its own name.
 */
package ru.velrefen.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.App;
import ru.velrefen.BuildConfig;
import ru.velrefen.domain.models.Toggle;
import ru.velrefen.domain.models.ToggleSubType;
import ru.velrefen.domain.models.ToggleType;
import ru.velrefen.domain.models.meters.Meter;

public final class SharedPreferencesHelper {

    private static final String PREF_TMP_AUTH_TOKEN = "TmpAuthToken";
    private static final String PREF_AUTH_TOKEN = "AuthToken";
    private static final String PREF_PIN_CODE = "PinCode";
    private static final String PREF_IS_CHAT_OPENED = "IsChatOpened";
    private static final String APP_PREF = "VelrefenPreferences";
    private static final String PREF_REGISTERED = "Registered";
    private static final String PREF_USER_PHONE = "UserPhone";
    /**
     * This key is public so callers can save the list with setList; getMeterNewNameList reads it
     * back.
     */
    public static final String PREF_METER_LIST_NEW_NAME = "meterListWithNewName";

    private static final String PREF_ENABLED_AMPLITUDE_ANALYTICS = "enabledAmplitudeAnalytics";

    private SharedPreferencesHelper() {

    }

    private static final String PREF_ENDPOINT = "Endpoint";
    private static final String PREF_HIDE_ADDITIONAL_SERVICES = "hideAdditionalServices";

    private static final String PREF_REQUEST_PERMISSION_FIRST = "requestPermissionFirst";
    private static final String PREF_ENABLED_YANDEX_ANALYTICS = "enabledYandexAnalytics";
    private static final String PREF_BASE_CONFIGURATION_ITEM_ID = "baseConfigurationItemId";
    public static final String PREF_AVAILABLE_ROUTER = "availableRouter";

    /**
     * Every accessor starts here, so App.getContext() must already be available when any of them
     * runs.
     */
    private static SharedPreferences init() {
        return App.getContext().getSharedPreferences(SharedPreferencesHelper.APP_PREF, Context.MODE_PRIVATE);
    }

    static void setEndpoint(String endpointValue) {
        init().edit().putString(SharedPreferencesHelper.PREF_ENDPOINT, endpointValue).apply();
    }

    static String getEndpoint() {
        // When no endpoint has been saved, the first entry of BuildConfig.ROUTER_ENDPOINT is
        // returned. That array must have at least one entry.
        String defValue = BuildConfig.ROUTER_ENDPOINT[0];
        return init().getString(SharedPreferencesHelper.PREF_ENDPOINT, defValue);
    }

    static void setRegistered(String phone, String authToken) {
        // Phone, token and the registered flag go in one edit, so they are applied together.
        init().edit()
                .putString(SharedPreferencesHelper.PREF_USER_PHONE, phone)
                .putString(SharedPreferencesHelper.PREF_AUTH_TOKEN, authToken)
                .putBoolean(SharedPreferencesHelper.PREF_REGISTERED, true).apply();
    }

    static void setAuthToken(String token) {
        // Storing a token also marks the user as registered. setTmpAuthToken does not set this
        // flag.
        init().edit().putString(SharedPreferencesHelper.PREF_AUTH_TOKEN, token).putBoolean(SharedPreferencesHelper.PREF_REGISTERED, true).apply();
    }

    static void setTmpAuthToken(String token) {
        init().edit().putString(SharedPreferencesHelper.PREF_TMP_AUTH_TOKEN, token).apply();
    }

    static void setPinCode(String pinCode) {
        init().edit().putString(SharedPreferencesHelper.PREF_PIN_CODE, pinCode).apply();
    }

    static String getPinCode() {
        // Returns null when no PIN has been stored.
        return init().getString(SharedPreferencesHelper.PREF_PIN_CODE, null);
    }

    static String getAuthToken() {
        return init().getString(SharedPreferencesHelper.PREF_AUTH_TOKEN, null);
    }

    static String getTmpAuthToken() {
        return init().getString(SharedPreferencesHelper.PREF_TMP_AUTH_TOKEN, null);
    }

    static boolean getIsChatOpened() {
        return init().getBoolean(SharedPreferencesHelper.PREF_IS_CHAT_OPENED, false);
    }

    static void setIsChatOpened(boolean isChatOpened) {
        init().edit().putBoolean(SharedPreferencesHelper.PREF_IS_CHAT_OPENED, isChatOpened).apply();
    }

    static void resetMfmsData() {
        // This clears a different preferences file, looked up by its own name, and leaves the
        // APP_PREF file alone.
        App.getContext().getSharedPreferences("com.pushserver.android.PreferencesStore", Context.MODE_PRIVATE).edit()
                .clear()
                .apply();
    }

    static String getUserPhone() {
        return init().getString(SharedPreferencesHelper.PREF_USER_PHONE, null);
    }

    static boolean isRegistered() {
        return init().getBoolean(SharedPreferencesHelper.PREF_REGISTERED, false);
    }

    static boolean getIsHideAdditionalServices() {
        return init().getBoolean(SharedPreferencesHelper.PREF_HIDE_ADDITIONAL_SERVICES, false);
    }

    /**
     * This flag only ever becomes true here. Only clear() turns it back to the default false.
     */
    static void setHideAdditionalServices() {
        init().edit().putBoolean(SharedPreferencesHelper.PREF_HIDE_ADDITIONAL_SERVICES, true).apply();
    }

    /**
     * After this, every getter returns its default: for example, getEndpoint gives
     * ROUTER_ENDPOINT[0], isRegistered gives false, and getAvailableRouter gives true.
     */
    static void clear() {
        resetMfmsData();
        init().edit().clear().apply();
    }

    static void setPrefRequestPermissionFirst(boolean isFirst) {
        init().edit().putBoolean(SharedPreferencesHelper.PREF_REQUEST_PERMISSION_FIRST, isFirst).apply();
    }

    static Boolean getPrefRequestPermissionFirst() {
        // Defaults to true, so the first check reports a first request until false is stored.
        return init().getBoolean(SharedPreferencesHelper.PREF_REQUEST_PERMISSION_FIRST, true);
    }

    static void saveToggle(Toggle toggle) {
        //main
        init().edit().putBoolean(toggle.getName(), toggle.getEnabled()).apply();
        //sub
        if (toggle.getToggles() != null) {
            for (Toggle.Item toggleItem : toggle.getToggles()) {
                // A sub-toggle is stored as the main flag AND its own flag. With the main toggle
                // off and an item on, the item is stored as false. Each item is applied in its own
                // edit.
                init().edit().putBoolean(toggleItem.getName(), toggle.getEnabled() && toggleItem.getEnabled()).apply();
            }
        }
    }

    public static boolean getToggleEnabled(ToggleType type) {
        boolean defValue = false;
        // Only ANALYTICS defaults to true when never saved; every other type defaults to false.
        switch (type) {
            case ANALYTICS:
                defValue = true;
                break;
        }
        return init().getBoolean(type.getToggleName(), defValue);
    }

    public static boolean getToggleItemEnabled(ToggleSubType toggleSubType) {
        boolean defValue = false;
        // AMPLITUDE and BIOMETRY fall through to the same default of true; every other sub-type
        // defaults to false.
        switch (toggleSubType) {
            case AMPLITUDE:
            case BIOMETRY:
                defValue = true;
                break;
        }
        return init().getBoolean(toggleSubType.getToggleName(), defValue);
    }

    static String getUserBaseConfigurationItemId() {
        return init().getString(PREF_BASE_CONFIGURATION_ITEM_ID, null);
    }

    static void saveUserBaseConfigurationItemId(String baseConfigurationItemId) {
        init().edit().putString(PREF_BASE_CONFIGURATION_ITEM_ID, baseConfigurationItemId).apply();
    }

    /**
     * Returns a new list each time. The list is empty when nothing is stored under
     * PREF_METER_LIST_NEW_NAME, and otherwise holds the Meters parsed from the saved JSON.
     */
    public static List<Meter> getMeterNewNameList() {
        ArrayList<Meter> list = new ArrayList<>();
        Gson gson = new Gson();
        String json = init().getString(PREF_METER_LIST_NEW_NAME, null);
        if (json != null) {
            list.addAll(gson.fromJson(json, new TypeToken<List<Meter>>() {
            }.getType()));
        }
        return list;
    }

    /**
     * Any list is turned into a Gson JSON string and stored under the given key. Saving under
     * PREF_METER_LIST_NEW_NAME is what getMeterNewNameList reads.
     */
    public static <T> void setList(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        set(key, json);
    }

    private static void set(String key, String value) {
        init().edit()
                .putString(key, value)
                .apply();
    }

    static void setAvailableRouter(boolean availableRouter) {
        init().edit().putBoolean(PREF_AVAILABLE_ROUTER, availableRouter).apply();
    }

    static boolean getAvailableRouter() {
        // Defaults to true until a value has been saved.
        return init().getBoolean(PREF_AVAILABLE_ROUTER, true);
    }
}
