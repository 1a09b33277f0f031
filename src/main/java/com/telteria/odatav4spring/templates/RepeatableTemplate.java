package com.telteria.odatav4spring.templates;

import com.telteria.odatav4spring.dbutil.Util4ODataV4SpringCodeGen;
import com.digitalgalaxy.generators.core.velocity.VelocityFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * A template that is expanded once for each name of a list, such as the entity type names.
 */
public class RepeatableTemplate {
	private static Logger log = LogManager.getLogger(RepeatableTemplate.class);

	/**
	 * The file's reference name is its name without the extension and without its "suffix":
	 * CustomerRepository.java with suffix Repository gives Customer. For each name, the reference
	 * name is replaced by it in the file name and in the text of the original template, the result
	 * is written into templatesPath4ThisProjectInstance under the same folder, and a VelocityFile
	 * is added for it as RegularTemplate does.
	 *
	 * @param templates_directory the analysed template folder the original is read from.
	 * @param templatesPath4ThisProjectInstance this run's copy of the templates.
	 * @param names the names to expand the file for.
	 * @throws java.io.IOException if the original can't be read or a copy can't be written.
	 */
	public void createTemplate(String templates_directory, String templatesPath4ThisProjectInstance, List<String> names,
			List<VelocityFile> velFileList, String repoPath, Map<String, String> contextValuesMap, String fileName,
			JSONObject fileObj, String basePackagePlaceholder, String target_basePackagePath, String srcDirPath)
			throws IOException {
		String suffix = Util4ODataV4SpringCodeGen.nullCheck((String) fileObj.get("suffix"));
		String referenceName = FilenameUtils.getBaseName(fileName);
		if (referenceName.endsWith(suffix)) {
			referenceName = referenceName.substring(0, referenceName.length() - suffix.length());
		}
		log.info(fileName + " is expanded from " + referenceName + " for " + names);
		Path folder = RegularTemplate.folderInRepo(fileObj, repoPath);
		String original = Files.readString(Paths.get(templates_directory).resolve(folder).resolve(fileName),
				StandardCharsets.UTF_8);
		for (String name : names) {
			String newFileName = fileName.replace(referenceName, name);
			Files.writeString(Paths.get(templatesPath4ThisProjectInstance).resolve(folder).resolve(newFileName),
					original.replace(referenceName, name), StandardCharsets.UTF_8);
			new RegularTemplate().createTemplate(newFileName, fileObj, basePackagePlaceholder, target_basePackagePath,
					srcDirPath, velFileList, repoPath);
		}
	}
}
