// Part of the stand-in for the app's backends: the interact tab's data. The flags of the school's
// tabs (GET_TAB_INFO) and the latest notice and menu of the user's class (a menu the class's
// teacher sent counts for its day), the user's latest pick-up, the latest article of the user's
// column (h5Columns: type "2" for parents, "1" for the others) and the school's snap-up
// (LATEST_NOTIFY), from the seed key "interact". Times in the seed are "yyyy-MM-dd HH:mm" (China
// time); the app gets milliseconds.
package net.obbelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.http.HttpConstants;

class InteractApi {
    private static final String[] MSG_FLAGS = {"note", "cook", "attend", "weekplan", "news", "activity", "bbs"};
    private static final String[] MINE_FLAGS = {"leave", "photo", "video", "timeline", "o2o", "shop", "phw"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final StubServer server;

    InteractApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.GET_TAB_INFO, this::tabInfo);
        server.route(HttpConstants.LATEST_NOTIFY, this::latestNotify);
    }

    static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    /** The school's entry of "interact.tabs", or null for a user of no school. */
    private JsonObject tabsOf(State.User user) {
        return State.ofSchool(server.state().interact.getAsJsonArray("tabs"), server.state().schoolOf(user));
    }

    private static JsonObject flags(JsonObject tabs, String part, String[] names) {
        JsonObject flags = new JsonObject();
        for (String name : names) {
            JsonObject given = tabs == null ? null : tabs.getAsJsonObject(part);
            flags.addProperty(name, given != null && given.has(name) ? given.get(name).getAsInt() : 0);
        }
        return flags;
    }

    /** Each flag is 1 when the user's school offers the row; a user of no school gets all 0. */
    private JsonObject tabInfo(StubServer.Request request) throws StubServer.BadToken {
        JsonObject tabs = tabsOf(server.user(request));
        JsonObject query = new JsonObject();
        query.add("msg", flags(tabs, "msg", MSG_FLAGS));
        query.add("mine", flags(tabs, "mine", MINE_FLAGS));
        return StubServer.ok(query);
    }

    /** The newest entry of the list whose key has the value, or null. */
    private static JsonObject latest(Iterable<? extends JsonElement> list, String key, String value) {
        JsonObject newest = null;
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            if (XiangyinApi.text(item, key).equals(value)
                    && (newest == null || millis(item.get("time").getAsString()) > millis(newest.get("time").getAsString()))) {
                newest = item;
            }
        }
        return newest;
    }

    private JsonObject latestNotify(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        State.School school = server.state().schoolOf(user);
        String classId = user.classId == null ? "" : user.classId;
        JsonObject query = new JsonObject();
        JsonObject interact = server.state().interact;
        JsonObject notice = latest(interact.getAsJsonArray("notices"), "classId", classId);
        query.addProperty("notifContent", notice == null ? "" : notice.get("uname").getAsString() + "：" + notice.get("content").getAsString());
        query.addProperty("notifTime", notice == null ? 0 : millis(notice.get("time").getAsString()));
        List<JsonObject> menus = new ArrayList<>();
        for (JsonElement seeded : interact.getAsJsonArray("menus")) {
            menus.add(seeded.getAsJsonObject());
        }
        for (JsonObject sent : server.state().menus(classId)) {
            List<String> names = new ArrayList<>();
            for (JsonElement dish : sent.getAsJsonArray("dishes")) {
                names.add(dish.getAsJsonObject().get("name").getAsString());
            }
            JsonObject menu = new JsonObject();
            menu.addProperty("classId", classId);
            menu.addProperty("content", String.join("、", names));
            menu.addProperty("time", LocalDate.parse(sent.get("day").getAsString()) + " 00:00");
            menus.add(menu);
        }
        JsonObject menu = latest(menus, "classId", classId);
        query.addProperty("cookContent", menu == null ? "" : menu.get("content").getAsString());
        query.addProperty("cookTime", menu == null ? 0 : millis(menu.get("time").getAsString()));
        JsonObject pickup = latest(interact.getAsJsonArray("pickups"), "uid", String.valueOf(user.uid));
        query.addProperty("pickTime", pickup == null ? 0 : millis(pickup.get("time").getAsString()));
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement item : server.state().h5Columns) {
            if (!item.getAsJsonObject().get("activity").getAsBoolean() && item.getAsJsonObject().has("time")) {
                articles.add(item.getAsJsonObject());
            }
        }
        JsonObject column = school == null ? null : latest(articles, "type", "0".equals(user.t) ? "2" : "1");
        query.addProperty("title", column == null ? "" : column.get("title").getAsString());
        query.addProperty("publish_time", column == null ? 0 : millis(column.get("time").getAsString()));
        JsonObject tabs = tabsOf(user);
        query.addProperty("is_indiana", tabs != null && tabs.has("indiana") ? tabs.get("indiana").getAsInt() : 0);
        return StubServer.ok(query);
    }
}
