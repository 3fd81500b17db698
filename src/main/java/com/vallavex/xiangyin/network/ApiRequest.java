/*
 * Each instance holds one context and one callback. Each public method builds its JSON body from a
 * small map, a serialized model or a caller-supplied string, then hands it to the private post
 * helper and returns the library's handler for the running request. Several methods are aliases
 * that forward to another method with the same endpoint and body.
 */
package com.vallavex.xiangyin.network;

import android.content.Context;

import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.been.UserAddressModel;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's server requests. Each method sends one signed POST to server_url + "/xiangyin/" + path with the
 * arguments as JSON in "jsondata"; the callback gets the answer's body text
 * ({"status":1|0,"msg":…,"data":…}) on the main thread. Paged lists take the page size and a 1-based page.
 */
public class ApiRequest {
    private Context context;
    /**
     * Every request this instance sends answers to this one callback, so a callback shared across
     * endpoints has to tell the answers apart itself.
     */
    private RequestCallBack<Object> callBack;

    public ApiRequest(Context context, RequestCallBack<Object> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    private HttpHandler<Object> post(String path, String jsondata) {
        RequestParams params = new RequestParams("UTF-8");
        // Only the jsondata form field is added here; the raw JSON is also passed to
        // HttpUtilClient.post as its own argument.
        params.addBodyParameter("jsondata", jsondata);
        LogUtils.i(path + "基础参数:" + params.toString());
        // The server address is asked for on every request rather than stored in this object.
        return HttpUtilClient.post(context, HttpUtilClient.getServerUrl(context) + "/xiangyin/" + path, params,
                jsondata, callBack);
    }

    /**
     * Builds the paging body; for example, page(20, 1) gives a JSON object with pageSize 20 and
     * page 1.
     */
    private static String page(int pageSize, int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageSize", pageSize);
        map.put("page", page);
        return JsonUtil.objectToJson(map);
    }

    /**
     * Wraps one named value in a JSON object, for example one("id", 5) for the detail and delete
     * calls.
     */
    private static String one(String name, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(name, value);
        return JsonUtil.objectToJson(map);
    }

    // 产品列表
    public HttpHandler<Object> loadProductList(int pageSize, int page) {
        return post("product/list", page(pageSize, page));
    }

    // 相册来源（本地、云相册），json = {"appid":…}
    public HttpHandler<Object> requestGalleryList(String json) {
        // The caller's JSON string is sent as given; nothing here checks or wraps it.
        return post("app/config", json);
    }

    // 产品详情
    public HttpHandler<Object> loadProductDetail(int id) {
        return post("product/detail", one("id", id));
    }

    // 作品列表
    public HttpHandler<Object> getAlbumList(int pageSize, int page) {
        return post("album/list", page(pageSize, page));
    }

    public HttpHandler<Object> loadBookShelf(int pageSize, int page) {
        // Same endpoint and body as getAlbumList: the shelf is the album list.
        return getAlbumList(pageSize, page);
    }

    // 删除作品，json = {"id":…,"localaid":…}
    public HttpHandler<Object> deleteAlbum(String json) {
        return post("album/delete", json);
    }

    // 作品详情
    public HttpHandler<Object> getAlbumDetail(String id) {
        return post("album/detail", one("id", id));
    }

    // 保存作品（id "0" 为新作品），答复保存后的作品
    public HttpHandler<Object> submitAlbum(Album album) {
        return post("album/save", JsonUtil.objectToJson(album));
    }

    public HttpHandler<Object> send(Album album) {
        // Alias of submitAlbum. The send overloads pick their endpoint by argument type: Album
        // here, JsondataAddShopingCart further down.
        return submitAlbum(album);
    }

    // 七牛上传token
    public HttpHandler<Object> requestToken() {
        // An empty JSON object is the whole body, as in the other calls that take no arguments.
        return post("upload/token", "{}");
    }

    public HttpHandler<Object> execute() {
        // execute is only another name for requestToken; it does not run a stored request.
        return requestToken();
    }

    // 购物车列表
    public HttpHandler<Object> getShoppingCart(int pageSize, int page) {
        return post("cart/list", page(pageSize, page));
    }

    // 加入购物车
    public HttpHandler<Object> addShoppingCart(JsondataAddShopingCart cart) {
        return post("cart/add", JsonUtil.objectToJson(cart));
    }

    public HttpHandler<Object> addToCart(JsondataAddShopingCart cart) {
        // addToCart and send(cart) both end up at cart/add.
        return addShoppingCart(cart);
    }

    public HttpHandler<Object> send(JsondataAddShopingCart cart) {
        return addShoppingCart(cart);
    }

    // 修改购物车（整条的json）
    public HttpHandler<Object> updateShoppingCart(String json) {
        return post("cart/update", json);
    }

    public HttpHandler<Object> deleteShoppingCart(int id) {
        return post("cart/delete", one("id", id));
    }

    // 提交订单，订单号和金额由服务器算出
    public HttpHandler<Object> saveOrder(JsondataSaveOrder order) {
        return post("order/save", JsonUtil.objectToJson(order));
    }

    public HttpHandler<Object> getOrderList(int pageSize, int page) {
        return post("order/list", page(pageSize, page));
    }

    public HttpHandler<Object> cancelOrder(String orderno) {
        // Orders are named by their order-number string here, not by a numeric id.
        return post("order/cancel", one("orderno", orderno));
    }

    // 默认地址，没有时data为null
    public HttpHandler<Object> getDefaultAddress() {
        return post("address/default", "{}");
    }

    public HttpHandler<Object> getAddressList(int pageSize, int page) {
        return post("address/list", page(pageSize, page));
    }

    public HttpHandler<Object> getAddressDetail(int id) {
        return post("address/detail", one("id", id));
    }

    public HttpHandler<Object> addAddress(UserAddressModel address) {
        return post("address/add", JsonUtil.objectToJson(address));
    }

    public HttpHandler<Object> updateAddress(UserAddressModel address) {
        return post("address/update", JsonUtil.objectToJson(address));
    }

    public HttpHandler<Object> deleteAddress(int id) {
        return post("address/delete", one("id", id));
    }

    // 云相册图片，按日期分组
    public HttpHandler<Object> getNetworkPictures(int pageSize, int page) {
        return post("picture/timeline", page(pageSize, page));
    }

    public HttpHandler<Object> requestTemplateList() {
        // Unlike the other lists, the template list takes no paging.
        return post("template/list", "{}");
    }

    // 模板版式，json = {"templatelistid":…}
    public HttpHandler<Object> requestTemplateLayout(String json) {
        return post("template/layout", json);
    }

    // 物流，json = {"code":…,"name":…}
    public HttpHandler<Object> requestLogistics(String json) {
        return post("logistics/query", json);
    }
}
