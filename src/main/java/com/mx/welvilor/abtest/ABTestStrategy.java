/*
 * Lets callers read which test and which group a strategy stands for through two getters.
 */
package com.mx.welvilor.abtest;

/** One group of an A/B test: the test's id and the group's short name. */
public interface ABTestStrategy {
    String universalId();

    String strategyName();
}
