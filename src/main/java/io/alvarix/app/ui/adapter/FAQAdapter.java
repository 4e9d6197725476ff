/*
 * Shows FAQ entries in an expandable list. Each ContentFAQData item is one group, whose row shows
 * its icon and question, and expanding it shows exactly one child row holding the answer. Group
 * and child rows are inflated once and then reused through convertView. The optional
 * PageSectionStyleFAQ restyles the question and answer text every time a row is bound.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.component.ContentFAQData;
import io.alvarix.app.ui.component.PageSectionStyleFAQ;
import io.alvarix.app.ui.utils.FontCache;

import java.util.ArrayList;

public class FAQAdapter extends BaseExpandableListAdapter {

    private PageSectionStyleFAQ style;
    private ArrayList<ContentFAQData> list;
    private final LayoutInflater inflater;
    private Context context;

    public FAQAdapter(Context context, DBProjectModel catalog, ArrayList<ContentFAQData> list, PageSectionStyleFAQ style) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.style = style;
    }

    //child
    @Override
    public String getChild(int groupPosition, int childPosition) {
        // A group's only child is that group's answer string, so childPosition is not used.
        return getGroup(groupPosition).answer;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Since every group has exactly one child, childPosition here is always 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse, so the text and
            // style below must be set on every bind.
            convertView = inflater.inflate(R.layout.faq_item_child, parent, false);
        }

        String answer = getChild(groupPosition, childPosition);

        // Both the child and group layouts put their text in a view with id R.id.title, so the
        // answer goes into the child layout's title view.
        TextView tvAnswer = (TextView) convertView.findViewById(R.id.title);
        tvAnswer.setText(answer);

        // The style and its answer entry are both optional; if either is null, the answer keeps
        // the look defined in the layout.
        if (style != null && style.answer != null)
            style.answer.apply(this.context, tvAnswer);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has exactly one answer, so every group reports one child.
        return 1;
    }

    //group
    @Override
    public ContentFAQData getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.faq_item_group, parent, false);
        }

        ContentFAQData group = getGroup(groupPosition);

        TextView tvIcon = (TextView) convertView.findViewById(R.id.icon);
        // FontCache draws the group's icon value as a glyph in the icon TextView.
        FontCache.setFontIcon(context, tvIcon, group.icon);

        TextView tvQuestion = (TextView) convertView.findViewById(R.id.title);
        tvQuestion.setText(group.question);

        if (style != null && style.question != null)
            style.question.apply(this.context, tvQuestion);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the list changes, so they are reported as
        // not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
