// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers.
package com.digitalgalaxy.generators.core.velocity;

/**
 * One template to render: where it is read from and where the result is written.
 */
public class VelocityFile {
	private String sourcePath;
	private String sourceFileName;
	private String targetPathToCopy;
	private String targetFileName;

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public String getTargetPathToCopy() {
		return targetPathToCopy;
	}

	public void setTargetPathToCopy(String targetPathToCopy) {
		this.targetPathToCopy = targetPathToCopy;
	}

	public String getTargetFileName() {
		return targetFileName;
	}

	public void setTargetFileName(String targetFileName) {
		this.targetFileName = targetFileName;
	}
}
