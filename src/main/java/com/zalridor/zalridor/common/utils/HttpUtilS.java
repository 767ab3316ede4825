/*
 * Sends form POSTs, multipart file uploads and GETs through the shared Env.okHttpClient. Each
 * request is built on a cached thread pool and then enqueued asynchronously. Every completed call
 * goes through handleSuccess, which reads the body as a JSON envelope: a "status" of 0 counts as
 * success and any other value as failure. For two particular status codes it also blanks the
 * stored login fields and opens the login screen. Results reach the caller's ResponseHandle
 * through a main-looper Handler, so onSuccess and onFailure run on the UI thread, and a null
 * handle gets no callback at all.
 */
package com.zalridor.zalridor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zalridor.zalridor.BaseApplication;
import com.zalridor.zalridor.common.config.Env;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.ui.login.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtilS {
	public final static String TAG = "HttpUtil";
	public final static String MSG_ERROR_NET = "网络错误";
	public final static String MSG_ERROR_JSON = "数据解析错误";
	public final static String MSG_ERROR_EXCEPTION = "未知错误";

	/**
	 * A cached pool reuses an idle thread or starts a new one for each submit; the tasks only
	 * build requests, because enqueue hands the network I/O to OkHttp's own dispatcher threads.
	 */
	private static final ExecutorService executor = Executors
			.newCachedThreadPool();

	static {
		// 设置超时
		Env.okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		// Runs once when the class loads and changes the shared client itself, so these 10-second
		// limits apply to every call made with Env.okHttpClient from then on.
		Env.okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
		Env.okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
	}

	/**
	 * 发送post请求
	 */
	public static void post(final String url, final RequestParams params,
			final ResponseHandle responseHandle) {
		// A null url drops the request silently: nothing is submitted and the handle is never
		// called.
		if (url != null) {
			executor.submit(new Runnable() {

				@Override
				public void run() {
					doPostRequest(url, params, responseHandle);
				}
			});
		}

	}

	/**
	 * 发送post文件类型请求
	 */
	public static void uploadFile(final String url, final File file,
			final RequestParams params, final ResponseHandle responseHandle) {
		// A null url or file gives no request and no callback; a file that doesn't exist when the
		// task runs is reported to the handle as a failure.
		if (url != null && file != null) {
			executor.submit(new Runnable() {

				@Override
				public void run() {
					// The file is checked again when the task runs, because it may have been
					// deleted after uploadFile returned.
					if (file != null && file.exists()) {
						RequestBody fileBody = RequestBody.create(
								MediaType.parse("multipart/form-data"), file);
						MultipartBuilder builder = new MultipartBuilder();
						// Each non-null key becomes a plain form field, added before the file
						// part.
						if (params != null && params.size() > 0) {
							Set<String> set = params.keySet();
							for (String key : set) {
								if (key != null) {
									builder.addFormDataPart(key,
											params.get(key));
								}
							}
						}
						// The file goes under the field name "file" with a null filename, so that
						// part's header carries only the field name.
						builder.addFormDataPart("file", null, fileBody);
						// FORM gives the whole body the multipart/form-data type; the media type
						// passed to RequestBody.create above labels only the file part.
						builder.type(MultipartBuilder.FORM);
						RequestBody requestBody = builder.build();
						Logs.e(TAG, "body:" + requestBody.toString());
						Logs.e(TAG, "params:" + params);
						Request request = new Request.Builder().url(url)
								.addHeader("Content-Encoding", "utf-8")
								.addHeader("Connection", "Keep-Alive")
								.post(requestBody).build();
						Logs.i(TAG, "request url : " + url);
						Headers headers = request.headers();
						Logs.d(TAG, "request headers : " + headers.toString());

						// new call
						Env.okHttpClient.newCall(request).enqueue(
								new Callback() {

									@Override
									public void onFailure(Request request,
											IOException e) {
										Logs.e(TAG,
												"failed : " + e.toString());
										handleException(e,
												ErrorCode.NetError, MSG_ERROR_NET,
												responseHandle);
									}

									@Override
									public void onResponse(Response response) {
										handleSuccess(response, responseHandle);
									}
								});

					} else {
						handleException(new IOException(), ErrorCode.Exception,
								MSG_ERROR_EXCEPTION, responseHandle);
					}

				}
			});

		}

	}

	/**
	 * 发送post请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandle
	 */
	private static void doPostRequest(String url, RequestParams params,
			final ResponseHandle responseHandle) {

		Logs.d(TAG, "request params is :" + params);
		// A null params gives an empty body; otherwise the body is whatever UrlUtil.encodeUrl
		// returns for params.toString().
		String param = params == null ? "" : UrlUtil
				.encodeUrl(params.toString());
		RequestBody body = RequestBody.create(
				MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
				param);
		Request request = new Request.Builder().url(url)
				.addHeader("Content-Encoding", "utf-8")
				.addHeader("Connection", "Keep-Alive").post(body).build();
		Logs.i(TAG, "request url : " + url);
		Headers headers = request.headers();
		Logs.d(TAG, "request headers : " + headers.toString());

		// new call
		Env.okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// Transport failures such as a timeout or no connection arrive here on an OkHttp
				// thread, and the original exception is handed on with NetError.
				Logs.e(TAG, "failed : " + e.toString());
				handleException(e, ErrorCode.NetError, MSG_ERROR_NET,
						responseHandle);
			}

			@Override
			public void onResponse(Response response) {
				handleSuccess(response, responseHandle);
			}
		});

	}

	/**
	 * 失败的情况下调用
	 * 
	 * @param e
	 */
	public static void handleException(final Throwable e,
			final ErrorCode code, final String msg,
			final ResponseHandle handle) {
		if (handle != null) {
			// Posting to the main looper lets handlers touch views; the callback runs later, after
			// this method has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					handle.onFailure(e, code, msg);
				}
			});

		}

	}

	/**
	 * 请求成功回调函数
	 * 
	 * @param response
	 * @param handle
	 */
	static void handleSuccess(final Response response, final ResponseHandle handle) {
		if (handle != null) {
			Logs.i(TAG, "handleSuccess ===");
			if (response == null) {
				Logs.e(TAG, "failed net error===");
				handleException(new IOException(), ErrorCode.NetError,
						MSG_ERROR_NET, handle);
				return;
			}
			// Any HTTP code below 400 is parsed as the JSON envelope; 400 and above becomes
			// NetError without reading the body.
			if (response.code() < 400) {
				// 请求success
				try {
					// string() reads the body to the end and closes it, so the body can be read
					// only once.
					final String res = response.body().string();
					Logs.i(TAG, "handleSuccess response is : " + res);
					JSONObject obj = new JSONObject(res);
					// optInt returns 0 when "status" is missing or not numeric, so {"msg":"x"}
					// counts as success and reaches onSuccess.
					int code = obj.optInt("status");
					String msg = obj.optString("msg");
					// For example, {"status":5,"msg":"m"} gives onFailure(IOException, Other,
					// "m").
					if (code != 0) {
						Logs.e(TAG, "failed : other===");
						handleException(new IOException(), ErrorCode.Other,
								msg, handle);
						// 进行用户统一登陆授权
						if (code == 90000006 || code == 70000001) {
							// For either of these two codes, the failure callback is queued first
							// and then the login screen is started; NEW_TASK is required because
							// the application context is not an Activity.
							Intent intent = new Intent(BaseApplication
									.getInstance(), LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							BaseApplication.getInstance().startActivity(intent);
							SharedPreferences settings = BaseApplication.getInstance()
									.getSharedPreferences(
											"user_identity", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("token", "");
							editor.putString("secret", "");
							editor.putString("agentId", "");
							editor.putBoolean("is_login", false);
							editor.putBoolean("loginstate_ischange", false);
							// commit writes synchronously, which blocks this OkHttp callback
							// thread rather than the UI thread.
							editor.commit();
						}
					} else {
						if (handle != null)
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {

										@Override
										public void run() {
											Logs.i(TAG, "request success===");
											handle.onSuccess(res);
										}
									});

					}
				} catch (IOException e) {
					e.printStackTrace();
					Logs.e(TAG, "failed : " + e.toString());
					// A failure while reading the body is reported as ErrorCode.Exception with the
					// network message.
					handleException(new IOException(), ErrorCode.Exception,
							MSG_ERROR_NET, handle);
				} catch (JSONException e) {
					e.printStackTrace();
					Logs.e(TAG, "failed not json===");
					// A body that is not valid JSON, such as an HTML error page, gives JsonError.
					handleException(new IOException(), ErrorCode.JsonError,
							MSG_ERROR_JSON, handle);
				} catch (Exception e) {
					Logs.e(TAG, "failed exception : " + e.toString());
					handleException(new IOException(), ErrorCode.Exception,
							MSG_ERROR_EXCEPTION, handle);
				}

			} else {
				// 网络错误
				Logs.e(TAG, "failed net error===");
				// The unread body is closed so that its connection can be released.
				Util.closeQuietly(response.body());
				handleException(new IOException(), ErrorCode.NetError,
						MSG_ERROR_NET, handle);
			}
		}

	}

	/**
	 * get请求数据
	 */
	public static void get(final String url, final RequestParams params,
			final ResponseHandle responseHandle) {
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
	 * get形式的请求
	 */
	private static void doGetRequest(final String url, RequestParams params,
			final ResponseHandle responseHandle) {
		if (url != null) {
			String query = "";
			if (params != null) {
				query += "?" + params.toString();
			}
			String realUrl = UrlUtil.encodeUrl(url + query);
			Logs.i(TAG, "request url : " + realUrl);

			Request request = new Request.Builder().url(realUrl)
					.addHeader("Content-Encoding", "utf-8")
					.addHeader("Connection", "Keep-Alive").get().build();
			Env.okHttpClient.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
					Logs.e(TAG, "failed : " + e.toString());
					handleException(e, ErrorCode.NetError, MSG_ERROR_NET,
							responseHandle);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					handleSuccess(response, responseHandle);

				}
			});
		}

	}

	/**
	 * 自定义回调接口
	 */
	public interface ResponseHandle {
		/**
		 * 成功回调函数
		 * 
		 * @param result
		 *            返回结果
		 */
		void onSuccess(String result);

		/**
		 * 失败回调函数
		 * 
		 * @param error
		 *            异常
		 */
		void onFailure(Throwable error, ErrorCode code, String msg);

	}
}
