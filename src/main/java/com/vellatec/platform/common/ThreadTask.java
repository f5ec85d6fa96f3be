/*
 * Runs onDoInBackground on a shared cached thread pool and hands its return value to onResult on
 * the main thread through a handler. execute calls onStart synchronously on the calling thread
 * before submitting the work, so onStart runs on the main thread only when execute is called from
 * it.
 */
package com.vellatec.platform.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：onStart、onResult 在主线程，onDoInBackground 在后台线程
 */
public abstract class ThreadTask<T> {

    /**
     * Shared by all tasks; a cached pool reuses idle threads and creates new ones as needed.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public abstract T onDoInBackground();

    public void onResult(T result) {
    }

    public void execute() {
        onStart();
        runInBackground();
    }

    private void runInBackground() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result = onDoInBackground();
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        });
    }
}
