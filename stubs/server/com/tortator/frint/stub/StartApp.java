package com.tortator.frint.stub;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here (README): the stand-in server, then the launcher activity under Robolectric,
 * following the activity it starts, and prints what that screen shows. Not a test: run it with
 * mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        Activity activity = Host.launch();
        Activity next = Host.next(activity);
        while (next != null) {
            activity = next;
            next = Host.next(activity);
        }
        System.out.println("=== screen: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
