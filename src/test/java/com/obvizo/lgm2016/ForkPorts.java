/*
 * Gives each test JVM one backend port, picked from system properties once when the run starts.
 */
package com.obvizo.lgm2016;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Before any test of a test JVM, gives it its own port for the backend stand-in (of the ports that the
 * pom reserves, the one of its fork number) and points the app's base URL (gb.base.url) at it.
 */
public class ForkPorts extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        String[] ports = System.getProperty("stub.ports", "0").split(",");
        // Fork numbers count from 1 and wrap around the list: with two ports, fork 3 takes index
        // (3−1)%2 = 0, the first; unset properties give port 0.
        String port = ports[(Integer.getInteger("stub.fork", 1) - 1) % ports.length];
        System.setProperty("stub.port", port);
        System.setProperty("gb.base.url", "http://127.0.0.1:" + port);
    }
}
