/*
 * Lists red packet records, each with a label, a money amount followed by "元" and a grab time. The
 * type field, set through setType, picks the label for every row: type 1 shows the packet kind,
 * and any other value shows the nickname. getView reads type on each call, so rows already drawn
 * keep their old label until they are redrawn.
 */
package com.dorrobex.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseGenericAdapter;
import com.dorrobex.shop.model.UserRedPacket;
import com.dorrobex.shop.utils.DateUtil;

import java.util.List;

public class UserRedPacketRecordAdapter extends BaseGenericAdapter<UserRedPacket> {

	private int type = 1;
	
	public UserRedPacketRecordAdapter(Context context, List<UserRedPacket> dataSource) {
		super(context, dataSource);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_red_record, null);
			
			holder=new ViewHolder();
			ButterKnife.bind(holder,convertView);
			
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		UserRedPacket redPacket = dataSource.get(position);
		
		if(type==1){
			// Red type "2" gives the lucky-draw label, and any other value, null included, gives
			// the normal label.
			holder.redType.setText("2".equals(redPacket.getRed_type())?"拼手气红包":"普通红包");
		}else{
			holder.redType.setText(redPacket.getNickname());
		}
		
		holder.redMoney.setText(redPacket.getGrab_red_money()+"元");
		
		if(redPacket.getGrab_time()!=null){
			// A non-numeric grab time makes Long.parseLong throw. A missing one clears the text,
			// so a recycled row shows no stale time.
			holder.redTime.setText(DateUtil.secondsToMonthDayTime(Long.parseLong(redPacket.getGrab_time())));
		}else{
			holder.redTime.setText("");
		}
		
		return convertView;
	}

	public void setType(int type) {
		this.type = type;
	}

	class ViewHolder {
		
		@BindView(R.id.red_type)
		TextView redType;
		@BindView(R.id.red_time)
		TextView redTime;
		@BindView(R.id.red_money)
		TextView redMoney;

	}
}
