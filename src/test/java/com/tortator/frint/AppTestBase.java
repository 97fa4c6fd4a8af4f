package com.tortator.frint;

import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.stub.Host;
import com.tortator.frint.stub.Store;
import com.tortator.frint.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the app under Robolectric against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 10000000));

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** A mobile number that no user has yet. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() % 100000000);
    }

    /** Registers a user (password "secret1") on the stand-in server. */
    protected static Store.User newUser(String phone) {
        synchronized (Store.class) {
            Store.User u = new Store.User();
            u.id = Store.nextId();
            u.cellphone = phone;
            u.password = "secret1";
            u.promoCode = "P" + u.id;
            Store.usersByPhone.put(phone, u);
            return u;
        }
    }

    /** Registers a user, keeps its token as a login would, and starts the app from its launcher. */
    protected static MainActivity startLoggedIn(Store.User u) {
        String token = UUID.randomUUID().toString();
        synchronized (Store.class) {
            Store.tokens.put(token, u);
        }
        FrintApplication.instance().login(token);
        return (MainActivity) Host.launch();
    }
}
