/*
 * Runs a single-threaded GL worker: the thread running this task owns one EglEnvironment and
 * executes the Runnables that other threads hand it through queueEvent(). The released flag is
 * shared across threads and read before every event, and releaseSelf() pushes a no-op so that a
 * blocked take() returns and sees the flag. setup(), the events and teardown() all run with the
 * same context current, so GL objects made in setup() can be used by events and deleted in
 * teardown().
 */
package app.graphics.gl;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A GL thread body. run() creates the EGL context with a 1x1 offscreen holder surface made
 * current, calls setup(), then runs queued events one by one until releaseSelf(), and finally
 * calls teardown() and releases EGL. A runnable that queues itself again forms a render loop.
 */
public abstract class GlRenderTask implements Runnable {
    public final EglEnvironment.EglContext sharedContext;
    public final int flags;
    /**
     * Unbounded, so offer() never blocks or drops an event.
     */
    public final LinkedBlockingQueue<Runnable> eventQueue = new LinkedBlockingQueue<>();
    public volatile boolean released;

    public EglEnvironment egl;
    /**
     * Offscreen surface that keeps the context current when no other surface is.
     */
    public EglEnvironment.EglSurface eglHolder;

    /**
     * @param sharedContext context to share textures with, or null
     * @param flags         EglEnvironment flags, 0 for none
     */
    public GlRenderTask(final EglEnvironment.EglContext sharedContext, final int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    /**
     * Runs on the GL thread with eglHolder current, before any event.
     */
    public abstract void setup();

    /**
     * Runs on the GL thread after the last event, before EGL is released.
     */
    public abstract void teardown();

    public void queueEvent(final Runnable event) {
        // After releaseSelf(), events are dropped here instead of being left in the queue.
        if (!released) {
            eventQueue.offer(event);
        }
    }

    /**
     * Ends the loop after the running event; later events are not run.
     */
    public void releaseSelf() {
        released = true;
        // Wakes a loop waiting for an event so it sees the flag.
        eventQueue.offer(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void run() {
        egl = new EglEnvironment(sharedContext, flags);
        eglHolder = egl.createOffscreen(1, 1);
        eglHolder.makeCurrent();
        try {
            setup();
            while (!released) {
                eventQueue.take().run();
            }
        } catch (final InterruptedException e) {
            // An interrupt ends the loop like releaseSelf().
        } finally {
            // Runs even when setup() or an event throws, with eglHolder still current so GL
            // objects can be deleted. The holder is released before the environment because it
            // uses that environment's display.
            teardown();
            eglHolder.release();
            egl.release();
        }
    }
}
