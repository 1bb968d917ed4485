/*
 * A contact list built in code: a full-size ListView with a 20 dp wide EaseSidebar laid over its
 * right edge. init gives the list to an EaseContactAdapter that uses the item_lapu_contact row
 * layout, and links the sidebar to the ListView for jumping by letter. The adapter holds the list
 * itself, and refresh only tells it the data changed.
 */
package com.dorromex.lapu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorromex.lapu.R;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.util.List;

/**
 * 功能：通讯录列表：联系人 ListView，右侧字母索引条（按首字母跳转）。
 * init 传入的列表就是显示的数据，改了它之后调 refresh()。
 */
public class EaseContactList extends RelativeLayout {

    private final ListView listView;
    private final EaseSidebar sidebar;
    private EaseContactAdapter adapter;

    public EaseContactList(Context context) {
        this(context, null);
    }

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        // Rows are drawn without divider lines.
        listView.setDivider(null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sidebar = new EaseSidebar(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        // The sidebar is added after the list, so it draws on top of the list along the right
        // edge.
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(sidebar, lp);
    }

    public void init(List<EaseUser> contactList) {
        // A later init replaces the adapter. Before the first init, refresh does nothing.
        adapter = new EaseContactAdapter(getContext(), R.layout.item_lapu_contact, contactList);
        listView.setAdapter(adapter);
        sidebar.setListView(listView);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ListView getListView() {
        return listView;
    }
}
