// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers.
package com.digitalgalaxy.generators.core;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON reading, null handling, package paths and project attributes for the generators.
 */
public class GenUtil {
	private static Logger log = LogManager.getLogger(GenUtil.class);

	/**
	 * The suffixes met in the analysed files, shared by every generator run in the JVM.
	 */
	public static class Suffixes {
		public static List<String> suffixesList = new ArrayList<String>();
	}

	/**
	 * Reads the file as UTF-8 and parses it as one JSON object.
	 */
	public static JSONObject getJSONObjectFromFile(String filePathWithFileName) throws IOException, ParseException {
		log.info("Reading JSON file: " + filePathWithFileName);
		try (Reader reader = Files.newBufferedReader(Paths.get(filePathWithFileName), StandardCharsets.UTF_8)) {
			return (JSONObject) new JSONParser().parse(reader);
		}
	}

	public static JSONObject getJSONObjectFromJSONString(String json) throws ParseException {
		return (JSONObject) new JSONParser().parse(json);
	}

	public static String nullCheck(String value) {
		return value == null ? "" : value;
	}

	/**
	 * A null flag counts as false.
	 */
	public static Boolean isNull(Boolean flag) {
		return flag == null ? Boolean.FALSE : flag;
	}

	/**
	 * The longest leading path that all given package paths share. For example, "com/acme/refapp"
	 * and "com/acme/refapp/model" give "com/acme/refapp".
	 */
	public static String getBasePackagePath(JSONArray packagePaths) {
		Path common = null;
		for (Object packagePath : packagePaths) {
			Path path = Paths.get((String) packagePath);
			if (common == null) {
				common = path;
				continue;
			}
			int count = 0;
			while (count < common.getNameCount() && count < path.getNameCount()
					&& common.getName(count).equals(path.getName(count))) {
				count++;
			}
			common = count == 0 ? Paths.get("") : common.subpath(0, count);
		}
		String basePackagePath = common == null ? "" : common.toString();
		log.info("Base package path: " + basePackagePath);
		return basePackagePath;
	}

	/**
	 * Puts the project's attributes into the template context.
	 */
	public static void velocityContext4ProjectAttributes(Map<String, String> contextValuesMap, String groupId,
			String artifactId, String packaging, String displayName, String projectFolderName) {
		contextValuesMap.put("group_id", groupId);
		contextValuesMap.put("artifact_id", artifactId);
		contextValuesMap.put("project_packaging", packaging);
		contextValuesMap.put("project_display_name", displayName);
		contextValuesMap.put("component_id", projectFolderName);
	}
}
