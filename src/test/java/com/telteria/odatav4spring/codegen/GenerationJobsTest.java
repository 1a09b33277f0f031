/*
 * End-to-end runs of the generator on a fresh copy of example/, which ExampleHome also makes the
 * user home. The tests cover Main on a work directory, the answer when generation fails, the
 * commit and push done by the generator's own main, and an unparsable request. The first test pins
 * the full file tree of the multi-module project and a fragment of each template kind, so a change
 * to any template, expansion name or restructure step shows up there.
 */
package com.telteria.odatav4spring.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.digitalgalaxy.generators.core.GenUtil;

class GenerationJobsTest {

	/**
	 * JUnit gives each test a new empty folder, so the example copy, the generated projects and
	 * the logs of one test never reach another.
	 */
	@TempDir
	Path tempDir;

	@Test
	void mainWritesResponseAndMultiModuleProject() throws Exception {
		ExampleHome example = new ExampleHome(tempDir);
		// Main takes the work directory as its only argument and answers through the .data folders
		// beneath it.
		Main.main(new String[] { example.app.resolve("generated/workdir").toString() });

		JSONObject response = GenUtil.getJSONObjectFromFile(example.app
				.resolve("generated/workdir/.data/.responses/response_odata_v4_spring_templates_emarald.json").toString());
		String componentId = (String) response.get("componentId");
		Path project = Path.of((String) response.get("projectDirectory"));
		assertEquals(example.app.resolve("generated/projects/" + componentId), project);
		String sources = componentId + "/src/main/java/com/example/shop/";
		// The top level holds the parent pom.xml, jpa/pom.xml and create-schema.sql, and
		// everything else lives in the module. The expanded names replace every reference name:
		// Customer becomes Product, Category and Book, Status becomes Color, Address becomes
		// Dimensions, Customer_Order becomes Category_Product, IntegerListConverter becomes
		// StringListConverter and VehicleHierarchy becomes ProductHierarchy. LegacyConfig does not
		// appear.
		List<String> expected = Stream.of("pom.xml", "jpa/pom.xml", "create-schema.sql", componentId + "/pom.xml",
				componentId + "/shop_metadata.xml", componentId + "/src/main/resources/application.properties",
				sources + "RefappApplication.java", sources + "service/impl/CatalogServiceImpl.java",
				sources + "model/Product.java", sources + "model/Category.java", sources + "model/Book.java",
				sources + "repository/ProductRepository.java", sources + "repository/CategoryRepository.java",
				sources + "repository/BookRepository.java", sources + "model/Dimensions.java", sources + "model/Color.java",
				sources + "model/Category_Product.java", sources + "converter/StringListConverter.java",
				sources + "model/ProductHierarchy.java").sorted().collect(Collectors.toList());
		// Files.walk also lists folders, which the filter drops, and it must be closed.
		try (Stream<Path> files = Files.walk(project)) {
			assertEquals(expected, files.filter(Files::isRegularFile).map(f -> project.relativize(f).toString()).sorted()
					.collect(Collectors.toList()));
		}

		assertTrue(ExampleHome.read(project, "pom.xml").contains("<groupId>com.example.shop</groupId>\n"
				+ "\t<artifactId>shop_parent</artifactId>"));
		assertTrue(ExampleHome.read(project, "pom.xml").contains("<module>" + componentId + "</module>"));
		assertTrue(ExampleHome.read(project, "jpa/pom.xml").contains("<artifactId>shop-jpa</artifactId>"));
		// The file is compared whole: the database is shop and the schema name ends with the
		// componentId.
		assertEquals("CREATE DATABASE shop;\nCREATE SCHEMA postgresql_" + componentId + ";\n",
				ExampleHome.read(project, "create-schema.sql"));
		String modulePom = ExampleHome.read(project, componentId + "/pom.xml");
		assertTrue(modulePom.contains("<artifactId>shop_parent</artifactId>"), modulePom);
		assertTrue(modulePom.contains("<artifactId>" + componentId + "</artifactId>\n\t<packaging>jar</packaging>\n"
				+ "\t<name>Shop Service</name>"), modulePom);
		assertEquals("spring.application.name=shop\nspring.datasource.url=jdbc:postgresql://localhost:5432/shop\n"
				+ "server.port=8081\nodata.metadata=shop_metadata.xml\n",
				ExampleHome.read(project, componentId + "/src/main/resources/application.properties"));
		// The placeholders render as Shop Service and the componentId, and com.acme.refapp is
		// rewritten to com.example.shop.
		assertTrue(ExampleHome.read(project, sources + "RefappApplication.java")
				.startsWith("package com.example.shop;\n\n// Shop Service: " + componentId));
		assertTrue(ExampleHome.read(project, sources + "service/impl/CatalogServiceImpl.java").startsWith(
				"package com.example.shop.service.impl;\n\nimport com.example.shop.model.*;"));
		assertTrue(ExampleHome.read(project, sources + "service/impl/CatalogServiceImpl.java").contains("\"v1\""));
		// The text replacement also turns the literal Customer in the template's #if into Product,
		// so the loop walks Product's own properties: Id as Edm.Int64, then Name.
		assertTrue(ExampleHome.read(project, sources + "model/Product.java").contains(
				"public class Product {\n\tprivate Object Id; // Edm.Int64\n\tprivate Object Name; // Edm.String\n"));
		assertTrue(ExampleHome.read(project, sources + "repository/BookRepository.java")
				.contains("import com.example.shop.model.Book;"));
		assertTrue(ExampleHome.read(project, sources + "model/Color.java").contains("\tRed,\n\tGreen,\n"));
		assertTrue(ExampleHome.read(project, sources + "model/Dimensions.java").contains("private Double Height;"));
		assertTrue(ExampleHome.read(project, sources + "model/Category_Product.java").contains("[Category, Product]"));
		// In the expanded copy the converter key Integer becomes String, and converterMap maps
		// String to Edm.String, so Collection(Edm.String) is printed.
		assertTrue(ExampleHome.read(project, sources + "converter/StringListConverter.java")
				.contains("Collection(Edm.String)"));
		// The hierarchy template prints the derived types of Product, and Book is the only one.
		assertTrue(ExampleHome.read(project, sources + "model/ProductHierarchy.java")
				.contains("Product is the base type of [Book]"));

		// Logging goes to logs under the redirected home, as exactly one non-empty file named by
		// the application id followed by digits.
		File[] logs = tempDir.resolve("logs").toFile().listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("odata_v4_spring_templates_emarald\\d+\\.log") && logs[0].length() > 0);
	}

	@Test
	void mainAnswersWithoutProjectWhenGenerationFails() throws Exception {
		ExampleHome example = new ExampleHome(tempDir);
		Path workDir = example.app.resolve("generated/workdir");
		JSONObject request = example.request();
		// A metadata file that does not exist makes generation fail.
		request.put("metadata_xml_file_name", "missing.xml");
		Files.writeString(workDir.resolve(".data/.requests/request_odata_v4_spring_templates_emarald.json"),
				request.toJSONString());
		Main.main(new String[] { workDir.toString() });

		JSONObject response = GenUtil.getJSONObjectFromFile(
				workDir.resolve(".data/.responses/response_odata_v4_spring_templates_emarald.json").toString());
		// Main still writes a response, which keeps the work directory but has no
		// projectDirectory.
		assertEquals(workDir.toString(), response.get("workDirectory"));
		assertNull(response.get("projectDirectory"));
	}

	@Test
	void generatorMainCommitsProjectAndPushesItToHostedRepository() throws Exception {
		ExampleHome example = new ExampleHome(tempDir);
		// With no arguments, the request comes from the example under the redirected home, and the
		// project is pushed to a bare repository under github/ named after it.
		ODataV4SpringCodeGenerator.main(new String[0]);

		File[] projects = example.app.resolve("generated/projects").toFile().listFiles();
		assertEquals(1, projects.length);
		try (Git project = Git.open(projects[0]);
				Git hosted = Git.open(tempDir.resolve("github/" + projects[0].getName() + ".git").toFile())) {
			ObjectId head = project.getRepository().resolve("HEAD");
			int commits = 0;
			// One commit, a clean tree and the same HEAD in the hosted repository show that
			// everything was committed and pushed.
			for (RevCommit commit : project.log().call()) {
				commits++;
			}
			assertEquals(1, commits);
			assertTrue(project.status().call().isClean());
			assertEquals(head, hosted.getRepository().resolve("HEAD"));
		}
	}

	@Test
	void generateCodeGivesNullForUnparsableRequest() {
		// A truncated JSON request gives null instead of an exception.
		assertNull(new ODataV4SpringCodeGenerator().generateCode("{\"group_id\": "));
	}
}
