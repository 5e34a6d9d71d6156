// Part of the API server stand-in: VIP goods, study cards and their orders, earnings, withdrawals, beans, team, invite.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

class VipApi {
    private static final int PAGE = 4;
    private static final Map<String, String> CASH_TYPES = Map.of("bank", "银行卡", "alipay", "支付宝", "wechat", "微信");

    static void register(ApiServer s) {
        s.route("Vip/getVipParam", req -> ok("ok", s.state().get("vipParam")));
        s.route("Vip/getVipGood", req -> ok("ok", page(rows(s, "vipGoods", null, null), req.getInt("page"))));
        s.route("Vip/getVipId", req -> ok("ok", item(s, "vipGoods", req.get("id"))));
        s.route("Vip/getCardId", req -> ok("ok", req.get("id").isEmpty() ? s.list("vipCards")
                : item(s, "vipCards", req.get("id"))));
        s.route("Vip/getUserCardInfo", req -> {
            JsonObject card = s.find("vipCards", "id", s.user(req).get("combo").getAsString());
            JsonArray data = new JsonArray();
            if (card != null) {
                data.add(card);
            }
            return ok("ok", data);
        });
        s.route("Vip/postVipOrder", req -> {
            JsonObject user = s.user(req);
            JsonObject good = item(s, "vipGoods", req.get("id"));
            JsonObject order = order(s, user, "vip", good, req.get("paychannel"));
            if (good.get("invented").getAsInt() == 0) {
                JsonObject address = null;
                int id = req.getInt("addressid");
                for (JsonObject a : rows(s, "shopAddresses", "user_id", user.get("id").getAsString())) {
                    if (id == 0 ? address == null || a.get("isdefault").getAsInt() == 1 : a.get("id").getAsInt() == id) {
                        address = a;
                    }
                }
                if (address == null) {
                    return fail("请选择收货地址");
                }
                order.add("address_id", address.get("id"));
            }
            return pay(s, order);
        });
        s.route("Vip/postCardOrder", req -> pay(s, order(s, s.user(req), "card", item(s, "vipCards", req.get("id")),
                req.get("paychannel"))));
        s.route("Wallet/getProfit", req -> {
            String id = s.user(req).get("id").getAsString();
            if (req.get("type").equals("withdraw")) {
                List<JsonObject> rows = rows(s, "vipWithdrawals", "user_id", id);
                rows.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
                return ok("ok", rows);
            }
            double order = 0, in = 0;
            int orderNum = 0, inNum = 0;
            for (JsonObject p : rows(s, "vipProfits", "user_id", id)) {
                order += p.get("order_money").getAsDouble();
                orderNum++;
                if (p.get("status").getAsInt() == 1) {
                    in += p.get("money").getAsDouble();
                    inNum++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("allMoney", money(in));
            data.addProperty("money", money(balance(s, id)));
            data.addProperty("orderMoney", money(order));
            data.addProperty("orderNum", orderNum);
            data.addProperty("orderInMoney", money(in));
            data.addProperty("orderInNum", inNum);
            return ok("ok", data);
        });
        s.route("Wallet/postCash", req -> {
            JsonObject user = s.user(req);
            double money;
            try {
                money = Double.parseDouble(req.get("money"));
            } catch (NumberFormatException e) {
                return fail("请输入正确的提现金额");
            }
            double min = s.table("config").getAsJsonObject("cash").get("value").getAsDouble();
            if (money < min) {
                return fail("提现金额不得小于" + money(min) + "元");
            }
            if (money > balance(s, user.get("id").getAsString())) {
                return fail("可提现金额不足");
            }
            JsonObject cash = new JsonObject();
            cash.addProperty("id", s.nextId("vipWithdrawals"));
            cash.add("user_id", user.get("id"));
            cash.addProperty("type", CASH_TYPES.getOrDefault(req.get("type"), "银行卡"));
            cash.addProperty("account", req.get("account"));
            cash.addProperty("name", req.get("name"));
            cash.addProperty("money", money(money));
            cash.addProperty("paymoney", money(money));
            cash.addProperty("createtime", now());
            s.list("vipWithdrawals").add(cash);
            return ok("提现申请已提交", null);
        });
        s.route("Wallet/getUserBeans", req -> {
            List<JsonObject> rows = rows(s, "beans", "user_id", s.user(req).get("id").getAsString());
            int total = 0;
            for (JsonObject b : rows) {
                total += b.get("score").getAsInt();
            }
            rows.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
            JsonArray data = new JsonArray();
            for (JsonObject b : page(rows, Math.max(1, req.getInt("page")))) {
                JsonObject row = b.deepCopy();
                row.add("data", b.get("createtime"));
                data.add(row);
            }
            return ok(String.valueOf(total), data);
        });
        s.route("Wallet/getTeam", req -> {
            List<JsonObject> team = rows(s, "users", "invite_mobile", s.user(req).get("mobile").getAsString());
            if (req.get("type").equals("1")) {
                List<JsonObject> second = new ArrayList<>();
                for (JsonObject u : team) {
                    second.addAll(rows(s, "users", "invite_mobile", u.get("mobile").getAsString()));
                }
                team = second;
            }
            JsonArray data = new JsonArray();
            for (JsonObject u : page(team, Math.max(1, req.getInt("page")))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"avatar", "mobile", "nickname"}) {
                    row.add(key, u.get(key));
                }
                row.addProperty("createtime", u.has("createtime") ? u.get("createtime").getAsString() : "");
                row.addProperty("name", u.get("isvip").getAsInt() == 1 ? "VIP会员" : "普通会员");
                data.add(row);
            }
            return ok(String.valueOf(team.size()), data);
        });
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            s.page("invite/" + u.get("id").getAsString(), req -> "<html><body><h3>" + u.get("nickname").getAsString()
                    + " 邀请你加入</h3><p>注册时填写邀请人手机号：" + u.get("mobile").getAsString() + "</p></body></html>");
        }
    }

    /** The rows of a list whose key equals value (all rows when key is null). */
    private static List<JsonObject> rows(ApiServer s, String list, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || o.has(key) && o.get(key).getAsString().equals(value)) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** Page n (from 1) of the rows; 0 gives them all. */
    private static List<JsonObject> page(List<JsonObject> rows, int n) {
        return n <= 0 ? rows : rows.subList(Math.min(rows.size(), (n - 1) * PAGE), Math.min(rows.size(), n * PAGE));
    }

    private static JsonObject item(ApiServer s, String list, String id) {
        JsonObject item = s.find(list, "id", id);
        if (item == null) {
            throw new ApiServer.Fail("商品不存在");
        }
        return item;
    }

    /** Credited earnings less withdrawals. */
    static double balance(ApiServer s, String userId) {
        double balance = 0;
        for (JsonObject p : rows(s, "vipProfits", "user_id", userId)) {
            balance += p.get("status").getAsInt() == 1 ? p.get("money").getAsDouble() : 0;
        }
        for (JsonObject c : rows(s, "vipWithdrawals", "user_id", userId)) {
            balance -= c.get("money").getAsDouble();
        }
        return balance;
    }

    private static JsonObject order(ApiServer s, JsonObject user, String kind, JsonObject good, String channel) {
        JsonObject order = new JsonObject();
        order.addProperty("id", s.nextId("orders"));
        order.addProperty("order_no", "V" + System.currentTimeMillis() + order.get("id").getAsString());
        order.add("user_id", user.get("id"));
        order.addProperty("kind", kind);
        order.addProperty("status", 0);
        order.add("price", good.get("price"));
        order.add(kind + "_id", good.get("id"));
        order.addProperty("paychannel", channel);
        order.addProperty("createtime", now());
        return order;
    }

    /** Keeps the unpaid order and answers as the pay channel's caller reads it. */
    private static JsonObject pay(ApiServer s, JsonObject order) {
        s.list("orders").add(order);
        String no = order.get("order_no").getAsString();
        if (!order.get("paychannel").getAsString().equals("wx")) {
            return ok("out_trade_no=" + no + "&total_amount=" + order.get("price").getAsString(), order.get("id"));
        }
        return ok("ok", ShopApi.wxPayRequest(s, order));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
