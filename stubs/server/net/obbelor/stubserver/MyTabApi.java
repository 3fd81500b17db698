// Part of the stand-in for the app's backends: what the "my" tab asks, the rows the user's school
// offers (GET_TAB_INFO, seed key schoolTabs) and the O2O region of the user's school (isO2OOn,
// seed key o2oRegions).
package net.obbelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.obbelor.http.HttpConstants;
import net.obbelor.http.ObbelorGet2ApiImpl;

class MyTabApi {
    private static final String[] MSG_FLAGS = {"note", "cook", "attend", "weekplan", "news", "activity", "bbs"};
    private static final String[] MINE_FLAGS = {"leave", "photo", "video", "timeline", "o2o", "shop", "phw"};

    private final StubServer server;

    MyTabApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.GET_TAB_INFO, this::tabInfo);
        server.route(ObbelorGet2ApiImpl.IS_O2O_ON, this::o2oRegion);
    }

    /** The entry of the seed list for the user's school, or null (no school, or none listed). */
    private JsonObject ofSchool(Iterable<JsonElement> list, State.User user) {
        State.School school = server.state().schoolOf(user);
        for (JsonElement entry : list) {
            if (school != null && XiangyinApi.text(entry.getAsJsonObject(), "schoolId").equals(school.id)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject flags(JsonObject tabs, String part, String[] names) {
        JsonObject given = tabs == null ? null : tabs.getAsJsonObject(part);
        JsonObject flags = new JsonObject();
        for (String name : names) {
            flags.addProperty(name, given != null && given.has(name) ? given.get(name).getAsInt() : 0);
        }
        return flags;
    }

    /** Each flag is 1 when the user's school offers the row; a user of no school gets all 0. */
    private JsonObject tabInfo(StubServer.Request request) throws StubServer.BadToken {
        JsonObject tabs = ofSchool(server.state().schoolTabs, server.user(request));
        JsonObject query = new JsonObject();
        query.add("msg", flags(tabs, "msg", MSG_FLAGS));
        query.add("mine", flags(tabs, "mine", MINE_FLAGS));
        return StubServer.ok(query);
    }

    /** The region {cid, cname} of the user's school where O2O is open there; -1 where it is not. */
    private JsonObject o2oRegion(StubServer.Request request) throws StubServer.BadToken {
        JsonObject region = ofSchool(server.state().o2oRegions, server.user(request));
        if (region == null) {
            return StubServer.fail(-1, "所在地区未开通优惠服务");
        }
        JsonObject query = new JsonObject();
        query.addProperty("cid", region.get("cid").getAsInt());
        query.addProperty("cname", region.get("cname").getAsString());
        return StubServer.ok(query);
    }
}
