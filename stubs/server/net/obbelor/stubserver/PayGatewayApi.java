// Part of the stand-in for the app's backends: the time-pack pay gateway (net.obbelor.timepack.
// TimePackPayApi, first written for demo.gateway.example) under /gateway/. Requests are form POSTs
// with jsondata and the header model {userip, signature}, signed with the gateway secret; answers
// are {status, msg, data}. It gives a photo-book order a pay number and signs Alipay order texts.
package net.obbelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class PayGatewayApi {
    static final String PAY_NUMBER = "/gateway/gateway/orderinfo/app/genorderno";
    static final String SIGN = "/gateway/gateway/alipay/app/sign";

    private interface Call {
        JsonElement answer(JsonObject args) throws XiangyinApi.Refused;
    }

    private final StubServer server;
    private final XiangyinApi xiangyin;

    PayGatewayApi(StubServer server, XiangyinApi xiangyin) {
        this.server = server;
        this.xiangyin = xiangyin;
    }

    void register() {
        route(PAY_NUMBER, this::payNumber);
        route(SIGN, this::sign);
    }

    private void route(String path, Call call) {
        server.route(path, request -> answer(request, call));
    }

    /** The signature: Base64(HMAC-SHA1(secret + "&", "POST&path&encoded jsondata&userip&")). */
    private JsonObject answer(StubServer.Request request, Call call) {
        String jsondata = request.params.getOrDefault("jsondata", "");
        JsonObject model = XiangyinApi.object(request.header("model"));
        if (model == null || !XiangyinApi.text(model, "signature").equals(XiangyinApi.hmac("HmacSHA1",
                server.state().gatewaySecret + "&", "POST&" + request.path + "&" + XiangyinApi.encode(jsondata)
                        + "&" + XiangyinApi.text(model, "userip") + "&"))) {
            return XiangyinApi.fail("签名错误");
        }
        JsonObject args = XiangyinApi.object(jsondata);
        if (args == null) {
            return XiangyinApi.fail("参数错误");
        }
        try {
            return XiangyinApi.ok(call.answer(args));
        } catch (XiangyinApi.Refused e) {
            return XiangyinApi.fail(e.getMessage());
        }
    }

    /** A new pay number for the photo-book order sdkOrderno, whose money totalFee must be. */
    private JsonElement payNumber(JsonObject args) throws XiangyinApi.Refused {
        JsonObject order = xiangyin.order(XiangyinApi.text(args, "sdkOrderno"));
        if (order == null) {
            throw new XiangyinApi.Refused("订单不存在");
        }
        if (order.get("money").getAsLong() != XiangyinApi.number(args, "totalFee")) {
            throw new XiangyinApi.Refused("支付金额与订单不符");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderno", xiangyin.newNumber());
        return data;
    }

    /** The signature of content: Base64(HMAC-SHA256(gatewaySignKey, content)), both UTF-8. */
    private JsonElement sign(JsonObject args) throws XiangyinApi.Refused {
        String content = args.has("content") && args.get("content").isJsonPrimitive() ? args.get("content").getAsString() : "";
        if (content.isEmpty()) {
            throw new XiangyinApi.Refused("没有要签名的内容");
        }
        return new JsonPrimitive(XiangyinApi.hmac("HmacSHA256", server.state().gatewaySignKey, content));
    }
}
