/*
 * Converts API Topic records into inner Topic rows with the count and id cast to int, appending
 * each to topicBean in input order.
 */
package com.galmevex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩转捐赠
 */
public class Topics {

	public List<Topic> topicBean = new ArrayList<Topics.Topic>();

	public class Topic {
		public int goodsCount;
		public int topicId;
		public String topicImg ;
		public String topicName;
	}

	/**
	 * Does not clear topicBean first, so repeated calls accumulate rows.
	 */
	public void transformList(List<cn.melvoto.api.jjud.bean.Topic> list) {
		 for (cn.melvoto.api.jjud.bean.Topic mt : list) {
	            Topic topic = new Topic();
	            topic.goodsCount = (int) mt.getGoodsCount();
	            topic.topicId = (int) mt.getId();
	            topic.topicImg = mt.getImg();
	            topic.topicName = mt.getName();
	            topicBean.add(topic);
	        }
	}
}
