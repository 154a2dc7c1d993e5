/*
 * Lists the user's coupon and prize records, each row showing a product image or a money amount, a
 * price, a formatted creation time and a claim label. The label's text and click come from two
 * numeric codes on the record, the claim state and the ship state. A claimable row opens
 * ShareGoogsActivity for that record. Rows are recycled through a holder stored as the view tag,
 * so every varying field is set again on each call.
 */
package com.dorrobex.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.shop.R;
import com.dorrobex.shop.activity.ShareGoogsActivity;
import com.dorrobex.shop.base.BaseGenericAdapter;
import com.dorrobex.shop.bean.RecordModel;
import com.dorrobex.shop.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

//我的优惠券适配器
public class MyCouponAdapter extends BaseGenericAdapter<RecordModel> {

    public MyCouponAdapter(List<RecordModel> entities, Context context) {
        super(context, entities);
    }

    class ViewHolder {
        ImageView goodsImg;
        TextView text_context;
        TextView text_money;
        TextView text_time;
        ImageView img_logo;
        TextView money_yuan;
        TextView receive_Goods;

        /**
         * Looks up each child view once when the row is inflated, so later reuse of the row needs
         * no more searches.
         */
        public ViewHolder(View view) {
            goodsImg = (ImageView) view.findViewById(R.id.img);
            text_context = (TextView) view.findViewById(R.id.text_context);
            text_money = (TextView) view.findViewById(R.id.text_money);
            text_time = (TextView) view.findViewById(R.id.text_time);
            money_yuan = (TextView) view.findViewById(R.id.money_yuan);
            receive_Goods = (TextView) view.findViewById(R.id.receive_Goods);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yao_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final RecordModel model = dataSource.get(position);
        String product_img = model.getProduct_img();//get 图片
        String createtime = model.getCreatetime();
        String has_receive = model.getHas_receive();//1可领取，2已领取
        final String productOrder = model.getId();//订单ID
        String status = model.getStatus();//2待发货，1已发货
        String time = DateUtil.secondsToDateTime(createtime);

        // A missing code defaults to 0, which matches neither branch below, while a non-numeric
        // code makes Integer.parseInt throw NumberFormatException.
        int  receiveState = 0;

        if (has_receive!=null){
            receiveState = Integer.parseInt(has_receive);
        }
        int shipState = 0;
        if (status!=null){
            shipState = Integer.parseInt(status);
        }
        // receiveState 1 means claimable: tapping the label opens ShareGoogsActivity with the
        // record id as productOrder. Any other value starts from an empty label without a click,
        // so a recycled row keeps nothing of its last record.
        holder.receive_Goods.setText("");
        holder.receive_Goods.setOnClickListener(null);
        if (receiveState==1){
            holder.receive_Goods.setText("立即领取");
            holder.receive_Goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(context,ShareGoogsActivity.class);
                    intent.putExtra("productOrder",productOrder);
                    context.startActivity(intent);
                }
            });
        }else if (receiveState==2){
            if (shipState==2){
                holder.receive_Goods.setText("待发货");
                holder.receive_Goods.setOnClickListener(null);
            }else if (shipState==1){
                holder.receive_Goods.setText("已发货");
                holder.receive_Goods.setOnClickListener(null);
            }
        }

        // A null or empty image address shows the launcher icon directly. Otherwise Picasso shows
        // that icon as a placeholder until the image loads.
        if (!TextUtils.isEmpty(product_img)){
            Picasso.with(context).load(product_img).placeholder(R.mipmap.ic_launcher).into(holder.goodsImg);
        }else {
            holder.goodsImg.setImageResource(R.mipmap.ic_launcher);
        }
        // A record with a product name is a goods row, so the name is shown and the claim label
        // kept. A record without one is a cash row: the money amount replaces the name, the yuan
        // label appears, and the claim label is hidden and made unclickable, overriding the state
        // set above.
        if (model.getProduct_name()!=null&&!model.getProduct_name().isEmpty()){
            holder.text_context.setText(model.getProduct_name());
            holder.receive_Goods.setVisibility(View.VISIBLE);
            holder.money_yuan.setVisibility(View.GONE);
        }else {
            holder.text_context.setText(model.getMoney());
            holder.receive_Goods.setVisibility(View.GONE);
            holder.receive_Goods.setOnClickListener(null);
            holder.money_yuan.setVisibility(View.VISIBLE);
        }

        holder.text_money.setText(model.getPrice());
        holder.text_time.setText(time);
        return convertView;
    }
}
