/*
 * Policy that prints its class name and always returns false.
 */
package com.oppo.pbappolicy;

public class GetWithMaxListPolicy implements PbapPolicy {

    @Override
    public boolean doWork() {
        System.out.println(this.getClass().getName());

        return false;
    }

}
