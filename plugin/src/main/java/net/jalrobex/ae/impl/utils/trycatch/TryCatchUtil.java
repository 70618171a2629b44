/*
 * Runs lambdas that may throw checked exceptions, turning any Exception into a fallback value and
 * handing it to an optional handler.
 */
package net.jalrobex.ae.impl.utils.trycatch;

import java.util.function.Consumer;

public class TryCatchUtil {

    @FunctionalInterface
    public interface ITryCatchWithReturn<T> {
        T run() throws Exception;
    }

    @FunctionalInterface
    public interface ITryCatch {
        void run() throws Exception;
    }

    /**
     * Returns the supplier's result; on an Exception it passes the exception to catchBlock, or
     * prints its stack trace when catchBlock is null, and returns defaultValue.
     */
    public static <T> T tryOrDefault(ITryCatchWithReturn<T> itcwr, T defaultValue, Consumer<Exception> catchBlock) {
        try {
            return itcwr.run();
        } catch (Exception e) {
            if (catchBlock != null) {
                catchBlock.accept(e);
            } else {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }

    public static <T> T tryOrDefault(ITryCatchWithReturn<T> itcwr, T defaultValue) {
        return tryOrDefault(itcwr, defaultValue, null);
    }

    public static <T> T tryAndReturn(ITryCatchWithReturn<T> itcwr) {
        return tryOrDefault(itcwr, null);
    }

    public static void tryRun(ITryCatch itc, Consumer<Exception> catchBlock) {
        // Wraps the void action as a supplier returning null so the same catch handling applies.
        tryOrDefault(() -> {
            itc.run();
            return null;
        }, null, catchBlock);
    }

    public static void tryRun(ITryCatch itc) {
        tryRun(itc, null);
    }
}
