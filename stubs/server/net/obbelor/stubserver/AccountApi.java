// Part of the stand-in for the app's backends: sign-in, verification codes and registration.
package net.obbelor.stubserver;

import com.google.gson.JsonObject;

import net.obbelor.http.ObbelorGet2ApiImpl;

class AccountApi {
    private final StubServer server;

    AccountApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(ObbelorGet2ApiImpl.LOGIN, this::login);
        server.route(ObbelorGet2ApiImpl.GET_VERIFICATION, this::verification);
        server.route(ObbelorGet2ApiImpl.REGISTER, this::registerUser);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private JsonObject login(StubServer.Request request) {
        State.User user = server.state().userByMobile(request.param("mobile"));
        if (user == null) {
            return StubServer.fail(-1, "该手机号未注册");
        }
        if (!user.pwd.equals(request.params.get("pwd"))) {
            return StubServer.fail(-1, "密码错误");
        }
        State.SchoolClass schoolClass = server.state().classOf(user);
        State.School school = server.state().schoolOf(user);
        JsonObject query = new JsonObject();
        query.addProperty("token", server.state().issueToken(user));
        query.addProperty("userid", user.uid);
        query.addProperty("usermold", user.usermold);
        query.addProperty("t", user.t);
        query.addProperty("accountName", user.accountName);
        query.addProperty("Nname", user.Nname);
        query.addProperty("classname", schoolClass == null ? "" : schoolClass.name);
        query.addProperty("sname", school == null ? "" : school.name);
        query.addProperty("schoolid", school == null ? "" : school.id);
        query.addProperty("h5url", school == null ? "" : server.baseUrl() + school.h5path);
        query.addProperty("hx_user", "hx" + user.uid);
        query.addProperty("school_lever", "3".equals(user.t) || "4".equals(user.t));
        query.addProperty("isSelectIdentity_name", user.identityName);
        query.addProperty("isSelectIdentity_name_ptype", user.identityType);
        query.addProperty("level_isHaveNewVersion", false);
        query.addProperty("videotype", school == null ? 0 : school.videotype);
        query.addProperty("isapplieding", false);
        query.addProperty("luboif", school == null ? 0 : school.luboif);
        return StubServer.ok(query);
    }

    /** The code goes back in query, a JSON string, as the SMS gateway's copy for the app. */
    private JsonObject verification(StubServer.Request request) {
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) {
            return StubServer.fail(-1, "手机号格式不正确");
        }
        JsonObject query = new JsonObject();
        query.addProperty("vcode", server.state().newSmsCode(mobile));
        JsonObject envelope = StubServer.ok(null);
        envelope.addProperty("query", query.toString());
        return envelope;
    }

    private JsonObject registerUser(StubServer.Request request) {
        String mobile = request.param("mobile");
        String name = request.param("name");
        String pwd = request.params.get("pwd");
        if (!isMobile(mobile) || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            return StubServer.fail(-1, "注册信息不完整");
        }
        if (server.state().userByMobile(mobile) != null) {
            return StubServer.fail(-1, "该手机号已注册");
        }
        State.User user = server.state().register(mobile, pwd, name);
        JsonObject query = new JsonObject();
        query.addProperty("token", server.state().issueToken(user));
        query.addProperty("userid", user.uid);
        return StubServer.ok(query);
    }
}
