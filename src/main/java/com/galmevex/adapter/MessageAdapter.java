/*
 * Lists the latest push message from each source, with a red dot on unread ones; the read state
 * comes from conATs at the same position as in msgList. Tapping a row marks it read, rewrites the
 * whole ConAT table from the in-memory list and redraws the list. It then opens TuiSongMsgActivity
 * with that entry's content as "ID".
 */
package com.galmevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.TuiSongMsgActivity;
import com.galmevex.bean.ConAT;
import com.galmevex.bean.TuiSongMsgBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 消息中心列表适配器：每个推送来源显示最新一条，未读的显示红点
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<TuiSongMsgBean> msgList;// 每个来源的最新一条消息
	private List<ConAT> conATs;// 已读/未读状态，与msgList一一对应

	public MessageAdapter(Context context, List<TuiSongMsgBean> msgList, List<ConAT> conATs) {
		this.context = context;
		this.msgList = msgList;
		this.conATs = conATs;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.v_redpoint = convertView.findViewById(R.id.v_redpoint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TuiSongMsgBean msg = msgList.get(position);
		holder.tv_content.setText(msg.getContent());
		// Commas in the time become two spaces, so "a,b" shows as "a  b"; a null time shows as
		// empty text.
		holder.tv_time.setText(msg.getTime() == null ? "" : msg.getTime().replace(",", "  "));
		// isChick true means read; INVISIBLE hides the dot but keeps its space, so the row layout
		// does not shift.
		holder.v_redpoint.setVisibility(conATs.get(position).isChick() ? View.INVISIBLE : View.VISIBLE);
		// A new listener is set on every bind so that the captured position matches the item the
		// recycled row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConAT conAT = conATs.get(position);
				if (!conAT.isChick()) {
					// 标记为已读
					conAT.setChick(true);
					try {
						DbUtils db = JMTApplication.getDb(context);
						// Deleting every row and then saving the list keeps the stored table equal
						// to conATs, so read flags survive a restart; on DbException only the
						// stack trace is printed and the in-memory flag stays set.
						db.deleteAll(ConAT.class);
						db.saveAll(conATs);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Redraws the rows so the dot disappears at once.
					notifyDataSetChanged();
				}
				Intent intent = new Intent(context, TuiSongMsgActivity.class);
				// The extra carries the ConAT entry's content, not the message bean's.
				intent.putExtra("ID", conAT.getContent());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;
		TextView tv_time;
		View v_redpoint;
	}
}
