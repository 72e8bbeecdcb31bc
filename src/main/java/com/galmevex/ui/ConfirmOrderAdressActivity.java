/*
 * Shows the user's saved delivery addresses in a list and returns the tapped one to the calling
 * screen. The list is fetched from the application's service on a background task, both in
 * onCreate and in every onResume. Each successful fetch refills the shared orderAddress holder and
 * sets a new adapter, which also receives the address the caller passed in. Tapping a row puts
 * that entry's address, name, phone and id into a RESULT_OK intent and closes the screen. A
 * separate button opens address management.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.AddressListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ConfirmOrderAddressAdapter;
import com.galmevex.bean.OrderAddress;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @class ConfirmOrderAdressActivity
 * @TODO 收货地址管理
 */
public class ConfirmOrderAdressActivity extends Activity {
    private LinearLayout ll_goback;
    private PullToRefreshListView lv_consignee;// 收货人
    /**
     * The adapter and the row click listener both read this holder, so a row position always
     * refers to the entries of the latest successful fetch.
     */
    private OrderAddress orderAddress = new OrderAddress();// 当前的收货地址类
    private ConfirmOrderAddressAdapter confirmOrderAddressAdapter;
    /**
     * This is null when the caller passes no "address" extra; it is only handed to the adapter.
     */
    private String address; // 点击收货地址跳转时传递过来的地址，表示当前选中的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_confirm_order_address);

        address = getIntent().getStringExtra("address");
        initView();
        initData();
    }

    /**
     * @TODO 获取控件
     */
    private void initView() {
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin,
                        R.anim.trans_backout);
            }
        });

        lv_consignee = (PullToRefreshListView) findViewById(R.id.lv_consignee);
        // Pull gestures are turned off, so the list reloads only through initData from onCreate
        // and onResume.
        lv_consignee.setMode(PullToRefreshBase.Mode.DISABLED);// 设置没有重新加载数据
        lv_consignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                    long arg3) {
                view.setBackgroundColor(getResources().getColor(R.color.red));
                Intent intent = new Intent();
                // The click position runs one ahead of the list index: position 1 reads entry 0 of
                // miUserAddresss. All four extras come from that same entry.
                intent.putExtra("userAddress",
                        orderAddress.miUserAddresss.get(position - 1).address);
                intent.putExtra("userName",
                        orderAddress.miUserAddresss.get(position - 1).userName);
                intent.putExtra("userPhone",
                        orderAddress.miUserAddresss.get(position - 1).userPhone);
                intent.putExtra("addressId",
                        orderAddress.miUserAddresss.get(position - 1).id);
                // 返回值,将选中的收货信息返回给调用界面
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        Button manger_userAddress = (Button) findViewById(R.id.manger_userAddress);
        manger_userAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConfirmOrderAdressActivity.this,
                        ManageAddress.class));// 跳转到地址管理
                // When the user comes back from address management, onResume reloads the list, so
                // edits made there show up here.
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already called initData, so the first display runs two fetches, and each
        // successful fetch rebuilds the adapter.
        initData();
    }

    /**
     * @TODO 初始化数据
     */
    private void initData() {
        new AsyncTask<Void, Void, AddressListResult>() {

            @Override
            protected AddressListResult doInBackground(Void... params) {
                AddressListResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // An IOException or XmlPullParserException is only printed and leaves result
                    // null. An UndeclaredThrowableException posts message 8082, which the handler
                    // turns into the task_error toast.
                    result = s.getJjudService().getAddressList();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = 8082;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(AddressListResult result) {
                // A null or unsuccessful result leaves the current list and adapter as they were.
                if (result == null)
                    return;
                if (result.isSuccess()) {
                    // Entries from an earlier load are cleared before transformList fills the
                    // holder from this result.
                    orderAddress.miUserAddresss.clear();
                    orderAddress.transformList(result.getAddressList());
                    // A new adapter is built on every successful load instead of notifying the old
                    // one, and it is given the caller's address along with the list.
                    confirmOrderAddressAdapter = new ConfirmOrderAddressAdapter(
                            ConfirmOrderAdressActivity.this, orderAddress,
                            address);
                    lv_consignee.setAdapter(confirmOrderAddressAdapter);
                }
            }
        }.execute();

    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so messages
     * sent from doInBackground show their toast on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 8082:// 请求失败
                Toast.makeText(ConfirmOrderAdressActivity.this,
                        R.string.task_error, Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };
}
