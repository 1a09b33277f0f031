/*
 * Runs one generator step from the command line: it reads a request JSON from
 * args[0]/.data/.requests, passes it as a string to ODataV4SpringCodeGenerator.execute, and writes
 * the returned ComponentResponse as pretty-printed JSON to .data/.responses under the response's
 * work directory. The static block runs before main, so the log file property is set before log4j
 * reloads its configuration. args[0] is the work directory and must be present.
 */
package com.telteria.odatav4spring.codegen;

import com.digitalgalaxy.generators.core.GenUtil;
import com.digitalgalaxy.generators.core.process.model.ComponentResponse;
import com.digitalgalaxy.utilities.json.JSONWriterUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class Main {
	private static final String CODE_GENERATOR_NAME = "odata_v4_spring_templates_emarald";
	private static Logger log;

	static {
		String userHome = System.getProperty("user.home");
		// The log file name is the generator name with the current milliseconds appended (for
		// example, "..._emarald123"), so each run gets its own file under ~/logs.
		System.setProperty("CG-DYNAMIC-FILE-NAME", userHome + File.separatorChar + "logs" + File.separatorChar
				+ CODE_GENERATOR_NAME.concat(System.currentTimeMillis() + ""));
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		// The configuration is reloaded only after the property is set, so a configuration that
		// refers to CG-DYNAMIC-FILE-NAME sees this run's value.
		ctx.reconfigure();
		log = LogManager.getLogger(Main.class);
	}

	/**
	 * If no argument is given, args[0] throws in readRequestJSONFile, outside the try below, and
	 * no response is written.
	 */
	public static void main(String args[]) {
		log.info(args);
		// * Read request JSON file
		JSONObject request = readRequestJSONFile(args);
		log.info(request);
		// *Call CodeGenerator module
		ComponentResponse resp = null;
		try {
			log.info("MAIN CODEGENERATOR STARTED");
			log.info(request.toJSONString());
			resp = new ODataV4SpringCodeGenerator().execute(request.toJSONString());
			log.info("MAIN CODEGENERATOR FINISHED" + resp);
		} catch (Exception e) {
			log.error(e.getMessage());
			// A failed run still answers, with no project, in the work directory it was given.
			resp = new ComponentResponse();
			resp.setWorkDirectory(args[0]);
		}

		// * Write response JSON file
		log.info("TRYING TO WRITE RESPONSE");
		writeResponseJSON(resp);
		log.info("WRITE RESPONSE COMPLETED");
	}

	private static JSONObject readRequestJSONFile(String[] args) {
		log.info("Executing Main program of " + CODE_GENERATOR_NAME + " - workDirectory: ");

		for (String arg : args) {
			log.info("arg: " + arg);
		}
		// With work directory /w, the request is read from
		// /w/.data/.requests/request_odata_v4_spring_templates_emarald.json.
		String targetFolderPath = args[0] + File.separatorChar + ".data" + File.separatorChar + ".requests";
		String filePathWithFileName = targetFolderPath + File.separatorChar + "request_" + CODE_GENERATOR_NAME + ".json";
		// If reading or parsing fails, this empty object is returned, so the generator still runs,
		// with "{}".
		JSONObject request = new JSONObject();
		try {
			request = GenUtil.getJSONObjectFromFile(filePathWithFileName);

		} catch (IOException | ParseException readException) {
			log.error("ERROR: While reading request file for " + CODE_GENERATOR_NAME + ": " + readException.getMessage());
			log.error(readException.getMessage());
		}
		return request;
	}

	private static synchronized void writeResponseJSON(ComponentResponse respComp) {
		log.info("INFO: Started writing response in: " + CODE_GENERATOR_NAME);
		log.info(respComp);
		String respJSONPretty = JSONWriterUtil.toJSONPrettyPrint(respComp);
		String targetFolderPath = respComp.getWorkDirectory() + File.separatorChar + ".data" + File.separatorChar + ".responses";
		// Missing folders are created first, because FileWriter fails when the parent directory
		// does not exist.
		if (!new File(targetFolderPath).exists()) {
			new File(targetFolderPath).mkdirs();
		}
		String filePathWithFileName = targetFolderPath + File.separatorChar + "response_" + CODE_GENERATOR_NAME + ".json";
		log.info("INFO: Writing response in the file: " + filePathWithFileName);

		FileWriter fileWriter = null;
		try {
			// An existing response file is overwritten, not appended to.
			fileWriter = new FileWriter(filePathWithFileName);
			fileWriter.write(respJSONPretty);
		} catch (IOException e) {
			log.error("ERROR: While writing response of " + CODE_GENERATOR_NAME + ": " + e.getMessage());
		} finally {
			try {
				if (fileWriter != null) {
					fileWriter.close();
				}
			} catch (IOException e) {
				log.error("ERROR: While closing FileWriter: " + e.getMessage());
				log.error(e.getMessage());
			}
		}

	}

}
