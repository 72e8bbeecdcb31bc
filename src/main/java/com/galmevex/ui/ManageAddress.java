/*
 * Lists delivery addresses fetched from the service and lets the user add, edit or delete them.
 * initData loads the list on a background task, copies each service bean into a local Address,
 * rebuilds the adapter and posts message 1 so the handler switches between the list and an
 * empty-state image. Swiping a row offers one delete action, confirmed by a dialog, after which
 * deleteAddress calls the service and reloads on success. Adding and editing run in other
 * activities started for a result, and RESULT_OK from either reloads the list.
 */
package com.galmevex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.AddressListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.AddressManageAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.Address;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.utils.swipemenulistview.SwipeMenu;
import com.galmevex.utils.swipemenulistview.SwipeMenuCreator;
import com.galmevex.utils.swipemenulistview.SwipeMenuItem;
import com.galmevex.utils.swipemenulistview.SwipeMenuListView;
import com.galmevex.utils.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ManageAddress extends BaseActivity {
    private SwipeMenuListView mListView;
    /**
     * Backing list shared with the adapter; cleared and refilled on each successful load, and
     * swipe-menu positions index into it to find the id to delete.
     */
    private List<Address> addresslists = new ArrayList<Address>();
    private LinearLayout ll_goback;
    private ImageButton imbtn_back;
    private ImageButton imbtn_add_address;
    private RelativeLayout rl_add_address;
    private AddressManageAdapter addressManageAdapter;
    private jjudAlertDialog dialog;
    private ImageView iv_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        initView();
        initData();

    }

    /**
     * Request codes for editing (ADDRESS) and adding (ADDADDRESS) an address, matched in
     * onActivityResult.
     */
    public static final int ADDRESS = 0;
    public static final int ADDADDRESS = 1;

    @Override
    public void initView() {
        imbtn_back = (ImageButton) findViewById(R.id.imbtn_back);
        mListView = (SwipeMenuListView) findViewById(R.id.slv_address);
        iv_default = (ImageView) findViewById(R.id.iv_default);

        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_goback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result code 0 equals RESULT_CANCELED, so the caller sees leaving through this
                // button as a cancel.
                setResult(0);
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);

            }
        });

        rl_add_address = (RelativeLayout) findViewById(R.id.rl_add_address);
        rl_add_address.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns under ADDADDRESS; onActivityResult reloads only on RESULT_OK.
                startActivityForResult(new Intent(ManageAddress.this, //
                                AddAddressActivity.class), ADDADDRESS //
                );
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);

            }
        });
        // 创建样式
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds each row's swipe menu with a single delete item 50 dp wide, converted to
            // pixels by DensityUtil.dip2px; that single item is why index 0 means delete below.
            @Override
            public void create(SwipeMenu menu) {

                // 创建删除样式
                SwipeMenuItem deleteItem = new SwipeMenuItem(ManageAddress.this);
                // 添加颜色
                deleteItem.setBackground(R.color.black);
                // 设置宽度
                deleteItem.setWidth(DensityUtil.dip2px(ManageAddress.this, 50));
                deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_address));
                deleteItem.setTitle("删除");
                // 添加到菜单
                menu.addMenuItem(deleteItem);

            }
        };
        // 给集合添加样式
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The position is final and captured, so the confirm button deletes the row that
                // was swiped, reading its id from addresslists when clicked.
                switch (index) {
                    case 0:
                        dialog = new jjudAlertDialog(ManageAddress.this, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 删除单个收货地址
                                deleteAddress(addresslists.get(position).getId(), position);
                                dialog.dismiss();
                            }
                        }, true, "是否删除此收货地址？", R.drawable.dialog_question, "确认");
                        dialog.show();
                        break;

                    default:
                        break;
                }
            }
        });
        // 跳转到修改地址界面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped adapter item is passed as the "address" extra; the Serializable cast
                // succeeds only if that object implements Serializable. The result returns under
                // ADDRESS.
                startActivityForResult(new Intent(ManageAddress.this, //
                        ChangeAddress.class//
                        ).putExtra("address", (Serializable) addressManageAdapter.getItem(position)), ADDRESS);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });

    }

    @Override
    public void initData() {
        new AsyncTask<Void, Void, AddressListResult>() {

            @Override
            protected AddressListResult doInBackground(Void... params) {
                AddressListResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // IOException is swallowed silently and XmlPullParserException only printed,
                    // so both leave result null and the screen unchanged; an
                    // UndeclaredThrowableException posts NET_ERROR for a toast.
                    result = s.getJjudService().getAddressList();
                } catch (IOException e) {
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    final Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(AddressListResult result) {
                // A null or unsuccessful result leaves the old rows, adapter and visibility as
                // they were.
                if (result != null && result.isSuccess()) {
                    // Cleared first so a reload after adding, editing or deleting replaces the
                    // rows instead of appending duplicates.
                    addresslists.clear();
                    for (cn.melvoto.api.jjud.bean.Address a : result.getAddressList()) {
                        Address address = new Address();
                        address.setAddress(a.getLocation());
                        address.setCode(a.getCode());
                        address.setId(String.valueOf(a.getId()));
                        // The default flag becomes the string "1" or "0"; the id is stored as text
                        // and parsed back to a long by deleteAddress.
                        if (a.isDefaultAddress()) {
                            address.setIsDefault("1");
                        } else {
                            address.setIsDefault("0");
                        }
                        address.setUserName(a.getUserName());
                        address.setUserPhone(a.getPhone());
                        addresslists.add(address);
                    }

                    // A new adapter is set on each load, then message 1 makes the empty-state view
                    // match the new list.
                    addressManageAdapter = new AddressManageAdapter(ManageAddress.this, R.layout.item_address, addresslists);
                    mListView.setAdapter(addressManageAdapter);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }.execute();

    }

    /**
     * 信息处理
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty list hides the list view and shows the default image; otherwise the
                    // image is hidden and the list shown.
                    if (addresslists.size() == 0 || addresslists == null) {
                        mListView.setVisibility(View.GONE);
                        iv_default.setVisibility(View.VISIBLE);
                    } else {
                        iv_default.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
                case NET_ERROR:
                    // Shown for an UndeclaredThrowableException from loading or deleting.
                    Toast.makeText(ManageAddress.this, R.string.task_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRESS:
                // Any result other than RESULT_OK, including backing out, shows a cancel toast and
                // skips the reload.
                if (resultCode == RESULT_OK) {
                    initData();
                } else {
                    Toast.makeText(getApplicationContext(), "取消修改", Toast.LENGTH_SHORT).show();
                }
                break;
            case ADDADDRESS:
                if (resultCode == RESULT_OK) {
                    initData();
                } else {
                    Toast.makeText(this, "取消更改", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Text of the last delete outcome, read by the toast built in onPostExecute.
     */
    private String changeTips = null;

    /**
     * 删除收货地址
     */
    private void deleteAddress(final String id, final int position) {
        new AsyncTask<Void, Void, ActionResult>() {

            @Override
            protected ActionResult doInBackground(Void... params) {
                ActionResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // The id string is turned back into a long for the service call; exceptions
                    // are handled as in initData.
                    result = s.getJjudService().deleteAddress(Long.valueOf(id));
                } catch (IOException e) {
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    final Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ActionResult result) {
                // A null result shows no toast; success sets the success text and reloads the
                // list, failure sets the failure text.
                if (result != null) {
                    if (result.isSuccess()) {
                        changeTips = "修改成功";
                        initData();
                    } else {
                        changeTips = "修改失败";
                    }
                    // onPostExecute already runs on the main thread, so runOnUiThread runs the
                    // toast right away.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(ManageAddress.this, changeTips, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.execute();
    }
}
