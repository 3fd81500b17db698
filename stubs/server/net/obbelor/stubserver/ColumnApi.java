// Part of the stand-in for the app's backends: the special column pages that the app shows in its
// bridge WebView (SpecialColumnActivity), served at each school's h5path (the login's h5url):
// "<h5path>?type=&Token=" lists the column's articles, "<h5path>/activity/?type=&Token=" its
// activities with their fee and pay buttons; type 1 is the teachers' column, 2 the parents'. The
// pages call the app through assets/jsbridge.js (window.ObbelorBridge). Seed key "h5Columns".
package net.obbelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class ColumnApi {
    private static final String SCRIPT = "<script>\n"
            + "function ready(fn) { if (window.ObbelorBridge) { fn(); } else { document.addEventListener('ObbelorBridgeReady', fn); } }\n"
            + "function pay(button) { ObbelorBridge.callHandler(button.getAttribute('data-handler'), button.getAttribute('data-order')); }\n"
            + "ready(function () {\n"
            + "  ObbelorBridge.registerHandler('testJavascriptHandler', function (data, respond) {\n"
            + "    document.getElementById('state').textContent = data == 'success' ? '支付成功' : data; respond('');\n"
            + "  });\n"
            + "  ObbelorBridge.callHandler('btnCallback', '', function (inApp) { if (inApp == 'true') document.body.className += ' app'; });\n"
            + "  ObbelorBridge.callHandler('weixinCallback', '', function (wx) { if (wx == 'true') document.body.className += ' wx'; });\n"
            + "});\n"
            + "</script>\n";

    private final StubServer server;

    ColumnApi(StubServer server) {
        this.server = server;
    }

    void register() {
        for (State.School school : server.state().schools()) {
            server.rawRoute(school.h5path, exchange -> serve(school, exchange));
        }
    }

    private void serve(State.School school, HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        StubServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        State.User user = server.state().userByToken(params.get("Token"));
        String html;
        if (user == null) {
            html = page("登录已失效", "<p>登录已失效，请重新登录</p>");
        } else if (server.state().schoolOf(user) != school) {
            html = page("无权查看", "<p>不是本园的账号</p>");
        } else {
            String type = params.get("type");
            boolean activities = exchange.getRequestURI().getPath().startsWith(school.h5path + "/activity");
            String title = (activities ? "活动" : "1".equals(type) ? "教师专栏" : "家长专栏") + " · " + school.name;
            StringBuilder body = new StringBuilder("<h1>" + esc(title) + "</h1>\n<ul>\n");
            for (JsonElement element : server.state().h5Columns) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("type").getAsString().equals(type) && item.get("activity").getAsBoolean() == activities) {
                    body.append("<li><h2>").append(esc(item.get("title").getAsString())).append("</h2><p>")
                            .append(esc(item.get("text").getAsString())).append("</p>");
                    if (activities) {
                        body.append(payButtons(school, user, item));
                    }
                    body.append("</li>\n");
                }
            }
            body.append("</ul>\n<p id=\"state\"></p>\n");
            html = page(title, body.toString());
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * The fee and the buttons that hand the app the activity's order: Alipay's (fee in fen) and a
     * WeChat prepay. The order number is the activity's and the user's. The page shows them in the
     * app only (btnCallback), the WeChat one when the app says WeChat is there (weixinCallback).
     */
    private String payButtons(State.School school, State.User user, JsonObject item) {
        int fee = item.get("fee").getAsInt();
        String orderNo = "H5" + item.get("id").getAsInt() + "U" + user.uid;
        JsonObject alipay = new JsonObject();
        alipay.addProperty("out_trade_no", orderNo);
        alipay.addProperty("name", item.get("title").getAsString());
        alipay.addProperty("desc", school.name + " " + item.get("title").getAsString());
        alipay.addProperty("receipt_amount", String.valueOf(fee));
        alipay.addProperty("notify_url", server.baseUrl() + school.h5path + "/notify");
        JsonObject weixin = new JsonObject();
        weixin.addProperty("appid", ServiceBuyApi.WECHAT_APP_ID);
        weixin.addProperty("prepayId", "wx" + orderNo);
        weixin.addProperty("nonceStr", Integer.toHexString(orderNo.hashCode()));
        weixin.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        weixin.addProperty("package", "Sign=WXPay");
        return String.format("<p>¥%d.%02d</p>", fee / 100, fee % 100)
                + button("pay", "aliPayCallback", alipay, "支付宝支付") + button("wxpay", "weixinPayCallback", weixin, "微信支付");
    }

    private static String button(String css, String handler, JsonObject order, String text) {
        return "<button class=\"" + css + "\" data-handler=\"" + handler + "\" data-order='" + esc(order.toString())
                + "' onclick=\"pay(this)\">" + text + "</button>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>\n"
                + "<style>.pay, .wxpay { display: none; } .app .pay, .app.wx .wxpay { display: inline; }</style></head>\n<body>\n"
                + body + SCRIPT + "</body></html>\n";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }
}
