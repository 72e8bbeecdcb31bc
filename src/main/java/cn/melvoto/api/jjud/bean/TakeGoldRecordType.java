package cn.melvoto.api.jjud.bean;

/**
 * 领取黄金的方式
 */
public enum TakeGoldRecordType {

    /**
     * Declaration order fixes ordinal(), so reordering changes any stored ordinal values.
     */
    INTERGRAL,// 消耗积分领取

    CONSUME,// 消耗现金领取

    PACKET// 红包领取
}
