// Stand-in for the library class of the same name, which no registry serves. The hosting server
// can't be had here, so a bare repository under <user home>/github takes its place.
package com.digitalgalaxy.utilities.build;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Creates the hosted repository of a project and pushes the project's commits to it.
 */
public class GithubUtil {
	private static Logger log = LogManager.getLogger(GithubUtil.class);

	/**
	 * The token and home page are not used by this stand-in. Returns the repository's URL.
	 */
	public String createProject(String projectDirectory, String token, String repoName, String description,
			String homepageURL) throws GitAPIException, IOException {
		File bareRepo = new File(new File(System.getProperty("user.home"), "github"), repoName + ".git");
		Git.init().setBare(true).setDirectory(bareRepo).call().close();
		Files.writeString(bareRepo.toPath().resolve("description"), description + "\n", StandardCharsets.UTF_8);
		String url = bareRepo.toURI().toString();
		try (Git git = Git.open(new File(projectDirectory))) {
			git.push().setRemote(url).setPushAll().call();
		}
		log.info("Project pushed to " + url);
		return url;
	}
}
