package com.telvolia.mcsappframework;

/** The library's application as an app built on it would declare it. */
public class LibTestApplication extends BaseApplication {
    /**
     * Empty, so crash reports go nowhere during tests.
     */
    @Override
    public void sendCrashToServer(String info) {
    }
}
