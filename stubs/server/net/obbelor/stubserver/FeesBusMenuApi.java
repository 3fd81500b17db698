// Part of the stand-in for the app's backends: school fees (each child's unpaid items and advance
// payments of them, which stay unpaid: Alipay cannot be reached), the schools' buses, and the
// teachers' daily menus with their photos, stored per class.
package net.obbelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obbelor.http.HttpConstants;
import net.obbelor.impl.CourseImpl;

class FeesBusMenuApi {
    /** Where the advance payments are shown: PAY_PAGE?sn=. */
    static final String PAY_PAGE = "/feepay";
    /** Where the menus' photos are served: PHOTOS + key. */
    static final String PHOTOS = "/course/files/";

    private final StubServer server;
    private final State state;
    /** The advance payments by sn: {sn, uid, sid, tids, payAmount, status}. */
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();

    FeesBusMenuApi(StubServer server) {
        this.server = server;
        this.state = server.state();
    }

    void register() {
        server.route(HttpConstants.GET_ORDER_LIST, this::orderList);
        server.route(HttpConstants.GET_ADVANCE_PAYMENT, this::advancePayment);
        server.route(HttpConstants.GET_PAY_STATUS, this::payStatus);
        server.route(PAY_PAGE, this::payPage);
        server.route(HttpConstants.GET_SCHOOL_BUS_LIST, this::busList);
        server.route(CourseImpl.SEND_IMAGE, this::sendImage);
        server.route(CourseImpl.SEND_COURSE, this::sendCourse);
        server.rawRoute(PHOTOS, this::photo);
    }

    /** The user's unpaid fee items. */
    private List<JsonObject> unpaid(State.User user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : state.fees) {
            JsonObject fee = element.getAsJsonObject();
            if (fee.get("uid").getAsLong() == user.uid && !fee.get("paid").getAsBoolean()) {
                items.add(fee);
            }
        }
        return items;
    }

    private JsonObject orderList(StubServer.Request request) throws StubServer.BadToken {
        synchronized (state) {
            State.User user = server.user(request);
            JsonArray query = new JsonArray();
            for (JsonObject fee : unpaid(user)) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"Id", "CreaTime", "ItemDesc", "Money", "remark"}) {
                    item.add(key, fee.get(key));
                }
                item.addProperty("UserName", user.Nname);
                query.add(item);
            }
            return StubServer.ok(query);
        }
    }

    /** tids must be unpaid items of the user, and payAmount their sum to the fen. */
    private JsonObject advancePayment(StubServer.Request request) throws StubServer.BadToken {
        synchronized (state) {
            State.User user = server.user(request);
            Map<String, BigDecimal> owed = new HashMap<>();
            for (JsonObject fee : unpaid(user)) {
                owed.put(fee.get("Id").getAsString(), fee.get("Money").getAsBigDecimal());
            }
            BigDecimal sum = BigDecimal.ZERO;
            for (String tid : request.param("tids").split(",")) {
                if (!owed.containsKey(tid.trim())) {
                    return StubServer.fail(-1, "缴费项目不存在或已缴清");
                }
                sum = sum.add(owed.remove(tid.trim()));
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(request.param("payAmount"));
            } catch (NumberFormatException e) {
                return StubServer.fail(-1, "缴费金额不正确");
            }
            if (amount.compareTo(sum) != 0) {
                return StubServer.fail(-1, "缴费金额与缴费项目不符");
            }
            String sn = String.format("FEE%08d", payments.size() + 1);
            JsonObject payment = new JsonObject();
            payment.addProperty("sn", sn);
            payment.addProperty("uid", user.uid);
            payment.addProperty("sid", request.param("sid"));
            payment.addProperty("tids", request.param("tids"));
            payment.addProperty("payAmount", sum);
            payment.addProperty("status", "NOT_PAY");
            payments.put(sn, payment);
            JsonObject query = new JsonObject();
            query.addProperty("payUrl", server.baseUrl() + PAY_PAGE + "?sn=" + sn);
            query.addProperty("sn", sn);
            return StubServer.ok(query);
        }
    }

    /** The state of the user's payment: NOT_PAY until it is paid. */
    private JsonObject payStatus(StubServer.Request request) throws StubServer.BadToken {
        synchronized (state) {
            State.User user = server.user(request);
            JsonObject payment = payments.get(request.param("sn"));
            if (payment == null || payment.get("uid").getAsLong() != user.uid) {
                return StubServer.fail(-1, "没有这笔缴费");
            }
            JsonObject query = new JsonObject();
            query.add("status", payment.get("status"));
            query.add("sn", payment.get("sn"));
            return StubServer.ok(query);
        }
    }

    /** The page of the payment's address: what it pays and its state. */
    private JsonObject payPage(StubServer.Request request) {
        synchronized (state) {
            JsonObject payment = payments.get(request.param("sn"));
            return payment == null ? StubServer.fail(-1, "没有这笔缴费") : StubServer.ok(payment.deepCopy());
        }
    }

    /** The buses of the school sid. */
    private JsonObject busList(StubServer.Request request) throws StubServer.BadToken {
        synchronized (state) {
            server.user(request);
            JsonArray query = new JsonArray();
            for (JsonElement bus : state.schoolBuses) {
                if (bus.getAsJsonObject().get("schoolId").getAsString().equals(request.param("sid"))) {
                    query.add(bus.deepCopy());
                }
            }
            return StubServer.ok(query);
        }
    }

    /** The raw body is the photo; query.url is where it is served. */
    private JsonObject sendImage(StubServer.Request request) throws StubServer.BadToken {
        synchronized (state) {
            server.user(request);
            if (request.body.length == 0) {
                return StubServer.fail(-1, "图片为空");
            }
            String key = (photos.size() + 1) + "-" + request.param("name");
            photos.put(key, request.body);
            JsonObject query = new JsonObject();
            query.addProperty("url", server.baseUrl() + PHOTOS + key);
            return StubServer.ok(query);
        }
    }

    /** Today's menu of the teacher's class: named dishes of types 1-5 and photos sent here. */
    private JsonObject sendCourse(StubServer.Request request) throws StubServer.BadToken {
        synchronized (state) {
            State.User user = server.user(request);
            State.SchoolClass schoolClass = state.classOf(user);
            if (schoolClass == null) {
                return StubServer.fail(-1, "您还没有加入班级，不能发布食谱");
            }
            JsonArray dishes = JsonParser.parseString(request.param("parameterList")).getAsJsonArray();
            if (dishes.size() == 0) {
                return StubServer.fail(-1, "请填写菜品");
            }
            for (JsonElement dish : dishes) {
                JsonObject d = dish.getAsJsonObject();
                if (!d.has("name") || d.get("name").getAsString().trim().isEmpty()
                        || !d.has("type") || d.get("type").getAsInt() < 1 || d.get("type").getAsInt() > 5) {
                    return StubServer.fail(-1, "菜品名称不能为空");
                }
            }
            JsonArray imgs = new JsonArray();
            for (String url : request.param("imgs").split(",")) {
                if (url.isEmpty()) {
                    continue;
                }
                if (!url.startsWith(server.baseUrl() + PHOTOS) || !photos.containsKey(url.substring((server.baseUrl() + PHOTOS).length()))) {
                    return StubServer.fail(-1, "图片未上传");
                }
                imgs.add(url);
            }
            JsonObject menu = new JsonObject();
            menu.addProperty("day", LocalDate.now().toString());
            menu.addProperty("teacher", user.uid);
            menu.add("dishes", dishes);
            menu.add("imgs", imgs);
            state.menus.computeIfAbsent(schoolClass.id, id -> new ArrayList<>()).add(menu);
            return StubServer.ok(new JsonObject());
        }
    }

    private void photo(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (state) {
            data = photos.get(exchange.getRequestURI().getPath().substring(PHOTOS.length()));
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
