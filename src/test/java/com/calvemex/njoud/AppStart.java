package com.calvemex.njoud;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start on the command line, under Robolectric (not part of the test run: the name
 * matches no surefire pattern): mvn -q test-compile exec:exec@start
 */
public final class AppStart {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(AppStartScenario.class, "start"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("AppStart: " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
