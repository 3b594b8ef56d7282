/*
 * Per-index state: the next numeric key and the names already issued.
 */
package com.web.automation;

class IndexEntry {
    int counter;
    NameRegistry names;
}
