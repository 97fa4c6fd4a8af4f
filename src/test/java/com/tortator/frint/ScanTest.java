/*
 * Drives the scan tab: the tests seed paid orders in Store, open the tab logged in, then hand the
 * capture fragment's camera a generated preview frame that holds a QR code. They answer the
 * dialogs that follow and check the receipt text, the order states, and the camera being released
 * and opened again. The tests also check shares recorded by the ShareSDK class on the test
 * classpath. camera() and field() read private fields by reflection. Once a frame has been
 * decoded, the fragment takes no new frame until its 500 ms restart delay has passed on the main
 * looper. After each dialog closes, restartDelay() therefore has to run before the next scan();
 * the last test checks this rule.
 */
package com.tortator.frint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.fragment.AbsQRCaptureFragment;
import com.tortator.frint.fragment.PrintingFragment;
import com.tortator.frint.fragment.QRCaptureFragment;
import com.tortator.frint.stub.Host;
import com.tortator.frint.stub.PrintRoutes;
import com.tortator.frint.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Jobs 9 and 10: scanning a printer's QR code from the camera preview, the print dialogs, the
 * receipt with its hongbao share, and back to scanning.
 */
public class ScanTest extends AppTestBase {
    /**
     * The message the tests expect for any code that is not a printer link.
     */
    private static final String PRINTER_ERROR = "打印机错误，请使用示例打印机";

    @Test
    public void scanningAPrinterPrintsThisShopsOrders() throws Exception {
        Store.User u = newUser(newPhone());
        // Shop 101 is expected to be printer 1001's shop: 3 pages times 2 copies gives the 共6页 on
        // the receipt, while the order at shop 102 belongs elsewhere.
        Store.Order here = paidOrder(u, 101, 3, 2);
        Store.Order elsewhere = paidOrder(u, 102, 5, 1);
        MainActivity activity = openScanTab(u);

        scan(activity, "tortator://printer/1001");
        waitDialog("您有2份待打印订单，其中1份为本店订单，您想在本店打印全部订单么？")
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        String receipt = receipt(activity);
        assertTrue(receipt, receipt.startsWith(u.cellphone + "\n燕园打印店\n共6页\n"));
        assertEquals("printed", here.state);
        assertEquals("paid", elsewhere.state);
    }

    @Test
    public void receiptSharesTheDispatchTokenOnceAndCloseRestartsScanning() throws Exception {
        Store.User u = newUser(newPhone());
        Store.Order order = paidOrder(u, 201, 4, 1);
        MainActivity activity = openScanTab(u);
        // Kept so the test can check that this very camera is released once the receipt shows.
        Camera scanning = camera(activity);

        scan(activity, "tortator://printer/2001");
        waitDialog("该打印机目前有0份任务待打印，共有0页，是否在该打印机继续打印？")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(receipt(activity).contains("紫荆文印\n共4页"));
        assertTrue("camera released under the receipt", shadowOf(scanning).isReleased());

        PrintingFragment printing = activity.getFragmentByClass(PrintingFragment.class);
        printing.getView().findViewById(R.id.btnShareForHongbao).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        int before = ShareSDK.shares().size();
        // Tapped before the dispatch token has arrived: the app must show a toast and record no
        // share.
        share.findViewById(R.id.shareWX).performClick(); // before the dispatch token arrives
        assertEquals("红包链接还没有准备好，请稍候", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShareSDK.shares().size());
        // Waits on the private field itself, since nothing on screen shows when the token has
        // arrived.
        Host.waitUntil(() -> field(printing, "dispatchToken") != null);
        share.findViewById(R.id.shareWX).performClick();
        List<String[]> shares = ShareSDK.shares();
        String[] last = shares.get(shares.size() - 1);
        assertEquals(Wechat.NAME, last[0]);
        assertEquals("http://share.example/hongbao?dispatch_token=" + PrintRoutes.dispatchToken(order.id), last[2]);
        // A completed share closes the share dialog, and a second tap on the share button is
        // refused with a toast and no new share.
        assertFalse(share.isShowing());
        printing.getView().findViewById(R.id.btnShareForHongbao).performClick();
        assertEquals("您已经分享过了", ShadowToast.getTextOfLatestToast());
        assertEquals(shares.size(), ShareSDK.shares().size());

        printing.getView().findViewById(R.id.btnClose).performClick();
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("扫一扫").isVisible());
        Camera reopened = camera(activity);
        // Closing the receipt must open a new Camera object, not reuse the released one.
        assertNotSame(scanning, reopened);
        assertFalse(shadowOf(reopened).isReleased());
        // Without this delay, the fragment would ignore the next frame.
        restartDelay();
        scan(activity, "https://example.com/not-a-printer");
        waitDialog(PRINTER_ERROR);
    }

    @Test
    public void prepareDialogsFollowTheOrdersAndThePrintersQueue() throws Exception {
        Store.User u = newUser(newPhone());
        MainActivity activity = openScanTab(u);

        scan(activity, "tortator://printer/3001");
        waitDialog("没有待打印的订单").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        restartDelay();

        // An order at shop 101 scanned at printer 3001, whose shop has no orders of this user,
        // gives the dialog that offers to print it here anyway.
        Store.Order other = paidOrder(u, 101, 7, 1);
        scan(activity, "tortator://printer/3001");
        waitDialog("您有1份订单待打印，其中没有本店订单，是否要在本店打印全部订单？")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(receipt(activity).contains("光华打印\n共7页"));
        assertEquals("printed", other.state);
        activity.getFragmentByClass(PrintingFragment.class).getView().findViewById(R.id.btnClose).performClick();
        restartDelay();

        Store.Order here = paidOrder(u, 301, 2, 1);
        scan(activity, "tortator://printer/3001");
        // The queue now holds the 7 pages printed before; declining leaves the new order paid.
        waitDialog("该打印机目前有1份任务待打印，共有7页，是否在该打印机继续打印？")
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("paid", here.state);
    }

    @Test
    public void decodesOnceUntilRestartedAndReportsBadCodes() throws Exception {
        MainActivity activity = openScanTab(newUser(newPhone()));

        scan(activity, "hello");
        AlertDialog error = waitDialog(PRINTER_ERROR);
        // Scanned while the first error is still open and before any restart, so this frame must
        // not be decoded; the count below checks it.
        scan(activity, "hello");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        restartDelay();
        scan(activity, "tortator://printer/9999");
        Host.waitUntil(() -> "没有这台打印机".equals(ShadowToast.getTextOfLatestToast()));
        // Counts every error dialog shown so far; more than one would mean the second "hello"
        // frame was decoded.
        long errors = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && PRINTER_ERROR.equals(shadowOf((AlertDialog) d).getMessage())).count();
        assertEquals("a frame scanned before the restart is not decoded", 1, errors);

        restartDelay();
        scan(activity, "tortator://printer/");
        Host.waitUntil(() -> "缺少参数 printer_id".equals(ShadowToast.getTextOfLatestToast()));

        // An error dialog closed with the back key: the camera opened again scans afresh.
        restartDelay();
        scan(activity, "hello");
        // Closing with the back key instead of the button must also restart scanning.
        waitDialog(PRINTER_ERROR).onBackPressed();
        Camera resumed = camera(activity);
        // Pausing must release the camera, and resuming must open one that is not released.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertTrue("camera released while paused", shadowOf(resumed).isReleased());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.idle();
        assertFalse(shadowOf(camera(activity)).isReleased());
        scan(activity, "hello");
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Adds an order already paid at the given shop, with one task of the given pages and copies.
     * It is built and added under the Store lock because the app's calls read Store.orders. Its
     * prices stay 0.
     */
    private static Store.Order paidOrder(Store.User u, int shopId, int pages, int copies) {
        synchronized (Store.class) {
            Store.Order o = new Store.Order();
            o.id = Store.nextId();
            o.userId = u.id;
            o.shopId = shopId;
            o.state = "paid";
            o.createdAt = o.updatedAt = Store.now();
            Store.PrintTask t = new Store.PrintTask();
            t.id = Store.nextId();
            t.userId = u.id;
            t.pageCount = pages;
            t.copies = copies;
            t.fileName = "doc.pdf";
            o.tasks.add(t);
            Store.orders.add(o);
            return o;
        }
    }

    private static MainActivity openScanTab(Store.User u) {
        MainActivity activity = startLoggedIn(u);
        activity.mTabHost.setCurrentTabByTag("扫一扫");
        Host.idle();
        assertEquals("扫一扫", activity.getTitle().toString());
        return activity;
    }

    private static Camera camera(MainActivity activity) {
        return (Camera) field(activity.getFragmentByClass(QRCaptureFragment.class), "camera");
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField does not see inherited fields, so a capture fragment's fields are
            // looked up on AbsQRCaptureFragment, where this code expects them to be declared;
            // other objects use their own class. Any reflection failure is rethrown unchecked.
            Class<?> c = o instanceof AbsQRCaptureFragment ? AbsQRCaptureFragment.class : o.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Feeds the camera preview one NV21 frame showing the text's QR code in its middle. */
    private static void scan(MainActivity activity, String text) throws Exception {
        Camera camera = camera(activity);
        // The frame is sized to the camera's preview, so the decoder reads it as a real preview
        // frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full-size Y (brightness) plane followed by half as many bytes of interleaved
        // chroma, so width*height*3/2 bytes; 640x480, for example, gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 makes the chroma bytes neutral; the loop below overwrites only the Y plane, with
        // dark modules as 0 and everything else as 255.
        Arrays.fill(frame, (byte) 128);
        // Centres the 200x200 code; with a width of 640, left is (640 - 200) / 2 = 220. The bounds
        // checks keep code.get within the matrix.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && y >= top && x < left + code.getWidth()
                        && y < top + code.getHeight() && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the fragment registered on this camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static AlertDialog waitDialog(String message) {
        Host.waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // getMessage gives a CharSequence, possibly null, so it is turned into a String before
            // comparing.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String receipt(MainActivity activity) {
        // The receipt page appears only after the print call answers, so this waits for it before
        // reading the text.
        Host.waitUntil(() -> activity.getFragmentByClass(PrintingFragment.class) != null);
        return ((TextView) activity.getFragmentByClass(PrintingFragment.class).getView()
                .findViewById(R.id.receipt_info)).getText().toString();
    }

    /** Lets QRCaptureFragment's restart delay pass. */
    private static void restartDelay() {
        // Advances the main looper's clock by 500 ms, so the fragment's delayed restart runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
