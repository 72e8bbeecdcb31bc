/*
 * Converts API goods records into flat Shop rows for display. Each transformList call appends one
 * row per input item to phaseGoodsBean, which starts empty and is never cleared here, so repeated
 * calls accumulate rows.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.Goods;

import java.util.ArrayList;
import java.util.List;

public class ZhuoShop {
    public class Shop{
        public String goodsImg;
        public String goodsName;
        public String phasePrice;
        public int phaseId;
        public int favCount;
        public int myFav;
    }
    public List<Shop> phaseGoodsBean;
    {
        phaseGoodsBean = new ArrayList<>();
    }
    public void transformList(List<Goods> list){
        for (Goods g:list) {
            Shop s = new Shop();
            s.favCount = g.getFavCount();
            s.goodsImg = g.getImg();
            s.goodsName = g.getName();
            // The cast narrows the id to int.
            s.phaseId = (int)g.getId();
            s.phasePrice = String.valueOf(g.getPrice());
            // The boolean fav flag becomes 1 or 0 in myFav.
            if (g.isFaved()){
                s.myFav=1;//faved
            }else{
                s.myFav=0;//not faved
            }
            phaseGoodsBean.add(s);
        }
    }
}
