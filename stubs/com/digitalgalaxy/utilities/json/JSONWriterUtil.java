// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers. Jackson does the writing.
package com.digitalgalaxy.utilities.json;

import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Writes objects as indented JSON.
 */
public class JSONWriterUtil {

	public static String toJSONPrettyPrint(Object value) {
		try {
			return new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}
}
