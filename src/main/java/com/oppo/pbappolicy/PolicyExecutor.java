/*
 * Runs PbapPolicy objects either singly or from a list. A list can be run all at once, or one step
 * at a time through a cursor. execPolicy returns false for a null policy and otherwise returns
 * that policy's result. clearAllPolicy resets the single policy, the list, the count and the
 * cursor.
 */
package com.oppo.pbappolicy;

import java.util.List;

public class PolicyExecutor {

    private PbapPolicy policy;
    private List<PbapPolicy> policyList;
    private int policyCount = 0;
    private int currentPolicyPointer = 0;

    public PolicyExecutor() {
        super();
    }

    public PolicyExecutor(final PbapPolicy policy) {
        super();
        this.policy = policy;
    }

    /**
     * @return the policy
     */
    public PbapPolicy getPolicy() {
        return policy;
    }

    /**
     * @param policy the policy to set
     */
    public void setPolicy(final PbapPolicy policy) {
        this.policy = policy;
    }

    public PolicyExecutor(final List<PbapPolicy> list) {
        setPolicyList(list);
    }

    public boolean execPolicy() {
        return execPolicy(policy);

    }

    public boolean execPolicy(final PbapPolicy policy) {
        if (policy == null) {
            return false;
        } else {
            return policy.doWork();
        }

    }

    /**
     * A null list is ignored and the previous list is kept. The count is captured here, so later
     * changes to the list's size are not tracked.
     */
    public void setPolicyList(final List<PbapPolicy> list) {
        if (list != null) {
            this.policyList = list;
            policyCount = list.size();
        }
    }

    /**
     * Runs the policy at the cursor and then advances the cursor; it throws once every counted
     * policy has been run.
     */
    public boolean execNextPolicy() throws Exception {

        if (policyCount <= currentPolicyPointer) {
            throw new Exception("out of policy list's bound");

        }

        return execPolicy(policyList.get(currentPolicyPointer++));

    }

    /**
     * Runs every policy, ignores their results and leaves the step cursor unchanged.
     */
    public void execPolicyList() {
        if (policyList == null) {
            throw new NullPointerException("policy list is null");

        }

        for (final PbapPolicy policy : policyList) {

            execPolicy(policy);
        }

    }

    public void clearAllPolicy() {
        this.policyList = null;
        this.policy = null;
        this.policyCount = 0;
        this.currentPolicyPointer = 0;

    }

    /**
     * Only moves the cursor back or keeps it in place. With the cursor at 3, a value of 1 sets it
     * to 1, while 5 or -1 leaves it at 3.
     */
    public void setPolicyListPointer(final int pointer) {
        currentPolicyPointer =
                (pointer < 0 || pointer > currentPolicyPointer) ? currentPolicyPointer : pointer;

    }

}
