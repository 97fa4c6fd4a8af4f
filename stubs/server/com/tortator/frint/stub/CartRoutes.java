package com.tortator.frint.stub;

import static com.tortator.frint.stub.StubServer.route;

import com.tortator.frint.stub.StubServer.Call;
import com.tortator.frint.stub.StubServer.Fail;
import com.tortator.frint.stub.Store.Hongbao;
import com.tortator.frint.stub.Store.Order;
import com.tortator.frint.stub.Store.PrintShop;
import com.tortator.frint.stub.Store.PrintTask;
import com.tortator.frint.stub.Store.User;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server routes of the print cart and the orders: list, update and remove the cart's
 * print tasks; create an order from the cart (hongbao first, then the account balance), list the
 * orders, give the pay request of an unpaid one, cancel an unpaid one, refund a paid one.
 * Amounts are in cents.
 */
public class CartRoutes {
    private static final String V1 = "/v1/";
    /** The page layouts ("handouts") the app offers; pages per side = product of the two digits. */
    private static final List<String> HANDOUTS = Arrays.asList("V11", "V21", "V31", "H22", "H23", "H33", "V22", "V32", "V33");

    public static void register() {
        route(V1 + "cart/list_print_tasks", call -> {
            User u = call.user();
            JSONArray list = new JSONArray();
            for (PrintTask t : Store.cart) {
                if (t.userId == u.id) {
                    list.put(new JSONObject().put("id", t.id).put("file_name", t.fileName)
                            .put("filelink", new JSONObject().put("file", new JSONObject().put("page_count", t.pageCount)))
                            .put("copies", t.copies).put("bothside", t.bothside ? 1 : 0).put("handouts", t.handouts));
                }
            }
            return new JSONObject().put("print_tasks", list);
        });

        route(V1 + "print_task/update", call -> {
            PrintTask t = task(call);
            int copies = call.intParam("copies");
            String handouts = call.need("handouts");
            if (copies < 1 || !HANDOUTS.contains(handouts)) {
                throw new Fail("打印设置错误");
            }
            t.copies = copies;
            t.handouts = handouts;
            t.bothside = Boolean.parseBoolean(call.need("bothside"));
            return new JSONObject().put("message", "已保存");
        });

        route(V1 + "print_task/remove", call -> {
            Store.cart.remove(task(call));
            return new JSONObject().put("message", "已删除");
        });

        route(V1 + "order/create", call -> {
            User u = call.user();
            PrintShop shop = Store.shop(call.intParam("printshop_id"));
            if (shop == null) {
                throw new Fail("没有这家打印店");
            }
            Order o = new Order();
            for (PrintTask t : Store.cart) {
                if (t.userId == u.id) {
                    o.tasks.add(t);
                    o.actualPrice += sheets(t) * (t.bothside ? shop.blackDoublePrice : shop.blackSinglePrice);
                }
            }
            if (o.tasks.isEmpty()) {
                throw new Fail("打印云车是空的");
            }
            Hongbao hongbao = null;
            if (call.param("hongbao_id") != null) {
                for (Hongbao h : Store.hongbaos) {
                    if (h.id == call.intParam("hongbao_id") && h.userId == u.id && h.deletedAt == null && !h.expired) {
                        hongbao = h;
                    }
                }
                if (hongbao == null) {
                    throw new Fail("红包不可用");
                }
                hongbao.deletedAt = Store.now();
                o.hongbaoId = hongbao.id;
            }
            int left = Math.max(0, o.actualPrice - (hongbao == null ? 0 : hongbao.amount));
            o.activityCashUsed = Math.min(left, u.activityCash);
            left -= o.activityCashUsed;
            o.cashUsed = Math.min(left, u.cash);
            left -= o.cashUsed;
            u.activityCash -= o.activityCashUsed;
            u.cash -= o.cashUsed;
            o.price = left;
            o.state = left == 0 ? "paid" : "unpaid";
            o.id = Store.nextId();
            o.userId = u.id;
            o.shopId = shop.id;
            o.address = call.param("delivery_address");
            o.createdAt = o.updatedAt = Store.now();
            Store.orders.add(o);
            Store.cart.removeAll(o.tasks);
            return new JSONObject().put("order", orderJson(o));
        });

        route(V1 + "order/list", call -> {
            User u = call.user();
            JSONArray list = new JSONArray();
            for (int i = Store.orders.size() - 1; i >= 0; i--) {
                if (Store.orders.get(i).userId == u.id) {
                    list.put(orderJson(Store.orders.get(i)));
                }
            }
            return new JSONObject().put("print_orders", list);
        });

        route(V1 + "order/pay_info", call -> {
            Order o = order(call, "unpaid");
            return new JSONObject().put("request", String.format(
                    "partner=\"frint-stub\"&out_trade_no=\"%d\"&subject=\"打印订单%d\"&total_fee=\"%.2f\"",
                    o.id, o.id, o.price / 100f));
        });

        route(V1 + "order/cancel", call -> giveBack(call, "unpaid", "cancelled", "订单已取消"));

        route(V1 + "order/refund", call -> giveBack(call, "paid", "refunded", "已退款到账户余额"));
    }

    /** The print sheets of a task, as the app counts them: ceil(pages*copies / (sides*pagesPerSide)). */
    static int sheets(PrintTask t) {
        int perSide = (t.handouts.charAt(1) - '0') * (t.handouts.charAt(2) - '0');
        int perSheet = (t.bothside ? 2 : 1) * perSide;
        return (t.pageCount * t.copies + perSheet - 1) / perSheet;
    }

    private static PrintTask task(Call call) {
        User u = call.user();
        int id = call.intParam("print_task_id");
        for (PrintTask t : Store.cart) {
            if (t.id == id && t.userId == u.id) {
                return t;
            }
        }
        throw new Fail("没有这个打印任务");
    }

    private static Order order(Call call, String state) {
        User u = call.user();
        int id = call.intParam("order_id");
        for (Order o : Store.orders) {
            if (o.id == id && o.userId == u.id) {
                if (!o.state.equals(state)) {
                    throw new Fail("订单状态不允许此操作");
                }
                return o;
            }
        }
        throw new Fail("没有这个订单");
    }

    /** Gives back the balance and the hongbao that an order in state from used, and puts it in state to. */
    private static JSONObject giveBack(Call call, String from, String to, String message) throws Exception {
        Order o = order(call, from);
        User u = call.user();
        u.cash += o.cashUsed;
        u.activityCash += o.activityCashUsed;
        for (Hongbao h : Store.hongbaos) {
            if (h.id == o.hongbaoId) {
                h.deletedAt = null;
            }
        }
        o.state = to;
        o.updatedAt = Store.now();
        return new JSONObject().put("message", message);
    }

    private static JSONObject orderJson(Order o) throws Exception {
        JSONArray tasks = new JSONArray();
        for (PrintTask t : o.tasks) {
            tasks.put(new JSONObject().put("id", t.id).put("file_name", t.fileName).put("pages", sheets(t)));
        }
        return new JSONObject().put("id", o.id).put("state", o.state).put("price", o.price)
                .put("actual_price", o.actualPrice).put("cash_used", o.cashUsed)
                .put("activity_cash_used", o.activityCashUsed).put("hongbao_id", o.hongbaoId)
                .put("created_at", o.createdAt).put("updated_at", o.updatedAt)
                .put("printshop", new JSONObject().put("name", Store.shop(o.shopId).name))
                .put("print_tasks", tasks);
    }
}
