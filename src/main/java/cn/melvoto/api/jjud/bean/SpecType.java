/*
 * Holds one spec category with its id, name and the list of spec values under it.
 */
package cn.melvoto.api.jjud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格类型
 */
public class SpecType {
	private long id;
	private String name;
	/**
	 * Created empty, with a getter only, so it is never null and specs are added through the
	 * returned list.
	 */
	private List<Spec> specs = new ArrayList<Spec>();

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

	public List<Spec> getSpecs() {
		return specs;
	}
}
