// Part of the stand-in for the app's backends: the video (and album) service on sale. The price
// comes from the seed key videoService; a pay order is made per request and kept unpaid, since no
// payment reaches this server (Alipay and WeChat cannot be reached here).
package net.obbelor.stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

import net.obbelor.http.HttpConstants;

class ServiceBuyApi {
    /** The app's WeChat app id, as the app registers it. */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();

    ServiceBuyApi(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route(HttpConstants.GET_VIDEO_PRICE, this::price);
        server.route(HttpConstants.GET_PAYMENT_ORDER, this::payOrder);
    }

    private JsonObject price(StubServer.Request request) throws StubServer.BadToken {
        server.user(request);
        return StubServer.ok(server.state().videoService.deepCopy());
    }

    /**
     * A new unpaid order of the service at its current price. payType 3 (Alipay) answers {number,
     * name, price, notify_url}; 4 (WeChat) the prepay of WeChat's app pay.
     */
    private JsonObject payOrder(StubServer.Request request) throws StubServer.BadToken {
        State.User user = server.user(request);
        String payType = request.param("payType");
        if (!payType.equals("3") && !payType.equals("4")) {
            return StubServer.fail(-1, "不支持的支付方式");
        }
        State state = server.state();
        JsonObject order = new JsonObject();
        synchronized (state) {
            List<JsonObject> orders = state.serviceOrders(user.uid);
            order.addProperty("number", String.format("VS%d%04d", user.uid, orders.size() + 1));
            order.addProperty("payType", payType);
            order.add("name", state.videoService.get("title"));
            order.add("price", state.videoService.get("currentCost"));
            order.addProperty("paid", false);
            orders.add(order);
        }
        JsonObject query = new JsonObject();
        if (payType.equals("3")) {
            query.add("number", order.get("number"));
            query.add("name", order.get("name"));
            query.add("price", order.get("price"));
            query.addProperty("notify_url", server.baseUrl() + "/alipay/notify");
        } else {
            query.addProperty("appid", WECHAT_APP_ID);
            query.addProperty("prepay_id", "wx" + order.get("number").getAsString());
            query.addProperty("nonce_str", String.format("%032x", new BigInteger(128, random)));
            query.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            query.addProperty("package", "Sign=WXPay");
            query.addProperty("trade_type", "APP");
        }
        return StubServer.ok(query);
    }
}
