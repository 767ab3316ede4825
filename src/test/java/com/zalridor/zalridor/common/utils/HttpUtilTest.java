/*
 * Runs HttpUtil and HttpUtilS against a loopback HttpServer whose answer depends on the request
 * path. The tests check how signed parameters are encoded, which callback each kind of answer
 * reaches, and how ResponseResult.parse reads the data list. A fresh server is started before each
 * test and stopped after it.
 */
package com.zalridor.zalridor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalridor.zalridor.common.bean.CustomerCounter;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	private HttpServer server;
	private String base;
	/** What the local server received last: the request line's query, or the POST body. */
	private volatile String received;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the OS pick a free loopback port, which is read back into base once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				// Set on the server's thread and read by the test thread. GET records the raw,
				// still-encoded query; other methods record the body as UTF-8 text.
				received = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
						: body.toString("UTF-8");
				String path = ex.getRequestURI().getPath();
				// Only /http500 answers 500. /ok gets a status-0 JSON envelope and /refused a
				// status-5 one with a message. Any other path, /http500 included, gets HTML that
				// is not JSON.
				int code = path.equals("/http500") ? 500 : 200;
				String answer = path.equals("/ok") ? "{\"status\":0,\"msg\":\"\",\"data\":[]}"
						: path.equals("/refused") ? "{\"status\":5,\"msg\":\"账号不存在\"}"
						: "<html>not json</html>";
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(code, bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The outcome a handle saw: "ok:<body>" or "fail:<code>:<msg>[:<status>]". */
	static class Outcome implements HttpUtil.ResponseHandle, HttpUtilS.ResponseHandle {
		String result;

		@Override
		public void onFailure(Throwable e, ErrorCode errorCode, String errorMsg) {
			result = "fail:" + errorCode + ":" + errorMsg;
		}

		@Override
		public void onFailure(Throwable e, ErrorCode errorCode, String errorMsg, int statuscode) {
			result = "fail:" + errorCode + ":" + errorMsg + ":" + statuscode;
		}

		@Override
		public void onSuccess(String responseString) {
			result = "ok:" + responseString;
		}
	}

	static String await(Outcome outcome) throws InterruptedException {
		// Idles the main looper in 25 ms steps for about five seconds. Callbacks posted there run
		// only during idle, and null is returned on timeout.
		for (int i = 0; i < 200 && outcome.result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return outcome.result;
	}

	private static RequestParams signedParams() {
		RequestParams params = new RequestParams();
		params.put("api_key", "k1");
		params.put("name", "张 三");
		params.put("phone", null);
		// The signature covers the params' string form plus the secret as put so far, so api_sign
		// is put last and is left out of what it signs. The put order is also the order sent.
		params.put("api_sign", MD5Util.MD5(params.toString() + "s3cret"));
		return params;
	}

	@Test
	public void paramsAreSignedInOrderAndSentEncodedByPostAndGet() throws Exception {
		// The expected wire form is the same for both methods: UTF-8 percent-encoding with a space
		// as %20, a null value sent as the text null, and the pairs in put order.
		String query = "api_key=k1&name=%E5%BC%A0%20%E4%B8%89&phone=null"
				+ "&api_sign=e989167f465d03f84187f05373268d06";
		Outcome post = new Outcome();
		HttpUtil.post(base + "/ok", signedParams(), post);
		assertTrue(await(post).startsWith("ok:"));
		assertEquals(query, received);

		Outcome get = new Outcome();
		HttpUtil.get(base + "/ok", signedParams(), get);
		assertTrue(await(get).startsWith("ok:"));
		assertEquals(query, received);
	}

	@Test
	public void everyAnswerReachesTheHandleOnTheMainThread() throws Exception {
		String[][] cases = {
				{ "/ok", "ok:{\"status\":0,\"msg\":\"\",\"data\":[]}" },
				{ "/refused", "fail:Other:账号不存在:5" },
				{ "/notjson", "fail:JsonError:" + HttpUtil.MSG_ERROR_JSON + ":1" },
				{ "/http500", "fail:NetError:" + HttpUtil.MSG_ERROR_NET + ":1" } };
		for (String[] c : cases) {
			Outcome outcome = new Outcome();
			HttpUtil.post(base + c[0], new RequestParams(), outcome);
			assertEquals(c[0], c[1], await(outcome));
			Outcome outcomeS = new Outcome();
			HttpUtilS.post(base + c[0], new RequestParams(), outcomeS);
			// HttpUtilS reports failures without a status, so the trailing :status is cut:
			// fail:Other:<msg>:5 becomes fail:Other:<msg>. ok results are left whole because their
			// JSON contains colons.
			String expected = c[1].startsWith("ok") ? c[1] : c[1].substring(0, c[1].lastIndexOf(':'));
			assertEquals(c[0], expected, await(outcomeS));
		}
	}

	@Test
	public void parseReadsTheListUnderDataAndNeverGivesNull() {
		List<CustomerCounter> list = ResponseResult.parse(
				"{\"status\":0,\"data\":[{\"arrival\":2,\"order\":1},{\"checkout\":3}]}",
				CustomerCounter.class).getData();
		assertEquals(2, list.size());
		assertEquals(2, list.get(0).getArrival());
		assertEquals(3, list.get(1).getCheckout());
		// An empty string and a missing data field both give an empty list, not null.
		assertTrue(ResponseResult.parse("{\"status\":0,\"data\":\"\"}", CustomerCounter.class)
				.getData().isEmpty());
		assertTrue(ResponseResult.parse("{\"status\":0}", CustomerCounter.class).getData().isEmpty());
	}
}
