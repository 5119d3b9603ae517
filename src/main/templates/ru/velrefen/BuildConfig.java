package ru.velrefen;

/**
 * Build settings, written by the build from pom.xml as Android's build would write them.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "ru.velrefen";
    public static final String FLAVOR = "rbi";
    /** API servers, set by the router.endpoint property of pom.xml. */
    public static final String[] ROUTER_ENDPOINT = {"${router.endpoint}"};

    private BuildConfig() {
    }
}
