/*
 * A list of ParamSet entries that adds no members to ArrayList.
 */
package com.web.automation;

import java.util.ArrayList;

public class ParamSetList extends ArrayList<ParamSet> {
}
