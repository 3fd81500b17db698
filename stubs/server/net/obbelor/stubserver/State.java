// Part of the stand-in for the app's backends: the server's data, held in memory, seeded from
// stubs/server/seed.json and changed by the requests.
package net.obbelor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class School {
        String id;
        String name;
        String h5path;
        int videotype;
        int luboif;
    }

    public static class SchoolClass {
        String id;
        String schoolId;
        String name;
    }

    public static class User {
        public long uid;
        public String mobile;
        public String pwd;
        public String email;
        int usermold;
        String t;
        String accountName;
        String Nname;
        String classId;
        String identityName;
        int identityType;
        public String token;
        /** The days of the user's video service ("yyyy-MM-dd"); no end day: never bought. */
        public String videoStime;
        public String videoEtime;
    }

    private static class Seed {
        List<School> schools = new ArrayList<>();
        List<SchoolClass> classes = new ArrayList<>();
        JsonArray albums = new JsonArray();
        List<User> users = new ArrayList<>();
        JsonArray o2oRegions = new JsonArray();
        Map<String, String> xiangyinApps = new HashMap<>();
        String gatewaySecret = "";
        String gatewaySignKey = "";
        JsonArray xiangyinGalleries = new JsonArray();
        JsonArray xiangyinProducts = new JsonArray();
        JsonArray xiangyinTemplates = new JsonArray();
        JsonArray xiangyinPictures = new JsonArray();
        JsonArray xiangyinLogistics = new JsonArray();
        JsonObject videoService = new JsonObject();
        JsonArray h5Columns = new JsonArray();
        JsonArray videoSchools = new JsonArray();
        JsonArray videoCameras = new JsonArray();
        JsonArray fees = new JsonArray();
        JsonArray schoolBuses = new JsonArray();
        JsonObject interact = new JsonObject();
        JsonObject chat = new JsonObject();
    }

    /**
     * The photo-book SDK's seeded data, read as it is: its apps (appid to secret), the picture
     * sources, products, templates, cloud pictures and shipments; and the pay gateway's secret
     * (of the request signature) and key (of the signatures it makes). Pictures are named by file.
     */
    Map<String, String> xiangyinApps;
    String gatewaySecret;
    String gatewaySignKey;
    JsonArray xiangyinGalleries;
    JsonArray xiangyinProducts;
    JsonArray xiangyinTemplates;
    JsonArray xiangyinPictures;
    JsonArray xiangyinLogistics;
    /** The video (and album) service on sale: {title, primeCost, currentCost} (ServiceBuyApi). */
    JsonObject videoService;
    /** The O2O regions of the schools ({schoolId, cid, cname}) (MyTabApi), read as they are. */
    JsonArray o2oRegions;
    /**
     * The kindergartens' video service ({schoolId, open, and the Tongguan account tgaccount, tgpwd
     * of a Tongguan school}) and cameras ({id, schoolId, classId ("" school-wide), name, Tongguan
     * nid or ys7 serial, online, on, cloud, playback}); the switches change them (VideoApi).
     */
    JsonArray videoSchools;
    JsonArray videoCameras;
    /** Each user's orders of the service, oldest first (ServiceBuyApi). */
    final Map<Long, List<JsonObject>> serviceOrders = new HashMap<>();
    /** The special column's articles and activities (ColumnApi), read as they are. */
    JsonArray h5Columns;
    /** The fees billed to the children: {Id, uid, ItemDesc, Money, CreaTime, remark, paid} (FeesBusMenuApi). */
    JsonArray fees;
    /** The schools' buses: {Id, schoolId, BusDesc, BusNumber, deviceSID, licensePlate, status, name}. */
    JsonArray schoolBuses;
    /** The daily menus the teachers sent, per class id, oldest first (FeesBusMenuApi). */
    final Map<String, List<JsonObject>> menus = new HashMap<>();
    /** The interact tab's data (InteractApi) and the chat service's groups and messages (ChatApi), read as they are. */
    JsonObject interact;
    JsonObject chat;
    /** The SDK's users by model.userid, with their albums, cart, orders and addresses (XiangyinApi). */
    final Map<String, XiangyinApi.User> xiangyinUsers = new HashMap<>();

    private final Map<String, School> schools = new HashMap<>();
    private final Map<String, SchoolClass> classes = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Integer> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 1;
    /** The class albums as seeded, {aid, classId, name}; AlbumPhotoApi adds photos to them. */
    JsonArray albums;
    /** The ids of the photos added to each album (by aid), oldest first. */
    final Map<String, List<String>> albumPhotoIds = new HashMap<>();

    public static State load(Path seedFile) throws IOException {
        State state = new State();
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            for (School school : seed.schools) {
                state.schools.put(school.id, school);
            }
            for (SchoolClass schoolClass : seed.classes) {
                state.classes.put(schoolClass.id, schoolClass);
            }
            for (User user : seed.users) {
                state.usersByMobile.put(user.mobile, user);
                state.nextUid = Math.max(state.nextUid, user.uid + 1);
            }
            state.albums = seed.albums;
            state.xiangyinApps = seed.xiangyinApps;
            state.gatewaySecret = seed.gatewaySecret;
            state.gatewaySignKey = seed.gatewaySignKey;
            state.xiangyinGalleries = seed.xiangyinGalleries;
            state.xiangyinProducts = seed.xiangyinProducts;
            state.xiangyinTemplates = seed.xiangyinTemplates;
            state.xiangyinPictures = seed.xiangyinPictures;
            state.xiangyinLogistics = seed.xiangyinLogistics;
            state.videoService = seed.videoService;
            state.o2oRegions = seed.o2oRegions;
            state.h5Columns = seed.h5Columns;
            state.videoSchools = seed.videoSchools;
            state.videoCameras = seed.videoCameras;
            state.fees = seed.fees;
            state.schoolBuses = seed.schoolBuses;
            state.interact = seed.interact;
            state.chat = seed.chat;
        }
        return state;
    }

    public synchronized List<School> schools() {
        return new ArrayList<>(schools.values());
    }

    public synchronized User userByMobile(String mobile) {
        return usersByMobile.get(mobile);
    }

    /** The user that the token was last issued to, or null: the app's "bad token" (-2). */
    public synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized SchoolClass classOf(User user) {
        return user.classId == null ? null : classes.get(user.classId);
    }

    public synchronized School schoolOf(User user) {
        SchoolClass schoolClass = classOf(user);
        return schoolClass == null ? null : schools.get(schoolClass.schoolId);
    }

    /** The entry of the seed list ({schoolId, ...}) for the school, or null (no school, or none listed). */
    static JsonObject ofSchool(JsonArray list, School school) {
        for (JsonElement entry : list) {
            if (school != null && XiangyinApi.text(entry.getAsJsonObject(), "schoolId").equals(school.id)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** The ids of the photos added to the album, oldest first. */
    public synchronized List<String> albumPhotos(String aid) {
        return new ArrayList<>(albumPhotoIds.getOrDefault(aid, new ArrayList<>()));
    }

    /** A new token for the user; the one issued before stops working. */
    public synchronized String issueToken(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        return user.token;
    }

    /** A new six-digit code for the phone or e-mail address, the one the SMS or mail would carry. */
    public synchronized int newSmsCode(String mobile) {
        int code = 100000 + random.nextInt(900000);
        smsCodes.put(mobile, code);
        return code;
    }

    /** The code last sent to the phone or address, or null. */
    public synchronized Integer smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The user signs in and is reached under the new phone from now on. */
    public synchronized void changeMobile(User user, String mobile) {
        usersByMobile.remove(user.mobile);
        user.mobile = mobile;
        usersByMobile.put(mobile, user);
    }

    /** A new account that belongs to no kindergarten yet (usermold 1), as a parent. */
    public synchronized User register(String mobile, String pwd, String babyName) {
        User user = new User();
        user.uid = nextUid++;
        user.mobile = mobile;
        user.pwd = pwd;
        user.usermold = 1;
        user.t = "0";
        user.accountName = babyName;
        user.Nname = babyName;
        user.identityName = "";
        usersByMobile.put(mobile, user);
        return user;
    }

    /** The kindergarten admits the user to the class (the back office; nothing in the app asks). */
    public synchronized void joinClass(User user, String classId) {
        user.classId = classId;
        user.usermold = 2;
    }

    /** The user's orders of the video service, oldest first: {number, payType, name, price, paid}. */
    public synchronized List<JsonObject> serviceOrders(long uid) {
        return serviceOrders.computeIfAbsent(uid, u -> new ArrayList<>());
    }

    /**
     * The school bills the user's child (its back office has no path): a new unpaid fee item of
     * the money (a decimal text), dated today.
     */
    public synchronized JsonObject billFee(User user, String itemDesc, String money) {
        int id = 0;
        for (JsonElement fee : fees) {
            id = Math.max(id, fee.getAsJsonObject().get("Id").getAsInt());
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("Id", id + 1);
        fee.addProperty("uid", user.uid);
        fee.addProperty("ItemDesc", itemDesc);
        fee.addProperty("Money", new BigDecimal(money));
        fee.addProperty("CreaTime", LocalDate.now().toString());
        fee.addProperty("remark", "");
        fee.addProperty("paid", false);
        fees.add(fee);
        return fee;
    }

    /** The daily menus sent for the class, oldest first. */
    public synchronized List<JsonObject> menus(String classId) {
        return new ArrayList<>(menus.getOrDefault(classId, new ArrayList<>()));
    }

    /**
     * The photo-book order of the SDK user (model.userid) leaves the workshop with the seeded
     * shipment of the number: state 3 (shipped), the shipment's company and number. False when
     * the user has no such order or no shipment has that number.
     */
    public synchronized boolean shipXiangyinOrder(String userid, String orderno, String shipmentCode) {
        XiangyinApi.User user = xiangyinUsers.get(userid);
        JsonObject shipment = null;
        for (JsonElement seeded : xiangyinLogistics) {
            if (XiangyinApi.text(seeded.getAsJsonObject(), "code").equals(shipmentCode)) {
                shipment = seeded.getAsJsonObject();
            }
        }
        if (user == null || shipment == null) {
            return false;
        }
        for (JsonObject order : user.orders) {
            if (XiangyinApi.text(order, "orderno").equals(orderno)) {
                order.addProperty("state", 3);
                order.addProperty("logisticsInfo", XiangyinApi.text(shipment, "name"));
                order.addProperty("logisticsNo", shipmentCode);
                return true;
            }
        }
        return false;
    }
}
