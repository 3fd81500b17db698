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
import net.obbelor.http.ObbelorGet2ApiImpl;

/**
 * Keeps, per user, the bound attendance cards and the phone or e-mail address waiting for a
 * binding code, and changes the user's password, phone and e-mail in State. A send request only
 * stores a new code in State for bindMobile and bindEmail to check, so no SMS or mail goes out
 * from this stub, where the real service would send the code to that phone or address.
 */
class SettingsApi {
    private final StubServer server;
    /** How long a binding code stays valid. */
    static final long CODE_SECONDS = 600;

    /** The attendance cards bound by each user (uid). */
    private final Map<Long, List<String>> cards = new HashMap<>();
    /** The phone or e-mail address each user (uid) asked to bind, with the code's expiry. */
    private final Map<Long, Pending> pendingMobile = new HashMap<>();
    private final Map<Long, Pending> pendingEmail = new HashMap<>();

    private static class Pending {
        final String target;
        final long expiresAt;

        Pending(String target) {
            this.target = target;
            this.expiresAt = System.currentTimeMillis() + CODE_SECONDS * 1000;
        }
    }

    SettingsApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.GET_ATTENF_CODE, this::cardList);
        server.route(HttpConstants.BIND_CARD, this::bindCard);
        server.route(HttpConstants.UNBIND_CARD, this::unbindCard);
        server.route(HttpConstants.BINDING_URL_POST, this::bindings);
        server.route(ObbelorGet2ApiImpl.UPDATE_PWD, this::updatePassword);
        server.route(HttpConstants.SEND_MOBILE_BIND_SMS_URL_POST, this::sendMobileCode);
        server.route(HttpConstants.SEND_EMAIL_BIND_CODE_URL_POST, this::sendEmailCode);
        server.route(HttpConstants.GET_CODE_TIME, this::codeTimeLeft);
        server.route(HttpConstants.SEND_VCODE_BIND_MOBILE_URL_POST, this::bindMobile);
        server.route(ObbelorGet2ApiImpl.SEND_VCODE_BIND_EMAIL, this::bindEmail);
    }

    private JsonObject bindings(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        JsonObject query = new JsonObject();
        query.addProperty("mobile", user.mobile);
        query.addProperty("email", user.email == null ? "" : user.email);
        return StubServer.ok(query);
    }

    private JsonObject updatePassword(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String newPassword = request.params.getOrDefault("np", "");
        if (!user.pwd.equals(request.params.get("op"))) {
            return StubServer.fail(-1, "原密码错误");
        }
        if (newPassword.trim().length() < 6) {
            return StubServer.fail(-1, "新密码至少6位");
        }
        user.pwd = newPassword;
        return StubServer.ok(new JsonObject());
    }

    private synchronized JsonObject sendMobileCode(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String mobile = request.param("mobile");
        if (!AccountApi.isMobile(mobile)) {
            return StubServer.fail(-1, "手机号格式不正确");
        }
        State.User owner = server.state().userByMobile(mobile);
        if (owner != null && owner != user) {
            return StubServer.fail(-1, "该手机号已被其他账号使用");
        }
        server.state().newSmsCode(mobile);
        pendingMobile.put(user.uid, new Pending(mobile));
        return StubServer.ok(new JsonObject());
    }

    private synchronized JsonObject sendEmailCode(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String email = request.param("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.fail(-1, "邮箱格式不正确");
        }
        server.state().newSmsCode(email);
        pendingEmail.put(user.uid, new Pending(email));
        return StubServer.ok(new JsonObject());
    }

    /** Seconds until the last phone code sent for this user expires; 0 when there is none. */
    private synchronized JsonObject codeTimeLeft(StubServer.Request request) throws StubServer.BadToken {
        Pending pending = pendingMobile.get(server.user(request).uid);
        long left = pending == null ? 0 : Math.max(0, (pending.expiresAt - System.currentTimeMillis()) / 1000);
        JsonObject query = new JsonObject();
        query.addProperty("timeleft", left);
        return StubServer.ok(query);
    }

    /** True when the code is the one last sent for this target and has not expired. */
    private boolean codeMatches(Pending pending, String target, String code) {
        Integer sent = pending == null ? null : server.state().smsCode(pending.target);
        return sent != null && pending.target.equals(target) && sent.toString().equals(code)
                && System.currentTimeMillis() < pending.expiresAt;
    }

    private synchronized JsonObject bindMobile(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String mobile = request.param("mobile");
        if (!codeMatches(pendingMobile.get(user.uid), mobile, request.param("vcode"))) {
            return StubServer.fail(-1, "验证码错误或已过期");
        }
        pendingMobile.remove(user.uid);
        server.state().changeMobile(user, mobile);
        return StubServer.ok(new JsonObject());
    }

    /** The address is the one the code was sent to; the app sends only the code. */
    private synchronized JsonObject bindEmail(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        Pending pending = pendingEmail.get(user.uid);
        if (!codeMatches(pending, pending == null ? "" : pending.target, request.param("vcode"))) {
            return StubServer.fail(-1, "验证码错误或已过期");
        }
        pendingEmail.remove(user.uid);
        user.email = pending.target;
        return StubServer.ok(new JsonObject());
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
