// Part of the stand-in for the app's backends.
package net.obbelor.stubserver;

class SettingsApi {
    private final StubServer server;

    SettingsApi(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
