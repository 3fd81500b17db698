// Part of the stand-in for the app's backends: the baby's profile (name, sex, birthday, picture)
// per user, and the Qiniu stand-in's side: upload tokens (also for the photo-book SDK), uploads
// checked against them, and the stored files served back from each bucket's domain.
package net.obbelor.stubserver;

import com.google.gson.JsonObject;
import com.qiniu.android.storage.UploadManager;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.obbelor.http.HttpConstants;
import net.obbelor.http.ObbelorGet2ApiImpl;

class ProfileApi {
    /** Where stored files are served: FILES + bucket + "/" + key. */
    static final String FILES = "/qiniu/files/";
    private static final String[] BUCKETS = {"attach", "avatar", "photo"};

    private static class Profile {
        String nickname = "";
        String sex = "0";
        String birthday = "";
        String url = "";
    }

    private final StubServer server;
    private final Map<Long, Profile> profiles = new HashMap<>();
    /** Every upload token issued, and its bucket. */
    private final Map<String, String> uploadTokens = new HashMap<>();
    /** Uploaded files by "bucket/key". */
    private final Map<String, byte[]> files = new HashMap<>();

    ProfileApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.OTHERCONCERNLIST_URL_POST, this::profile);
        server.route(ObbelorGet2ApiImpl.UPLOAD_USER_HEADER, this::saveProfile);
        server.route(HttpConstants.GET_QINIU_TOKEN, this::qiniuTokens);
        server.route(UploadManager.UPLOAD_PATH, this::upload);
        server.rawRoute(FILES, this::file);
    }

    private Profile profileOf(State.User user) {
        return profiles.computeIfAbsent(user.uid, uid -> new Profile());
    }

    /** The profile of the token's user; uid must be that user. The name is the baby's (Nname). */
    private synchronized JsonObject profile(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        if (!request.param("uid").equals(String.valueOf(user.uid))) {
            return StubServer.fail(-1, "无权查看该用户资料");
        }
        Profile profile = profileOf(user);
        JsonObject query = new JsonObject();
        query.addProperty("hurl", profile.url);
        query.addProperty("name", user.Nname == null ? "" : user.Nname);
        query.addProperty("birthday", profile.birthday);
        query.addProperty("sex", profile.sex);
        return StubServer.ok(query);
    }

    /** Name, sex and birthday are required; a url (the new picture) is kept when one is sent. */
    private synchronized JsonObject saveProfile(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String name = request.param("realname");
        String sex = request.param("sex");
        String birthday = request.param("birthday");
        if (name.isEmpty() || !(sex.equals("0") || sex.equals("1")) || !birthday.matches("\\d{4}/\\d{2}/\\d{2}")) {
            return StubServer.fail(-1, "资料不完整");
        }
        Profile profile = profileOf(user);
        user.Nname = name;
        profile.nickname = request.param("nickname");
        profile.sex = sex;
        profile.birthday = birthday;
        if (!request.param("url").isEmpty()) {
            profile.url = request.param("url");
        }
        return StubServer.ok(new JsonObject());
    }

    /** A new upload token for each bucket, with the domain its files are served from. */
    private synchronized JsonObject qiniuTokens(StubServer.Request request) {
        JsonObject query = new JsonObject();
        for (String bucket : BUCKETS) {
            JsonObject entry = new JsonObject();
            entry.addProperty("token", uploadToken(bucket));
            entry.addProperty("domain", server.baseUrl() + FILES + bucket);
            query.add(bucket, entry);
        }
        return StubServer.ok(query);
    }

    /** A new upload token for the bucket, which the upload path accepts. */
    synchronized String uploadToken(String bucket) {
        String token = UUID.randomUUID().toString();
        uploadTokens.put(token, bucket);
        return token;
    }

    /** The raw body is the file; without a key it is named by its SHA-1, as Qiniu names it by hash. */
    private synchronized JsonObject upload(StubServer.Request request) throws Exception {
        String bucket = uploadTokens.get(request.param("token"));
        if (bucket == null) {
            return StubServer.fail(-1, "invalid upload token");
        }
        if (request.body.length == 0) {
            return StubServer.fail(-1, "empty file");
        }
        String hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(request.body)));
        String key = request.param("key").isEmpty() ? hash : request.param("key");
        files.put(bucket + "/" + key, request.body);
        JsonObject query = new JsonObject();
        query.addProperty("key", key);
        query.addProperty("hash", hash);
        return StubServer.ok(query);
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(exchange.getRequestURI().getPath().substring(FILES.length()));
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
