package com.telteria.odatav4spring.codegen;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Turns a generated project into a maven multi module project.
 */
public class FileHandlerUtil {
	private static Logger log = LogManager.getLogger(FileHandlerUtil.class);

	/**
	 * The generated project moves, through tempTargetPath, into a sub-folder of its own folder
	 * named like that folder (the componentId); then the contents of parentFolderPath, such as the
	 * parent pom.xml and jpa/pom.xml, are copied into the project folder.
	 *
	 * @param generatedCodePath the generated project's folder.
	 * @param tempTargetPath the scratch folder the project passes through.
	 * @param parentFolderPath the folder of the parent project's files.
	 * @throws java.io.IOException if a move or the copy fails, or parentFolderPath is missing.
	 */
	public void performRestructure(String generatedCodePath, String tempTargetPath, String parentFolderPath)
			throws IOException {
		File projectFolder = new File(generatedCodePath);
		File scratchFolder = new File(tempTargetPath, projectFolder.getName());
		FileUtils.moveDirectory(projectFolder, scratchFolder);
		FileUtils.moveDirectoryToDirectory(scratchFolder, projectFolder, true);
		FileUtils.copyDirectory(new File(parentFolderPath), projectFolder);
		log.info("Project " + projectFolder + " restructured with the parent files of " + parentFolderPath);
	}
}
