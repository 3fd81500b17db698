/*
 * Tests the request layer against a local stub server under Robolectric. Each request gets a fresh
 * Answer callback, the test blocks until that callback has recorded a body, and the body is parsed
 * as JSON. Before each test the stub is started and the app signs in with a new user id built from
 * System.nanoTime, so each test runs as a different user. Tests chain calls, passing ids read from
 * one response into the next. They check both status 1 and the refusals that come back as status
 * 0, including requests signed with the wrong secret or over a body other than the one sent.
 */
package com.vallavex.xiangyin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.AlbumInfo;
import com.vallavex.xiangyin.been.City;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.UserAddressModel;

import java.util.function.Consumer;

import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;
import net.obbelor.timepack.TimePackPayApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * The Robolectric application context, used for every request and for each sign-in.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Records what the request delivered on the main thread: the body, or "failure". */
    static class Answer extends RequestCallBack<Object> {
        /**
         * Stays null until a callback fires and is never reset, so one Answer serves exactly one
         * request.
         */
        String body;

        @Override
        public void onSuccess(ResponseInfo<Object> info) {
            body = (String) info.result;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure becomes a small JSON object keyed "failure" with the exception code, so
            // await can parse either outcome the same way.
            body = "{\"failure\":" + error.getExceptionCode() + "}";
        }

        /**
         * Polls until a callback has stored a body, then parses it; a success body that is not
         * JSON throws here.
         */
        JSONObject await() throws Exception {
            Wait.until(() -> body != null);
            return new JSONObject(body);
        }
    }

    /**
     * The request must be issued inside send, because only that triggers the Answer's callback;
     * otherwise await never returns.
     */
    private JSONObject call(Consumer<ApiRequest> send) throws Exception {
        Answer answer = new Answer();
        send.accept(new ApiRequest(app, answer));
        return answer.await();
    }

    /**
     * The secret is what later requests are signed with, so signing in with another secret makes
     * the server reject signatures. A new nanoTime-based user id is used on every call.
     */
    private void signIn(String secret) {
        InitXiangyin.setAppIdAndAppSecretAndUserIdAndAppTitle(app, "YOUR_XIANGYIN_APP_ID", secret,
                "net" + System.nanoTime(), "相册管家");
    }

    @Before
    public void start() throws Exception {
        StubServer.ensureStarted();
        signIn("YOUR_XIANGYIN_APP_SECRET");
    }

    @Test
    public void productsDetailAndTemplates() throws Exception {
        JSONObject list = call(r -> r.loadProductList(10, 1));
        assertEquals(1, list.getInt("status"));
        // The first product on page 1 supplies the id and the name that the detail call must echo.
        JSONObject first = list.getJSONObject("data").getJSONArray("content").getJSONObject(0);
        int id = first.getInt("id");

        JSONObject detail = call(r -> r.loadProductDetail(id)).getJSONObject("data");
        assertEquals(first.getString("productName"), detail.getString("productName"));
        assertTrue(detail.getJSONObject("platformProductTemplate").getInt("needphotoes") > 0);

        // An id outside the stub's catalogue is answered as a normal response with status 0 and a
        // message, not as a transport failure.
        JSONObject missing = call(r -> r.loadProductDetail(987654));
        assertEquals(0, missing.getInt("status"));
        assertFalse(missing.getString("msg").isEmpty());

        // The method reference works as a Consumer because requestTemplateList takes no arguments;
        // each template's page info is JSON array text.
        JSONArray templates = call(ApiRequest::requestTemplateList).getJSONArray("data");
        assertTrue(templates.getJSONObject(0).getString("templatePageinfoDataStr").startsWith("["));
    }

    @Test
    public void addedAddressIsReadBackAsDefault() throws Exception {
        // A brand-new user has no address, so data is JSON null rather than missing.
        assertTrue(call(ApiRequest::getDefaultAddress).isNull("data"));
        UserAddressModel address = new UserAddressModel();
        address.setName("王芳");
        address.setTelephone("13800000001");
        address.setAddress("幸福路 8 号");
        address.setProvince(city("北京市"));
        address.setCity(city("北京市"));
        address.setDistirct(city("朝阳区"));
        assertEquals(1, call(r -> r.addAddress(address)).getInt("status"));

        // The only address this user has added is the one returned as default.
        JSONObject found = call(ApiRequest::getDefaultAddress).getJSONObject("data");
        assertEquals("王芳", found.getString("name"));
        assertEquals("朝阳区", found.getJSONObject("distirct").getString("name"));
    }

    @Test
    public void savedAlbumGoesIntoTheCart() throws Exception {
        JSONObject product = call(r -> r.loadProductList(10, 1)).getJSONObject("data").getJSONArray("content")
                .getJSONObject(0);
        Album album = new Album();
        album.setId("0");
        album.setLocalaid("local-1");
        album.setProductid(String.valueOf(product.getInt("id")));
        album.setAlbumName("毕业季");
        // The server assigns the album id and returns it under data.id; the cart line below refers
        // to it.
        long albumId = call(r -> r.submitAlbum(album)).getJSONObject("data").getLong("id");

        JsondataAddShopingCart cart = new JsondataAddShopingCart();
        cart.setNumber(1);
        cart.setAlbumInfo(new AlbumInfo(albumId, "毕业季"));
        assertEquals(1, call(r -> r.addShoppingCart(cart)).getInt("status"));

        JSONObject item = call(r -> r.getShoppingCart(10, 1)).getJSONObject("data").getJSONArray("content")
                .getJSONObject(0);
        // The cart line carries the album and, nested inside it, the product that album was made
        // from.
        assertEquals(albumId, item.getJSONObject("albumInfo").getLong("id"));
        assertEquals(product.getString("productName"),
                item.getJSONObject("albumInfo").getJSONObject("platformPhotoProduct").getString("productName"));

        // Adding 1000 gives an album id this user did not create, and the cart refuses it with
        // status 0.
        cart.setAlbumInfo(new AlbumInfo(albumId + 1000, "别人的"));
        assertEquals(0, call(r -> r.addShoppingCart(cart)).getInt("status"));
    }

    @Test
    public void wrongSignaturesAreRefusedAndThePayGatewaySigns() throws Exception {
        // Requests are now signed with a secret the server does not share, so even a plain list
        // call is refused.
        signIn("wrong-secret");
        JSONObject refused = call(r -> r.loadProductList(10, 1));
        assertEquals(0, refused.getInt("status"));
        assertEquals("签名错误", refused.getString("msg"));

        // signed over another body than the one sent
        signIn("YOUR_XIANGYIN_APP_SECRET");
        String server = HttpUtilClient.getServerUrl(app);
        Answer changed = new Answer();
        // The third argument is the body actually sent (page 2); the fourth is the text that gets
        // signed (page 1).
        HttpUtilClient.post(app, server + "/xiangyin/product/list", body("{\"pageSize\":10,\"page\":2}"),
                "{\"pageSize\":10,\"page\":1}", changed);
        assertEquals(0, changed.await().getInt("status"));
        Answer gatewayChanged = new Answer();
        // The pay gateway path goes through postTimePackDemoKey and rejects a sent-versus-signed
        // mismatch the same way.
        HttpUtilClient.postTimePackDemoKey(app, server + "/gateway/gateway/alipay/app/sign", body("{\"content\":\"a\"}"),
                "{\"content\":\"b\"}", gatewayChanged);
        assertEquals(0, gatewayChanged.await().getInt("status"));

        Answer sign = new Answer();
        // A correctly signed gateway request returns status 1 with a non-empty signature under
        // data.
        new TimePackPayApi(app, sign).getPaySign("{\"content\":\"out_trade_no=1&total_fee=0.01\"}");
        JSONObject signed = sign.await();
        assertEquals(1, signed.getInt("status"));
        assertFalse(signed.getString("data").isEmpty());
    }

    /**
     * The code is the name's hashCode as text, so equal names always get equal codes.
     */
    private static City city(String name) {
        City city = new City();
        city.setCode(String.valueOf(name.hashCode()));
        city.setName(name);
        return city;
    }

    /**
     * Wraps JSON text as the single UTF-8 body field "jsondata", the form the request helpers
     * send.
     */
    private static RequestParams body(String jsondata) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("jsondata", jsondata);
        return params;
    }
}
