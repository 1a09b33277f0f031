// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers.
package com.replicacia.platform.configmgmt;

/**
 * The platform's settings, read here from the Java system properties.
 */
public class GlobalConfig {

	public static String getProperty(String name) {
		return System.getProperty(name);
	}
}
