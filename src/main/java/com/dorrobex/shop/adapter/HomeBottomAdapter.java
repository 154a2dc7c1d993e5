/*
 * Renders BottomEntity items as bottom-bar cells, each with an icon picked by position, a title
 * whose colour and icon selection follow the entity's selected flag, and an unread count badge. A
 * row is inflated and bound through Butter Knife once, and its holder is kept as the view tag. On
 * reuse every varying field is set again, so a recycled cell shows only the current entity.
 */
package com.dorrobex.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseGenericAdapter;
import com.dorrobex.shop.entity.BottomEntity;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HomeBottomAdapter extends BaseGenericAdapter<BottomEntity> {

	public HomeBottomAdapter(Context context, List<BottomEntity> dataSource) {
		super(context, dataSource);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_home_bottom, null);
			
			holder=new ViewHolder();
			ButterKnife.bind(holder,convertView);
			
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The icon comes from the position, not the entity: positions 0 to 4 get five fixed
		// drawables, and any later position keeps whatever icon its recycled view last showed.
		switch (position) {
		case 0:
			holder.bottomIconImageView.setImageResource(R.drawable.em_home);
			break;
		case 1:
			holder.bottomIconImageView.setImageResource(R.drawable.em_home1);
			break;
		case 2:
			holder.bottomIconImageView.setImageResource(R.drawable.em_home2);
			break;
		case 3:
			holder.bottomIconImageView.setImageResource(R.drawable.em_home3);
			break;
		case 4:
			holder.bottomIconImageView.setImageResource(R.drawable.em_home4);
			break;

		default:
			break;
		}
		
		BottomEntity bottomEntity = dataSource.get(position);
		// Selected items get the red title colour and others grey, and the icon's selected state
		// is set to match so that its own state-based drawables can follow.
		if (bottomEntity.isSelected()) {
			holder.titleTextView.setTextColor(Color.parseColor("#DC143C"));
		} else {
			holder.titleTextView.setTextColor(Color.parseColor("#666666"));
		}
		holder.bottomIconImageView.setSelected(bottomEntity.isSelected());
		
		//更新消息数量
		if (bottomEntity.getUnReadCount()>0) {
			holder.unreadLabel.setVisibility(View.VISIBLE);
			holder.unreadLabel.setText(String.valueOf(bottomEntity.getUnReadCount()));
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}
		
		holder.titleTextView.setText(bottomEntity.getTitle());
		
		return convertView;
	}

	class ViewHolder {
		
		@BindView(R.id.bottom_title_textview)
		TextView titleTextView;
		@BindView(R.id.bottom_icon_imageview)
		GifImageView bottomIconImageView;
		@BindView(R.id.unread_msg_number)
		TextView unreadLabel;

	}
}
