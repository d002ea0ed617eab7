/*
 * Holds an index and a value, both starting at zero.
 */
package com.pritedex.Other;

class Result {
    public int index;
    public int value;

    public Result() {
        index = 0;
        value = 0;
    }
}
