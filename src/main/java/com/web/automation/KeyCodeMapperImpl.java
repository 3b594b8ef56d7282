/*
 * Maps key code names to ids and back with KeyEvent.keyCodeFromString and
 * KeyEvent.keyCodeToString.
 */
package com.web.automation;

import android.view.KeyEvent;

class KeyCodeMapperImpl implements NameIdMap {

  KeyCodeMapperImpl(KeyEventHelper map) {
    this.keyMap = map;
  }

  @Override
  public int getId(String name) {
    return KeyEvent.keyCodeFromString(name);
  }

  @Override
  public String getName(int id) {
    return KeyEvent.keyCodeToString(id);
  }

  final KeyEventHelper keyMap;

}
