// Part of the stand-in for the app's backends.
package net.obbelor.stubserver;

class ProfileApi {
    private final StubServer server;

    ProfileApi(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
