package com.galmevex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.melvoto.api.jjud.bean.PushMessage;
import cn.melvoto.api.jjud.result.PushMessageResult;

import com.galmevex.JMTApplication;
import com.galmevex.bean.ConAT;
import com.galmevex.bean.TuiSongMsgBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Started for each received notification; fetches the push message list, resets or creates a ConAT
 * row per message, and stores the messages as TuiSongMsgBean rows.
 */
public class TuiSongMsgService extends Service {
    private String title;
    private String content;
    private String create_date;
    private long id;
    public List<TuiSongMsgBean> tuiSongMsgBeanList;
    private TuiSongMsgBean tuiSongMsgBean;
    private Context mContext;
    private int msgSize;
    private List<PushMessage> pushMessages;
    private DbUtils db;
    private ConAT conAT;
    private List<ConAT> conATList;

    /**
     * Every message code, including 8082, falls to default and is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    private boolean isOpened = false;
    private boolean hasBen = false;
    private boolean addFlag = false;

    @Override
    public void onCreate() {
        super.onCreate();
        tuiSongMsgBeanList = new ArrayList<>();
        pushMessages = new ArrayList<>();

        db = JMTApplication.getDb(getApplicationContext());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command triggers a new fetch.
        initData();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initData() {
        new AsyncTask<Void, Void, PushMessageResult>() {

            @Override
            protected PushMessageResult doInBackground(Void... params) {
                PushMessageResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().getPushMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    // The handler ignores this code like every other one.
                    message.what = 8082;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(PushMessageResult result) {
                if (result != null) {
                    Log.i("tag", "++++++++++" + result.getpushMessageList().size());
                    if (result.isSuccess()) {

                        tuiSongMsgBeanList.clear();

                        // The lookup matches the column CopId, while the update below matches
                        // getContent.
                        for (int i = 0; i < result.getpushMessageList().size(); i++) {
                            long pushMessageID = result.getpushMessageList().get(i).getId();
                            try {
                                ConAT conAT = db.findFirst(Selector
                                        .from(ConAT.class).where("CopId", "=",
                                                pushMessageID));
                                if (conAT != null) {
                                    hasBen = true;
                                } else {
                                    hasBen = false;
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                                // A database error counts as not found, so a new unread row is
                                // inserted.
                                hasBen = false;
                            }

                            if (hasBen) {
                                try {
                                    List<ConAT> conAT = db.findAll(Selector
                                            .from(ConAT.class));
                                    for (int m = 0; m < conAT.size(); m++) {
                                        if (pushMessageID == conAT.get(m)
                                                .getContent()) {
                                            conAT.get(m).setChick(false);

                                            // The whole table is deleted and rewritten on each
                                            // match, so n matches cost n full rewrites.
                                            db.deleteAll(ConAT.class);

                                            db.saveAll(conAT);
                                        }
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    ConAT conAT = new ConAT();
                                    conAT.setContent(pushMessageID);
                                    conAT.setChick(false);
                                    db.save(conAT);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        conATList = new ArrayList<>();

                        for (int m = 0; m < result.getpushMessageList().size(); m++) {
                            tuiSongMsgBean = new TuiSongMsgBean();
                            tuiSongMsgBean.setComId(result.getpushMessageList()
                                    .get(m).getId());
                            tuiSongMsgBean.setTitle(result.getpushMessageList()
                                    .get(m).getTitle());

                            conAT = new ConAT();
                            tuiSongMsgBean.setContent(result
                                    .getpushMessageList().get(m).getContent());
                            tuiSongMsgBean.setTime(result.getpushMessageList()
                                    .get(m).getCreate_date());
                            // isOpened is never set true in this class, so every saved message is
                            // unread.
                            tuiSongMsgBean.setOpened(isOpened);
                            tuiSongMsgBeanList.add(tuiSongMsgBean);
                        }

                        try {
                            for (int i = 0; i < result.getpushMessageList()
                                    .size(); i++) {
                                // Every fetched message is saved again; nothing here checks for
                                // rows already stored.
                                db.save(tuiSongMsgBeanList.get(i));
                            }
                            // Replaces the in-memory list with every stored row, not only the ones
                            // just fetched.
                            tuiSongMsgBeanList = db.findAll(Selector
                                    .from(TuiSongMsgBean.class));
                            List<ConAT> mAts = db.findAll(Selector
                                    .from(ConAT.class));
                            Log.i("tag", "---------->"
                                    + tuiSongMsgBeanList.size() + "," + mAts.size());
                        } catch (DbException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }.execute();
        // Runs right after execute, before the fetch completes; onPostExecute still runs afterward
        // and still uses db.
        stopSelf();
    }
}
