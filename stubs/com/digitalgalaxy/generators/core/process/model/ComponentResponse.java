// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers.
package com.digitalgalaxy.generators.core.process.model;

/**
 * What a generator run hands back; written as the response JSON.
 */
public class ComponentResponse {
	private String projectDirectory;
	private String workDirectory;
	private String componentId;
	private String backend_rest_service_url_with_rest_prefix;

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}

	public String getWorkDirectory() {
		return workDirectory;
	}

	public void setWorkDirectory(String workDirectory) {
		this.workDirectory = workDirectory;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getBackend_rest_service_url_with_rest_prefix() {
		return backend_rest_service_url_with_rest_prefix;
	}

	public void setBackend_rest_service_url_with_rest_prefix(String backend_rest_service_url_with_rest_prefix) {
		this.backend_rest_service_url_with_rest_prefix = backend_rest_service_url_with_rest_prefix;
	}
}
