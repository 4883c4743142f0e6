/*
 * Serializable base bean with a numeric id and a name, which the other entity classes extend; the
 * empty constructor leaves id 0 and name null.
 */
package com.telretra.badminton.entity.pojo;

import java.io.Serializable;

/**
 * 带id和名称的基础对象，JSON键为 id、name
 */
public class BaseIN implements Serializable {

	private long id;

	private String name;

	public BaseIN() {

	}

	public long getId() {

		return id;
	}

	public void setId(long id) {

		this.id = id;
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

}
