/*
 * Holds one spec value: its id, name and the id of the spec type it belongs to.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 规格
 */
public class Spec {
	private long id;
	private String name;
	/**
	 * Links this spec back to a SpecType by id only. It can be set but is not exposed through a
	 * getter here.
	 */
	private long specTypeId;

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

	public void setSpecTypeId(long specTypeId) {
		this.specTypeId = specTypeId;
	}
}
