/*
 * Holds a multi-select's option labels and selected indexes, as built by ClickRecorder.
 */
package com.web.automation;

public class SelectOptions {
    public String[] options;
    public int[] selectedIndexes;
}
