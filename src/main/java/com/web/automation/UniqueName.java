package com.web.automation;

/**
 * Name chosen by allocateName and the suffix it used, which is 1 when the name is unchanged.
 */
public class UniqueName {
    public int suffix;
    public String name;
}
