/*
 * Checks how a repeatable template is expanded: the reference name taken from the file name and
 * suffix, its replacement in both name and text, and the VelocityFile entries this adds.
 */
package com.telteria.odatav4spring.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.digitalgalaxy.generators.core.velocity.VelocityFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepeatableTemplateTest {
	/**
	 * Folder relative to the repository root /ref, which the expanded copies and their entries
	 * keep.
	 */
	private static final String FOLDER = "src/main/java/com/acme/refapp/repository";

	@TempDir
	Path tempDir;

	@Test
	void referenceNameDropsExtensionAndSuffixAndIsReplacedByEachName() throws Exception {
		// CustomerRepository.java without .java and without the suffix Repository gives Customer,
		// which each name then replaces.
		assertEquals(List.of("ProductRepository.java", "CategoryRepository.java"),
				expand("CustomerRepository.java", "Repository", List.of("Product", "Category")));
		assertEquals("interface CategoryRepository { Category find(); }",
				Files.readString(tempDir.resolve("instance/" + FOLDER + "/CategoryRepository.java")));
		// With a null suffix, the reference name is just the base name.
		assertEquals(List.of("Product.java"), expand("Customer.java", null, List.of("Product")));
		// With no names, no file is written and no entry is added.
		assertEquals(List.of(), expand("Customer.java", null, List.of()));
	}

	/**
	 * Expands a template whose text names Customer and returns the target file names.
	 */
	private List<String> expand(String fileName, String suffix, List<String> names) throws Exception {
		// Files.writeString creates no folders, so the folder for the instance copy must exist
		// first.
		Files.createDirectories(tempDir.resolve("instance/" + FOLDER));
		Path original = Files.createDirectories(tempDir.resolve("templates/" + FOLDER)).resolve(fileName);
		Files.writeString(original, "interface CustomerRepository { Customer find(); }");
		JSONObject fileObj = new JSONObject();
		fileObj.put("path", "/ref/" + FOLDER + "/" + fileName);
		fileObj.put("suffix", suffix);
		List<VelocityFile> velFileList = new ArrayList<VelocityFile>();
		new RepeatableTemplate().createTemplate(tempDir.resolve("templates").toString(),
				tempDir.resolve("instance").toString(), names, velFileList, "/ref", new HashMap<String, String>(),
				fileName, fileObj, "com/acme/refapp", "com/example/shop/", "src/main/java");
		List<String> targetFileNames = new ArrayList<String>();
		for (VelocityFile velocityFile : velFileList) {
			assertEquals(FOLDER, velocityFile.getSourcePath());
			// The target swaps com/acme/refapp for com/example/shop and keeps the sub-package
			// repository.
			assertEquals("src/main/java/com/example/shop/repository", velocityFile.getTargetPathToCopy());
			assertEquals(velocityFile.getSourceFileName(), velocityFile.getTargetFileName());
			targetFileNames.add(velocityFile.getTargetFileName());
		}
		return targetFileNames;
	}
}
