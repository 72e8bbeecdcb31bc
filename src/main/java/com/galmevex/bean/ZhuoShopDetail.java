/*
 * Holds one group-buy goods detail as public fields in the inner ShopInfo class. The instance
 * initializer creates the ShopInfo, so appPhaseGoodsInfoBean is non-null right after construction
 * and callers fill or read its fields directly.
 */
package com.galmevex.bean;

/**
 * 拼单商品的详情
 */
public class ZhuoShopDetail {

    /**
     * 商品详细信息
     */
    public class ShopInfo {
        /**
         * 商品图片的url
         */
        public String[] goodsImgs;
        public String myGoldMi;
        public String winner;

        /**
         * This is the only accessor in ShopInfo; every other field is read and written directly.
         */
        public String getWinner() {
            return winner;
        }

        /**
         * 商品的名称
         */
        public String goodsName;
        /**
         * 商品副标题
         */
        public String subTitle;
        /**
         * 上架日期
         */
        public String publishDate;

        /**
         * 剩余天数
         */
        public long publishDateOffset;
        /**
         * 商品id
         */
        public int phaseId;
        /**
         * 售价
         */
        public String phasePrice;

        /**
         * 期数
         */
        public int phaseCount;
        /**
         * 参与人数
         */
        public int joinCount;
        /**
         * 晒单数
         */
        public int shaiCount;
        /**
         * 关注人数
         */
        public int favCount;
        /**
         * 我是否关注过 1已关注
         */
        public int myFav;
        /**
         * 商家
         */
        public String companyName;
        /**
         * 商家地址
         */
        public String companyTakeAddress;
        /**
         * 商品描述
         */
        public String content;
        /**
         * 商家ID
         */
        public long compId;
    }

    /**
     * ShopInfo is a non-static inner class, so it can only be created through a ZhuoShopDetail
     * instance, as the initializer below does.
     */
    public ShopInfo appPhaseGoodsInfoBean;

    {
        appPhaseGoodsInfoBean = new ShopInfo();
    }
}
