/*
 * Drives the app from its launcher against the stub server's Store and checks both what the
 * screens show and what Store holds afterwards. Each test builds its own user and data through the
 * helpers, starts logged in, and then moves through the cart tab, the pay fragment, the shop
 * picker and the order list. Host.waitUntil is used wherever an answer from the server has to
 * arrive before the screen changes. Prices in Store are in cents and the screens show yuan, so 500
 * appears as ￥5.00.
 */
package com.tortator.frint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alipay.sdk.app.PayTask;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.fragment.CartFragment2;
import com.tortator.frint.fragment.OrderListFragment;
import com.tortator.frint.fragment.PayFragment2;
import com.tortator.frint.fragment.PrintShopFragment;
import com.tortator.frint.stub.CartRoutes;
import com.tortator.frint.stub.Host;
import com.tortator.frint.stub.Store;
import com.tortator.frint.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cart tab, checkout and orders (jobs 6-8), from the app's start against the stand-in server.
 */
public class CartTest extends AppTestBase {

    /**
     * Runs after every test and puts PayTask back to answering "not paid", so the true answer set
     * in payCancelAndRefundInTheOrderList cannot carry over into another test.
     */
    @After
    public void notPaid() {
        PayTask.answerPaid(false);
    }

    /** A user of 北京大学 whose default shop is 燕园打印店 (15/25 cents a page), with cash. */
    private static Store.User student(int cash) {
        // Each call uses a new phone number, so users from different tests never share orders or
        // cart rows.
        Store.User u = newUser(newPhone());
        // Holds the Store class lock while changing the user's fields, as AppTestBase does for its
        // own Store writes.
        synchronized (Store.class) {
            u.schoolId = 11;
            u.dftPrintShopId = 101;
            u.cash = cash;
        }
        return u;
    }

    /**
     * Puts a task straight into the shared cart with only its name and page count set; the app
     * reads the other settings as Store defaults them.
     */
    private static Store.PrintTask addTask(Store.User u, String name, int pages) {
        synchronized (Store.class) {
            Store.PrintTask t = new Store.PrintTask();
            t.id = Store.nextId();
            t.userId = u.id;
            t.fileName = name;
            t.pageCount = pages;
            Store.cart.add(t);
            return t;
        }
    }

    /**
     * Walks the orders from the end, so it returns the newest order of this user, or null when the
     * user has none, which is what payBeforeAShopIsChosenAsksForOne checks for.
     */
    private static Store.Order lastOrder(Store.User u) {
        synchronized (Store.class) {
            for (int i = Store.orders.size() - 1; i >= 0; i--) {
                if (Store.orders.get(i).userId == u.id) {
                    return Store.orders.get(i);
                }
            }
            return null;
        }
    }

    /** Opens the cart tab and waits for the task's row. */
    private static View openCart(MainActivity a, String title) {
        // The tab tag is also the tag of its fragment, which the next lines look up.
        a.mTabHost.setCurrentTabByTag("打印云车");
        // Idling lets the tab switch attach the cart fragment, so getView() below is not null.
        Host.idle();
        View root = a.getSupportFragmentManager().findFragmentByTag("打印云车").getView();
        // The cart rows arrive from the server later, so this waits for the task's title instead
        // of checking it at once.
        Host.waitUntil(() -> Host.findText(root, title) != null);
        return root;
    }

    private static void clickRow(ListView list, int position) {
        // Asks the adapter for a new row view instead of using a laid-out child, so the click
        // works even before the list has laid out its rows; the id passed is 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Host.idle();
    }

    private static View checkout(MainActivity a, String needPay) {
        // The checkout is the title bar's right-hand item tagged 结账, which opens PayFragment2.
        a.getTitleBar().findRightViewItemByTag("结账").performClick();
        View root = a.getFragmentByClass(PayFragment2.class).getView();
        // The amount still due is filled in after the pay data loads, so waiting for that text
        // also means the rest of the pay screen is ready.
        Host.waitUntil(() -> Host.findText(root, needPay) != null);
        return root;
    }

    @Test
    public void editTaskSettingsAndSeeTheReloadedCart() {
        Store.User u = student(0);
        Store.PrintTask t = addTask(u, "论文.pdf", 10);
        MainActivity a = startLoggedIn(u);
        View root = openCart(a, "论文.pdf");
        assertNotNull(Host.findText(root, "单面; 每版打印1张"));

        // Tapping the first row opens the settings dialog for that task.
        clickRow((ListView) root.findViewById(R.id.cart_list), 0);
        Dialog d = ShadowDialog.getLatestDialog();
        // Turns on double-sided printing; the two adds and one subtract leave 2 copies, shown
        // below as X2.
        d.findViewById(R.id.doublepage).performClick();
        d.findViewById(R.id.add_btn).performClick();
        d.findViewById(R.id.add_btn).performClick();
        d.findViewById(R.id.sub_btn).performClick();
        GridView grid = (GridView) d.findViewById(R.id.grid_printLayout);
        // Position 1 of the layout grid is two pages per sheet, stored as V21.
        grid.performItemClick(null, 1, 1); // 2张 (V21)
        // The left button confirms; the cart then reloads from the server, and 10 pages at 2 per
        // sheet read as 5 printed pages.
        d.findViewById(R.id.left_btn).performClick();

        Host.waitUntil(() -> Host.findText(root, "双面; 每版打印2张") != null);
        assertNotNull(Host.findText(root, "X2"));
        assertNotNull(Host.findText(root, "文件共10页: 实际打印5页"));
        // The same settings must also be in the server's task, not just on screen.
        assertTrue(t.bothside);
        assertEquals("V21", t.handouts);
    }

    @Test
    public void deleteThroughTheContextMenuLeavesTheEmptyView() {
        Store.User u = student(0);
        Store.PrintTask t = addTask(u, "作业.doc", 3);
        MainActivity a = startLoggedIn(u);
        View root = openCart(a, "作业.doc");
        ListView list = (ListView) root.findViewById(R.id.cart_list);
        // With one task the empty view starts hidden.
        assertEquals(View.GONE, root.findViewById(android.R.id.empty).getVisibility());

        list.showContextMenuForChild(list.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除任务

        // After the delete the list is hidden and the empty view is shown instead.
        Host.waitUntil(() -> root.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        synchronized (Store.class) {
            assertFalse(Store.cart.contains(t));
        }
    }

    @Test
    public void checkoutAtAnotherShopWithAddressGoesToAlipayAndFails() {
        // 100 cents of balance; the three hongbao are 3元 with an expiry in the past, 2元 still
        // valid, and 5元 valid but marked as used by deletedAt.
        Store.User u = student(100);
        addTask(u, "讲义.pdf", 40);
        Store.giveHongbao(u.cellphone, 300, "2000-12-31 00:00:00", true);
        Store.giveHongbao(u.cellphone, 200, "2099-12-31 00:00:00", false);
        Store.giveHongbao(u.cellphone, 500, "2099-12-31 00:00:00", false).deletedAt = Store.now();
        MainActivity a = startLoggedIn(u);
        openCart(a, "讲义.pdf");

        // 40 pages at 0.15; the 2元 hongbao first, then 1元 of balance.
        View root = checkout(a, "还需支付￥3.00");
        assertTrue(Host.texts(root).containsAll(java.util.Arrays.asList(
                "文档数1, 总页数40", "￥6.00", "燕园打印店 (默认)", "2元红包", "将使用账户余额支付￥1.00")));
        assertNull("a used hongbao is not offered", Host.findText(root, "5元红包"));
        assertNull("an expired hongbao is not offered", Host.findText(root, "3元红包"));
        // The address row stays hidden at the default shop and appears only after another shop is
        // picked.
        assertEquals(View.GONE, root.findViewById(R.id.dft_delivery_address).getVisibility());

        root.findViewById(R.id.dft_print_shop).performClick();
        ListView shops = (ListView) a.getFragmentByClass(PrintShopFragment.class).getView().findViewById(android.R.id.list);
        // The picker lists two shops for this school; row 1 is the second one.
        assertEquals(2, shops.getAdapter().getCount());
        clickRow(shops, 1); // 未名湖文印: 0.20 a page, pre-print
        // 40 pages at 20 cents is ￥8.00; minus the 2元 hongbao and the 1元 balance leaves ￥5.00 to
        // pay.
        assertNotNull(Host.findText(root, "￥8.00"));
        assertNotNull(Host.findText(root, "还需支付￥5.00"));

        root.findViewById(R.id.dft_delivery_address).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText("45号楼302");
        d.findViewById(R.id.right_btn).performClick();
        assertNotNull(Host.findText(root, "45号楼302"));

        root.findViewById(R.id.btnPay).performClick();
        // PayTask answers "not paid" here, so the app reports the failure in a toast.
        Host.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order o = lastOrder(u);
        // The order is still created: unpaid, at shop 102, with 500 cents due and the address.
        assertEquals("unpaid", o.state);
        assertEquals(102, o.shopId);
        assertEquals(500, o.price);
        assertEquals("45号楼302", o.address);
        // The 100 cents of balance are already gone from the user, even though the payment failed.
        assertEquals(0, u.cash);
        // The order info sent to PayTask carries the same 5.00 that the screen showed.
        assertTrue(PayTask.lastOrderInfo().contains("5.00"));
    }

    @Test
    public void orderCoveredByHongbaoAndBalanceLandsInToPrintTab() {
        Store.User u = student(100);
        Store.PrintTask t = addTask(u, "报告.pdf", 10);
        // Set on the server's task before the app starts, so the cart and the pay screen read
        // these settings.
        t.copies = 2;
        t.bothside = true;
        t.handouts = "V21";
        Store.Hongbao h = Store.giveHongbao(u.cellphone, 100, "2099-12-31 00:00:00", false);
        MainActivity a = startLoggedIn(u);
        View cart = openCart(a, "报告.pdf");

        // ceil(10*2 / (2*2)) = 5 sheets at 0.25 double-sided = 1.25: hongbao 1.00, balance 0.25.
        checkout(a, "还需支付￥0.00").findViewById(R.id.btnPay).performClick();
        // Paying in full needs no PayTask answer; the app goes on to the order list by itself, so
        // this waits until that fragment exists and has a view.
        Host.waitUntil(() -> a.getFragmentByClass(OrderListFragment.class) != null
                && a.getFragmentByClass(OrderListFragment.class).getView() != null);
        View orders = a.getFragmentByClass(OrderListFragment.class).getView();
        Store.Order o = lastOrder(u);
        // The row text shows the order id, one document and the 5 printed sheets.
        Host.waitUntil(() -> Host.findText(orders, "订单" + o.id + "，文档数1，页数5") != null);
        assertEquals("TAB_TO_PRINT", ((TabHost) orders.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals("paid", o.state);
        // actualPrice 125 is the full price and cashUsed 25 the part taken from the balance,
        // leaving 100 - 25 = 75.
        assertEquals(125, o.actualPrice);
        assertEquals(25, o.cashUsed);
        assertEquals(75, u.cash);
        // The hongbao counts as used once deletedAt is set.
        assertNotNull(h.deletedAt);
        // The pay fragment is closed, and the cart that was opened earlier now shows its empty
        // view.
        assertNull(a.getFragmentByClass(PayFragment2.class));
        assertEquals(View.VISIBLE, cart.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void payCancelAndRefundInTheOrderList() {
        Store.User u = student(0);
        // Marks the 3元 hongbao as used, as though the paid order below had used it.
        Store.Hongbao h = Store.giveHongbao(u.cellphone, 300, "2099-12-31 00:00:00", false);
        h.deletedAt = Store.now();
        // An unpaid order of 40 cents and a paid one of 0 cents with 50 cents of balance, each
        // holding one task.
        Store.Order unpaid = order(u, "unpaid", 40, 0);
        Store.Order paid = order(u, "paid", 0, 50);
        paid.hongbaoId = h.id;
        MainActivity a = startLoggedIn(u);
        a.openFragment(OrderListFragment.class, null);
        OrderListFragment f = a.getFragmentByClass(OrderListFragment.class);
        Host.waitUntil(() -> Host.findText(f.getView(), "付款") != null);
        // A view made again for the same fragment lists each order once.
        a.getSupportFragmentManager().beginTransaction().detach(f).attach(f).commitNow();
        View root = f.getView();
        View empty = root.findViewById(android.R.id.empty);
        ListView list = (ListView) root.findViewById(android.R.id.list);
        // The recreated view loads again, so the wait has to be repeated on the new root.
        Host.waitUntil(() -> Host.findText(root, "付款") != null);
        assertEquals(1, list.getAdapter().getCount());

        PayTask.answerPaid(true);
        // With PayTask set to answer paid, the 付款 button pays the unpaid order.
        Host.findText(root, "付款").performClick();
        Host.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        // After the success toast the list reloads, and its 取消 button cancels the same order.
        Host.waitUntil(() -> Host.findText(root, "取消") != null); // the orders, reloaded
        Host.findText(root, "取消").performClick();
        // Once the cancelled order leaves this tab the tab is empty.
        Host.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("cancelled", unpaid.state);

        ((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag(OrderListFragment.TAB_TO_PRINT);
        Host.waitUntil(() -> Host.findText(root, "取消") != null);
        // The paid order has only a 取消 button here, which asks for the refund.
        assertNull(Host.findText(root, "付款"));
        Host.findText(root, "取消").performClick(); // refund
        Host.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("refunded", paid.state);
        // The refund returns the 50 cents of balance to the user, whose balance was 0, and frees
        // the hongbao.
        assertEquals(50, u.cash);
        assertNull("the hongbao is usable again", h.deletedAt);
    }

    private static Store.Order order(Store.User u, String state, int price, int cashUsed) {
        // The task is made through addTask and then taken out of the cart, so it belongs only to
        // the order and does not show in the cart tab.
        Store.PrintTask t = addTask(u, "旧文档.pdf", 4);
        synchronized (Store.class) {
            Store.cart.remove(t);
            Store.Order o = new Store.Order();
            o.id = Store.nextId();
            o.userId = u.id;
            o.shopId = 101;
            o.state = state;
            o.price = price;
            o.cashUsed = cashUsed;
            // actualPrice is the sum of what was still due and the balance used, as in the orders
            // the app creates.
            o.actualPrice = price + cashUsed;
            o.createdAt = o.updatedAt = Store.now();
            o.tasks.add(t);
            Store.orders.add(o);
            return o;
        }
    }

    @Test
    public void payBeforeAShopIsChosenAsksForOne() {
        Store.User u = student(0);
        synchronized (Store.class) {
            // A default shop id of 0 leaves the user with no shop chosen.
            u.dftPrintShopId = 0;
        }
        addTask(u, "草稿.pdf", 2);
        MainActivity a = startLoggedIn(u);
        openCart(a, "草稿.pdf");
        a.getTitleBar().findRightViewItemByTag("结账").performClick();
        // The pay button is pressed without waiting for the pay data, since the shop check has to
        // refuse payment on its own.
        a.getFragmentByClass(PayFragment2.class).getView().findViewById(R.id.btnPay).performClick();
        assertEquals("请选择打印店", ShadowToast.getTextOfLatestToast());
        // No order may be created while no shop is chosen.
        assertNull(lastOrder(u));
    }

    @Test
    public void deleteAnsweredWithNoContentStillRemovesTheRow() throws Exception {
        Store.User u = student(0);
        Store.PrintTask t = addTask(u, "空回复.doc", 1);
        // Replaces the delete route with one that removes the task itself and answers 204 with an
        // empty body.
        StubServer.route("/v1/print_task/remove", call -> {
            Store.cart.remove(t);
            return new StubServer.Raw(204, new byte[0]);
        });
        try {
            View root = openCart(startLoggedIn(u), "空回复.doc");
            ListView list = (ListView) root.findViewById(R.id.cart_list);
            list.showContextMenuForChild(list.getChildAt(0));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // The row must still go and the empty view show, even though the answer has no body to
            // read.
            Host.waitUntil(() -> root.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        } finally {
            // Registers the usual cart routes again even when the test fails, so later tests see
            // the normal delete answer.
            CartRoutes.register();
        }
    }

    @Test
    public void shopPickerOpenedWithoutShopsLoadsThem() {
        MainActivity a = startLoggedIn(student(0));
        // The picker is built directly here, with null as its first argument, so it has to fetch
        // the shops itself.
        a.openFragment(new PrintShopFragment(null, 0, 11));
        ListView shops = (ListView) a.getFragmentByClass(PrintShopFragment.class).getView().findViewById(android.R.id.list);
        Host.waitUntil(() -> shops.getAdapter().getCount() == 2);
        // Row 1 is built from the adapter and must name the second shop.
        assertNotNull(Host.findText(shops.getAdapter().getView(1, null, shops), "未名湖文印"));
    }
}
