/*
 * Sends form-encoded POST, query-string GET and multipart file-upload requests through the OkHttp
 * client held in Env. Each public entry point hands its work to a cached thread pool, where the
 * request is built and enqueued asynchronously. OkHttp's callback then routes every transport
 * failure to handleException and every HTTP response to handleSuccess. handleSuccess reads the
 * body and treats a JSON object whose status field is 0 as success; any other status is reported
 * as a failure carrying that status. Both ResponseHandle methods are only ever invoked from
 * Runnables posted to a Handler on the main looper.
 */
package com.zalridor.zalridor.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;
import com.zalridor.zalridor.common.config.Env;
import com.zalridor.zalridor.common.model.request.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http网络工具类
 */
public class HttpUtil {

    /**
     * log工具
     */
    public static final String TAG = "HttpUtil";

    /**
     * 失败码： 数据解析错误
     */
    public static final String MSG_ERROR_JSON = "数据解析错误";

    /**
     * 失败码： 网络错误
     */
    public static final String MSG_ERROR_NET = "网络错误";

    /**
     * 失败码： 未知错误
     */
    public static final String MSG_ERROR_EXCEPTION = "未知错误";

    /**
     * Runs once, when the class is first loaded, and sets 10-second connect, read and write
     * timeouts on the Env client object itself, so any other code using that client gets them too.
     */
    static
    {
        Env.okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        Env.okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        Env.okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * 子线程Executor
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Post请求
     *
     * @param url            请求地址
     * @param params         请求参数
     * @param responseHandle 回调监听器
     */
    public static void post(final String url, final RequestParams params,
                            final ResponseHandle responseHandle) {
        // A null url returns at once and the handler is never called; null params are allowed and
        // produce an empty body.
        if (url != null) {
            // The pool thread only builds and enqueues the request; because enqueue is
            // asynchronous, the network I/O itself runs on OkHttp's own threads.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    doPostRequest(url, params, responseHandle);
                }
            });
        }
    }
    /**
     * Post请求
     *
     * @param url            请求地址
     * @param file           上传文件
     * @param params         请求参数
     * @param responseHandle 回调监听器
     */
    public static void uploadFile(final String url, final File file ,final RequestParams params,
                            final ResponseHandle responseHandle) {
        // Null url or file returns without any callback to the handler; a file that does not
        // exist when the task runs is reported to it as a failure.
        if (url != null && file != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                	// 检查文件是否存在
                	if (file.exists()) {
        				// 文件上传
        				RequestBody fileBody = RequestBody.create(
        						MediaType.parse("application/octet-stream"), file);
        				// Each entry of params becomes a text form field, and these fields are
        				// added before the file, so the file is the last part of the body.
        				MultipartBuilder builder = new MultipartBuilder();
        				if (params != null && params.size() > 0) {
        					Set<String> keys = params.keySet();
        					for (String key : keys) {
        						// Entries with a null key are skipped.
        						if (key != null) {
        							builder.addFormDataPart(key, params.get(key));
        						}
        					}
        				}
        				// The file part uses the field name "file" with a null filename, and its
        				// content is sent as application/octet-stream.
        				builder.addFormDataPart("file", null, fileBody);
        				// FORM makes the body multipart/form-data.
        				builder.type(MultipartBuilder.FORM);
        				RequestBody requestBody = builder.build();
                	
        				Logs.e(TAG, "body:" + requestBody.toString());
        				Logs.e(TAG, "params:" + params);
        				Request request = new Request.Builder().url(url)
        						.addHeader("Content-Encoding", "utf-8")
        						.addHeader("Connection", "Keep-Alive").post(requestBody)
        						.build();
        				Logs.i(TAG, "request url : " + url);
        				Headers headers = request.headers();
        				Logs.d(TAG, "request headers : " + headers.toString());
        				// A transport failure becomes NetError with status 1, while any HTTP
        				// response, error codes included, goes to handleSuccess to be sorted.
        				Env.okHttpClient.newCall(request).enqueue(new Callback() {
        								@Override
        								public void onFailure(Request request,
        										IOException e) {
        									Logs.e(TAG, "failed : " + e.toString());
        									handleException(
        											e,
        											ErrorCode.NetError,
        											MSG_ERROR_NET,
        											responseHandle, 1);
        								}

        								@Override
        								public void onResponse(Response response) {
        									handleSuccess(response, responseHandle);
        								}
        							});
        			           } else {
        			               // A missing file is reported as ErrorCode.Exception with the
        			               // unknown-error message and status 1, and no request is made.
        			               handleException(new IOException(), ErrorCode.Exception, MSG_ERROR_EXCEPTION, responseHandle, 1);
        			           }
                	}
            });
        }
    }

    /**
     * 处理Post请求
     *
     * @param url            请求地址
     * @param params         请求参数
     * @param responseHandle 回调监听器
     */
    private static void doPostRequest(String url, RequestParams params, final ResponseHandle responseHandle) {
        Logs.d(TAG, "request params is :" + params);
        // The body is params.toString() passed through UrlUtil.encodeUrl and sent as
        // form-urlencoded; with null params an empty body is posted.
        String contentParams = (params == null) ? "" : UrlUtil.encodeUrl(params.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), contentParams);
        Request request = new Request.Builder().url(url).addHeader("Content-Encoding", "utf-8")
                .addHeader("Connection", "Keep-Alive").post(body).build();
        Logs.i(TAG, "request url : " + url);
        Headers headers = request.headers();
        Logs.d(TAG, "request headers : " + headers.toString());
        // This follows the same callback routing as the other request paths: a network failure
        // gives NetError with status 1, and every response is sorted by handleSuccess.
        Env.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                Logs.e(TAG, "failed : " + e.toString());
                handleException(e, ErrorCode.NetError, MSG_ERROR_NET, responseHandle, 1);
            }

            @Override
            public void onResponse(final Response response) {
                handleSuccess(response, responseHandle);
            }
        });
    }

    /**
     * 处理错误回调
     *
     * @param e              错误异常
     * @param errorCode      错误码
     * @param errorMsg       错误信息
     * @param responseHandle 回调监听器
     */
    public static void handleException(final Throwable e, final ErrorCode errorCode,
                                       final String errorMsg,
                                       final ResponseHandle responseHandle, final int statuscode) {
        // With a null handler the error is dropped and nothing is posted.
        if (responseHandle != null) {
            // A Handler on the main looper is created on each call, so onFailure always runs on
            // the main thread, whether the error came from a pool thread or an OkHttp callback
            // thread. statuscode is 1 for local and transport errors, and it is the server's
            // status field for ErrorCode.Other.
            Handler handle = new Handler(Looper.getMainLooper());
            handle.post(new Runnable() {
                            @Override
                            public void run() {
                            	responseHandle.onFailure(e, errorCode, errorMsg, statuscode);
                            }
                        }
            );
        }
    }

    /**
     * 处理网络返回成功
     *
     * @param response       网络返回数据
     * @param responseHandle 回调监听器
     */
    static void handleSuccess(Response response, final ResponseHandle responseHandle) {
        // With a null handler the response is ignored entirely.
        if (responseHandle != null) {
            Logs.i(TAG, "handleSuccess ===");
            if (response == null) {
                Logs.e(TAG, "failed net error===");
                handleException(new IOException(), ErrorCode.NetError, MSG_ERROR_NET, responseHandle, 1);
            } else if (response.code() < 400) {
                try {
                	// string() reads the whole body into memory and closes it, so the body can be
                	// read only once.
                	final String res = response.body().string(); 

                    Logs.i(TAG, "handleSuccess response is : " + res);
                    try {
                        final JSONObject object = new JSONObject(res);
                        // optInt gives 0 when status is missing or not numeric, so a JSON object
                        // with no status field counts as success.
                        final int status = object.optInt("status");
                        String message = object.optString("msg");
                        // Example: a body of {"status":0} is passed to onSuccess as the raw
                        // string. A body of {"status":3,"msg":"denied"} instead calls onFailure
                        // with ErrorCode.Other, the message "denied" and statuscode 3.
                        if(status == 0){// 请求成功，返回数据为json格式
	                        if (responseHandle != null) {
	                            Handler handle = new Handler(Looper.getMainLooper());
	                            handle.post(new Runnable() {
	                                            @Override
	                                            public void run() {
	                                                Logs.i(TAG, "request success===");
	                                                responseHandle.onSuccess(res);
	                                            }
	                                        }
	                            );
	                        }
                        }
                        else
                        {
                            Logs.e(TAG, "failed : other===");
                            handleException(new IOException(), ErrorCode.Other, message, responseHandle, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logs.e(TAG, "failed not json===");

                        handleException(new IOException(), ErrorCode.JsonError, MSG_ERROR_JSON, responseHandle, 1);
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    Logs.e(TAG, "failed : " + e.toString());
                    handleException(new IOException(), ErrorCode.Exception, MSG_ERROR_NET, responseHandle, 1);
                } catch (final Exception e) {
                    Logs.e(TAG, "failed exception : " + e.toString());
                    handleException(new IOException(), ErrorCode.Exception, MSG_ERROR_EXCEPTION, responseHandle, 1);
                }
            } else {
                Logs.e(TAG, "failed net error===");
                // The body is closed here because this branch never reads it; the success branches
                // close it through string().
                Util.closeQuietly(response.body());
                handleException(new IOException(), ErrorCode.NetError, MSG_ERROR_NET, responseHandle, 1);
            }
        }
    }

    /**
     * Get请求
     *
     * @param url            请求地址
     * @param params         请求参数
     * @param responseHandle 回调监听器
     */
    public static void get(final String url, final RequestParams params, final ResponseHandle responseHandle) {
        // As with post, a null url returns without a callback, and the request is built on a pool
        // thread.
        if (url != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    doGetRequest(url, params, responseHandle);
                }
            });
        }
    }

    /**
     * 处理Get请求
     *
     * @param url            请求地址
     * @param params         请求参数
     * @param responseHandle 回调监听器
     */
    private static void doGetRequest(String url, final RequestParams params, final ResponseHandle responseHandle) {
        if (url != null) {
            String encodeUrl = "";
            if (params != null) {
                // With params, the query string is params.toString() after a '?'. The whole URL is
                // then encoded, so a base of /a with params rendered as k=v becomes the encoded
                // form of /a?k=v. Without params, only the bare URL is encoded.
                encodeUrl = "?" + params.toString();
            }
            encodeUrl = UrlUtil.encodeUrl(url + encodeUrl);
            Logs.i(TAG, "request url : " + encodeUrl);
            Request request = new Request.Builder().url(encodeUrl).addHeader("Content-Encoding", "utf-8")
                    .addHeader("Connection", "Keep-Alive").get().build();
            // A network failure gives NetError with status 1, and every response goes to
            // handleSuccess, the same as for POST.
            Env.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logs.e(TAG, "failed : " + e.toString());
                    handleException(e, ErrorCode.NetError, MSG_ERROR_NET, responseHandle, 1);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    handleSuccess(response, responseHandle);
                }
            });
        }
    }

    /**
     * For each request that gets enqueued, exactly one of these two methods is posted to the main
     * thread, unless the handler passed in was null.
     */
    public interface ResponseHandle {

        /**
         * 回调错误监听
         *
         * @param e          错误
         * @param errorCode  错误码
         * @param errorMsg   错误信息
         * @param statuscode 状态码
         */
        void onFailure(Throwable e, ErrorCode errorCode, String errorMsg,int statuscode);

        /**
         * 回调成功监听
         *
         * @param responseString 返回结果
         */
        void onSuccess(String responseString);
    }
}
