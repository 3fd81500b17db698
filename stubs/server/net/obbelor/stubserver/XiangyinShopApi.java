// Part of the stand-in for the app's backends: the photo-book SDK's paths of one user's own data
// (albums, cart, orders, addresses), kept in XiangyinApi.User; see XiangyinApi for the envelope.
package net.obbelor.stubserver;

import static net.obbelor.stubserver.XiangyinApi.find;
import static net.obbelor.stubserver.XiangyinApi.number;
import static net.obbelor.stubserver.XiangyinApi.page;
import static net.obbelor.stubserver.XiangyinApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.stubserver.XiangyinApi.Refused;
import net.obbelor.stubserver.XiangyinApi.User;

class XiangyinShopApi {
    private final XiangyinApi xiangyin;

    XiangyinShopApi(XiangyinApi xiangyin) {
        this.xiangyin = xiangyin;
    }

    void register() {
        xiangyin.route("album/list", this::albums);
        xiangyin.route("album/detail", (user, args) -> album(user, number(args, "id")));
        xiangyin.route("album/save", this::saveAlbum);
        xiangyin.route("album/delete", this::deleteAlbum);
        xiangyin.route("cart/list", this::cartList);
        xiangyin.route("cart/add", this::addToCart);
        xiangyin.route("cart/update", this::updateCart);
        xiangyin.route("cart/delete", this::deleteFromCart);
        xiangyin.route("order/save", this::saveOrder);
        xiangyin.route("order/list", (user, args) -> page(user.orders, args));
        xiangyin.route("order/cancel", this::cancelOrder);
        xiangyin.route("address/default", this::defaultAddress);
        xiangyin.route("address/list", this::addresses);
        xiangyin.route("address/detail", (user, args) -> address(user, find(user.addresses, number(args, "id"), "地址不存在")));
        xiangyin.route("address/add", this::addAddress);
        xiangyin.route("address/update", this::updateAddress);
        xiangyin.route("address/delete", this::deleteAddress);
    }

    private static JsonObject album(User user, long id) throws Refused {
        return find(user.albums, id, "相册不存在");
    }

    /** The user's albums without their pages. */
    private JsonElement albums(User user, JsonObject args) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject album : user.albums) {
            JsonObject item = album.deepCopy();
            item.remove("albumPageinfo");
            list.add(item);
        }
        return page(list, args);
    }

    /**
     * Stores the album (a new one when its id is 0, else it replaces the user's album with that id):
     * new pages and photo slots get ids; the price is the product's, the name and cover the
     * product's when none is given, and totalPages counts the inner pages (pageindex from 0).
     */
    private JsonElement saveAlbum(User user, JsonObject album) throws Refused {
        JsonObject product = xiangyin.product(number(album, "productid"));
        long id = number(album, "id");
        JsonObject old = id == 0 ? null : album(user, id);
        album.addProperty("id", old == null ? xiangyin.newId() : id);
        JsonArray pages = album.has("albumPageinfo") && album.get("albumPageinfo").isJsonArray()
                ? album.getAsJsonArray("albumPageinfo") : new JsonArray();
        int inner = 0;
        for (JsonElement element : pages) {
            JsonObject page = element.getAsJsonObject();
            giveId(page);
            if (number(page, "pageindex") >= 0) {
                inner++;
            }
            if (page.has("albumPageDetailslist") && page.get("albumPageDetailslist").isJsonArray()) {
                for (JsonElement layout : page.getAsJsonArray("albumPageDetailslist")) {
                    giveId(layout.getAsJsonObject());
                }
            }
        }
        album.add("albumPageinfo", pages);
        album.addProperty("userid", user.uid);
        album.addProperty("price", product.get("price2").getAsInt());
        album.addProperty("totalPages", inner);
        if (text(album, "albumName").isEmpty()) {
            album.addProperty("albumName", old == null ? text(product, "productName") : text(old, "albumName"));
        }
        if (text(album, "coverInfo").isEmpty()) {
            album.addProperty("coverInfo", xiangyin.url(text(product, "coverImg")));
        }
        album.addProperty("createtime", old == null ? XiangyinApi.now() : text(old, "createtime"));
        if (old == null) {
            user.albums.add(0, album);
        } else {
            user.albums.set(user.albums.indexOf(old), album);
        }
        return album;
    }

    /** The id as a number; a new one when it has none yet (0, "0" or missing). */
    private void giveId(JsonObject item) {
        long id = number(item, "id");
        item.addProperty("id", id <= 0 ? xiangyin.newId() : id);
    }

    /** Deletes the album and takes it out of the cart; a work never saved here (id 0) has nothing to delete. */
    private JsonElement deleteAlbum(User user, JsonObject args) throws Refused {
        if (number(args, "id") == 0) {
            return null;
        }
        JsonObject album = album(user, number(args, "id"));
        user.albums.remove(album);
        user.cart.removeIf(item -> item.get("albumid").equals(album.get("id")));
        return null;
    }

    /** A cart item as listed (JsondataAddShopingCart), read from its album and product. */
    private JsonObject cartItem(User user, JsonObject item) throws Refused {
        JsonObject album = album(user, item.get("albumid").getAsLong());
        JsonObject product = xiangyin.product(number(album, "productid"));
        JsonObject productInfo = new JsonObject();
        productInfo.add("id", product.get("id"));
        productInfo.add("productName", product.get("productName"));
        JsonObject albumInfo = new JsonObject();
        albumInfo.add("id", album.get("id"));
        albumInfo.add("albumName", album.get("albumName"));
        albumInfo.add("coverInfo", album.get("coverInfo"));
        albumInfo.add("totalPages", album.get("totalPages"));
        albumInfo.addProperty("localaid", text(album, "localaid"));
        albumInfo.add("platformPhotoProduct", productInfo);
        JsonObject cart = new JsonObject();
        cart.add("id", item.get("id"));
        cart.addProperty("userid", user.uid);
        cart.add("albumName", album.get("albumName"));
        cart.addProperty("originalPrice", text(product, "originalPrice"));
        cart.add("price", album.get("price"));
        cart.add("number", item.get("number"));
        cart.add("createtime", item.get("createtime"));
        cart.addProperty("isChecked", false);
        cart.add("albumInfo", albumInfo);
        return cart;
    }

    private JsonElement cartList(User user, JsonObject args) throws Refused {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : user.cart) {
            list.add(cartItem(user, item));
        }
        return page(list, args);
    }

    /** Puts number copies of the user's album albumInfo.id in the cart, or adds them to its item. */
    private JsonElement addToCart(User user, JsonObject args) throws Refused {
        JsonObject info = args.has("albumInfo") && args.get("albumInfo").isJsonObject()
                ? args.getAsJsonObject("albumInfo") : new JsonObject();
        JsonObject album = album(user, number(info, "id"));
        long number = number(args, "number");
        if (number < 1) {
            throw new Refused("数量不正确");
        }
        for (JsonObject item : user.cart) {
            if (item.get("albumid").equals(album.get("id"))) {
                item.addProperty("number", item.get("number").getAsLong() + number);
                return cartItem(user, item);
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", xiangyin.newId());
        item.add("albumid", album.get("id"));
        item.addProperty("number", number);
        item.addProperty("createtime", XiangyinApi.now());
        user.cart.add(0, item);
        return cartItem(user, item);
    }

    /** Sets the item's number and, when one is given, its album's name. */
    private JsonElement updateCart(User user, JsonObject args) throws Refused {
        JsonObject item = find(user.cart, number(args, "id"), "购物车中没有该商品");
        long number = number(args, "number");
        if (number < 1) {
            throw new Refused("数量不正确");
        }
        item.addProperty("number", number);
        if (!text(args, "albumName").isEmpty()) {
            album(user, item.get("albumid").getAsLong()).addProperty("albumName", text(args, "albumName"));
        }
        return cartItem(user, item);
    }

    private JsonElement deleteFromCart(User user, JsonObject args) throws Refused {
        user.cart.remove(find(user.cart, number(args, "id"), "购物车中没有该商品"));
        return null;
    }

    /**
     * A new unpaid order of the lines' albums: each line costs its album's price times its number,
     * and money adds logisticsFee. The ordered albums leave the cart.
     */
    private JsonElement saveOrder(User user, JsonObject args) throws Refused {
        JsonArray lines = args.has("orderDetails") && args.get("orderDetails").isJsonArray()
                ? args.getAsJsonArray("orderDetails") : new JsonArray();
        if (lines.size() == 0) {
            throw new Refused("没有要购买的相册");
        }
        if (text(args, "name").isEmpty() || text(args, "telephone").isEmpty() || text(args, "address").isEmpty()) {
            throw new Refused("请填写收货地址");
        }
        String orderno = xiangyin.newNumber();
        long logisticsFee = Math.max(0, number(args, "logisticsFee"));
        long money = logisticsFee;
        long count = 0;
        JsonArray details = new JsonArray();
        for (JsonElement element : lines) {
            JsonObject album = album(user, number(element.getAsJsonObject(), "albumid"));
            long number = number(element.getAsJsonObject(), "number");
            if (number < 1) {
                throw new Refused("数量不正确");
            }
            JsonObject product = xiangyin.product(number(album, "productid"));
            JsonObject detail = new JsonObject();
            detail.addProperty("orderno", Long.parseLong(orderno));
            detail.addProperty("id", xiangyin.newId());
            detail.add("albumid", album.get("id"));
            detail.addProperty("number", number);
            detail.add("price", album.get("price"));
            detail.add("coverimg", album.get("coverInfo"));
            detail.add("productName", product.get("productName"));
            detail.add("albumName", album.get("albumName"));
            detail.add("totalPages", album.get("totalPages"));
            details.add(detail);
            money += album.get("price").getAsLong() * number;
            count += number;
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", xiangyin.newId());
        order.addProperty("orderno", orderno);
        order.addProperty("orderTime", XiangyinApi.now());
        order.addProperty("money", money);
        order.addProperty("number", count);
        order.addProperty("state", 0);
        order.addProperty("name", text(args, "name"));
        order.addProperty("address", text(args, "address"));
        order.addProperty("telephone", text(args, "telephone"));
        order.addProperty("logisticsInfo", "");
        order.addProperty("logisticsNo", "");
        order.addProperty("remark", text(args, "remark"));
        order.addProperty("logisticsFee", logisticsFee);
        order.addProperty("payment", 0);
        order.addProperty("userid", user.uid);
        order.add("orderDetails", details);
        user.orders.add(0, order);
        for (JsonElement detail : details) {
            user.cart.removeIf(item -> item.get("albumid").equals(detail.getAsJsonObject().get("albumid")));
        }
        return order;
    }

    private JsonElement cancelOrder(User user, JsonObject args) throws Refused {
        for (JsonObject order : user.orders) {
            if (text(order, "orderno").equals(text(args, "orderno"))) {
                user.orders.remove(order);
                return null;
            }
        }
        throw new Refused("订单不存在");
    }

    /** The stored address as answered (UserAddressModel), with isDefault. */
    private static JsonObject address(User user, JsonObject stored) {
        JsonObject address = stored.deepCopy();
        address.addProperty("isDefault", address.get("id").getAsLong() == user.defaultAddress);
        return address;
    }

    private JsonElement defaultAddress(User user, JsonObject args) throws Refused {
        return user.defaultAddress == 0 ? null : address(user, find(user.addresses, user.defaultAddress, "地址不存在"));
    }

    private JsonElement addresses(User user, JsonObject args) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject address : user.addresses) {
            list.add(address(user, address));
        }
        return page(list, args);
    }

    /** Copies the address fields of args; name, telephone, address and the three place names are required. */
    private static void fill(JsonObject address, JsonObject args) throws Refused {
        for (String name : new String[] {"name", "telephone", "address"}) {
            if (text(args, name).isEmpty()) {
                throw new Refused("请填写完整的收货地址");
            }
            address.addProperty(name, text(args, name));
        }
        for (String name : new String[] {"province", "city", "distirct"}) {
            JsonElement place = args.get(name);
            if (place == null || !place.isJsonObject() || text(place.getAsJsonObject(), "name").isEmpty()) {
                throw new Refused("请选择所在地区");
            }
            JsonObject copy = new JsonObject();
            copy.addProperty("code", text(place.getAsJsonObject(), "code"));
            copy.addProperty("name", text(place.getAsJsonObject(), "name"));
            address.add(name, copy);
        }
        address.addProperty("updatetime", XiangyinApi.now());
    }

    /** The user's first address, or one sent with isDefault true, becomes the default. */
    private JsonElement addAddress(User user, JsonObject args) throws Refused {
        JsonObject address = new JsonObject();
        address.addProperty("id", xiangyin.newId());
        fill(address, args);
        address.addProperty("isDelete", false);
        address.addProperty("uid", user.uid);
        address.addProperty("createtime", XiangyinApi.now());
        user.addresses.add(address);
        if (user.defaultAddress == 0 || isDefault(args)) {
            user.defaultAddress = address.get("id").getAsLong();
        }
        return address(user, address);
    }

    private static boolean isDefault(JsonObject args) {
        return text(args, "isDefault").equals("true");
    }

    /** The address sent with isDefault true becomes the default; the default stays one otherwise. */
    private JsonElement updateAddress(User user, JsonObject args) throws Refused {
        JsonObject address = find(user.addresses, number(args, "id"), "地址不存在");
        fill(address, args);
        if (isDefault(args)) {
            user.defaultAddress = address.get("id").getAsLong();
        }
        return address(user, address);
    }

    /** When the default goes, the first address left becomes the default. */
    private JsonElement deleteAddress(User user, JsonObject args) throws Refused {
        JsonObject address = find(user.addresses, number(args, "id"), "地址不存在");
        user.addresses.remove(address);
        if (address.get("id").getAsLong() == user.defaultAddress) {
            user.defaultAddress = user.addresses.isEmpty() ? 0 : user.addresses.get(0).get("id").getAsLong();
        }
        return null;
    }
}
