package app.service;

import java.util.HashMap;

/**
 * Process-wide services by name (ServiceKeys): the game view registers them, the parts that need
 * them look them up. A later registration under the same name replaces the earlier one.
 */
public class Registry {
	/**
	 * Guarded by the class lock, because every access goes through the synchronized methods below.
	 */
	private static HashMap services = new HashMap();

	public static synchronized void register(String key, Object service) {
		services.put(key, service);
	}

	/**
	 * The service registered under key, or null.
	 */
	public static synchronized Object get(String key) {
		return services.get(key);
	}
}
