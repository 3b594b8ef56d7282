/*
 * Immutable record of one method call in a recorded action: a kind code, arguments, method name
 * and sync flag. toString prints only the name and the arguments.
 */
package com.web.automation;

import java.util.Arrays;

public class RecordedActionPart  {

    public final int kind;
    public final Object[] callArgs;
    public final String methodName;
    public final boolean sync;

    public RecordedActionPart(int kind, Object[] args, String methodName, boolean sync) {
        this.kind = kind;
        this.callArgs = args;
        this.methodName = methodName;
        this.sync = sync;
    }

    @Override
    public String toString() {
        return "RecWebActionPart [mMethodName=" + methodName + ", mCallArgs=" + Arrays.toString(callArgs) + "]";
    }
}
