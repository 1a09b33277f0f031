package com.telteria.odatav4spring.codegen;

import com.telteria.odatav4spring.templates.AdditionalCodeSnippetsGenerator;
import com.digitalgalaxy.generators.core.odata.MetadataReaderV2;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;

/**
 * Renders one template of this run's template folder into the target project.
 */
public class ODataV4SpringContextExecutor {
	private static Logger log = LogManager.getLogger(ODataV4SpringContextExecutor.class);

	/**
	 * One engine serves every template of the same folder.
	 */
	private VelocityEngine engine;
	private String engineTemplatesPath;

	/**
	 * Merges the template with the context values and the metadata, replaces the reference base
	 * package with the target one and writes the result.
	 *
	 * @param templatesPath the folder templates are read from.
	 * @param destFilePathWithFileName the file the result is written to.
	 * @param sourceFileFullPathWithExt the template, relative to templatesPath.
	 * @param contextValuesMap the context keys, each put into the Velocity context.
	 * @param metadataXMLFile the metadata file; its name is metadata_xml_file_name.
	 * @param sourceFileName the template's file name.
	 * @param basePackagePlaceholder_with_dots the reference base package, such as com.acme.refapp.
	 * @param target_basePackage the target base package.
	 * @param metaV2 the metadata, as $metaV2.
	 * @param extModel the extended model, as $extModel.
	 * @param addlMeta the join tables and converters, as $addlMeta.
	 * @throws java.io.IOException if the result can't be written.
	 */
	public void execute(String templatesPath, String destFilePathWithFileName, String sourceFileFullPathWithExt,
			Map<String, String> contextValuesMap, File metadataXMLFile, String sourceFileName,
			String basePackagePlaceholder_with_dots, String target_basePackage, MetadataReaderV2 metaV2,
			ExtendedModel extModel, AdditionalCodeSnippetsGenerator addlMeta) throws IOException {
		log.info("Rendering " + sourceFileName + " into " + destFilePathWithFileName);
		if (engine == null || !templatesPath.equals(engineTemplatesPath)) {
			engine = new VelocityEngine();
			engine.setProperty(RuntimeConstants.FILE_RESOURCE_LOADER_PATH, templatesPath);
			engine.init();
			engineTemplatesPath = templatesPath;
		}
		VelocityContext context = new VelocityContext();
		contextValuesMap.forEach(context::put);
		context.put("metaV2", metaV2);
		context.put("extModel", extModel);
		context.put("addlMeta", addlMeta);
		context.put("metadata_xml_file_name", metadataXMLFile.getName());
		StringWriter writer = new StringWriter();
		engine.getTemplate(sourceFileFullPathWithExt, StandardCharsets.UTF_8.name()).merge(context, writer);
		Files.writeString(Paths.get(destFilePathWithFileName),
				writer.toString().replace(basePackagePlaceholder_with_dots, target_basePackage), StandardCharsets.UTF_8);
	}
}
