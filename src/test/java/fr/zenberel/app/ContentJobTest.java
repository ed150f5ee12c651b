/*
 * Gives every subclass a fresh app process, through JUnit's class-level and per-test hooks.
 */
package fr.zenberel.app;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Base of the content app's job tests: each test runs in a process of its own (ContentApp's
 * newProcess), before the class's first application is created and after each test, its own
 * clean-up done.
 */
public abstract class ContentJobTest {

    @BeforeClass
    public static void beginTheProcess() throws Exception {
        ContentApp.newProcess();
    }

    @After
    public void endTheProcess() throws Exception {
        // JUnit runs a superclass @After after the subclass's own, so the process is reset only
        // after a subclass has stopped its server.
        ContentApp.newProcess();
    }
}
