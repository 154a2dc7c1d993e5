/*
 * Shows contact search results, each row with an avatar, a nickname and a button that hands the
 * contact's username to a registered AddContactListener. The avatar is styled from the global
 * EaseUI avatar options and loaded by Glide. Rows are inflated and bound with Butter Knife once,
 * their holder kept as the view tag, and refilled on every call. The listener may be set at any
 * time, since each click reads the current field.
 */
package com.dorrobex.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseGenericAdapter;
import com.dorrobex.shop.model.EmContactInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.List;

public class SearchFriendsAdapter extends BaseGenericAdapter<EmContactInfo> {


    public void setAddContactListener(AddContactListener addContactListener) {
        this.addContactListener = addContactListener;
    }

    /**
     * Stays null until setAddContactListener is called, and until then clicks do nothing.
     */
    private AddContactListener addContactListener;

    public SearchFriendsAdapter(Context context, List<EmContactInfo> dataSource) {
        super(context, dataSource);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_search_result, null);

            holder = new ViewHolder();
            ButterKnife.bind(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EmContactInfo emContactInfo = dataSource.get(position);

        // 显示头像与昵称
        EaseAvatarOptions avatarOptions = EaseUI.getInstance().getAvatarOptions();

        // Only nonzero option values are applied, so a zero leaves whatever the view already has,
        // including values applied for an earlier row. The instanceof check fails only when avatar
        // is null.
        if (avatarOptions != null && holder.avatar instanceof EaseImageView) {
            EaseImageView avatarView = holder.avatar;
            if (avatarOptions.getAvatarShape() != 0)
                avatarView.setShapeType(avatarOptions.getAvatarShape());
            if (avatarOptions.getAvatarBorderWidth() != 0)
                avatarView.setBorderWidth(avatarOptions.getAvatarBorderWidth());
            if (avatarOptions.getAvatarBorderColor() != 0)
                avatarView.setBorderColor(avatarOptions.getAvatarBorderColor());
            if (avatarOptions.getAvatarRadius() != 0)
                avatarView.setRadius(avatarOptions.getAvatarRadius());
        }

        EaseUserUtils.setUserNick(emContactInfo.getNickname(), holder.name);
        // Glide caches both the source and the transformed image on disk, and shows the default
        // avatar until the load finishes.
        Glide.with(context).load(emContactInfo.getImageurl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(holder.avatar);


        // A new listener replaces the old one on every call and captures this row's contact, so a
        // recycled button always adds the contact now shown.
        holder.indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addContactListener != null) {
                    addContactListener.addContact(emContactInfo.getUsername());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.avatar)
        EaseImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.indicator)
        Button indicator;

    }

    public interface AddContactListener {
        void addContact(String username);
    }

}
