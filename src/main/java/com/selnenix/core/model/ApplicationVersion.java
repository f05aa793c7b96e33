package com.selnenix.core.model;

/**
 * A published version of the app; forceUpdate means the update cannot be skipped.
 */
public class ApplicationVersion extends Persistable {

	private String versionId;
	private boolean forceUpdate;

	public String getVersionId() {
		return versionId;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
