/*
 * Drives a repeating "flush" event for one CanvasView. A self-reposting task runs on animation
 * frames about every 16 ms and emits flush through the view's event bridge until stop removes it.
 */
package com.google.a.i.a.canvas;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;

class CanvasFlushScheduler {
  private final ComponentContext context;
  private final CanvasView view;
  private EventEmitter bridge;
  private FlushTask flushTask;
  /**
   * Integer division gives 16 ms, roughly one frame at 60 Hz.
   */
  private long interval = 1000 / 60;

  CanvasFlushScheduler(ComponentContext context, CanvasView view) {
    this.context = context;
    this.view = view;
    this.bridge = context.getViewTree().getInfoFor(view);
  }

  private void postCallback(Runnable runnable, long interval) {
    if (this.view != null) {
      this.view.postOnAnimationDelayed(runnable, interval);
    }
  }

  private void removeCallback(Runnable runnable) {
    if (this.view != null) {
      this.view.removeCallbacks(runnable);
    }
  }

  void start() {
    // Cancelling first means repeated start calls never run two loops at once.
    stop();
    postCallback(this.flushTask = new FlushTask(interval), interval);
  }

  void stop() {
    if (this.flushTask != null) {
      removeCallback(this.flushTask);
    }
  }

  private class FlushTask implements Runnable {
    private final long interval;

    private FlushTask(long interval) {
      this.interval = interval;
    }

    @Override
    public void run() {
      // If the view has no bridge, the task neither emits nor reposts, so the loop ends after one
      // run.
      if (bridge != null) {
        bridge.emit("flush", (Object) null);

        // Continue scheduling the flush callback
        postCallback(this, interval);
      }
    }
  }
}
