package com.lanridex.consumer.util;

/**
 * A mutable int that can be shared and updated in place; equal when the values are equal.
 */
public class IntegerHolder {
    private int value;

    public IntegerHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntegerHolder && ((IntegerHolder) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
