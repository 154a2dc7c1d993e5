/*
 * Shows each Region as a list row whose text is the region's name, reusing the recycled row view
 * when the list passes one in and inflating a new row from item_provice_address otherwise.
 */
package com.dorrobex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseGenericAdapter;
import com.dorrobex.shop.model.Region;

import java.util.List;

public class CityAdapter extends BaseGenericAdapter<Region> {
	
	public CityAdapter(List<Region> entities,Context context) {
		super(context,entities);
	}
	
	class ViewHolder{
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_provice_address, parent,false);
		}
		
		// A fresh holder is built and stored as the tag on every call, so the tag read back below
		// is always this same holder, and the text view is looked up again on each call.
		ViewHolder holder=new ViewHolder();
		holder.textView = (TextView) convertView.findViewById(R.id.address_item);
		
		convertView.setTag(holder);
		
		holder = (ViewHolder) convertView.getTag();
		holder.textView.setText(dataSource.get(position).getName());
		
		return convertView;
	}
}
