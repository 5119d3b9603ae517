/*
 * Keeps one shared instance that passes each read and write of the endpoint, auth tokens,
 * registration, toggles and clearing to SharedPreferencesHelper. It holds no state of its own.
 */
package ru.velrefen.data;

import ru.velrefen.domain.models.Toggle;

/**
 * The app's local data, kept in SharedPreferencesHelper.
 */
public final class LocalRepository {
    private static final LocalRepository INSTANCE = new LocalRepository();

    private LocalRepository() {
    }

    public static LocalRepository getInstance() {
        return INSTANCE;
    }

    /**
     * RetrofitManager reads this on each getAPIService call, so a newly set endpoint applies to
     * the next service built.
     */
    public String getEndpoint() {
        return SharedPreferencesHelper.getEndpoint();
    }

    public void setEndpoint(String endpoint) {
        SharedPreferencesHelper.setEndpoint(endpoint);
    }

    public String getAuthToken() {
        return SharedPreferencesHelper.getAuthToken();
    }

    public void setAuthToken(String token) {
        SharedPreferencesHelper.setAuthToken(token);
    }

    public String getTmpAuthToken() {
        return SharedPreferencesHelper.getTmpAuthToken();
    }

    public void setTmpAuthToken(String token) {
        SharedPreferencesHelper.setTmpAuthToken(token);
    }

    public void setRegistered(String phone, String authToken) {
        SharedPreferencesHelper.setRegistered(phone, authToken);
    }

    public boolean isRegistered() {
        return SharedPreferencesHelper.isRegistered();
    }

    public String getUserPhone() {
        return SharedPreferencesHelper.getUserPhone();
    }

    public void saveToggle(Toggle toggle) {
        SharedPreferencesHelper.saveToggle(toggle);
    }

    /**
     * ProfileHelper.logout calls this before it restarts the start screen, which wipes the stored
     * session in one step.
     */
    public void clear() {
        SharedPreferencesHelper.clear();
    }
}
