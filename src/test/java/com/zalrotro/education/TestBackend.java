package com.zalrotro.education;

import com.zalrotro.education.server.EducationServer;

import java.io.IOException;

/**
 * The backend replacement for tests and RunApp: started once per JVM on a free port of 127.0.0.1,
 * with the settings that point the app at it (education.server for the engines' requests, the
 * http proxy for the plain-http URLs handed to the image loaders and the downloader).
 */
public class TestBackend {

	private static EducationServer server;

	public static synchronized EducationServer get() {
		if (server == null) {
			try {
				server = EducationServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException("backend replacement did not start", e);
			}
			System.setProperty("education.server", server.url());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}
}
