/*
 * Wraps android.util.Log with one shared, mutable threshold. A message prints only when logLevel
 * is at or below the constant for its level, so raising the threshold silences the lower levels.
 * Debug and verbose calls never reach Log, whatever the threshold.
 */
package com.qualerix.cxr.link.utils;

import android.util.Log;

public class LogUtil {
    // 日志级别常量
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;

    // 默认日志级别为 VERBOSE
    public static int logLevel = VERBOSE;

    // 设置日志级别的方法
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    // 打印严重错误日志的方法
    public static void e(String tag, String message) {
        // With logLevel set to WARN (4), e and w print but i does not, since 4 > 3. setLogLevel
        // accepts any int, so a value above 5 silences every call.
        if (logLevel <= ERROR) {
            Log.e(tag, message);
        }
    }

    // 打印警告日志的方法
    public static void w(String tag, String message) {
        if (logLevel <= WARN) {
            Log.w(tag, message);
        }
    }

    // 调试日志（Debug）不输出
    public static void d(String tag, String message) {
    }

    // 详细信息日志（Verbose）不输出
    public static void v(String tag, String message) {
    }

    // 打印信息日志（Info）的方法
    public static void i(String tag, String message) {
        if (logLevel <= INFO) {
            Log.i(tag, message);
        }
    }

    // 获取异常堆栈信息
    public static String getStackTrace(Exception e) {
        return Log.getStackTraceString(e);
    }
}
