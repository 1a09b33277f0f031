package com.telteria.odatav4spring.codegen;

import com.digitalgalaxy.generators.core.GenUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;

/**
 * A copy of example/ that is the user's home while a test runs.
 */
class ExampleHome {
	final Path home;
	final Path app;

	ExampleHome(Path tempDir) throws IOException {
		home = tempDir;
		app = home.resolve("odata_v4_spring_templates_emarald");
		FileUtils.copyDirectory(new File("example"), home.toFile());
		System.setProperty("user.home", home.toString());
	}

	JSONObject request() throws Exception {
		return GenUtil.getJSONObjectFromFile(app.resolve(
				"generated/workdir/.data/.requests/request_odata_v4_spring_templates_emarald.json").toString());
	}

	/**
	 * Runs the generator on the example's request with the given fields changed and returns the
	 * generated project's folder.
	 */
	Path generate(Map<String, Object> changes) throws Exception {
		JSONObject request = request();
		request.putAll(changes);
		return Paths.get(new ODataV4SpringCodeGenerator().execute(request.toJSONString()).getProjectDirectory());
	}

	static String read(Path folder, String relativePath) throws IOException {
		return Files.readString(folder.resolve(relativePath));
	}
}
