/*
 * Plain record bundling a pending focus state, a tagged listener and a finishing runnable. All
 * three are set once in the constructor, and the class has no logic.
 */
package app.location2;

import app.audio.PendingFocusState;

import io.sentry.TaggedHolder;

public final class ScheduledTask {
    public final PendingFocusState task;
    public final TaggedHolder listener;
    public final Runnable finisher;

    public ScheduledTask(PendingFocusState task, TaggedHolder listener, Runnable finisher) {
        this.task = task;
        this.listener = listener;
        this.finisher = finisher;
    }
}
