/*
 * Keeps the application object in a static field and, at startup, installs a process-wide crash
 * handler before calling the subclass's initComponents. On an uncaught exception the handler
 * writes the stack trace to a file in getLogDirectory, runs cleanup, then either kills the process
 * or passes the exception to the handler that was installed before it.
 */
package com.bbf.common.activity;

import android.app.Application;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Application基类: 保存实例, 安装崩溃处理器(把崩溃堆栈写到日志目录), 然后初始化组件.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the handler and initComponents so both, and helpers such as ToastUtils, can
        // rely on getInstance.
        instance = this;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                writeCrashLog(e);
                cleanup();
                // When this returns true the previous handler is never called; when false and
                // there was none, the handler simply returns.
                if (shouldKillProcess()) {
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                } else if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        initComponents();
    }

    /**
     * 把崩溃堆栈写成日志文件, 写失败时忽略.
     */
    private void writeCrashLog(Throwable e) {
        File dir = new File(getLogDirectory());
        dir.mkdirs();
        // The timestamp has second precision and uses Locale.US so the digits stay ASCII; two
        // crashes in the same second share a name, and FileWriter overwrites the earlier file.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
            e.printStackTrace(writer);
            writer.close();
        } catch (IOException ignored) {
            // 日志写不了也不影响后续处理
        }
    }

    /**
     * 初始化组件
     */
    protected abstract void initComponents();

    /**
     * 崩溃日志目录
     */
    protected abstract String getLogDirectory();

    /**
     * 崩溃时的清理工作
     */
    protected abstract void cleanup();

    /**
     * 崩溃后是否结束进程; 否则交给原来的默认处理器
     */
    protected abstract boolean shouldKillProcess();
}
