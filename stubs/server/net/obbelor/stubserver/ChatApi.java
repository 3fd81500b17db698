// Part of the stand-in for the app's backends: the chat service (EaseMob) that the EaseMob
// stand-in (com.easemob.chat.EMChatManager) logs in to. A user's chat name is "hx" + uid and the
// password is the user's current app token. The login answers the chat groups of the user's class
// and the messages the server holds for the user (those of the groups, and those sent to or by the
// user), from the seed key "chat"; times in the seed are "yyyy-MM-dd HH:mm" (China time).
package net.obbelor.stubserver;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class ChatApi {
    private final StubServer server;

    ChatApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(EMChatManager.LOGIN_PATH, this::login);
    }

    static String chatName(State.User user) {
        return "hx" + user.uid;
    }

    private JsonObject login(StubServer.Request request) {
        State.User user = server.state().userByToken(request.param("password"));
        String username = request.param("username");
        if (user == null || !chatName(user).equals(username)) {
            return StubServer.fail(-1, "用户名或密码错误");
        }
        JsonObject chat = server.state().chat;
        JsonArray groups = new JsonArray();
        Set<String> groupIds = new HashSet<>();
        Set<String> allGroupIds = new HashSet<>();
        for (JsonElement element : chat.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            allGroupIds.add(XiangyinApi.text(group, "groupId"));
            if (user.classId != null && XiangyinApi.text(group, "classId").equals(user.classId)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("groupId", XiangyinApi.text(group, "groupId"));
                answer.addProperty("groupName", XiangyinApi.text(group, "groupName"));
                groups.add(answer);
                groupIds.add(XiangyinApi.text(group, "groupId"));
            }
        }
        JsonArray messages = new JsonArray();
        for (JsonElement element : chat.getAsJsonArray("messages")) {
            JsonObject seeded = element.getAsJsonObject();
            String to = XiangyinApi.text(seeded, "to");
            String from = "hx" + XiangyinApi.text(seeded, "from");
            String conversation;
            if (groupIds.contains(to)) {
                conversation = to;
            } else if (to.equals(username)) {
                conversation = from;
            } else if (from.equals(username) && !allGroupIds.contains(to)) {
                conversation = to;
            } else {
                continue;
            }
            JsonObject message = new JsonObject();
            message.addProperty("conversation", conversation);
            message.addProperty("group", groupIds.contains(to));
            message.addProperty("from", from);
            message.addProperty("text", XiangyinApi.text(seeded, "text"));
            message.addProperty("time", InteractApi.millis(XiangyinApi.text(seeded, "time")));
            if (seeded.has("attrs")) {
                message.add("attrs", seeded.get("attrs"));
            }
            messages.add(message);
        }
        JsonObject query = new JsonObject();
        query.add("groups", groups);
        query.add("messages", messages);
        return StubServer.ok(query);
    }
}
