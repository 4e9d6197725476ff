/*
 * Prefixes values with a fixed class, function, model and tag, then writes them through
 * LogUtils.d, so they appear only when LogUtils debugging is on.
 */
package io.alvarix.app.misc.util;

public class ModelUtils {

    String LOG_CLASS_SOURCE;
    String LOG_FUNCTION_SOURCE;
    String LOG_MODEL;
    String LOG_TAG;

    /**
     * The int tag becomes its decimal text, so tag 7 prints as "[7]".
     */
    public ModelUtils(String classSource, String functionSource, String model, int tag) {
        this(classSource, functionSource, model, tag+"");
    }

    public ModelUtils(String classSource, String functionSource, String model, String tag) {
        LOG_CLASS_SOURCE = classSource;
        LOG_FUNCTION_SOURCE = functionSource;
        LOG_MODEL = model;
        LOG_TAG = tag;
    }

    public void print(String className, boolean value) {
        print(className, value+"");
    }

    public void print(String className, int value) {
        print(className, value+"");
    }

    public void print(String className, double value) {
        print(className, value+"");
    }

    /**
     * print("price", 2.5) sends "[model] [7] [price] [2.5]" with the stored class and function
     * names as the LogUtils tag and point.
     */
    public void print(String className, String value) {
        LogUtils.d(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE,
                "[" + LOG_MODEL + "] " + "[" + LOG_TAG + "] " + "[" + className + "] " + "[" + value + "]");
    }
}
