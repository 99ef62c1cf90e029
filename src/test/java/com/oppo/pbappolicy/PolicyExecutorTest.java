/*
 * Builds two PbapPolicy objects whose doWork records their names, then checks that PolicyExecutor
 * runs them in list order, one per execNextPolicy call, and that a third call throws an Exception
 * carrying its own bound message.
 */
package com.oppo.pbappolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The policies of a list run one after another, each once. */
public class PolicyExecutorTest {

    @Test
    public void nextPolicyStepsThroughTheListFromTheFirstAndStopsAtItsEnd() throws Exception {
        final List<String> ran = new ArrayList<String>();
        List<PbapPolicy> policies = new ArrayList<PbapPolicy>();
        for (final String name : new String[] { "first", "second" }) {
            policies.add(new PbapPolicy() {
                public boolean doWork() {
                    return ran.add(name);
                }
            });
        }

        PolicyExecutor executor = new PolicyExecutor(policies);
        assertTrue(executor.execNextPolicy());
        assertTrue(executor.execNextPolicy());
        assertEquals(Arrays.asList("first", "second"), ran);
        // fail() throws an AssertionError, which neither catch below takes; a bare
        // IndexOutOfBoundsException is caught first and also fails, so only some other Exception
        // with this exact message passes.
        try {
            executor.execNextPolicy();
            fail("a third policy ran");
        } catch (IndexOutOfBoundsException e) {
            fail("ran past the list");
        } catch (Exception e) {
            assertEquals("out of policy list's bound", e.getMessage());
        }
    }
}
