/*
 * Creates threads that all share one fixed name and one daemon flag, both set at construction.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

import kotlin.jvm.internal.Intrinsics;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final String threadName;

    public NamedThreadFactory(String name, boolean deamon) {
        this.threadName = name;
        this.daemon = deamon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String name = this.threadName;
        // Throws if the name given at construction was null, before any thread is created.
        Intrinsics.checkNotNullParameter(name, "$name");
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(this.daemon);
        return thread;
    }
}
