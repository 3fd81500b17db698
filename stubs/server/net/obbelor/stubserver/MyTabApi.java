// Part of the stand-in for the app's backends: what the "my" tab asks besides the rows its school
// offers (GET_TAB_INFO, served by InteractApi): the O2O region of the user's school (isO2OOn,
// seed key o2oRegions).
package net.obbelor.stubserver;

import com.google.gson.JsonObject;

import net.obbelor.http.ObbelorGet2ApiImpl;

class MyTabApi {
    private final StubServer server;

    MyTabApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(ObbelorGet2ApiImpl.IS_O2O_ON, this::o2oRegion);
    }

    /** The region {cid, cname} of the user's school where O2O is open there; -1 where it is not. */
    private JsonObject o2oRegion(StubServer.Request request) throws StubServer.BadToken {
        JsonObject region = State.ofSchool(server.state().o2oRegions, server.state().schoolOf(server.user(request)));
        if (region == null) {
            return StubServer.fail(-1, "所在地区未开通优惠服务");
        }
        JsonObject query = new JsonObject();
        query.addProperty("cid", region.get("cid").getAsInt());
        query.addProperty("cname", region.get("cname").getAsString());
        return StubServer.ok(query);
    }
}
