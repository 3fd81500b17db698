// Part of the stand-in for the app's backends: account settings (bindings, password, phone) and
// attendance cards, per user.
package net.obbelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obbelor.http.HttpConstants;

class SettingsApi {
    private final StubServer server;
    /** The attendance cards bound by each user (uid). */
    private final Map<Long, List<String>> cards = new HashMap<>();

    SettingsApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.GET_ATTENF_CODE, this::cardList);
        server.route(HttpConstants.BIND_CARD, this::bindCard);
        server.route(HttpConstants.UNBIND_CARD, this::unbindCard);
    }

    private synchronized List<String> cardsOf(State.User user) {
        return cards.computeIfAbsent(user.uid, uid -> new ArrayList<>());
    }

    private synchronized JsonObject cardList(StubServer.Request request) throws StubServer.BadToken {
        JsonArray ids = new JsonArray();
        for (String card : cardsOf(server.user(request))) {
            ids.add(card);
        }
        JsonObject query = new JsonObject();
        query.add("cardId", ids);
        return StubServer.ok(query);
    }

    /** A card is ten digits (blanks are dropped) and can be bound to one user only. */
    private synchronized JsonObject bindCard(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String card = request.param("cardId").replace(" ", "");
        if (!card.matches("\\d{10}")) {
            return StubServer.fail(-1, "卡号须为10位数字");
        }
        for (List<String> bound : cards.values()) {
            if (bound.contains(card)) {
                return StubServer.fail(-1, "该卡已被绑定");
            }
        }
        cardsOf(user).add(card);
        JsonObject answer = StubServer.ok(new JsonObject());
        answer.addProperty("message", "绑定成功");
        return answer;
    }

    private synchronized JsonObject unbindCard(StubServer.Request request) throws StubServer.BadToken {
        if (!cardsOf(server.user(request)).remove(request.param("cardId"))) {
            return StubServer.fail(-1, "未绑定该卡");
        }
        JsonObject answer = StubServer.ok(new JsonObject());
        answer.addProperty("message", "解绑成功");
        return answer;
    }
}
