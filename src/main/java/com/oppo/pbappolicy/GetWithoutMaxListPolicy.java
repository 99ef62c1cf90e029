/*
 * Policy that prints its class name and always returns false.
 */
package com.oppo.pbappolicy;

public class GetWithoutMaxListPolicy implements PbapPolicy {

    @Override
    public boolean doWork() {
        System.out.println(this.getClass().getName());

        return false;
    }

}
