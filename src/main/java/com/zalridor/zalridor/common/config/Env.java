package com.zalridor.zalridor.common.config;

import com.squareup.okhttp.OkHttpClient;

/**
 * The app's shared HTTP client.
 */
public class Env {
	/**
	 * One client for the whole app, so every request shares its connection pool and settings.
	 */
	public static OkHttpClient okHttpClient = new OkHttpClient();
}
