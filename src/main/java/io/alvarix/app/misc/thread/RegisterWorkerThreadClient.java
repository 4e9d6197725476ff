/*
 * Lazily builds a WorkerThread held in this class's static field and sleeps in 100 ms steps until
 * both of its handlers are set before returning it.
 */
package io.alvarix.app.misc.thread;

import io.alvarix.app.misc.util.ThreadUtils;

public class RegisterWorkerThreadClient {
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
