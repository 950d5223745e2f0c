package com.valtevik.editor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

/**
 * Scheduling a task again while it waits restarts its delay: it runs once, a delay after the
 * last request.
 */
class DelayedTaskSchedulerTest {

  @Test
  void reschedulingWithinTheDelayRunsTheTaskOnce() throws Exception {
    DelayedTaskScheduler scheduler = new DelayedTaskScheduler(Runnable::run);
    AtomicInteger runs = new AtomicInteger();
    AtomicLong ranAt = new AtomicLong();
    Runnable task = () -> {
      runs.incrementAndGet();
      ranAt.set(System.nanoTime());
    };

    long lastRequest = 0;
    for (int i = 0; i < 5; i++) {
      lastRequest = System.nanoTime();
      scheduler.schedule(task, 300, false);
      Thread.sleep(100);
    }
    Thread.sleep(800);

    assertEquals(1, runs.get());
    assertTrue(ranAt.get() - lastRequest >= 290_000_000L, "the delay counts from the last request");
  }
}
