package com.tortator.frint.stub;

/**
 * Stand-in server routes of one area (see StubServer).
 */
public class ProfileRoutes {

    static void register() {
    }
}
