package cn.melvoto.api.jjud.bean;

/**
 * 推荐商品的排序方式
 */
public enum SuggestOrder {

    /**
     * Declaration order fixes ordinal(), so reordering changes any stored ordinal values.
     */
    byPay,// 按照销量

    byShopCart,// 按照订单量

    byCreateDate// 按照建立时间
}
