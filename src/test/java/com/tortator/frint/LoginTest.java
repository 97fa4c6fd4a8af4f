/*
 * Runs the start, login, registration and password reset screens against the stub server, acting
 * through the latest dialog that each button opens. startLoggedOut expects the launcher's
 * MainActivity to finish and hand over to LoginActivity2, and logIn fills the login dialog and
 * returns the activity started next. Registration and reset read the SMS code the server sent
 * through StudentRoutes.lastSmsCode. Each test ends by logging in or by checking the token kept by
 * FrintApplication.
 */
package com.tortator.frint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.tortator.frint.activity.LoginActivity2;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.fragment.CartFragment2;
import com.tortator.frint.fragment.QRCaptureFragment;
import com.tortator.frint.fragment.UserDocFragment;
import com.tortator.frint.fragment.UserFragment;
import com.tortator.frint.stub.Host;
import com.tortator.frint.stub.Store;
import com.tortator.frint.stub.StudentRoutes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1-4: the start, logging in, registering and resetting the password.
 */
public class LoginTest extends AppTestBase {

    /**
     * Every form here lives in a dialog, and the newest one is the one in front.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
        // Idling lets the click's work on the main looper run before the test looks at the result.
        Host.idle();
    }

    /** The app's start with nobody logged in: the login screen. */
    private static LoginActivity2 startLoggedOut() {
        Activity main = Host.launch();
        // With no token MainActivity finishes at once, and the next activity it started is the
        // login screen.
        assertTrue(main.isFinishing());
        return (LoginActivity2) Host.next(main);
    }

    /** Logs in through the login dialog and returns the activity that the login opens. */
    private static Activity logIn(Activity login, String phone, String password) {
        login.findViewById(R.id.btn_login).performClick();
        type(R.id.cellphone, phone);
        type(R.id.password, password);
        click(R.id.right_btn);
        // A login that succeeds finishes the login activity, so the wait ends only after the
        // server's answer.
        Host.waitUntil(login::isFinishing);
        return Host.next(login);
    }

    private static boolean registeredFlag(LoginActivity2 login) {
        try {
            // Reads the private flag by reflection; a renamed field turns into an AssertionError
            // that fails the test.
            java.lang.reflect.Field f = LoginActivity2.class.getDeclaredField("isPhoneNumberRegistered");
            f.setAccessible(true);
            return f.getBoolean(login);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForToast(String text) {
        Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startLogsInToTheFourTabs() {
        Store.User u = newUser(newPhone());
        MainActivity main = (MainActivity) logIn(startLoggedOut(), u.cellphone, "secret1");
        // The main screen the login opens is started with the SCAN action and first shows 我的文档.
        assertEquals("com.tortator.frint.SCAN", main.getIntent().getAction());
        assertEquals("我的文档", main.getTitle());
        Class<?>[] fragments = {UserDocFragment.class, QRCaptureFragment.class, CartFragment2.class, UserFragment.class};
        String[] tabs = {"我的文档", "扫一扫", "打印云车", "我的纷印"};
        // Going from the last tab back to the first means every step changes the tab, since the
        // first tab is already current.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.mTabHost.setCurrentTabByTag(tabs[i]);
            Host.idle();
            assertEquals(tabs[i], main.getTitle().toString());
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(tabs[i])));
        }
        // The token kept by the app must belong to the user who logged in.
        assertEquals(u, Store.tokens.get(FrintApplication.instance().token()));
    }

    @Test
    public void aTokenOlderThanFifteenDaysSendsToLogin() {
        // The keys are the hex hashCode of "token" and "timestamp"; the timestamp is in seconds,
        // 16 days back, one day over the limit.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Integer.toHexString("token".hashCode()), "old")
                .putLong(Integer.toHexString("timestamp".hashCode()), System.currentTimeMillis() / 1000 - 16 * 24 * 3600)
                .commit();
        // Running onCreate again makes the application read the old token now.
        FrintApplication.instance().onCreate();
        assertEquals("好久没登录了，请重新登录吧", ShadowToast.getTextOfLatestToast());
        // The old token is dropped, so the start goes to the login screen.
        assertNull(FrintApplication.instance().token());
        assertNotNull(startLoggedOut());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Store.User u = newUser(newPhone());
        LoginActivity2 login = startLoggedOut();
        login.findViewById(R.id.btn_login).performClick();
        // The phone is checked before the password, so with both empty only the phone message
        // shows.
        click(R.id.right_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.cellphone, u.cellphone);
        click(R.id.right_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(R.id.password, "wrong1");
        click(R.id.right_btn);
        waitForToast("手机号或密码错误");
        // A wrong password leaves the login screen open and keeps no token.
        assertTrue(!login.isFinishing());
        assertNull(FrintApplication.instance().token());
    }

    @Test
    public void registerChecksTheFormThenSignsUpBySms() {
        Store.User taken = newUser(newPhone());
        LoginActivity2 login = startLoggedOut();
        login.findViewById(R.id.btn_register).performClick();
        View buttons = dialog().findViewById(R.id.dialog_button);
        // The dialog's buttons stay hidden until a phone number is typed.
        assertEquals(View.GONE, buttons.getVisibility());
        type(R.id.cellphone, "12345");
        assertEquals(View.VISIBLE, buttons.getVisibility());
        click(R.id.left_btn);
        assertEquals("输入手机号格式有误", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(R.id.cellphone, phone);
        // The error below shows the spaces are not counted, leaving 5 characters.
        type(R.id.password, " 12345 ");
        click(R.id.left_btn);
        assertEquals("密码长度不得小于6位", ShadowToast.getTextOfLatestToast());

        TextView cellphone = (TextView) dialog().findViewById(R.id.cellphone);
        cellphone.setText(taken.cellphone);
        // Losing focus makes the dialog ask the server whether the number is taken; the flag
        // waited for below is its answer.
        cellphone.getOnFocusChangeListener().onFocusChange(cellphone, false);
        type(R.id.password, "secret1");
        Host.waitUntil(() -> registeredFlag(login));
        click(R.id.left_btn);
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        // The taken number keeps the registration dialog open.
        assertTrue(dialog().isShowing());

        Dialog registerDialog = dialog();
        cellphone.setText(phone);
        // A new, free number is checked on focus loss before sending the SMS.
        cellphone.getOnFocusChangeListener().onFocusChange(cellphone, false);
        click(R.id.left_btn);
        // A new dialog, the SMS code dialog, replaces the registration dialog.
        Host.waitUntil(() -> dialog() != registerDialog);
        assertEquals("+86 " + phone, ((TextView) dialog().findViewById(R.id.cellphone)).getText().toString());
        type(R.id.verify_code, StudentRoutes.lastSmsCode(phone));
        click(R.id.right_btn);
        // The success text appears in the login screen once the code is accepted.
        Host.waitUntil(() -> login.findViewById(R.id.success_text2) != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.success_text2).getVisibility());
        assertTrue(logIn(login, phone, "secret1") instanceof MainActivity);
    }

    @Test
    public void aDestroyedLoginScreenHearsNoLateAnswer() throws Exception {
        LoginActivity2 login = startLoggedOut();
        login.findViewById(R.id.btn_register).performClick();
        Dialog registerDialog = dialog();
        String phone = newPhone();
        type(R.id.cellphone, phone);
        type(R.id.password, "secret1");
        // Clicked without idling, so the request is out when the activity is destroyed.
        registerDialog.findViewById(R.id.left_btn).performClick(); // the SMS request goes out
        login.recreate(); // e.g. a rotation destroys this activity
        // Real time passes, since the answer comes from the server on another thread.
        Thread.sleep(1000); // time for the answer, had the request not been aborted
        Host.idle();
        // Had the late answer been handled, a new SMS dialog would now be the latest one.
        assertSame("no SMS dialog over the destroyed activity", registerDialog, dialog());
    }

    @Test
    public void resetPasswordBySmsThenLogsInWithTheNewOne() {
        Store.User u = newUser(newPhone());
        LoginActivity2 login = startLoggedOut();
        login.findViewById(R.id.btn_login).performClick();
        // The login dialog's left button opens the password reset form.
        click(R.id.left_btn);
        type(R.id.phoneNumber, u.cellphone);
        click(R.id.right_btn);
        waitForToast("验证码已发送到您的手机");
        type(R.id.password, "newpass1");
        // Picks a code sure to differ from the one sent: 000001 if the sent code is 000000,
        // otherwise 000000.
        type(R.id.verify_code, "000000".equals(StudentRoutes.lastSmsCode(u.cellphone)) ? "000001" : "000000");
        click(R.id.left_btn);
        // With a wrong code the reset is refused and the password stays as it was.
        waitForToast("验证码错误");

        login.findViewById(R.id.btn_login).performClick();
        click(R.id.left_btn);
        type(R.id.phoneNumber, u.cellphone);
        click(R.id.right_btn);
        // The SMS code field shows only after the server has sent the code.
        Host.waitUntil(() -> dialog().findViewById(R.id.verify_code) != null);
        type(R.id.password, "newpass1");
        type(R.id.verify_code, StudentRoutes.lastSmsCode(u.cellphone));
        click(R.id.left_btn);
        Host.waitUntil(() -> login.findViewById(R.id.success_text) != null);
        assertEquals("密码已重置成功", ((TextView) login.findViewById(R.id.success_text)).getText().toString());
        // Only the new password is used here, and the login with it must succeed.
        assertTrue(logIn(login, u.cellphone, "newpass1") instanceof MainActivity);
    }
}
