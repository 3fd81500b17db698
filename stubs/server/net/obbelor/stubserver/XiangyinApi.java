// Part of the stand-in for the app's backends: the photo-book SDK's API (com.vallavex.xiangyin.network)
// under /xiangyin/. Every request is a form POST with jsondata (the arguments as JSON) and the
// header model {appid, userid, userip, signature}, signed with the app's secret; every answer is
// {status, msg, data}. This class checks the signature, keeps each user's data and answers the
// seeded catalogue: picture sources, products, templates, cloud pictures, upload tokens and
// shipments; its pictures are generated from their file names and served under /xiangyin/files/.
package net.obbelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class XiangyinApi {
    static final String PREFIX = "/xiangyin/";
    /** Where the seeded pictures are served: FILES + file name. */
    static final String FILES = "/xiangyin/files/";

    /** A refusal: status 0 with the message. */
    static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /** A path of the SDK: the caller and the arguments in, data out. */
    interface Route {
        JsonElement answer(User user, JsonObject args) throws Refused;
    }

    /** One user of the SDK (model.userid) and what they keep on the server, newest first. */
    static class User {
        /** model.userid when it is a number, else a number the server gives the user. */
        final long uid;
        /** The app of the user's last request. */
        String appid;
        final List<JsonObject> albums = new ArrayList<>();
        /** {id, albumid, number, createtime}; the rest is read from the album when listed. */
        final List<JsonObject> cart = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        /** Oldest first; isDefault is read from defaultAddress when answered. */
        final List<JsonObject> addresses = new ArrayList<>();
        long defaultAddress;

        User(long uid) {
            this.uid = uid;
        }
    }

    private final StubServer server;
    private final ProfileApi profile;
    private final State state;
    private final Map<String, User> users;
    /** The file names of the seeded pictures. */
    private final Set<String> pictures = new HashSet<>();
    private long nextId = 1;
    private int nextNumber;

    XiangyinApi(StubServer server, ProfileApi profile) {
        this.server = server;
        this.profile = profile;
        this.state = server.state();
        this.users = state.xiangyinUsers;
        for (JsonArray part : Arrays.asList(state.xiangyinProducts, state.xiangyinTemplates, state.xiangyinPictures)) {
            collectPictures(part);
        }
    }

    void register() {
        route("app/config", this::appConfig);
        route("product/list", (user, args) -> page(linkedList(state.xiangyinProducts), args));
        route("product/detail", (user, args) -> linked(product(number(args, "id"))));
        route("template/list", this::templates);
        route("template/layout", this::templateLayout);
        route("picture/timeline", this::timeline);
        route("upload/token", this::uploadToken);
        route("logistics/query", this::logistics);
        server.rawRoute(FILES, this::file);
    }

    void route(String path, Route route) {
        server.route(PREFIX + path, request -> answer(request, route));
    }

    /** Checks the model's signature, finds the user and runs the route. */
    private synchronized JsonObject answer(StubServer.Request request, Route route) {
        String jsondata = request.params.getOrDefault("jsondata", "");
        JsonObject model = object(request.header("model"));
        String appid = model == null ? "" : text(model, "appid");
        String secret = state.xiangyinApps.get(appid);
        if (secret == null || !text(model, "signature").equals(hmac("HmacSHA1", secret + "&",
                "POST&" + request.path + "&" + encode(jsondata) + "&" + text(model, "userip") + "&" + appid))) {
            return fail("签名错误");
        }
        String userid = text(model, "userid");
        if (userid.isEmpty()) {
            return fail("缺少用户");
        }
        JsonObject args = object(jsondata);
        if (args == null) {
            return fail("参数错误");
        }
        User user = users.computeIfAbsent(userid, id -> new User(id.matches("\\d{1,18}") ? Long.parseLong(id) : newId()));
        user.appid = appid;
        try {
            JsonElement data = route.answer(user, args);
            return ok(data == null ? JsonNull.INSTANCE : data.deepCopy());
        } catch (Refused e) {
            return fail(e.getMessage());
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 1);
        envelope.addProperty("msg", "ok");
        envelope.add("data", data);
        return envelope;
    }

    static JsonObject fail(String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 0);
        envelope.addProperty("msg", msg);
        envelope.add("data", JsonNull.INSTANCE);
        return envelope;
    }

    /** Base64 of the HMAC (HmacSHA1, HmacSHA256) of the UTF-8 text with the UTF-8 key. */
    static String hmac(String algorithm, String key, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The JSON object the text holds, or null. */
    static JsonObject object(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The member as text, "" when it is missing or not a value. */
    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString().trim() : "";
    }

    /** An id or count sent as a number or as text: 0 when missing, -1 when it is no number. */
    static long number(JsonObject object, String name) {
        String value = text(object, name);
        try {
            return value.isEmpty() ? 0 : new BigDecimal(value).longValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The page args asks for ({pageSize, page}, page from 1) as {content, page, total}. */
    static JsonObject page(List<? extends JsonElement> items, JsonObject args) {
        int size = (int) number(args, "pageSize");
        int page = Math.max(1, (int) number(args, "page"));
        size = size < 1 ? 10 : size;
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            content.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("page", page);
        data.addProperty("total", items.size());
        return data;
    }

    static JsonObject find(List<JsonObject> items, long id, String missing) throws Refused {
        for (JsonObject item : items) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        throw new Refused(missing);
    }

    /** A new id of an album, page, photo slot, cart item, order (line) or address; routes hold the lock. */
    long newId() {
        return nextId++;
    }

    /**
     * A new order or pay number: the time to the second (yyMMddHHmmss) and three digits that count,
     * fifteen digits in all, so that it stays exact in a double.
     */
    synchronized String newNumber() {
        nextNumber = (nextNumber + 1) % 1000;
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + String.format("%03d", nextNumber);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The seeded product (its picture names unchanged). */
    JsonObject product(long id) throws Refused {
        for (JsonElement product : state.xiangyinProducts) {
            if (product.getAsJsonObject().get("id").getAsLong() == id) {
                return product.getAsJsonObject();
            }
        }
        throw new Refused("产品不存在");
    }

    /** The order with the number, of any user, or null. */
    synchronized JsonObject order(String orderno) {
        for (User user : users.values()) {
            for (JsonObject order : user.orders) {
                if (text(order, "orderno").equals(orderno)) {
                    return order.deepCopy();
                }
            }
        }
        return null;
    }

    /** The address of a seeded picture. */
    String url(String name) {
        return server.baseUrl() + FILES + name;
    }

    /** A copy in which every picture name (a text of *.png names, comma-separated) is its address. */
    JsonElement linked(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                copy.add(member.getKey(), linked(member.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(linked(item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsString().endsWith(".png")) {
            List<String> urls = new ArrayList<>();
            for (String name : element.getAsString().split(",")) {
                urls.add(url(name));
            }
            return new JsonPrimitive(String.join(",", urls));
        }
        return element;
    }

    private List<JsonElement> linkedList(JsonArray items) {
        List<JsonElement> copies = new ArrayList<>();
        for (JsonElement item : items) {
            copies.add(linked(item));
        }
        return copies;
    }

    private void collectPictures(JsonElement element) {
        if (element.isJsonObject()) {
            for (JsonElement value : element.getAsJsonObject().asMap().values()) {
                collectPictures(value);
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collectPictures(item);
            }
        } else if (element.isJsonPrimitive() && element.getAsString().endsWith(".png")) {
            pictures.addAll(Arrays.asList(element.getAsString().split(",")));
        }
    }

    /** The picture sources of the picker, for a known app. */
    private JsonElement appConfig(User user, JsonObject args) throws Refused {
        if (!state.xiangyinApps.containsKey(text(args, "appid"))) {
            throw new Refused("应用不存在");
        }
        return state.xiangyinGalleries;
    }

    private JsonObject template(long id) throws Refused {
        for (JsonElement template : state.xiangyinTemplates) {
            if (template.getAsJsonObject().get("templatelistid").getAsLong() == id) {
                return template.getAsJsonObject();
            }
        }
        throw new Refused("模板不存在");
    }

    /** Every template; its pages (TemplateInfo, numbered from 0) go as JSON text in templatePageinfoDataStr. */
    private JsonElement templates(User user, JsonObject args) {
        JsonArray list = new JsonArray();
        for (JsonElement seeded : state.xiangyinTemplates) {
            JsonObject template = linked(seeded).getAsJsonObject();
            JsonArray pages = template.remove("pages").getAsJsonArray();
            template.remove("layouts");
            for (int i = 0; i < pages.size(); i++) {
                JsonObject page = pages.get(i).getAsJsonObject();
                page.addProperty("pageindex", i);
                page.add("photocount", page.get("main"));
                page.add("templatelistid", template.get("templatelistid"));
            }
            template.addProperty("totalpages", pages.size());
            template.addProperty("templatePageinfoDataStr", pages.toString());
            template.addProperty("ext1", "");
            template.addProperty("ext2", "");
            template.addProperty("ext3", "");
            list.add(template);
        }
        return list;
    }

    /** The layouts (TemplateLayoutInfo) of the template. */
    private JsonElement templateLayout(User user, JsonObject args) throws Refused {
        JsonObject template = template(number(args, "templatelistid"));
        JsonArray layouts = linked(template.get("layouts")).getAsJsonArray();
        for (JsonElement layout : layouts) {
            layout.getAsJsonObject().add("templatelistid", template.get("templatelistid"));
        }
        return layouts;
    }

    /** The page of cloud pictures, newest first, in groups of one day: [{pubtime, content}]. */
    private JsonElement timeline(User user, JsonObject args) {
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonElement seeded : page(linkedList(state.xiangyinPictures), args).getAsJsonArray("content")) {
            JsonObject picture = seeded.getAsJsonObject();
            String day = picture.remove("pubtime").getAsString();
            if (group == null || !text(group, "pubtime").equals(day)) {
                group = new JsonObject();
                group.addProperty("pubtime", day);
                group.add("content", new JsonArray());
                groups.add(group);
            }
            picture.add("snapshot", picture.get("url"));
            picture.addProperty("appid", user.appid);
            picture.addProperty("userid", user.uid);
            group.getAsJsonArray("content").add(picture);
        }
        return groups;
    }

    /** A Qiniu upload token for the bucket "photo", which the stand-in's upload path accepts. */
    private JsonElement uploadToken(User user, JsonObject args) {
        JsonObject data = new JsonObject();
        data.addProperty("token", profile.uploadToken("photo"));
        return data;
    }

    /** The seeded shipment with the number: {code, name, traces [{time, context}]}. */
    private JsonElement logistics(User user, JsonObject args) throws Refused {
        for (JsonElement shipment : state.xiangyinLogistics) {
            if (text(shipment.getAsJsonObject(), "code").equals(text(args, "code"))) {
                return shipment;
            }
        }
        throw new Refused("暂无物流信息");
    }

    /** A seeded picture: a PNG in one colour that follows from its name. */
    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        if (!pictures.contains(name)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int width = 480;
        int height = 360;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
