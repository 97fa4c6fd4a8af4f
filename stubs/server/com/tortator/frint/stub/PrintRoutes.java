package com.tortator.frint.stub;

import static com.tortator.frint.stub.StubServer.route;

import com.tortator.frint.stub.StubServer.Fail;
import com.tortator.frint.stub.Store.Order;
import com.tortator.frint.stub.Store.PrintTask;
import com.tortator.frint.stub.Store.Printer;
import com.tortator.frint.stub.Store.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server routes of the scan area: printing at a scanned printer (print/prepare, then
 * print/start with the printer last prepared) and the hongbao dispatch token of a printed order.
 * A stand-in printer never finishes: its queue holds every task sent to it.
 */
public class PrintRoutes {
    private static final String V1 = "/v1/";
    /** The printer each user (by id) prepared last. */
    private static final Map<Integer, Printer> prepared = new HashMap<>();
    /** Each printer's (by id) queue of tasks. */
    private static final Map<Integer, List<PrintTask>> queues = new HashMap<>();
    /** The dispatch token of each order (by id) once shared. */
    private static final Map<Integer, String> dispatchTokens = new HashMap<>();

    /** For tests: the dispatch token given out for the order, or null. */
    public static String dispatchToken(int orderId) {
        synchronized (Store.class) {
            return dispatchTokens.get(orderId);
        }
    }

    static void register() {
        route(V1 + "print/prepare", call -> {
            User u = call.user();
            int printerId = call.intParam("printer_id");
            Printer printer = null;
            for (Printer p : Store.printers) {
                if (p.id == printerId) {
                    printer = p;
                }
            }
            if (printer == null) {
                throw new Fail("没有这台打印机");
            }
            prepared.put(u.id, printer);
            int count = 0, posRight = 0;
            for (Order o : waiting(u, 0)) {
                count++;
                posRight += o.shopId == printer.shopId ? 1 : 0;
            }
            List<PrintTask> queue = queue(printer);
            return new JSONObject()
                    .put("order", new JSONObject().put("count", count).put("pos_right", posRight))
                    .put("printer_status", new JSONObject().put("tasks_count", queue.size())
                            .put("pages", pages(queue)));
        });

        route(V1 + "print/start", call -> {
            User u = call.user();
            boolean force = call.intParam("force") == 1;
            Printer printer = prepared.get(u.id);
            if (printer == null) {
                throw new Fail("请先扫描打印机二维码");
            }
            List<Order> orders = waiting(u, force ? 0 : printer.shopId);
            if (orders.isEmpty()) {
                throw new Fail("没有待打印的订单");
            }
            JSONArray list = new JSONArray();
            int pagesCount = 0;
            for (Order o : orders) {
                o.state = "printed";
                o.updatedAt = Store.now();
                queue(printer).addAll(o.tasks);
                pagesCount += pages(o.tasks);
                list.put(new JSONObject().put("id", o.id).put("print_shop_id", o.shopId)
                        .put("pages_count", pages(o.tasks)));
            }
            return new JSONObject().put("orders", list).put("student_cellphone", u.cellphone)
                    .put("print_shop_name", Store.shop(printer.shopId).name)
                    .put("pages_count", pagesCount).put("server_timestamp", Store.now());
        });

        route(V1 + "hongbao/dispatch", call -> {
            User u = call.user();
            int orderId = call.intParam("order_id");
            for (Order o : Store.orders) {
                if (o.id == orderId && o.userId == u.id && "printed".equals(o.state)) {
                    // A second call for the same order gets the same token.
                    String token = dispatchTokens.computeIfAbsent(orderId,
                            id -> UUID.randomUUID().toString().replace("-", ""));
                    return new JSONObject().put("dispatch_token", token);
                }
            }
            throw new Fail("没有这个已打印的订单");
        });
    }

    /** The user's paid orders waiting to print, at the shop given or (0) at any shop. */
    private static List<Order> waiting(User u, int shopId) {
        List<Order> out = new ArrayList<>();
        for (Order o : Store.orders) {
            if (o.userId == u.id && "paid".equals(o.state) && (shopId == 0 || o.shopId == shopId)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<PrintTask> queue(Printer printer) {
        return queues.computeIfAbsent(printer.id, id -> new ArrayList<>());
    }

    private static int pages(List<PrintTask> tasks) {
        int pages = 0;
        for (PrintTask t : tasks) {
            pages += t.pageCount * t.copies;
        }
        return pages;
    }
}
