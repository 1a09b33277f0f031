/*
 * Full generator runs on example copies, each pinning one rule: how the file loop dispatches on
 * AutoAnalysisResults.json, the order in which template folders are tried, the database name
 * fallback with Base64-decoded fields, and a restructure without parent files.
 */
package com.telteria.odatav4spring.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digitalgalaxy.generators.core.GenUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerationRulesTest {
	/**
	 * Model folder of the module, which the restructure names like the project folder itself.
	 */
	private static final String MODEL = "/src/main/java/com/example/shop/model/";

	@TempDir
	Path tempDir;

	@Test
	void fileLoopDispatchesOnCaseInsensitiveTypeAndRepeatableFlag() throws Exception {
		ExampleHome example = new ExampleHome(tempDir);
		String analysisPath = example.app.resolve("templates/AutoAnalysisResults.json").toString();
		JSONObject analysis = GenUtil.getJSONObjectFromFile(analysisPath);
		JSONObject files = (JSONObject) analysis.get("files");
		// These three become regular templates, and Status gets a lower-case type.
		for (String regular : List.of("Customer.java", "Address.java", "Customer_Order.java")) {
			((JSONObject) files.get(regular)).put("repeatable", false);
		}
		((JSONObject) files.get("Status.java")).put("type", "enumtype");
		Files.writeString(Path.of(analysisPath), analysis.toJSONString());

		Path project = example.generate(Map.of());
		String[] models = project.resolve(project.getFileName() + MODEL).toFile().list();
		Arrays.sort(models);
		// Regular templates keep their reference names. Color proves that the lower-case type
		// still dispatched Status, and the Customer template no longer yields Product or Category.
		assertEquals(List.of("Address.java", "Color.java", "Customer.java", "Customer_Order.java", "ProductHierarchy.java"),
				List.of(models));
	}

	@Test
	void templateFolderIsDevPathThenAnalysisResultsPathThenConfiguredFolder() throws Exception {
		ExampleHome example = new ExampleHome(tempDir);
		String templates = example.app.resolve("templates").toString();
		// A bad analysis path is ignored while the request's template dev path is set.
		assertGenerated(example.generate(Map.of("analysis_results_path", tempDir.resolve("missing").toString())));
		// With the dev path empty, the analysis path is used, including one written with the
		// $user_home placeholder.
		assertGenerated(example.generate(Map.of("tmplt_path_from_template_dev", "", "analysis_results_path", templates)));
		assertGenerated(example.generate(Map.of("tmplt_path_from_template_dev", "", "analysis_results_path",
				"$user_home/odata_v4_spring_templates_emarald/templates")));

		Path config = tempDir.resolve("config");
		FileUtils.copyDirectory(Path.of(templates).toFile(), config.resolve("resources").toFile());
		System.setProperty("config_folder_odata_v4_spring_templates_emarald", config.toString());
		try {
			// A dev path of one space counts as empty, and with no analysis path either, the
			// templates come from resources under the configured folder.
			assertGenerated(example.generate(Map.of("tmplt_path_from_template_dev", " ", "analysis_results_path", "")));
		} finally {
			// Cleared so that later tests in the same JVM don't see the configured folder.
			System.clearProperty("config_folder_odata_v4_spring_templates_emarald");
		}
	}

	private void assertGenerated(Path project) {
		assertTrue(Files.isRegularFile(project.resolve(project.getFileName() + MODEL + "Product.java")));
	}

	@Test
	void databaseNameFallsBackToArtifactIdAndEncodedFieldsAreDecoded() throws Exception {
		ExampleHome example = new ExampleHome(tempDir);
		// The literal NULL falls back to the artifact id, shop.
		Path project = example.generate(Map.of("database_name", "NULL"));
		assertTrue(ExampleHome.read(project, "create-schema.sql").startsWith("CREATE DATABASE shop;"));

		// Listed fields are Base64-decoded, so sales comes out plain, and the display name must
		// still read Shop Service.
		project = example.generate(Map.of("database_name", Base64.getEncoder().encodeToString("sales".getBytes()),
				"encoded_fields", List.of("project_display_name", "database_name")));
		assertTrue(ExampleHome.read(project, "create-schema.sql").startsWith("CREATE DATABASE sales;"));
		assertTrue(ExampleHome.read(project, project.getFileName() + "/pom.xml").contains("<name>Shop Service</name>"));
	}

	@Test
	void restructureWithoutParentFolderFails() throws IOException {
		Path project = Files.createDirectories(tempDir.resolve("projects/backend_x"));
		Files.writeString(project.resolve("pom.xml"), "<project/>");
		// By the time the copy from the absent parent folder throws, the project has already moved
		// into its own sub-folder.
		assertThrows(IOException.class, () -> new FileHandlerUtil().performRestructure(project.toString(),
				tempDir.resolve("temp_folder").toString(), tempDir.resolve("missing").toString()));
	}
}
