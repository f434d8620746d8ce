/*
 * Stand-in for the Easemob customer-service UI module's chat screen (see ChatClient): a plain fragment with a
 * title bar, the list of the conversation's messages and the extend menu's icons.
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.hyphenate.helpdesk.easeui.widget.EaseTitleBar;
import com.hyphenate.helpdesk.easeui.widget.MessageList;

public class ChatFragment extends Fragment {
    protected EaseTitleBar titleBar;
    protected MessageList messageList;
    protected LinearLayout extendMenu;
    protected int[] itemdrawables = {};
    protected String toChatUsername;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        toChatUsername = args.getString("extra_service_im_number");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = new EaseTitleBar(getContext());
        titleBar.setTitle(args.getString("extra_title_name"));
        messageList = new MessageList(getContext(), toChatUsername);
        extendMenu = new LinearLayout(getContext());
        root.addView(titleBar);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(extendMenu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        registerExtendMenuItem();
    }

    protected void setUpView() {
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    protected void registerExtendMenuItem() {
        extendMenu.removeAllViews();
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int resId : itemdrawables) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(resId);
            extendMenu.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void onBackPressed() {
    }
}
