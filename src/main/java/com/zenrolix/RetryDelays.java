/*
 * Computes jittered exponential backoff delays, capped at maxDelay.
 */
package com.zenrolix;

import java.util.Random;

public class RetryDelays {

    private final Random random;
    private final double initialDelay;
    private final double multiplier;
    private final double jitter;
    private final double maxDelay;

    public static final RetryDelays DEFAULT = new RetryDelays(
            new Random(),
            1000,
            2,
            0.5,
            30_000
    );

    public RetryDelays(
            Random random,
            double initialDelay,
            double multiplier,
            double jitter,
            double maxDelay
    ) {
        this.random = random;
        this.initialDelay = initialDelay;
        this.multiplier = multiplier;
        this.jitter = jitter;
        this.maxDelay = maxDelay;
    }

    /**
     * Attempt 0 gives a base of initialDelay. With DEFAULT and attempt 2 the base is 4000; a
     * random value of 0.37 gives a spread of floor(0.5*0.37*4000)=740, and floor(3.7)=3 is odd, so
     * the delay is 4740; 0.25 gives 500 and an even 2, so 3500.
     */
    public long nextDelay(long attempt) {
        double baseDelay = initialDelay * Math.pow(multiplier, attempt);
        // one random value decides both the spread and its direction
        double randomValue = random.nextDouble();
        double jitteredInitialDelaySpreadSemiRange = Math.floor(jitter * randomValue * baseDelay);

        double delay;
        if (Math.floor(randomValue * 10) % 2 == 0) {
            delay = baseDelay - jitteredInitialDelaySpreadSemiRange;
        } else {
            delay = baseDelay + jitteredInitialDelaySpreadSemiRange;
        }

        // The cap applies after jitter, so a jittered value above maxDelay returns maxDelay.
        return Math.round(Math.min(delay, maxDelay));
    }
}
