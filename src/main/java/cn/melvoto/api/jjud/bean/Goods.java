/*
 * Holds one product for list, cart and detail use: ids, name, price, store data, image, favourite
 * state, sales count, subtitle, content, a count of reviews, an image gallery and its spec items.
 * Scalar fields have setters, while the two lists are built empty and filled through their
 * getters.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class Goods {
	private long id;
	private String name;
	/**
	 * A BigDecimal price, so an amount such as 19.90 keeps both decimal places exactly.
	 */
	private BigDecimal price;
	private String compName;
	private String compLogo;
	private String img;
	private int favCount;
	private boolean faved;
	/**
	 * buyedCount is a long and favCount is an int, so the two counters have different ranges.
	 */
	private long buyedCount;
	/**
	 * goodsId is kept apart from id, so one object can carry two different identifiers, for
	 * example a record id and the product it refers to.
	 */
	private long goodsId;
	/**
	 * The cart id is a string, unlike the numeric ids above.
	 */
	private String shopCartId;
	private String subTitle;
	private String content;
	private int pjCount;
	/**
	 * Both lists start empty and have no setters, so they are never null. Code that fills them
	 * must add to the list a getter returns.
	 */
	private List<String> imgs = new ArrayList<String>();
	private List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();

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

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public void setCompLogo(String compLogo) {
		this.compLogo = compLogo;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public boolean isFaved() {
		return faved;
	}

	public void setFaved(boolean faved) {
		this.faved = faved;
	}

	public long getBuyedCount() {
		return buyedCount;
	}

	public void setBuyedCount(long buyedCount) {
		this.buyedCount = buyedCount;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public String getShopCartId() {
		return shopCartId;
	}

	public void setShopCartId(String shopCartId) {
		this.shopCartId = shopCartId;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPjCount() {
		return pjCount;
	}

	public void setPjCount(int pjCount) {
		this.pjCount = pjCount;
	}

	public List<String> getImgs() {
		return imgs;
	}

	/**
	 * Returns the live list, not a copy, so adding to or clearing it changes this product
	 * directly.
	 */
	public List<GoodsItem> getGoodsItems() {
		return goodsItems;
	}
}
