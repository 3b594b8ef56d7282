/*
 * Callback for a scheduler: a tick, plus a request that names a TimedTask subclass under a UUID
 * and carries a boolean flag.
 */
package com.web.automation;

import java.util.UUID;

public interface ScheduleCallback {
	void onTick();
	void onRequest(UUID requestId,Class<? extends TimedTask> taskClass, boolean flag);
}
