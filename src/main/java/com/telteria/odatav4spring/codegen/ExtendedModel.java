package com.telteria.odatav4spring.codegen;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * The request's extended_model object, handed to the templates as $extModel.
 */
public class ExtendedModel {
	private static Logger log = LogManager.getLogger(ExtendedModel.class);

	private JSONObject model;

	public JSONObject getModel() {
		return model;
	}

	public void setModel(JSONObject model) {
		log.info("Extended model: " + model);
		this.model = model;
	}
}
