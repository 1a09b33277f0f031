/*
 * Path helpers that map a template file's location in a repository to its source root and to a
 * package-style name. getSubPath gives a file's folder relative to repo/src/base package.
 * isJavaOrWeb and getSrcPath test a relative path against the java, webapp and test-java roots.
 * findSrcDirPath also knows the resources root and the repository root itself. The helpers share
 * no state but the logger.
 */
package com.telteria.odatav4spring.dbutil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

public class Util4ODataV4SpringCodeGen {
	private static Logger log = LogManager.getLogger(Util4ODataV4SpringCodeGen.class);

	public static String getSubPath(JSONObject fileObj, String basePackagePlaceholder, String srcDirPath, String repoPath) {
		Path filePath = Paths.get((String) fileObj.get("path"));
		Path parentFolderPath = filePath.getParent();
		// For repo /r, src src/main/java, base com/x and a file at
		// /r/src/main/java/com/x/api/A.java, the result is "api".
		String subPath = Paths.get(repoPath, srcDirPath, basePackagePlaceholder).normalize().relativize(parentFolderPath).toString();
		// A file directly in the base package folder relativizes to "", which is turned into a
		// single separator.
		subPath = subPath.isEmpty() ? "" + File.separatorChar : subPath;
		return subPath;
	}

	public static boolean isJavaOrWeb(String srcFolderSubPath) {
		// String.startsWith also matches names such as src/main/javax, unlike the segment-wise
		// Path.startsWith used in getSrcPath.
		if (srcFolderSubPath.startsWith(Paths.get("src", "main", "java").toString())) {
			return true;
		} else if (srcFolderSubPath.startsWith(Paths.get("src", "main", "webapp").toString())) {
			return true;
		} else if (srcFolderSubPath.startsWith(Paths.get("src", "test", "java").toString())) {
			return true;
		}
		return false;
	}

	public static Path getSrcPath(String srcFolderSubPath) throws Exception {
		Path srcFolderPath = Paths.get(srcFolderSubPath);
		Path javaPackagePath = Paths.get("src", "main", "java");
		Path webappPackagePath = Paths.get("src", "main", "webapp");
		Path testJavaPackagePath = Paths.get("src", "test", "java");
		if (srcFolderPath.startsWith(javaPackagePath)) {
			return javaPackagePath;
		} else if (srcFolderPath.startsWith(webappPackagePath)) {
			return webappPackagePath;
		} else if (srcFolderPath.startsWith(testJavaPackagePath)) {
			return testJavaPackagePath;
		}
		// Any other root, resources included, gives null.
		return null;
	}

	public static String findSrcDirPath(String filePath, String repoPath, String fileName) throws Exception {
		// repoPath is normalized but filePath is not, so ".." segments in filePath stay in the
		// relative path.
		Path srcFolderSubPath = Paths.get(repoPath).normalize().relativize(Paths.get(filePath));
		if (srcFolderSubPath.startsWith(Paths.get("src", "main", "java").toString())) {
			return Paths.get("src", "main", "java").toString();
		} else if (srcFolderSubPath.startsWith(Paths.get("src", "main", "resources").toString())) {
			return Paths.get("src", "main", "resources").toString();
		} else if (srcFolderSubPath.startsWith(Paths.get("src", "main", "webapp").toString())) {
			return Paths.get("src", "main", "webapp").toString();
		} else if (srcFolderSubPath.startsWith(Paths.get("src", "test", "java").toString())) {
			return Paths.get("src", "test", "java").toString();
		} else if (srcFolderSubPath.startsWith(File.separatorChar + "") || srcFolderSubPath.toString().trim().isEmpty()) {
			return File.separatorChar + "";
		} else if (srcFolderSubPath.toString().equals(fileName)) {
			return File.separatorChar + "";
		} else {
			log.error("UNEXPECTED CONDITION WHILE FINDING SOURCE FODLER PATH!! File name: " + fileName);
			log.error("args of method findSrcDirPath(): " + filePath + ", " + repoPath);
			return null;
		}
	}

	public static String nullCheck(String obj) {
		String nullReturnValue = "";
		if (obj == null) {
			return nullReturnValue;
		}
		return obj;
	}

	public static String replaceSlashesWithDots(Path path) {
		String subPathName = "";
		for (Path subPath : path) {
			// Each segment is prefixed with a dot, so com/x/api builds ".com.x.api", and the
			// leading dot is dropped below to give "com.x.api".
			subPathName += "." + subPath;
		}
		if (subPathName.startsWith(".")) {
			subPathName = subPathName.substring(1, subPathName.length());
		}
		return subPathName;
	}

}
