package com.selnenix.core.model;

import java.io.Serializable;

/**
 * Base of the persisted models: carries the server id. The id is boxed, so it stays null until the
 * entity has been saved. equals and hashCode are Object's; subclasses that compare by id override
 * them and fall back to super.hashCode() while the id is null.
 */
public abstract class Persistable implements Serializable {

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
