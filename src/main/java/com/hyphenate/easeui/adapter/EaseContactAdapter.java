/*
 * Adapts a list of EaseUser to rows and to the sidebar index. Sections are built from runs of the
 * same initial letter in list order, so the list must already be grouped by letter. getSections
 * always rebuilds them, while the two position lookups build them only when the cache is null.
 * notifyDataSetChanged clears that cache so the next lookup sees the new data.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of contacts (sorted by initial letter): the row layout given is inflated as it is and
 * its "avatar" and "name" views are filled. The initials are the sections of the sidebar.
 */
public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {
    protected final int res;
    protected final LayoutInflater layoutInflater;
    /**
     * The same list object given to ArrayAdapter, kept for subclasses.
     */
    protected List<EaseUser> userList;
    private List<String> sections;
    private List<Integer> sectionPositions;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        this.res = resource;
        this.userList = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every bind sets their views again.
        View view = convertView != null ? convertView : layoutInflater.inflate(res, parent, false);
        EaseUser user = getItem(position);
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView name = view.findViewById(R.id.name);
        // The null checks let a row layout without a name or an avatar view still work.
        if (name != null) {
            // The name falls back from remark name to nickname to user name: with no remark and a
            // nickname set, the nickname is shown.
            name.setText(!TextUtils.isEmpty(user.getRemarkName()) ? user.getRemarkName()
                    : !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getUsername());
        }
        if (avatar != null) {
            Glide.with(getContext()).load(user.getAvatar()).placeholder(R.drawable.ease_default_avatar).into(avatar);
        }
        return view;
    }

    private void buildSections() {
        sections = new ArrayList<>();
        sectionPositions = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getInitialLetter();
            // A section starts wherever the letter differs from the previous row's: letters A, A,
            // B give sections [A, B] at positions [0, 2].
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
                sections.add(letter);
                sectionPositions.add(i);
            }
        }
    }

    @Override
    public Object[] getSections() {
        // Always rebuilt, so the sidebar gets the letters of the current data.
        buildSections();
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sections == null) {
            buildSections();
        }
        // An index past the last section maps to the last row, getCount() - 1.
        return sectionIndex < sectionPositions.size() ? sectionPositions.get(sectionIndex) : getCount() - 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sections == null) {
            buildSections();
        }
        // Walks the section starts from the end to find the last one at or before position: with
        // starts [0, 2], position 3 gives 1 and position 1 gives 0.
        for (int i = sectionPositions.size() - 1; i >= 0; i--) {
            if (sectionPositions.get(i) <= position) {
                return i;
            }
        }
        // Only reached when there are no sections, that is, an empty list.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Clearing the cache after the data change makes the next position lookup rebuild it.
        sections = null;
    }
}
