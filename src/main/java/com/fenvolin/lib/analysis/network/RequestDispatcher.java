/*
 * Entry point for sending requests. submit wraps a Request2 and a response handler in a
 * RequestTask, defaulting to ByteArrayResponseHandler. It hands the task to a new TaskDispatcher
 * over the chosen executor and returns a TaskHandle that references the task weakly. execute
 * instead calls the task's execute on the caller's thread and skips the dispatcher.
 * createTransport supplies the transport.
 */
package com.fenvolin.lib.analysis.network;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.response.ByteArrayResponseHandler;
import com.fenvolin.lib.analysis.response.ResponseHandler;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.util.CommonUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 请求分发器，所有请求的入口，外部直接调用这个类进行交互。
 */
public final class RequestDispatcher {

    private static Logger2 LOG = CommonUtil.getDefaultLogger();

    /**
     * 提交任务请求，使用IO密集型线程池
     * @param request 请求
     * @param responseHandler 响应回调，为空时使用默认处理器
     * @return 请求任务控制对象
     */
    public static TaskHandle submit(Request2 request, ResponseHandler responseHandler) {
        // Type 0 selects the IO executor.
        return submit(request, responseHandler, 0);
    }

    /**
     * 提交任务请求
     * @param request 请求
     * @param responseHandler 响应回调，为空时使用默认处理器
     * @param type 任务类型，0为IO密集型，1为计算密集型，其他值按0处理
     * @return 请求任务控制对象
     */
    public static TaskHandle submit(Request2 request, ResponseHandler responseHandler, int type) {
        Executor executor = getExecutor(type);
        return submit(request, responseHandler, executor);
    }

    /**
     * 提交任务请求
     * @param request 请求
     * @param responseHandler 响应回调，为空时使用默认处理器
     * @return 请求任务控制对象
     */
    public static TaskHandle submit(Request2 request,
                                    ResponseHandler responseHandler,
                                    Executor executor) {
        // Fails before any task exists, so nothing is registered for a null request.
        if(null == request) {
            throw new RuntimeException("reuqest is null");
        }
        if(responseHandler == null) {
            responseHandler = new ByteArrayResponseHandler();
        }
        RequestTask task = new RequestTask<byte[]>(request, responseHandler);
        // A new dispatcher per call still shares the static pending-task map, so duplicate-key
        // merging works across calls.
        TaskDispatcher dispatcher = new TaskDispatcher(executor);
        dispatcher.submit(task);
        return new TaskHandle(task);
    }

    /**
     * Bypasses TaskDispatcher, so neither duplicate-key merging nor context tagging applies here.
     */
    public static void execute(Request2 request, ResponseHandler responseHandler) {
        if(responseHandler == null) {
            responseHandler = new ByteArrayResponseHandler();
        }
        RequestTask task = new RequestTask<byte[]>(request, responseHandler);
        task.execute();
    }

    private static Executor getExecutor(int type) {
        ExecutorService executor = null;

        // Any type other than 1, for example 2 or -1, falls through to the IO executor.
        switch (type) {
            case 0 :
                executor = ExecutorHolder.ioExecutor;
                break;

            case 1 :
                executor = ExecutorHolder.computeExecutor;
                break;

            default :
                executor = ExecutorHolder.ioExecutor;
                break;
        }
        return executor;
    }

    /**
     * A fresh instance each call, so a transport's cancel only affects the connection that
     * instance opened.
     */
    static Transport createTransport() {
        // HttpURLConnection on every supported release (the Apache client was for releases below 9).
        return new UrlConnectionTransport();
    }
}
