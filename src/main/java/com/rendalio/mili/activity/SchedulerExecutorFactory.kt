/*
 * Each invoke creates a new ScheduledThreadPoolExecutor with a core pool size of 2.
 */
package com.rendalio.mili.activity

import java.util.concurrent.ScheduledThreadPoolExecutor

object SchedulerExecutorFactory : () -> ScheduledThreadPoolExecutor {
  override fun invoke(): ScheduledThreadPoolExecutor {
    return ScheduledThreadPoolExecutor(2)
  }
}
