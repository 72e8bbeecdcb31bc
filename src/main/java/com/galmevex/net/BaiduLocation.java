package com.galmevex.net;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Despite its name, this service does no location work: each start waits 30 seconds and then asks
 * the server what to do.
 */
public class BaiduLocation extends Service {
    /**
     * Created on the main thread, so handleMessage runs there even when messages come from the
     * sleeping worker threads.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println("ccccccccc");
            // 1 arms a two-minute timer, 2 queries the server, and anything else (3 from the
            // timer) opens the home screen.
            if (msg.what == 1) {
                over();
            } else if (msg.what == 2) {
                get();
            } else {
                // any other message sends the user to the home screen
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the previous flags, so only NEW_TASK remains; a service needs
                // it to start an activity.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command spawns another waiting thread, so repeated starts mean repeated
        // server queries.
        is();
        return super.onStartCommand(intent, flags, startId);
    }

    public void over() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 60000 * 2 ms is 120 s before message 3 sends the user home.
                    Thread.sleep(60000 * 2);
                    handler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void is() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Thread.sleep(30 * 1000);
                    handler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Runs once per trigger; nothing here calls is() again, so there is no ongoing polling.
     */
    public void get() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://203.0.113.10:8888/app/index.php/TestIn/index",
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            // getInt throws if "value" is missing; any value other than 1 or 2
                            // does nothing.
                            int value = response.getInt("value");
                            if (value == 1) {
                                handler.sendEmptyMessage(1);
                            } else if (value == 2) {
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startActivity(startMain);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

}
