/*
 * Declares no members, so implementing it adds no methods.
 */
package com.web.automation;

public interface ActionRecorder {
}
