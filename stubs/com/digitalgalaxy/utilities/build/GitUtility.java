// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers. JGit does the work.
package com.digitalgalaxy.utilities.build;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Puts a generated project under git.
 */
public class GitUtility {
	private static Logger log = LogManager.getLogger(GitUtility.class);

	/**
	 * Initialises a repository in the folder, adds all its files and commits them once.
	 */
	public void initiateGitRepository(String projectDirectory) throws GitAPIException {
		try (Git git = Git.init().setDirectory(new File(projectDirectory)).call()) {
			git.add().addFilepattern(".").call();
			git.commit().setMessage("Generated project").setSign(false).call();
		}
		log.info("Git repository initiated in " + projectDirectory);
	}
}
