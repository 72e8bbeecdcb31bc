package com.galmevex;

import java.io.IOException;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server on loopback, the app pointed at it
 * through the galmevex.host setting that JMTApplication reads.
 */
public class AppTestRunner extends RobolectricTestRunner {

	/**
	 * Static, so it stays the same across all tests; it is replaced before each one and read
	 * through AppTest.server().
	 */
	public static StubServer server;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** Each test starts from the seed data: a fresh server, the app pointed at it. */
	@Override
	protected void runChild(FrameworkMethod method, RunNotifier notifier) {
		// Stopping the old server, starting the new one and publishing its address happen as one
		// step under the class lock.
		synchronized (AppTestRunner.class) {
			if (server != null) {
				server.stop();
			}
			try {
				// The port is read back from the server, never fixed in the code.
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// The property is set before super.runChild, so the application of this test reads the
			// new address when it starts.
			System.setProperty("galmevex.host", "http://127.0.0.1:" + server.getPort());
		}
		super.runChild(method, notifier);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// the server and this runner live outside the sandbox, so tests see the same server
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver.")
				.doNotAcquireClass(AppTestRunner.class)
				.build();
	}
}
