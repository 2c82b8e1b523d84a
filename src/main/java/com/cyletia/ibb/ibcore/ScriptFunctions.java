package com.cyletia.ibb.ibcore;

import java.util.Random;

public class ScriptFunctions {
    private final Random rand = new Random();

    /** A random number from 0 up to n - 1. */
    public int RandInt(int n) {
        // n must be positive; nextInt throws for zero or less.
        return rand.nextInt(n);
    }
}
