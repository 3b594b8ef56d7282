/*
 * Run modes whose declaration order fixes the ordinals ModeManageTask parses.
 */
package com.web.automation;

enum RunMode {
  START,
  PAUSE,
  RESUME,
  STOP
}
