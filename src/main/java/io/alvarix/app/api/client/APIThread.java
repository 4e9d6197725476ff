/*
 * Runs REST requests either inline or on long-lived worker threads, one per THREAD_TYPE that asks
 * for one, held by a lazily created singleton. Each request reports STARTED to the
 * APIBaseCallBack, checks connectivity, performs the RestClient call and passes the raw bytes to
 * onApiSuccess; an exception anywhere in that try, including one from the callback, is reported as
 * FAILED followed by onApiFail. The OnThread variants wrap the same work in a Runnable posted
 * under THREAD_WHAT_API, which quitAllDownloadingBlock can later clear.
 */
package io.alvarix.app.api.client;

import android.content.Context;

import io.alvarix.app.api.restclient.RestClient;
import io.alvarix.app.misc.exception.NoInternetException;
import io.alvarix.app.misc.thread.WorkerThread;
import io.alvarix.app.misc.util.WifiUtils;

import java.util.HashMap;
import java.util.Set;

public class APIThread {
    /**
     * Built on the first getInstance call and never reset by this class.
     */
    private static APIThread instance = null;
    /**
     * Only types whose hasWorkerThread is true get an entry, so NONE has none and its work runs
     * inline.
     */
    private HashMap<THREAD_TYPE, WorkerThread> mapThread;

    private APIThread() {
        mapThread = new HashMap<>();
        THREAD_TYPE[] types = THREAD_TYPE.values();
        if (types == null || types.length < 1)
            return;

        for (THREAD_TYPE type : types) {
            // Priority comes from the enum: 10 for FOREGROUND_THREAD and 5 for the types using the
            // no-argument constructor.
            if (type.hasWorkerThread)
                mapThread.put(type, WorkerThread.newInstance(type.threadPriority));
        }
    }

    public static APIThread getInstance() {
        if (instance == null) {
            instance = new APIThread();
        }
        return instance;
    }

    public void runReadRequestOnThread(final Context context, final APIBaseCallBack apiCallBack, final APITag apiTag, final String url, THREAD_TYPE threadType) {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                runReadRequest(context, apiCallBack, apiTag, url);
            }
        }, APIConstant.THREAD_WHAT_API, threadType);
    }

    /**
     * A missing internet connection throws NoInternetException before any request is made, and the
     * catch turns it into FAILED plus onApiFail.
     */
    public void runReadRequest(Context context, APIBaseCallBack apiCallBack, APITag apiTag, String url) {
        try {
            apiCallBack.apiStatusCallback(APIStatus.STARTED, apiTag);
            if (!WifiUtils.isInternetAccess(context))
                throw new NoInternetException();
            // Since onApiSuccess runs inside the try, an exception from the callback also ends in
            // FAILED; with APICallBack that can come after DOWNLOADED was already reported.
            apiCallBack.onApiSuccess(RestClient.getInstance().get(url), apiTag);
        } catch (Exception e) {
            apiCallBack.apiStatusCallback(APIStatus.FAILED, apiTag);
            apiCallBack.onApiFail(e, apiTag);
        }
    }

    public void runWriteRequestOnThread(final Context context, final RestClient.RequestMethod method, final APIBaseCallBack apiCallBack, final APITag apiTag, final String url, final String json, THREAD_TYPE threadType) {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                runWriteRequest(context, method, apiCallBack, apiTag, url, json);
            }
        }, APIConstant.THREAD_WHAT_API, threadType);
    }

    public void runWriteRequest(Context context, RestClient.RequestMethod method, APIBaseCallBack apiCallBack, APITag apiTag, String url, String json) {
        // This check sits outside the try, so a null or GET method throws IllegalArgumentException
        // to whoever runs it, with no STARTED or FAILED sent; it also keeps the switch below from
        // receiving null.
        if (method == null || method == RestClient.RequestMethod.GET)
            throw new IllegalArgumentException("wrong request method.");

        try {
            apiCallBack.apiStatusCallback(APIStatus.STARTED, apiTag);
            RestClient restClient = RestClient.getInstance();
            byte[] result = null;
            if (!WifiUtils.isInternetAccess(context))
                throw new NoInternetException();

            // A method outside these four cases leaves result null, which APICallBack treats as an
            // empty body.
            switch (method) {
                case POST:
                    result = restClient.post(url, json);
                    break;
                case PUT:
                    result = restClient.put(url, json);
                    break;
                case PATCH:
                    result = restClient.patch(url, json);
                    break;
                case DELETE:
                    result = restClient.delete(url, json);
                    break;
            }

            apiCallBack.onApiSuccess(result, apiTag);
        } catch (Exception e) {
            apiCallBack.apiStatusCallback(APIStatus.FAILED, apiTag);
            apiCallBack.onApiFail(e, apiTag);
        }
    }

    public void runWriteMultipartRequestOnThread(final Context context, final APIBaseCallBack apiCallBack, final APITag apiTag, final String url, final byte[] bytes, final String boundary, THREAD_TYPE threadType) {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                runWriteMultipartRequest(context, apiCallBack, apiTag, url, bytes, boundary);
            }
        }, APIConstant.THREAD_WHAT_API, threadType);
    }

    public void runWriteMultipartRequest(Context context, APIBaseCallBack apiCallBack, APITag apiTag, String url, byte[] bytes, String boundary) {
        try {
            apiCallBack.apiStatusCallback(APIStatus.STARTED, apiTag);
            RestClient restClient = RestClient.getInstance();
            if (!WifiUtils.isInternetAccess(context))
                throw new NoInternetException();
            apiCallBack.onApiSuccess(restClient.postMultipart(url, bytes, boundary), apiTag);
        } catch (Exception e) {
            apiCallBack.apiStatusCallback(APIStatus.FAILED, apiTag);
            apiCallBack.onApiFail(e, apiTag);
        }
    }

    /**
     * A type with no worker, such as NONE, or a null type runs the runnable synchronously on the
     * calling thread; otherwise it is posted with postFifo under threadWhat.
     */
    public void runOnThread(Runnable runnable, int threadWhat, THREAD_TYPE threadType) {
        WorkerThread thread = mapThread.get(threadType);
        if (thread == null)
            runnable.run();
        else
            thread.postFifo(runnable, threadWhat);
    }

    /**
     * Asks every worker thread to clear work tagged with threadWhat; the request helpers above all
     * use THREAD_WHAT_API.
     */
    public void quitAllDownloadingBlock(int threadWhat) {
        Set<THREAD_TYPE> types = mapThread.keySet();
        for (THREAD_TYPE type : types) {
            clearThread(mapThread.get(type), threadWhat);
        }
    }

    private void clearThread(WorkerThread thread, int threadWhat) {
        if (thread != null)
            thread.clear(threadWhat);
    }

    /**
     * Each constant sets whether a worker thread is created and at which priority; the no-argument
     * constructor means a worker at priority 5.
     */
    public enum THREAD_TYPE {
        BACKGROUND_THREAD,
        MEDIA_DOWNLOAD_THREAD,
        FOREGROUND_THREAD(true, 10),
        SYNC_THREAD,
        REGISTER_THREAD,
        NONE(false, 1);

        public boolean hasWorkerThread;
        public int threadPriority;

        THREAD_TYPE() {
            this(true, 5);
        }

        THREAD_TYPE(boolean hasThread, int priority) {
            hasWorkerThread = hasThread;
            threadPriority = priority;
        }
    }
}
