package com.lanridex.consumer.util;

// Set values of mvModels to the one that is not zero, return that value
public final class SetAndGetNonZeroValue {
    public static int setAndGet(IntegerHolder mvModel1, IntegerHolder mvModel2) {
        // If mvModel1 equals IntegerHolder(0), mvModel2's value wins; both holders then hold it.
        IntegerHolder mvFinal= mvModel1.equals(new IntegerHolder(0)) ? mvModel2 : mvModel1;
        mvModel1.setValue(mvFinal.getValue());
        mvModel2.setValue(mvFinal.getValue());
        return mvFinal.getValue();
    }
}
