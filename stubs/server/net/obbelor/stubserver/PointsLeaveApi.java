// Part of the stand-in for the app's backends.
package net.obbelor.stubserver;

class PointsLeaveApi {
    private final StubServer server;

    PointsLeaveApi(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
