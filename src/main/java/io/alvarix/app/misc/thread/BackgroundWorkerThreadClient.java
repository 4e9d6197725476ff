/*
 * Lazily creates one static WorkerThread. Its constructor waits only for the task handler, so this
 * polls isReady every 100 ms until the command handler exists too.
 */
package io.alvarix.app.misc.thread;

import io.alvarix.app.misc.util.ThreadUtils;

public class BackgroundWorkerThreadClient {
    private static WorkerThread workerThread;
    private static void init()
    {
        if(workerThread == null)
        {
            workerThread = new WorkerThread();
            while (!workerThread.isReady()){
                ThreadUtils.sleep(100);
            }
        }
    }

    public static WorkerThread getWorkerThread()
    {
        init();
        return workerThread;
    }
}
