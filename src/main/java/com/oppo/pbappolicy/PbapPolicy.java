/*
 * Contract for a unit of work whose boolean result PolicyExecutor returns.
 */
package com.oppo.pbappolicy;

public interface PbapPolicy {

    boolean doWork();

}
