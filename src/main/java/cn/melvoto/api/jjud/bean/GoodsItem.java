/*
 * Holds one purchasable variant of a product: id, image, names, stock count, original and current
 * price, a spec summary string and the specs it is made of.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格项
 */
public class GoodsItem {
	private long id;
	private String img;
	private String name;
	private String subName;
	private long count;
	/**
	 * Two BigDecimal prices are kept side by side. Any discount shown is computed by the caller;
	 * this class does not derive one from the other.
	 */
	private BigDecimal orgPrice;
	private BigDecimal price;
	/**
	 * specString is stored on its own and is not built from the specs list, so the two can
	 * disagree if only one of them is updated.
	 */
	private String specString;
	/**
	 * Created empty, with a getter only, so it is never null and callers add to it in place.
	 */
	private List<Spec> specs = new ArrayList<Spec>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public BigDecimal getOrgPrice() {
		return orgPrice;
	}

	public void setOrgPrice(BigDecimal orgPrice) {
		this.orgPrice = orgPrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getSpecString() {
		return specString;
	}

	public void setSpecString(String specString) {
		this.specString = specString;
	}

	public List<Spec> getSpecs() {
		return specs;
	}
}
