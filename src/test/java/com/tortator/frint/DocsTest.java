/*
 * Opens files in the app through VIEW intents and checks the whole life of the user's documents. A
 * file is uploaded, listed in the SwipeListView of the documents tab, put in the cart with a tap,
 * and deleted through the right part that a swipe uncovers. The helpers build files in a JUnit
 * temporary folder, deliver intents at start or through onNewIntent, and drive the list with
 * made-up touch events. Results are checked against the documents and cart rows in Store.
 */
package com.tortator.frint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.stub.Host;
import com.tortator.frint.stub.Store;
import com.tortator.frint.widget.SwipeListView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The temporary folder is cleared after each test, so file names may repeat between tests.
 */
public class DocsTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A PDF with that many pages, saved by PDFBox with its objects in compressed object streams. */
    private File pdf(String name, int pages) throws Exception {
        File f = tmp.newFile(name);
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                pdf.addPage(new PDPage());
            }
            // Closing the document through try-with-resources comes after the save, so the file on
            // disk is complete before it is returned.
            pdf.save(f);
        }
        return f;
    }

    private File file(String name, String content) throws Exception {
        File f = tmp.newFile(name);
        // US-ASCII gives one byte per character, so the 2100 x's of plan.txt make a 2100-byte
        // file, shown as 2100 / 1024 = "2K".
        Files.write(f.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    private static Intent view(File f) {
        // setClass makes the intent explicit, so it reaches MainActivity without going through
        // intent resolution.
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)).setClass(FrintApplication.instance(), MainActivity.class);
    }

    /** Lets a frame pass, so the list lays out its rows. */
    private static void frame() {
        // Runs the main looper through 50 ms of time, so posted layout work is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static SwipeListView list(Activity a) {
        return (SwipeListView) a.findViewById(R.id.slw_userdoc);
    }

    private static void onNewIntent(Activity a, Intent intent) {
        // onNewIntent is protected, so it is called by reflection; the idle lets the upload it
        // starts get going.
        ReflectionHelpers.callInstanceMethod(a, "onNewIntent", ClassParameter.from(Intent.class, intent));
        Host.idle();
    }

    private static Store.Document stored(Store.User u, String title) {
        synchronized (Store.class) {
            for (Store.Document d : Store.documents) {
                // Only a record with data counts, so a matching title whose data is null is
                // skipped.
                if (d.userId == u.id && title.equals(d.title) && d.data != null) {
                    return d;
                }
            }
            return null;
        }
    }

    /** The row's texts, and its icon and subtitle as the server's record gives them. */
    private static void assertRow(View row, Store.Document d, int icon) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time zone uses only the raw offset of the default zone, so no daylight-saving shift
        // is applied to the expected time.
        local.setTimeZone(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "raw"));
        // Under 1024 bytes the size is shown in bytes; above that it is whole kilobytes rounded
        // down, e.g. 2100 gives "2K".
        String size = d.size < 1024 ? d.size + "B" : d.size / 1024 + "K";
        assertEquals(d.title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(size + ", " + local.format(iso.parse(d.createdAt)),
                ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // The icon is checked by the resource that Robolectric recorded for the drawable.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    private static void swipe(SwipeListView list, View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at fromX, a move a third of the way, a move to toX, and up at toX; from 800 to 200
        // on a 1000-pixel row gives 800, 600, 200, 200.
        float[] xs = {fromX, (2 * fromX + toX) / 3, toX, toX};
        for (int i = 0; i < actions.length; i++) {
            // The events are 10 ms apart, all at the row's vertical middle.
            MotionEvent ev = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        Host.idle();
    }

    @Test
    public void openedFilesAreUploadedListedPutInCartAndDeleted() throws Exception {
        Store.User u = newUser(newPhone());
        File pdf = pdf("notes.pdf", 3);
        File txt = file("plan.txt", new String(new char[2100]).replace('\0', 'x'));
        String token = UUID.randomUUID().toString();
        synchronized (Store.class) {
            Store.tokens.put(token, u);
        }
        // The login is done by hand, because the app has to be started with the VIEW intent and
        // not from its launcher.
        FrintApplication.instance().login(token);

        // opened from another app at start: uploaded while the upload dialog shows
        Activity a = Host.start(view(pdf));
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(upload.getWindow().getDecorView()).contains("notes.pdf"));
        SwipeListView list = list(a);
        // Done means the row is listed and the dialog has closed.
        Host.waitUntil(() -> list.getCount() == 1 && !upload.isShowing());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The server counted the three pages of the PDF.
        assertEquals(3, stored(u, "notes.pdf").pageCount);

        // and once more while running
        onNewIntent(a, view(txt));
        // The latest dialog is the new upload's, so the wait ends only when it has closed.
        Host.waitUntil(() -> list.getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, stored(u, "plan.txt").pageCount);
        frame();
        // The newer upload is listed first, with the text file's icon; the PDF comes second.
        assertRow(list.getChildAt(0), stored(u, "plan.txt"), R.drawable.ic_doc);
        assertRow(list.getChildAt(1), stored(u, "notes.pdf"), R.drawable.ic_pdf);

        // a tap on the PDF puts it in the cart with its pages
        list.performItemClick(list.getChildAt(1), 1, 0);
        Host.waitUntil(() -> "已加入打印云车".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            Store.PrintTask task = Store.cart.get(Store.cart.size() - 1);
            assertEquals(u.id, task.userId);
            assertEquals("notes.pdf", task.fileName);
            assertEquals(3, task.pageCount);
            assertEquals(1, task.copies);
            assertFalse(task.bothside);
            // A new task has one copy, single-sided, one page per sheet (V11).
            assertEquals("V11", task.handouts);
        }
        MainActivity main = (MainActivity) a;
        main.mTabHost.setCurrentTabByTag("打印云车");
        Host.idle();
        View cart = main.getSupportFragmentManager().findFragmentByTag("打印云车").getView();
        Host.waitUntil(() -> Host.findText(cart, "文件共3页: 实际打印3页") != null);
        assertNotNull(Host.findText(cart, "notes.pdf"));
        main.mTabHost.setCurrentTabByTag("我的文档");
        frame();

        // a swipe to the left shows the text file's right part, which deletes it
        View row = list.getChildAt(0);
        assertEquals(0, row.getScrollX());
        swipe(list, row, row.getWidth() * 0.8f, row.getWidth() * 0.2f);
        // A leftward swipe scrolls the row by exactly the width of its right part, which must be
        // more than 0.
        assertEquals(list.getRightViewWidth(), row.getScrollX());
        assertTrue(list.getRightViewWidth() > 0);
        row.findViewById(R.id.item_right).performClick();
        Host.waitUntil(() -> list.getCount() == 1);
        assertEquals(null, stored(u, "plan.txt"));
        frame();
        assertEquals("notes.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The remaining row moves into the first place unscrolled.
        assertEquals(0, list.getChildAt(0).getScrollX());

        // with no documents left the empty view shows
        list.getChildAt(0).findViewById(R.id.item_right).performClick();
        Host.waitUntil(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(android.R.id.empty).getVisibility());
        // When the last document goes, the list is hidden and the empty view shown.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void swipeRightHidesAndAnotherRowTakesOver() throws Exception {
        Store.User u = newUser(newPhone());
        Activity a = startLoggedIn(u);
        SwipeListView list = list(a);
        // The new user starts with no documents, so the empty view shows first.
        Host.waitUntil(() -> a.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        onNewIntent(a, view(file("a.pptx", "slides")));
        Host.waitUntil(() -> list.getCount() == 1);
        onNewIntent(a, view(file("b.docx", "words")));
        Host.waitUntil(() -> list.getCount() == 2);
        frame();
        // Row 1 is the first upload, a.pptx, since newer files are listed first.
        assertEquals(R.drawable.ic_ppt, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.image))
                .getDrawable()).getCreatedFromResId());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        float w = first.getWidth();
        swipe(list, first, w * 0.8f, w * 0.2f);
        assertEquals(list.getRightViewWidth(), first.getScrollX());
        swipe(list, second, w * 0.8f, w * 0.2f);
        // Opening the second row's right part closes the first one.
        assertEquals(0, first.getScrollX());
        assertEquals(list.getRightViewWidth(), second.getScrollX());
        // a swipe back that starts on the shown right part hides it without deleting
        swipe(list, second, w * 0.8f, w * 0.98f);
        assertEquals(0, second.getScrollX());
        frame();
        // Both documents are still listed and stored after that swipe.
        assertEquals(2, list.getCount());
        assertNotNull(stored(u, "a.pptx"));
    }

    @Test
    public void unreadableFileIsNotUploaded() throws Exception {
        Store.User u = newUser(newPhone());
        Activity a = startLoggedIn(u);
        Host.waitUntil(() -> a.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        // The file was never created, so the app cannot read it.
        onNewIntent(a, view(new File(tmp.getRoot(), "gone.pdf")));
        assertEquals("无法读取文件 gone.pdf", ShadowToast.getTextOfLatestToast());
        // the VIEW filter claims only file Uris, the paths that the app reads
        PackageManager pm = a.getPackageManager();
        assertEquals(1, pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File("/sdcard/a.pdf")), "application/pdf"), 0).size());
        assertEquals(0, pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://docs/a.pdf"), "application/pdf"), 0).size());
        // No upload dialog was shown, and the loop below checks that this user has no stored
        // document.
        assertEquals(null, ShadowDialog.getLatestDialog());
        synchronized (Store.class) {
            for (Store.Document d : Store.documents) {
                assertFalse(d.userId == u.id);
            }
        }
    }
}
