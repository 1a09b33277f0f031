package com.telteria.odatav4spring.templates;

import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the folder the project is generated in and the project's folder name.
 */
public class FilePath {
	private static Logger log = LogManager.getLogger(FilePath.class);

	private Path repo_url;
	private Path projectFolderName;

	public Path getRepo_url() {
		return repo_url;
	}

	public void setRepo_url(Path repo_url) {
		this.repo_url = repo_url;
	}

	public void setProjectFolderName(Path projectFolderName) {
		log.info("projectFolderName: " + projectFolderName);
		this.projectFolderName = projectFolderName;
	}
}
