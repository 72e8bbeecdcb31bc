/*
 * Lists stored messages from the local database. initView loads every ConAT record, moves unread
 * ones to the front, then looks up each record's TuiSongMsgBean rows by the id held in its content
 * and keeps the last one. Both lists go to MessageAdapter. setNoData switches between the list and
 * an empty placeholder, and it runs again on every resume.
 */
package com.galmevex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MessageAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ConAT;
import com.galmevex.bean.TuiSongMsgBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

/*
 * 消息界面
 */
public class  MessageActivity extends BaseActivity {

    private List<ConAT> conAT;
    TextView tv_mongoldexchange_flow;
    ImageButton ib_back;
     ListView lv_mess_itme;
     public MessageAdapter adapter;
    private TuiSongMsgBean tuiSongMsgBean;
    private DbUtils db;
    private ImageView iv_default, iv_nonet_bg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_content);
        // db must be assigned before initView, which queries it.
        db = JMTApplication.getDb(MessageActivity.this);
        initView();
    }

    @Override
    public void initView() {
        iv_default = (ImageView) findViewById(R.id.iv_default);
        iv_nonet_bg = (ImageView) findViewById(R.id.iv_nonet_bg);
        tuiSongMsgBean = new TuiSongMsgBean();
        List<TuiSongMsgBean> tuiSongMsgBeanList = new ArrayList<TuiSongMsgBean>();
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_mongoldexchange_flow=(TextView) findViewById(R.id.tv_mongoldexchange_flow);
        lv_mess_itme=(ListView) findViewById(R.id.lv_mess_itme);
        try {
            // Records come back ordered by CopId, and the loop below then regroups them by read
            // state.
            conAT =  db.findAll( Selector.from(ConAT.class).orderBy("CopId",false));
            setNoData();
            List<ConAT> newlist = new ArrayList<ConAT>();
            // Each unread record is inserted at index 0, so unread ones end up first in reverse
            // query order, while read ones keep their order after them. For example, A(read),
            // B(unread), C(unread) becomes C, B, A.
            for (int m = 0; m < conAT.size(); m++) {
            	boolean chick = conAT.get(m).isChick();  //已读/未读的状态处理
		        if (chick == false) {
		          newlist.add(0,conAT.get(m));
		        } else {
		          newlist.add(conAT.get(m));
		        }
            }
            conAT = newlist;//将根据状态从新排序生成的集合再传回
      for (int i = 0; i < conAT.size(); i++) {
        // The record's content must parse as a long. It is matched against ComId, and the last
        // matching row is kept, so the two adapter lists line up index by index.
        List<TuiSongMsgBean> TuiSongMsgBeanlist =  db.findAll(Selector.from(TuiSongMsgBean.class)
                .where("ComId","=",Long.valueOf(conAT.get(i).getContent())));
        TuiSongMsgBean  TuiSongMsgBean1= TuiSongMsgBeanlist.get(TuiSongMsgBeanlist.size() - 1);
        tuiSongMsgBeanList.add(TuiSongMsgBean1);
      }
      adapter = new MessageAdapter(this,tuiSongMsgBeanList,conAT);
      lv_mess_itme.setAdapter(adapter);
        }catch(DbException e){
            e.printStackTrace();
            lv_mess_itme.setVisibility(View.GONE);
            iv_default.setVisibility(View.VISIBLE);
            iv_nonet_bg.setVisibility(View.GONE);
        }catch(NullPointerException e){
            e.printStackTrace();
            lv_mess_itme.setVisibility(View.GONE);
            iv_default.setVisibility(View.VISIBLE);
            iv_nonet_bg.setVisibility(View.GONE);
        }catch(UndeclaredThrowableException e){
            iv_nonet_bg.setVisibility(View.VISIBLE);
            lv_mess_itme.setVisibility(View.GONE);
            iv_default.setVisibility(View.GONE);
        }
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            }
        });
    }



    @Override
    public void initData() {
    }
   @Override
   protected void onResume() {
       super.onResume();
       // Rechecks emptiness on each resume. When conAT is null nothing changes, so whatever state
       // the catch blocks set is kept.
       setNoData();
   }
   private void setNoData() {
       if (conAT != null) {
           if (conAT.size() == 0) {
               iv_default.setVisibility(View.VISIBLE);
               lv_mess_itme.setVisibility(View.GONE);
           }else{
               iv_default.setVisibility(View.GONE);
               lv_mess_itme.setVisibility(View.VISIBLE);
           }
       }
   }
}
