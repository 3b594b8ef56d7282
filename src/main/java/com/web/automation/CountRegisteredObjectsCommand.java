/*
 * Answers with the number of objects currently held in the object cache.
 */
package com.web.automation;

public class CountRegisteredObjectsCommand extends Task {

  @Override
  protected void execute() {
    response.set(Integer.valueOf(CacheHolder.getObjectCache().count()), int.class.getName());
    waiter.release();
  }

}
