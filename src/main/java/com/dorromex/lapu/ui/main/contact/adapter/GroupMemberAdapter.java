/*
 * Shows group members (EaseUser) with avatar and nickname and filters them by query. addData sets
 * the list and forgets the saved snapshot. The Filter copies the full list into the snapshot on
 * its first run and collects members whose nickname, mobile or lapu_number contains the query.
 * publishResults puts those matches in the list that getCount, getItem and getView read, and an
 * empty query shows the whole snapshot again.
 */
package com.dorromex.lapu.ui.main.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * The list rows come from: set by addData, then overwritten by each published filter result.
     */
    private List<EaseUser> alluserList;
    /**
     * Serialises clearing and copying of mOriginalValues between addData and the filter's worker
     * thread.
     */
    private final Object mLock = new Object();
    private ArrayFilter mFilter;
    /**
     * Copy of the full list made on the first filter run. Every later query searches it instead of
     * the currently shown alluserList, and addData clears it so the next run copies the new list.
     */
    private ArrayList<EaseUser> mOriginalValues;

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public GroupMemberAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addData(List<EaseUser> lists) {
        // The snapshot is cleared before the swap, so the next query copies this list instead of
        // searching the previous one.
        synchronized (mLock) {
            mOriginalValues = null;
        }
        alluserList = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alluserList == null ? 0 : alluserList.size();
    }

    @Override
    public EaseUser getItem(int position) {
        // Reads the filtered list, so a position refers to the latest filter result.
        return alluserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The holder with the row's views is kept in the view tag, so recycled rows avoid repeated
        // findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.list_item_member2, null);
            holder.ivHead = convertView.findViewById(R.id.tv_head);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        holder.tvName.setText(getItem(position).getNickname());
        GlideUtils.loadImage(holder.ivHead, getItem(position).avatar);
        return convertView;
    }

    class Holder {
        ImageView ivHead;
        TextView tvName;

    }

    class ArrayFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Runs on the Filter's background thread. The copy comes from alluserList at the first
            // query after addData.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<EaseUser>(alluserList);
                }
            }

            // A null or empty query returns a copy of the full snapshot, undoing any narrowing.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<EaseUser> list;
                synchronized (mLock) {
                    list = new ArrayList<EaseUser>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // The query and all fields are lowercased, so "ANN" finds a nickname "ann".
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<EaseUser> values;
                synchronized (mLock) {
                    values = new ArrayList<EaseUser>(mOriginalValues);
                }
                // Results keep snapshot order, and each member is added once at most. Example: for
                // "555", a member whose mobile is "5551234" and whose nickname lacks "555" is
                // added by the mobile check.
                final int count = values.size();
                final ArrayList<EaseUser> newValues = new ArrayList<EaseUser>();
                for (int i = 0; i < count; i++) {
                    final EaseUser value = values.get(i);

                    // Nickname, mobile and lapu_number must all be non-null, since each is
                    // lowercased.
                    final String valueText = value.getNickname().toLowerCase();
                    String mobile = value.mobile.toLowerCase();
                    String user_name = value.lapu_number.toLowerCase();
                    System.out.println("________");
                    System.out.println(valueText);
                    System.out.println(mobile);
                    System.out.println(user_name);

                    // First match against the whole, non-splitted value
                    if (valueText.contains(prefixString.toString())) {
                        newValues.add(value);
                    } else if (mobile.contains(prefixString.toString())) {
                        newValues.add(value);
                    } else if (user_name.contains(prefixString.toString())) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].indexOf(prefixString) != -1) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // On the UI thread the matches replace alluserList, so only they are shown, and no
            // matches leave an empty list.
            alluserList = (List<EaseUser>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
