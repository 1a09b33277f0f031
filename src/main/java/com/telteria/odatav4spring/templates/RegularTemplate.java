package com.telteria.odatav4spring.templates;

import com.telteria.odatav4spring.dbutil.Util4ODataV4SpringCodeGen;
import com.digitalgalaxy.generators.core.velocity.VelocityFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * A template that is rendered once, into the place that its file has in the target project.
 */
public class RegularTemplate {
	private static Logger log = LogManager.getLogger(RegularTemplate.class);

	/**
	 * Adds one VelocityFile for the file. Java and web sources move from the reference base
	 * package to target_basePackagePath, keeping their sub-package; any other file keeps its folder
	 * relative to repoPath.
	 *
	 * @param fileName the template's file name, also the target's.
	 * @param fileObj the file's entry of AutoAnalysisResults.json; its "path" gives its folder.
	 * @param basePackagePlaceholder the reference base package as a path, such as com/acme/refapp.
	 * @param target_basePackagePath the target base package as a path, such as com/example/shop/.
	 * @param srcDirPath the file's source root, such as src/main/java, or a lone separator.
	 * @param velFileList the list the VelocityFile is added to.
	 * @param repoPath the analysed reference repository.
	 */
	public void createTemplate(String fileName, JSONObject fileObj, String basePackagePlaceholder,
			String target_basePackagePath, String srcDirPath, List<VelocityFile> velFileList, String repoPath) {
		String folder = folderInRepo(fileObj, repoPath).toString();
		VelocityFile velocityFile = new VelocityFile();
		velocityFile.setSourcePath(folder);
		velocityFile.setSourceFileName(fileName);
		velocityFile.setTargetFileName(fileName);
		if (Util4ODataV4SpringCodeGen.isJavaOrWeb(srcDirPath)) {
			velocityFile.setTargetPathToCopy(Paths.get(srcDirPath, target_basePackagePath,
					Util4ODataV4SpringCodeGen.getSubPath(fileObj, basePackagePlaceholder, srcDirPath, repoPath)).toString());
		} else {
			velocityFile.setTargetPathToCopy(folder);
		}
		log.info(fileName + " from " + folder + " goes to " + velocityFile.getTargetPathToCopy());
		velFileList.add(velocityFile);
	}

	/**
	 * The folder of the file relative to repoPath; empty for a file in the root.
	 */
	static Path folderInRepo(JSONObject fileObj, String repoPath) {
		return Paths.get(repoPath).normalize().relativize(Paths.get((String) fileObj.get("path")).getParent());
	}
}
