/*
 * Lists the failure categories that HttpUtil passes to ResponseHandle.onFailure, together with a
 * message and a status code.
 */
package com.zalridor.zalridor.common.utils;

public enum ErrorCode {

    /**
     * 网络错误
     */
    NetError,
    /**
     * 数据解析错误
     */
    JsonError,
    /**
     * 其他异常
     */
    Exception,
    /**
     * 接口返回的非成功状态
     */
    Other
}
