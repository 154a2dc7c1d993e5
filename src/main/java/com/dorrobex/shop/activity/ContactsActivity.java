/*
 * Screen that only hosts a ContactListFragment in its container; the fragment provides the contact
 * list.
 */
package com.dorrobex.shop.activity;

import com.dorrobex.shop.R;
import com.dorrobex.shop.base.BaseActivity;
import com.dorrobex.shop.fragment.ContactListFragment;

/**
 * 通讯录页面。
 */
public class ContactsActivity extends BaseActivity {

    @Override
    public int getLayoutView() {
        return R.layout.chat_contacts_activity;
    }

    @Override
    public void initView() {
        // replace swaps out any fragment already in the container instead of stacking another one
        // on top.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_contacts_container, new ContactListFragment()).commit();
    }
}
