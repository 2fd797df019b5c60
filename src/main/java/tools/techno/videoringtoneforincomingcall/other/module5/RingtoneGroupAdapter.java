/*
 * Feeds an expandable list in which each top-level row is a RingtoneGroup showing its title, a
 * thumbnail and a count of its numbers, and each child row is a plain string. Groups and children
 * come from two separate lists given at construction. The children list is not tied to any group,
 * so every group expands to the same strings. Group and child ids are just positions, which is why
 * hasStableIds reports false.
 */
package tools.techno.videoringtoneforincomingcall.other.module5;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import tools.techno.videoringtoneforincomingcall.R;

public class RingtoneGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<RingtoneGroup> groups;
    private List<String> children;

    public RingtoneGroupAdapter(Context context, List<RingtoneGroup> groups, List<String> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return this.children.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        String child = (String) getChild(groupPosition, childPosition);
        if (view == null) {
            // A recycled view is kept and only its text is replaced.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
        }
        ((TextView) view.findViewById(R.id.lblListItem)).setText(child);
        return view;
    }

    /**
     * Returns the size of the whole child list for every group, which keeps getChild in range
     * whatever groupPosition is passed.
     */
    public int getChildrenCount(int groupPosition) {
        return this.children.size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * When a recycled row is passed in, the title, count and image are all set again, so values
     * from the row's earlier group are replaced.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        RingtoneGroup ringtoneGroup = (RingtoneGroup) getGroup(groupPosition);
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_group, null);
        }
        TextView numberView = view.findViewById(R.id.tv_number);
        ImageView imageView = view.findViewById(R.id.img_video);
        TextView titleView = view.findViewById(R.id.tv_title);
        // A null family keeps the current typeface.
        titleView.setTypeface(null, Typeface.BOLD);
        // Show the first assigned video as thumbnail, or a placeholder when there is none
        if (ringtoneGroup.getArrDisplay().size() > 0) {
            Glide.with(this.context).load(ringtoneGroup.getArrDisplay().get(0).getUriDisplay()).apply(new RequestOptions().centerCrop()).into(imageView);
        } else {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.ic_person)).apply(new RequestOptions().centerCrop()).into(imageView);
        }
        titleView.setText(ringtoneGroup.getTitleRingtone());
        // Shows the count followed by a fixed label: a group with 3 numbers shows "3 Number", and
        // one with a single number shows "1 Number".
        numberView.setText(ringtoneGroup.getArrNumber().size() + " Number");
        return view;
    }

    /**
     * Every child row can be selected, whatever its positions.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
