// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers.
package com.digitalgalaxy.generators.core;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps the name of the generator that is running.
 */
public class Props {
	private static Logger log = LogManager.getLogger(Props.class);

	private static String generatorName;

	public static void setGeneratorName(String name) {
		log.info("Generator name: " + name);
		generatorName = name;
	}
}
