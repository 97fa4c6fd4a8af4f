/*
 * Drives the app's "me" tab under Robolectric against the in-process Store: each test seeds a
 * Store.User (plus hongbao or cash where needed), starts the app logged in, taps views by id and
 * checks both the texts shown and the fields the app saved on the server side. Every Store read or
 * write here takes the Store.class lock, through user(), onServer() or an explicit synchronized
 * block, so the test and the app's calls never touch the same record at once. The helpers build on
 * each other: click() returns the page then on top, pick() waits for a list item before choosing
 * it, and typeInDialog() fills whichever dialog opened last. openMe() must return before any
 * click, because it waits until the profile has been shown.
 */
package com.tortator.frint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.tortator.frint.activity.LoginActivity2;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.biz.PrintShop;
import com.tortator.frint.fragment.CommonListFragment;
import com.tortator.frint.fragment.FreePrintChanceFragment;
import com.tortator.frint.fragment.GeneralFragment;
import com.tortator.frint.fragment.HongbaoListFragment;
import com.tortator.frint.fragment.UserDocFragment;
import com.tortator.frint.fragment.UserEditFragment;
import com.tortator.frint.fragment.UserFragment;
import com.tortator.frint.stub.Host;
import com.tortator.frint.stub.Store;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The me tab (jobs 11-15): profile, edit profile, wallet, free print chance, general settings.
 */
public class MeTest extends AppTestBase {

    /**
     * Makes a fresh user with the given profile fields; the fields are set under the Store lock
     * because the app may already be reading Store. A null major leaves the user without a major
     * group.
     */
    private static Store.User user(String nickname, int schoolId, String major) {
        Store.User u = newUser(newPhone());
        synchronized (Store.class) {
            u.nickname = nickname;
            u.schoolId = schoolId;
            u.majorGroupId = major;
        }
        return u;
    }

    /** Starts the app logged in, opens the me tab and waits for the profile. */
    private static MainActivity openMe(Store.User u) {
        MainActivity a = startLoggedIn(u);
        // The same tag names both the tab and its fragment, which is how me() finds it.
        a.mTabHost.setCurrentTabByTag("我的纷印");
        // The view alone can exist before the profile arrives; the user's phone number appearing
        // in it is the sign that the profile call has answered.
        Host.waitUntil(() -> me(a).getView() != null && Host.texts(me(a).getView()).contains(u.cellphone));
        return a;
    }

    private static UserFragment me(MainActivity a) {
        // Gives null before the tab has been created, and a ClassCastException if another fragment
        // holds the tag.
        return (UserFragment) a.getSupportFragmentManager().findFragmentByTag("我的纷印");
    }

    /** Clicks the view with the id on the page on top and returns the page then on top. */
    private static Fragment click(MainActivity a, int id) {
        // Throws NullPointerException if the top page has no view or no view with this id. After
        // idling, the returned page is the one the click pushed, or the same page when the click
        // only opened a dialog.
        a.getTopFragment().getView().findViewById(id).performClick();
        Host.idle();
        return a.getTopFragment();
    }

    /** Waits for the list page on top to hold the item and picks it. */
    private static void pick(MainActivity a, String item) {
        Fragment top = a.getTopFragment();
        assertTrue(top instanceof CommonListFragment);
        AdapterView<?> list = (AdapterView<?>) top.getView().findViewById(android.R.id.list);
        // The items may come from a server call after the page opens, so the position is looked up
        // again once the wait ends, in case the adapter changed meanwhile.
        Host.waitUntil(() -> position(list, item) >= 0);
        list.performItemClick(null, position(list, item), 0);
        Host.idle();
    }

    /**
     * Returns the first matching index or -1. A PrintShop matches on its name field, anything else
     * on toString(); for example, with items [北京, 上海] the item 上海 gives 1. A null item in the
     * adapter would throw.
     */
    private static int position(AdapterView<?> list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if ((o instanceof PrintShop ? ((PrintShop) o).name : o.toString()).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Types the value into the open EditDialog and confirms it. */
    private static void typeInDialog(String value) {
        // Takes the latest dialog and not a stored reference, so this only works right after the
        // click that opened the edit dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(value);
        d.findViewById(R.id.right_btn).performClick();
    }

    /**
     * Runs the read under the Store lock, so a value written by the app under that lock is seen
     * whole; the tests call it from inside waitUntil to poll.
     */
    private static <T> T onServer(java.util.function.Supplier<T> read) {
        synchronized (Store.class) {
            return read.get();
        }
    }

    @Test
    public void meTabShowsTheProfileAndLogsOut() {
        Store.User u = user("小明", 11, "010102");
        synchronized (Store.class) {
            u.gender = "男";
            u.finishYear = "2026";
            // Amounts are in cents. The balance line shows cash plus activity cash, 1000 + 250 =
            // 1250 cents as ￥12.50, and the activity part, 250, as ￥2.50.
            u.cash = 1000;
            u.activityCash = 250;
        }
        MainActivity a = openMe(u);
        List<String> texts = Host.texts(me(a).getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小明", "男", "北京大学", "软件工程", "2026",
                "余额: ￥12.50 (含活动余额 ￥2.50)")));

        // Logging out must clear the token, start LoginActivity2 and finish this activity; the
        // three asserts below check each of these.
        click(a, R.id.logout);
        assertNull(FrintApplication.instance().token());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editProfileSavesEachChangeAndTheMeTabShowsIt() {
        // A blank profile (empty nickname, school 0, no major) so each saved change can be told
        // apart from the start state.
        Store.User u = user("", 0, null);
        MainActivity a = openMe(u);
        assertTrue(click(a, R.id.user_profile) instanceof UserEditFragment);

        click(a, R.id.nickname);
        typeInDialog("小红");
        // The nickname starts as "", not null, so calling equals on it cannot throw.
        Host.waitUntil(() -> onServer(() -> u.nickname).equals("小红"));

        click(a, R.id.gender);
        // Item 1 is the second choice of the gender dialog, which the test expects to save 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.waitUntil(() -> onServer(() -> u.gender).equals("女"));

        // School: province, then the schools of that province only.
        click(a, R.id.school);
        pick(a, "上海");
        // After picking 上海, the list must hold only that province's schools, so a Beijing school
        // must be absent.
        assertEquals(-1, position((AdapterView<?>) a.getTopFragment().getView().findViewById(android.R.id.list), "北京大学"));
        pick(a, "复旦大学");
        assertTrue(a.getTopFragment() instanceof UserEditFragment);
        Host.waitUntil(() -> onServer(() -> u.schoolId) == 21);

        // Major: three levels, each under the one picked before.
        click(a, R.id.major);
        pick(a, "理学");
        pick(a, "数学类");
        pick(a, "数学与应用数学");
        assertTrue(a.getTopFragment() instanceof UserEditFragment);
        // Written with the literal first because majorGroupId starts null and would throw before
        // the save lands.
        Host.waitUntil(() -> "020101".equals(onServer(() -> u.majorGroupId)));

        a.onBackPressed();
        Host.idle();
        assertTrue(a.getTopFragment() instanceof UserFragment);
        // The tab reloads the profile from the server when shown again: the major group comes back
        // with its three levels.
        Host.waitUntil(() -> Host.texts(me(a).getView()).containsAll(Arrays.asList("小红", "女", "复旦大学", "数学与应用数学")));
    }

    @Test
    public void walletListsValidAndExpiredHongbaoButNotDeletedOnes() {
        Store.User u = user("钱包", 11, null);
        // Three hongbao: a valid one of 1250 cents, one of 300 cents dated in the past and passed
        // true, and a valid one of 700 cents that is then marked deleted and must not be listed.
        Store.giveHongbao(u.cellphone, 1250, "2099-01-01 00:00:00", false);
        Store.giveHongbao(u.cellphone, 300, "2020-01-01 00:00:00", true);
        Store.Hongbao deleted = Store.giveHongbao(u.cellphone, 700, "2099-01-01 00:00:00", false);
        synchronized (Store.class) {
            deleted.deletedAt = Store.now();
        }
        MainActivity a = openMe(u);
        Fragment wallet = click(a, R.id.wallet);
        assertTrue(wallet instanceof HongbaoListFragment);
        AdapterView<?> list = (AdapterView<?>) wallet.getView().findViewById(android.R.id.list);
        // Two rows, not three: the deleted hongbao is left out. The valid one is expected first,
        // the expired one second.
        Host.waitUntil(() -> list.getAdapter().getCount() == 2);

        View valid = list.getAdapter().getView(0, null, list);
        View expired = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("￥12.50", "有效期至: 2099-01-01 00:00:00"), Host.texts(valid));
        assertEquals(Arrays.asList("￥3.00", "过期啦! 有效期至: 2020-01-01 00:00:00"), Host.texts(expired));
        // Only the valid hongbao's amount uses the red colour; the expired one must use some other
        // colour.
        int red = a.getResources().getColor(R.color.hongbao_red);
        assertEquals(red, ((TextView) valid.findViewById(R.id.money)).getCurrentTextColor());
        assertFalse(red == ((TextView) expired.findViewById(R.id.money)).getCurrentTextColor());

        // Back on the tab, the profile is read again: a balance paid in meanwhile shows.
        Store.giveCash(u.cellphone, 500);
        a.onBackPressed();
        Host.waitUntil(() -> Host.texts(me(a).getView()).contains("余额: ￥5.00 (含活动余额 ￥0.00)"));
    }

    @Test
    public void freePrintChanceShowsItsDetailAndSharesThePromoLink() {
        Store.User u = user("分享", 11, null);
        MainActivity a = openMe(u);
        Fragment share = click(a, R.id.share);
        assertTrue(share instanceof FreePrintChanceFragment);

        TextView link = (TextView) share.getView().findViewById(R.id.text2);
        Spanned text = (Spanned) link.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The clickable span must cover just the last two characters of the text.
        assertEquals(text.length() - 2, text.getSpanStart(spans[0]));
        spans[0].onClick(link);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals(a.getString(R.string.free_print_detail), ((TextView) detail.findViewById(R.id.content)).getText().toString());
        detail.findViewById(R.id.left_btn).performClick();
        assertFalse(detail.isShowing());

        AdapterView<?> grid = (AdapterView<?>) share.getView().findViewById(R.id.gridView);
        // Six share targets; position 2 is expected to share to SinaWeibo.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 0);
        // Each recorded share is {platform, text, url, image path}, so last[2] is the shared url.
        String[] last = ShareSDK.shares().get(ShareSDK.shares().size() - 1);
        assertEquals(SinaWeibo.NAME, last[0]);
        assertTrue(last[2], last[2].endsWith("promo=" + u.promoCode));
    }

    @Test
    public void generalSetsDefaultsCallsServiceAndClearsCache() throws Exception {
        Store.User u = user("通用", 11, null);
        MainActivity a = openMe(u);
        // Tapped before the page's own shop list came (the main looper has not run): the picker
        // fetches the shops itself.
        me(a).getView().findViewById(R.id.general).performClick();
        // Opened through the general page, the default-shop picker must still list the school's
        // shops.
        assertTrue(click(a, R.id.dft_print_shop) instanceof CommonListFragment);
        pick(a, "未名湖文印");
        assertTrue(a.getTopFragment() instanceof GeneralFragment);
        // The test expects 未名湖文印 to be the shop with id 102.
        Host.waitUntil(() -> onServer(() -> u.dftPrintShopId) == 102);

        click(a, R.id.dft_delivery_address);
        typeInDialog("32楼101室");
        Host.waitUntil(() -> "32楼101室".equals(onServer(() -> u.dftAddress)));

        click(a, R.id.call);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000000", call.getDataString());

        File dir = new File(a.getExternalFilesDir(null), "docs");
        // mkdirs returns false if the folder already exists, so this also checks that no docs
        // folder was left behind.
        assertTrue(dir.mkdirs());
        new FileOutputStream(new File(dir, "a.pdf")).close();
        click(a, R.id.clearCache);
        // Zero entries means clearing the cache removed the docs folder itself, not only the file
        // inside it.
        assertEquals(0, a.getExternalFilesDir(null).list().length);
        assertEquals("缓存已被清除", ShadowToast.getTextOfLatestToast());

        // Opened again, the page reads the school's shops and shows the default one.
        a.onBackPressed();
        Host.idle();
        Fragment general = click(a, R.id.general);
        Host.waitUntil(() -> Host.texts(general.getView()).containsAll(Arrays.asList("未名湖文印", "北京大学未名湖畔", "32楼101室")));

        // Another tab closes the pages opened over this one.
        a.mTabHost.setCurrentTabByTag("我的文档");
        Host.idle();
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(a.getTopFragment() instanceof UserDocFragment);
        assertEquals("我的文档", a.getTitle().toString());
    }

    @Test
    public void aRefusedProfileCallShowsTheServersMessage() {
        Store.User u = user("过期", 11, null);
        MainActivity a = startLoggedIn(u);
        synchronized (Store.class) {
            // Drops every token that maps to this user, so the app's next call with its saved
            // token is refused.
            Store.tokens.values().removeIf(t -> t == u);
        }
        a.mTabHost.setCurrentTabByTag("我的纷印");
        Host.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Without a profile the pages that need it stay closed.
        assertTrue(click(a, R.id.general) instanceof UserFragment);
        assertNotNull(me(a).getView());
    }
}
