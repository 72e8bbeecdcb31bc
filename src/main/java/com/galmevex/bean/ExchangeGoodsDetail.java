/*
 * Converts an ExchangeGoodsDetailResult into the goods-detail view model: purchasable items with
 * their specs, the goods and company summary, the goods images and the latest review.
 * transforGoods reads the result's spec type list once and uses it to attach a type id and name to
 * every spec of every item. Most numbers are stored as strings via String.valueOf, while the
 * company favorite and goods counts stay longs. All lists start empty and are only appended to, so
 * a second call to transforGoods adds every row again.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.GoodsItem;
import cn.melvoto.api.jjud.bean.ShaiBean;
import cn.melvoto.api.jjud.bean.Spec;
import cn.melvoto.api.jjud.bean.SpecType;
import cn.melvoto.api.jjud.result.ExchangeGoodsDetailResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExchangeGoodsDetail {
	public String pingJiaCount;
	public mgoods goods = new mgoods();
	public List<mpingJia> pingJia = new ArrayList<ExchangeGoodsDetail.mpingJia>();
	public List<mgoodsImg> goodsImg = new ArrayList<ExchangeGoodsDetail.mgoodsImg>();
	public List<mgoodsItems> goodsItems = new ArrayList<ExchangeGoodsDetail.mgoodsItems>();

	// 商品信息
	public class mgoods implements Serializable {
		public String id;// 商品id
		public String name;// 商品名称
		public String subTitle;// 商品短标题
		public String price;// 价格
		public String fullName;
		public String content;// 商品内容
		public long compFavCount;// 公司收藏数量
		public long compAllGoods;// 公司商品数量
		public String buyedCount;// 已兑
		public String favCount;// 收藏数量
		public String leeTime;// 折扣数
		public String shaiCount;// 晒单数
		public String favPhaseCounts;// 收藏增值数
		public String favExchangeCounts;// 收藏兑换数
		public String address;// 公司地址
		public String telePhone;// 电话
		public String companyName;// 公司名字
		public String compLogo;// 公司logo
		public String compId;// 公司Id
	}

	public class mgoodsImg implements Serializable {
		public int weight;
		public String img;// 图片链接
		public String shaiCount;// 晒单数
		public String buyedCount;// 已兑
		public String favPhaseCounts;// 收藏增值数
		public String favExchangeCounts;// 收藏兑换数
		public String leeTime;// 折扣数
	}

	/**
	 * One purchasable variant; specTypeString keeps the source's spec text, while specs holds the
	 * individual specs.
	 */
	public class mgoodsItems implements Serializable {
		public String id;// 商品id
		public String price;// 价格
		public String count;// 数量
		public String orgPrice;// 原价
		public List<mspecs> specs = new ArrayList<ExchangeGoodsDetail.mspecs>();
		public String specTypeString;
	}

	public class mspecs implements Serializable {
		public int id;// 规格id
		public String name;// 规格名称
		public mspecType specType = new mspecType();

		/**
		 * enable starts true and transforGoods never changes it; id and name stay 0 and null when
		 * no type matches.
		 */
		public class mspecType implements Serializable {
			public int id;// 规格类型id
			public String name;// 规格类型名称
			public boolean enable = true;
		}
	}

	public class mpingJia implements Serializable {
		public String content;// 内容
		public String createDate;// 日期
		public String fromId;// 用户id
		public String winImg;// 头像
		public String winMobile;// 手机号
		public String imgs;
		public String[] imgsList;
		public String specName;
		public String score;// 评分
		public String id;
		public String fromType;
		public String goodsId;
	}

	// 转换对象
	public void transforGoods(ExchangeGoodsDetailResult result) {
		// Read once before the loops; every spec of every item is matched against this list.
		List<SpecType> specTypes = result.getSpecTypeList();
		pingJiaCount = String.valueOf(result.getGoods().getPjCount());
		for (GoodsItem resultitem : result.getGoods().getGoodsItems()) {
			mgoodsItems item = new mgoodsItems();
			item.count = String.valueOf(resultitem.getCount());
			item.id = String.valueOf(resultitem.getId());
			item.orgPrice = String.valueOf(resultitem.getOrgPrice());
			item.price = String.valueOf(resultitem.getPrice());
			item.specTypeString = resultitem.getSpecString();
			for (Spec s : resultitem.getSpecs()) {
				mspecs spec = new mspecs();
				// The spec id is narrowed to int and then compared against each type's spec ids
				// below.
				spec.id = (int) s.getId();
				spec.name = s.getName();
				// 查找该规格所属的规格类型，找到后结束两层循环
				for (int i = 0; i < specTypes.size(); i++) {
					SpecType type = specTypes.get(i);
					for (int j = 0; j < type.getSpecs().size(); j++) {
						if (spec.id == type.getSpecs().get(j).getId()) {
							spec.specType.id = (int) type.getId();
							spec.specType.name = type.getName();
							// Setting both indexes to 1000 makes both loop tests fail when the
							// lists are shorter than that, so the first type containing the spec
							// wins.
							i = 1000;
							j = 1000;
						}
					}
				}
				// Specs with no matching type are still added, carrying the default specType.
				item.specs.add(spec);
			}
			goodsItems.add(item);
		}

		Goods r = result.getGoods();
		cn.melvoto.api.jjud.bean.Company c = result.getCompany();
		goods.address = c.getAddress();
		goods.compId = String.valueOf(c.getId());
		goods.companyName = c.getName();
		goods.telePhone = c.getTelephone();
		goods.compLogo = c.getLogo();
		goods.compAllGoods = c.getAllGoods();
		goods.compFavCount = c.getFavCount();
		goods.id = String.valueOf(r.getId());
		goods.name = r.getName();
		// getPrice must return non-null here, because toString is called on it directly.
		goods.price = r.getPrice().toString();
		goods.subTitle = r.getSubTitle();
		goods.content = r.getContent();
		goods.buyedCount = String.valueOf(r.getBuyedCount());
		// shaiCount takes the review count, the same value as pingJiaCount.
		goods.shaiCount = String.valueOf(r.getPjCount());
		goods.favExchangeCounts = String.valueOf(r.getFavCount());
		for (String img : r.getImgs()) {
			// Only img is set; weight stays 0 and the count fields stay null.
			mgoodsImg m = new mgoodsImg();
			m.img = img;
			goodsImg.add(m);
		}
		// Only this latest review is added, so each call puts one entry in pingJia; the result
		// must carry a last review, since b is dereferenced at once.
		ShaiBean b = result.getLastPingjia();
		mpingJia p = new mpingJia();
		p.id = String.valueOf(b.getId());
		p.imgsList = new String[b.getImgs().size()];
		for (int i = 0; i < b.getImgs().size(); i++) {
			p.imgsList[i] = b.getImgs().get(i);
		}
		p.content = b.getContent();
		p.specName = b.getSpecName();
		p.score = String.valueOf(b.getScore());
		p.winImg = b.getUserImg();
		p.winMobile = b.getUserMobile();
		pingJia.add(p);
	}

}
