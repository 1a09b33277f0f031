// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers.
package com.digitalgalaxy.generators.core;

import com.digitalgalaxy.generators.core.process.model.ComponentResponse;

/**
 * A code generator component: each step takes the request JSON as a string.
 */
public interface ComponentGenerator {

	ComponentResponse generateCode(String inputJSON);

	String build(String inputJSON);

	String performUnitTests(String inputJSON);

	String installToMavenRepo(String inputJSON);

	String commitCodeToGit(String inputJSON);

	String getComponentStatus(String inputJSON);
}
