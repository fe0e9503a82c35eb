/*
 * Static helpers for inspecting throwables and the current call stack: turning a stack trace into
 * text, checking whether any frame on the current thread matches a class and method, and comparing
 * exception classes.
 */
package com.zenrolix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.stream.Stream;

public class ObjectUtils {

    /**
     * Prints the trace, with causes as printStackTrace writes them, into an in-memory writer and
     * returns the text; null input gives null.
     */
    public static String stackTraceOf(Throwable t) {
        if(t == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * A null className or methodName drops that condition, so isCalledFrom(null, null, false) is
     * true whenever any non-native frame exists; isNative limits the search to native or to
     * non-native frames.
     */
    public static boolean isCalledFrom(String className, String methodName, boolean isNative) {
        final Thread currentThread = Thread.currentThread();
        final StackTraceElement[] stackTrace = currentThread.getStackTrace();
        Stream<StackTraceElement> stackTraceElementStream = Arrays.stream(stackTrace)
                .filter(stackTraceElement -> isNativeMatch(isNative, stackTraceElement));

        if (className != null) {
            stackTraceElementStream = stackTraceElementStream.filter(stackTraceElement -> classNameMatches(className, stackTraceElement));
        }

        if (methodName != null) {
            stackTraceElementStream = stackTraceElementStream.filter(stackTraceElement -> methodNameMatches(methodName, stackTraceElement));
        }

        return stackTraceElementStream
                .findAny()
                .orElse(null) != null;
    }

    private static boolean isNativeMatch(boolean isNative, StackTraceElement stackTraceElement) {
        return stackTraceElement.isNativeMethod() == isNative;
    }

    private static boolean classNameMatches(String className, StackTraceElement stackTraceElement) {
        return stackTraceElement.getClassName().equals(className);
    }

    private static boolean methodNameMatches(String methodName, StackTraceElement stackTraceElement) {
        return stackTraceElement.getMethodName().equals(methodName);
    }

    /**
     * True for the same reference, including two nulls; false when only one is null; otherwise the
     * exact runtime classes must match, so a subclass does not match its parent.
     */
    public static boolean isSameType(Throwable a, Throwable b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.getClass().equals(b.getClass());
    }

    public enum CallerType {
        APP,
        SDK,
        OTHER
    }
}
