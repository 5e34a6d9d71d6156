// Part of the API server stand-in: goods, channels, comments, favourites, orders and their payment, addresses, coupons.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

class ShopApi {
    /** Order status -1 cancelled, 0 unpaid, 1 paid (to receive), 2 done; the list tabs 1-3 ask for 0-2. */
    private static final String[] STATUS_TXT = {"已取消", "待付款", "待收货", "已完成"};
    private static final String[] BUTTONS = {"ivAgainBuy", "ivCance", "ivRemind", "ivPay", "ivView", "ivReview"};
    private static final String[] SHOWN = {"100000", "010100", "001010", "100011"};
    private static final int PAGE = 10;

    static void register(ApiServer s) {
        s.route("Good/getGoods", req -> {
            if (req.get("task").equals("channel")) {
                JsonArray data = new JsonArray();
                for (JsonElement e : s.list("shopChannels")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("goods", goods(s, g -> g.get("cid").equals(c.get("id")), 6).toString());
                    data.add(c);
                }
                return ok("ok", data);
            }
            int cid = req.getInt("cid");
            return ok("ok", goods(s, g -> cid == 0 || g.get("cid").getAsInt() == cid, req.getInt("pagesize")));
        });
        s.route("Good/getPositionGood", req -> ok("ok",
                goods(s, g -> g.get("position").getAsString().equals(req.get("position")), req.getInt("pagesize"))));
        s.route("Good/getGoodDetial", req -> {
            JsonObject good = s.find("shopGoods", "id", req.get("id"));
            if (good == null) {
                return fail("商品不存在");
            }
            JsonObject data = good.deepCopy();
            JsonObject user = req.get("token").isEmpty() ? null : s.find("users", "token", req.get("token"));
            data.addProperty("isfav", user != null && fav(s, user, req.getInt("id")) != null ? 1 : 0);
            int target = req.get("task").equals("group") && good.has("group")
                    ? good.getAsJsonObject("group").get("id").getAsInt() : req.getInt("id");
            data.addProperty("evaluate", where(s, "shopComments", c -> c.get("target").getAsInt() == target).size());
            return ok("ok", data);
        });
        // Comments are kept under the id the app asks with: a good's, or a group buy's (the group page's).
        s.route("Good/getComment", req -> {
            String start = req.get("start");
            List<JsonObject> list = where(s, "shopComments", c -> {
                int star = c.get("star").getAsInt();
                return c.get("target").getAsString().equals(req.get("id")) && (start.equals("5") ? star >= 4
                        : start.equals("3") ? star == 3 : start.equals("1") ? star <= 2 : true);
            });
            return ok("ok", page(list, req.getInt("page"), req.getInt("limit")));
        });
        s.route("Good/addFavorite", req -> {
            JsonObject user = s.user(req);
            if (s.find("shopGoods", "id", req.get("id")) == null) {
                return fail("商品不存在");
            }
            if (fav(s, user, req.getInt("id")) != null) {
                return fail("已经收藏过了");
            }
            JsonObject fav = new JsonObject();
            fav.add("user_id", user.get("id"));
            fav.addProperty("good_id", req.getInt("id"));
            fav.addProperty("type", req.getInt("type"));
            s.list("shopFavorites").add(fav);
            return ok("收藏成功", null);
        });
        s.route("Good/favList", req -> {
            JsonObject user = s.user(req);
            JsonArray data = new JsonArray();
            for (JsonObject f : page(where(s, "shopFavorites", f -> f.get("user_id").equals(user.get("id"))),
                    req.getInt("page"), PAGE)) {
                JsonObject good = s.find("shopGoods", "id", f.get("good_id").getAsString());
                JsonObject row = new JsonObject();
                row.add("good_id", good.get("id"));
                row.add("good_thumb", good.get("thumbnail"));
                row.add("good_integral", good.get("integral"));
                row.add("good_title", good.get("title"));
                row.add("good_price", good.get("price"));
                row.add("good_old_price", good.get("old_price"));
                row.add("good_type", good.get("type"));
                data.add(row);
            }
            return ok("ok", data);
        });

        s.route("Order/getOrderUser", req -> {
            JsonObject user = s.user(req);
            JsonObject data = s.table("shopConfig").deepCopy();
            int bean = 0;
            for (JsonObject b : where(s, "beans", b -> b.get("user_id").equals(user.get("id")))) {
                bean += b.get("score").getAsInt();
            }
            data.addProperty("bean", bean);
            data.addProperty("cnum", coupons(s, user, (float) num(req.get("money"))).size());
            return ok("ok", data);
        });
        s.route("Order/postOrderData", req -> {
            JsonObject user = s.user(req);
            String json = req.get("item_json");
            JsonArray wares = JsonParser.parseString(json.isEmpty() ? "[]" : json).getAsJsonArray();
            JsonObject address = address(s, user, req.getInt("addressid"));
            double amount = num(req.get("amount"));
            if (wares.size() == 0) {
                return fail("请选择要购买的商品");
            }
            if (address == null) {
                return fail("请添加收货地址");
            }
            if (!(amount >= 0)) {
                return fail("订单金额有误");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : wares) {
                JsonObject w = e.getAsJsonObject();
                JsonObject good = s.find("shopGoods", "id", w.get("goodid").getAsString());
                if (good == null) {
                    return fail("商品不存在");
                }
                JsonObject item = new JsonObject();
                item.add("good_id", good.get("id"));
                item.add("title", good.get("title"));
                item.add("thumb", good.get("thumbnail"));
                item.add("price", w.get("amount"));
                item.add("num", w.get("num"));
                item.add("tag", w.get("tag"));
                items.add(item);
            }
            JsonObject coupon = null;
            if (req.getInt("couponId") > 0) {
                coupon = s.find("shopCoupons", "id", req.get("couponId"));
                if (coupon == null || !coupon.get("user_id").equals(user.get("id"))
                        || coupon.get("used").getAsInt() == 1) {
                    return fail("优惠券不可用");
                }
                coupon.addProperty("used", 1);
            }
            JsonObject order = new JsonObject();
            int id = s.nextId("orders");
            order.addProperty("id", id);
            order.addProperty("order_no", String.format("SP%d%04d", System.currentTimeMillis() / 1000, id));
            order.add("user_id", user.get("id"));
            order.addProperty("kind", "good");
            order.addProperty("status", 0);
            order.addProperty("price", String.valueOf((float) amount));
            order.add("items", items);
            order.addProperty("address", view(address, true).get("address").getAsString());
            order.addProperty("coupon_id", coupon == null ? 0 : coupon.get("id").getAsInt());
            order.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            s.list("orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", id);
            return ok("下单成功", data);
        });
        s.route("Order/getOrderList", req -> {
            JsonObject user = s.user(req);
            int status = req.getInt("status") - 1;
            List<JsonObject> mine = where(s, "orders", o -> o.get("user_id").equals(user.get("id"))
                    && o.get("kind").getAsString().equals("good")
                    && (status < 0 || o.get("status").getAsInt() == status));
            Collections.reverse(mine);
            JsonArray data = new JsonArray();
            for (JsonObject o : page(mine, req.getInt("page"), PAGE)) {
                int st = o.get("status").getAsInt() + 1;
                JsonObject row = new JsonObject();
                JsonArray good = new JsonArray();
                int total = 0;
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject g = new JsonObject();
                    g.add("number", item.get("num"));
                    g.add("title", item.get("title"));
                    g.add("thumb", item.get("thumb"));
                    g.add("price", item.get("price"));
                    good.add(g);
                    total += item.get("num").getAsInt();
                }
                row.add("id", o.get("id"));
                row.add("createtime", o.get("createtime"));
                row.add("totalPrice", o.get("price"));
                row.addProperty("totalNum", total);
                row.addProperty("statusTxt", STATUS_TXT[st]);
                for (int b = 0; b < BUTTONS.length; b++) {
                    row.addProperty(BUTTONS[b], SHOWN[st].charAt(b) - '0');
                }
                row.add("good", good);
                data.add(row);
            }
            return ok("ok", data);
        });
        s.route("Order/postOrder", req -> {
            JsonObject order = order(s, s.user(req), req.get("id"));
            if (!req.get("task").equals("cancel") || order.get("status").getAsInt() != 0) {
                return fail("该订单不能取消");
            }
            order.addProperty("status", -1);
            return ok("订单已取消", null);
        });
        s.route("Order/getOrderPayInfo", req -> {
            JsonObject user = s.user(req);
            JsonObject order = order(s, user, req.get("orderId"));
            if (order.get("status").getAsInt() != 0) {
                return fail("该订单不能支付");
            }
            String channel = req.get("paychannel");
            order.addProperty("paychannel", channel);
            String no = order.get("order_no").getAsString();
            String price = order.get("price").getAsString();
            if (channel.equals("wx")) {
                return ok("ok", wxPayRequest(s, order));
            }
            String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + price
                    + "\",\"subject\":\"商城订单\"}";
            return ok("app_id=2021000000000000&biz_content=" + biz + "&method=alipay.trade.app.pay&sign="
                    + AccountApi.md5Upper(biz), order.get("id"));
        });
        s.route("Order/postOrderResultInfo", req -> {
            JsonObject user = s.user(req);
            JsonObject order = order(s, user, req.get("orderid"));
            if (order.get("status").getAsInt() < 1) {
                return fail("订单未支付");
            }
            String kind = order.get("kind").getAsString();
            if (kind.equals("vip")) {
                user.addProperty("isvip", 1);
            } else if (kind.equals("card")) {
                user.addProperty("isvip", 1);
                user.add("combo", order.get("card_id"));
            }
            JsonObject data = new JsonObject();
            data.add("isVip", user.get("isvip"));
            data.add("combo", user.get("combo"));
            data.add("price", order.get("price"));
            return ok(kind.equals("vip") ? "您已成功购买Vip商品!"
                    : kind.equals("card") ? "您已成功购买学习卡!" : "商品购买成功!", data);
        });
        s.route("Order/getOrderExchange", req -> {
            JsonObject user = s.user(req);
            float total = -1;
            if (!req.get("goods").isEmpty()) {
                total = 0;
                for (JsonElement e : JsonParser.parseString(req.get("goods")).getAsJsonArray()) {
                    total += e.getAsJsonObject().get("amount").getAsFloat() * e.getAsJsonObject().get("num").getAsInt();
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : page(coupons(s, user, total), req.getInt("page"), PAGE)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "catetip", "data", "doc", "min", "money", "type"}) {
                    row.addProperty(key, c.get(key).getAsString());
                }
                data.add(row);
            }
            return ok("ok", data);
        });
        s.route("Order/postExchange", req -> {
            JsonObject user = s.user(req);
            JsonObject code = s.find("shopCouponCodes", "code", req.get("code").trim());
            if (code == null) {
                return fail("兑换码不存在");
            }
            if (code.get("used_by").getAsInt() != 0) {
                return fail("兑换码已被使用");
            }
            code.add("used_by", user.get("id"));
            JsonObject coupon = code.deepCopy();
            coupon.remove("code");
            coupon.remove("used_by");
            coupon.addProperty("id", s.nextId("shopCoupons"));
            coupon.add("user_id", user.get("id"));
            coupon.addProperty("used", 0);
            s.list("shopCoupons").add(coupon);
            return ok("兑换成功，优惠券已放入您的账户", null);
        });

        s.route("Address/addressList", req -> {
            JsonObject user = s.user(req);
            JsonArray data = new JsonArray();
            for (JsonObject a : where(s, "shopAddresses", a -> a.get("user_id").equals(user.get("id")))) {
                data.add(view(a, true));
            }
            return ok("ok", data);
        });
        s.route("Address/getDefAddress", req -> {
            JsonObject user = s.user(req);
            JsonObject address = address(s, user, req.getInt("id"));
            if (address != null && req.get("ishow").equals("1")) {
                // shown on the profile: it becomes the user's address
                clearDefault(s, user);
                address.addProperty("isdefault", 1);
            }
            return address == null ? fail("请添加收货地址") : ok("ok", view(address, true));
        });
        s.route("Address/getIdAddress", req -> {
            JsonObject address = address(s, s.user(req), Math.max(req.getInt("id"), 1));
            return address == null ? fail("地址不存在") : ok("ok", view(address, false));
        });
        s.route("Address/postAddress", req -> {
            JsonObject user = s.user(req);
            if (req.get("user").isEmpty() || req.get("mobile").isEmpty() || req.get("address").isEmpty()) {
                return fail("请填写完整的收货信息");
            }
            JsonObject address = new JsonObject();
            if (req.getInt("id") > 0) {
                address = address(s, user, req.getInt("id"));
                if (address == null) {
                    return fail("地址不存在");
                }
            } else {
                address.addProperty("id", s.nextId("shopAddresses"));
                address.add("user_id", user.get("id"));
                s.list("shopAddresses").add(address);
            }
            if (req.get("default").equals("1")) {
                clearDefault(s, user);
            }
            address.addProperty("name", req.get("user"));
            address.addProperty("mobile", req.get("mobile"));
            address.addProperty("address", req.get("address"));
            address.addProperty("detail", req.get("detail"));
            address.addProperty("isdefault", req.getInt("default"));
            return ok("保存成功", null);
        });
        s.route("Common/district", req -> {
            JsonArray data = new JsonArray();
            where(s, "regions", r -> r.get("pid").getAsString().equals(req.get("pid"))).forEach(data::add);
            return ok("ok", data);
        });
        s.page("good/ddetail", req -> {
            JsonObject good = s.find("shopGoods", "id", req.get("id"));
            return good == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + good.get("title").getAsString()
                    + "</title></head><body>" + good.get("content").getAsString() + "</body></html>";
        });
    }

    private static List<JsonObject> where(ApiServer s, String listName, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list(listName)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** Page (from 1) of a list, limit rows each. */
    private static List<JsonObject> page(List<JsonObject> list, int page, int limit) {
        int from = Math.min((Math.max(page, 1) - 1) * limit, list.size());
        return list.subList(from, Math.min(from + limit, list.size()));
    }

    /** The goods that pass, as list rows; at most limit of them when limit > 0. */
    private static JsonArray goods(ApiServer s, Predicate<JsonObject> test, int limit) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : where(s, "shopGoods", test)) {
            if (limit <= 0 || rows.size() < limit) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "thumbnail", "price", "integral", "type"}) {
                    row.add(key, g.get(key));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The WeChat pay request for this unpaid order, as the app hands it to the WeChat SDK. */
    static JsonObject wxPayRequest(ApiServer s, JsonObject order) {
        JsonObject data = new JsonObject();
        data.addProperty("appid", "YOUR_WECHAT_APP_ID");
        data.addProperty("partnerid", "YOUR_MCH_ID");
        data.addProperty("prepayid", "wx" + order.get("order_no").getAsString());
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("noncestr", s.newToken());
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("sign", AccountApi.md5Upper(data.toString()));
        data.add("order_id", order.get("id"));
        return data;
    }

    private static JsonObject fav(ApiServer s, JsonObject user, int goodId) {
        List<JsonObject> f = where(s, "shopFavorites",
                o -> o.get("user_id").equals(user.get("id")) && o.get("good_id").getAsInt() == goodId);
        return f.isEmpty() ? null : f.get(0);
    }

    /** The user's unused coupons; with a goods total of 0 or more, only those whose minimum it reaches. */
    private static List<JsonObject> coupons(ApiServer s, JsonObject user, float total) {
        return where(s, "shopCoupons", c -> c.get("user_id").equals(user.get("id")) && c.get("used").getAsInt() == 0
                && (total < 0 || c.get("min").getAsFloat() <= total));
    }

    private static void clearDefault(ApiServer s, JsonObject user) {
        for (JsonObject a : where(s, "shopAddresses", a -> a.get("user_id").equals(user.get("id")))) {
            a.addProperty("isdefault", 0);
        }
    }

    /** The user's address with this id; id 0: the default one, else the first. */
    private static JsonObject address(ApiServer s, JsonObject user, int id) {
        List<JsonObject> mine = where(s, "shopAddresses", a -> a.get("user_id").equals(user.get("id"))
                && (id == 0 || a.get("id").getAsInt() == id));
        for (JsonObject a : mine) {
            if (id > 0 || a.get("isdefault").getAsInt() == 1) {
                return a;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** An address as the app reads it; full: the region and the detail as one line. */
    private static JsonObject view(JsonObject a, boolean full) {
        JsonObject v = a.deepCopy();
        v.remove("user_id");
        if (full) {
            v.addProperty("address", a.get("address").getAsString().replace("\n", "") + a.get("detail").getAsString());
        }
        return v;
    }

    private static JsonObject order(ApiServer s, JsonObject user, String id) {
        JsonObject order = s.find("orders", "id", id);
        if (order == null || !order.get("user_id").equals(user.get("id"))) {
            throw new ApiServer.Fail("订单不存在");
        }
        return order;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
