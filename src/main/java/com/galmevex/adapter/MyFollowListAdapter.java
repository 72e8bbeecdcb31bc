/*
 * Binds each followed item of a Follows result to a my_follow_list_item row, showing its name,
 * follower count, company, price, current amount and a progress bar of amount over price. Rows are
 * reused through a Holder kept in the view's tag. The cancel control carries the item's phase id
 * as its tag. Tapping it opens a confirmation dialog, and confirming passes that id to
 * MyFollowActivity.cancal and dismisses the dialog.
 */
package com.galmevex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.Follows;
import com.galmevex.ui.MyFollowActivity;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;

import net.grobas.view.PolygonImageView;

public class MyFollowListAdapter extends BaseAdapter {

	private Follows follows;
	private MyFollowActivity mContext;
	private jjudAlertDialog jjudDialog;

	public MyFollowListAdapter(MyFollowActivity myFollowActivity, Follows result) {
		super();
		this.mContext = myFollowActivity;
		this.follows = result;
	}

	@Override
	public int getCount() {
		// The row count is the size of follows.goods, so a null result or null list throws here
		// before any row is drawn.
		return follows.goods.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the Follow, so callers must look the item up in
		// follows.goods.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class Holder{
		TextView name;
		TextView peonum;
		TextView comName;
		TextView allMi;
		TextView nowMi;
		TextView cancal_guan;
		TextView zongMi;
		PolygonImageView imageView;
		SeekBar seekBar;
	}


    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	final Follows.Follow follow= follows.goods.get(position);
    	final Holder holder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.my_follow_list_item,null);
        	holder=new Holder();
        	holder.name=(TextView) convertView.findViewById(R.id.storename);
        	holder.peonum=(TextView) convertView.findViewById(R.id.textView2);
        	holder.comName=(TextView) convertView.findViewById(R.id.textView1);
        	holder.zongMi=(TextView) convertView.findViewById(R.id.textView3);
        	holder.nowMi=(TextView) convertView.findViewById(R.id.nowmi);
        	holder.seekBar=(SeekBar) convertView.findViewById(R.id.progresss);
        	// Disabled so the bar only displays progress and cannot be dragged.
        	holder.seekBar.setEnabled(false);
        	holder.cancal_guan=(TextView) convertView.findViewById(R.id.cancal_guan);
        	holder.allMi=(TextView) convertView.findViewById(R.id.ic_blew_zong_mi);
        	holder.imageView=(PolygonImageView) convertView.findViewById(R.id.iv_tupian);
        	convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}

        // The id is set again on every bind, so a recycled row's cancel view always holds the id
        // of the item it shows now, not of the item it was first inflated for.
        holder.cancal_guan.setTag(""+follow.phaseId);
        holder.cancal_guan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				// Each tap builds a new dialog and stores it in the shared field, which the
				// confirm handler then dismisses; the text asks whether to unfollow this item.
				jjudDialog = new jjudAlertDialog(mContext, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// the phase id is stored on the clicked cancel view
						String string=(String) view.getTag();
						mContext.cancal(string);
						jjudDialog.dismiss();
					}
				}, true, "您确认要取消关注此商品吗？", R.drawable.dialog_question, "确认");
				jjudDialog.show();
				
			}
		});
        holder.name.setText(follow.name);
        holder.peonum.setText(follow.favPhaseCounts+"人");
        holder.comName.setText(follow.companyName);
        holder.allMi.setText(StringUtils.getJMTNum(""+follow.phasePrice)+"乐圆");
        holder.zongMi.setText(StringUtils.getJMTNum(""+follow.phasePrice)+"乐圆/");
        holder.nowMi.setText(StringUtils.getJMTNum(""+follow.count)+"乐圆");
        // Glide rejects loads tied to a destroyed activity, so in that state the load goes through
        // the application context and shows the launcher icon instead of the remote image.
        if (mContext.isFinishing() || mContext.isDestroyed()) {  
        	Glide.with(mContext.getApplicationContext()) 
            .load(R.drawable.ic_launcher)
            .fitCenter()  
            .dontAnimate()  
            .placeholder(R.drawable.icon_default)  
            .error(R.drawable.img_temp)  
            .into(holder.imageView); 
        }  else {
			Glide.with(mContext)
					.load("https://www.shop.example"+follow.img)
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imageView);
		}  
        // Percentage of the price already reached: a count of 250 and a price of 1000 give
        // 250*100/1000 = 25.
        int pro=(int) (follow.count*100/follow.phasePrice);
        holder.seekBar.setProgress(pro);
        return convertView;
    }




}
