/*
 * Reads a field value from the target for each name in the owner's arguments, adding one response
 * entry per name in order, and then releases the waiter.
 */
package com.web.automation;

import java.util.ArrayList;

class FieldValueRunnable implements Runnable {

  final ListFieldsCommand owner;

  final ArrayList<?> props;

  final Object target;

  FieldValueRunnable(ListFieldsCommand owner, ArrayList<?> props, Object target) {
    this.owner = owner;
    this.props = props;
    this.target = target;
  }

  @Override
  public void run() {
    int n = owner.arguments.argTypes.size();
    for (int i = 0; i < n; i += 1) {
      String fieldName = owner.arguments.argTypes.get(i);
      // The name is first tried as given with index 1. If no field matches, it is parsed as an
      // indexed name and looked up by that spec's field name and index.
      MemberMatch match = ReflectionCache.findMemberByNameIndex(props, fieldName, 1);
      if (match.matchedField == null) {
        FieldSpec spec = ReflectionCache.parseIndexedName(fieldName);
        if (spec != null) {
          if (spec.fieldName == null) {
            throw new NullPointerException();
          }

          match = ReflectionCache.findMemberByNameIndex(props, spec.fieldName, spec.index);
        }
      }

      if (match.matchedField != null) {
        try {
          match.matchedField.setAccessible(true);
          Object val = match.matchedField.get(target);
          owner.response.set(val, match.matchedField.getType().getName());
        } catch (IllegalArgumentException e) {
          // Failures still add an entry, so the answer keeps one slot per requested name.
          owner.response.set(ErrorCode.TypeMismatch, Integer.valueOf(0));
        } catch (IllegalAccessException e) {
          owner.response.set(ErrorCode.MemberNotFound, null);
        }
      } else {
        owner.response.set(ErrorCode.MemberNotFound, null);
      }
    }

    owner.waiter.release();
  }

}
