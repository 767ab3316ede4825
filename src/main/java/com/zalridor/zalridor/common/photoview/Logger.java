/*
 * Declares a logging contract with verbose, debug, info, warning and error levels, each taking a
 * tag and a message.
 */
package com.zalridor.zalridor.common.photoview;

/**
 * 类名称：Logger<br>
 * 类描述：定义了日志的接口<br>
 */
public interface Logger
{
    int v(final String tag, final String info);
    
    /**
     * Each level also has an overload that takes a throwable alongside the tag and message.
     */
    int v(final String tag, final String info, final Throwable tr);

    int d(final String tag, final String info);
    
    int d(final String tag, final String info, final Throwable tr);

    int i(final String tag, final String info);
    
    int i(final String tag, final String info, final Throwable tr);

    int w(final String tag, final String info);
    
    int w(final String tag, final String info, final Throwable tr);

    int e(final String tag, final String info);
    
    int e(final String tag, final String info, final Throwable tr);

}
