package com.zalridor.zalridor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for the screens that upload through Apache HttpClient: its classes all come from the
 * httpclient jar, not partly from android-all's few leftovers of it (which break https).
 */
public class HttpClientRunner extends RobolectricTestRunner {
	public HttpClientRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// HttpClient classes come unmodified from the test classpath jar instead of the Android
		// jar, so a single consistent copy is loaded.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				// a class too, as sandboxes are shared by configurations that differ in classes only
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
