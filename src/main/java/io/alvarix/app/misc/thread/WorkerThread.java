package io.alvarix.app.misc.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import io.alvarix.app.misc.util.ThreadUtils;

import java.util.concurrent.Semaphore;

/**
 * Runs posted {@link Runnable}s on two {@link Looper} threads: a command
 * queue that serves the most recently posted task first, and a task queue
 * that serves tasks in posting order.
 */
public class WorkerThread {

    private Handler m_commandHandler;

    private Thread m_commandThread;

    private Handler m_taskHandler;

    private Thread m_taskThread;

    private Semaphore mQueueLock = new Semaphore(1);

    private boolean mTheadsCreated = false;

    /**
     * Starts the command thread with the given priority and the task thread,
     * and waits until the task handler has been created.
     */
    public WorkerThread(final int priority) {
        try {
            // Takes the only permit so that the acquire at the end blocks until the task thread
            // releases it.
            mQueueLock.acquire();
        } catch (final InterruptedException e1) {
            e1.printStackTrace();
        }
        m_commandThread = new Thread() {
            @Override
            public void run() {
                // The actual handling is done using a Looper and a Handler.
                try {
                    Looper.prepare();
                    m_commandHandler = new Handler() {
                        @Override
                        public void dispatchMessage(Message msg) {
                            // Drop queued messages of the same kind before handling this one.
                            removeMessages(msg.what);
                            super.dispatchMessage(msg);
                        }

                    };
                    Looper.loop();

                } catch (Throwable e) {
                    // end abnormally.
                    Log.e("", "halted due to an error", e);
                }
            }
        };
        // Only the command thread gets the requested priority. The task thread keeps the default
        // priority.
        m_commandThread.setPriority(priority);
        m_commandThread.start();
        m_taskThread = new Thread() {
            @Override
            public void run() {
                // The actual handling is done using a Looper and a Handler.
                try {
                    Looper.prepare();

                    m_taskHandler = new Handler() {};

                    // The permit is released only after the handler exists, so the constructor
                    // cannot return with a null task handler.
                    mTheadsCreated = true;
                    mQueueLock.release();

                    Looper.loop();

                } catch (Throwable e) {
                    // end abnormally.
                    Log.e("", "halted due to an error", e);
                }
            }
        };
        m_taskThread.start();
        try {
            // Blocks until the task thread releases the permit, then returns the permit right
            // away.
            mQueueLock.acquire();
            mQueueLock.release();
        } catch (InterruptedException e) {
            e.printStackTrace();  }
    }

    public WorkerThread() {
        this(Thread.NORM_PRIORITY);
    }

    /**
     * Both handlers are created on their own threads, so callers must poll this before posting.
     */
    public boolean isReady() {
        return (m_commandHandler != null) && (m_taskHandler != null);
    }

    /**
     * Puts the task at the head of the command queue, so the most recent post runs first. A null
     * task is ignored.
     */
    public void postLifo(final Runnable task, int handlerId) {
        if (null == task) {
            return;
        }

        final Message msg;
        msg = Message.obtain(m_commandHandler, task);
        msg.what = handlerId;
        m_commandHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * A delay of 0 appends the task behind earlier posts, which keeps posting order. A null task
     * is ignored.
     */
    public void postFifo(final Runnable task, int handlerId) {
        if (null == task) {
            return;
        }

        final Message msg;
        msg = Message.obtain(m_taskHandler, task);
        msg.what = handlerId;
        m_taskHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Removes pending tasks with this id from both queues. A task that is already running is not
     * stopped.
     */
    public void clear(int handlerId) {
        m_taskHandler.removeMessages(handlerId);
        m_commandHandler.removeMessages(handlerId);
    }

    /**
     * Returns only after both handlers exist, so posting right away cannot hit a null handler.
     */
    public static WorkerThread newInstance(int priority) {
        WorkerThread workerThread = new WorkerThread(priority);
        while (!workerThread.isReady()){
            ThreadUtils.sleep(100);
        }
        return workerThread;
    }

}
