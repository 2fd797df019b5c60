/*
 * Adapts a list of CheckableName entries to the sticky-header contact list. Rows are grouped into
 * sections by the first character of each name, and checked rows get a red background. The section
 * start positions and their letters are computed once in the constructor, so the list must already
 * have equal initials next to each other. Changes to items after construction are not reflected in
 * the sections. Headers use the initial's character code as their id, so adjacent rows with the
 * same initial share one header.
 */
package tools.techno.videoringtoneforincomingcall.other.module3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module4.CheckableName;

public class MemberAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {
	private final Context context;
	private LayoutInflater inflater;
	private ArrayList<CheckableName> items;
	private int[] sectionIndices;
	private Character[] sectionLetters;
	class ViewHolder {
		TextView text;
		LinearLayout background;
	}
	class HeaderViewHolder {
		TextView textHeader;
	}
	public MemberAdapter(Context context, ArrayList<CheckableName> items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		// Must run before buildSectionLetters, which reads it. An empty list gives no sections.
		this.sectionIndices = getSectionIndices();
		this.sectionLetters = buildSectionLetters();
	}

	/**
	 * Pairs each section start with its initial, e.g. indices [0, 2] over Ann, Amy, Bob give ['A',
	 * 'B'].
	 */
	private Character[] buildSectionLetters() {
		Character[] letters = new Character[this.sectionIndices.length];
		for (int i = 0; i < this.sectionIndices.length; i++) {
			letters[i] = this.items
					.get(this.sectionIndices[i]).getsName().charAt(0);
		}
		return letters;
	}

	// positions where the first letter of the name changes
	private int[] getSectionIndices() {
		ArrayList<Integer> indexList = new ArrayList();
		if (this.items.size() <= 0) {
			return new int[0];
		}
		// The first row always opens a section, and the comparison is exact and case-sensitive.
		// The loop ends when i reaches the size, copying the boxed list into an int array. Ann,
		// Amy, Bob yields [0, 2].
		char c = this.items.get(0).getsName().charAt(0);
		indexList.add(0);
		for (int i = 1;; i++) {
			if (i >= this.items.size()) {
				int indices[] = new int[indexList.size()];
				for (int j = 0; j < indexList.size(); j++) {
					indices[j] = indexList.get(j);
				}
				return indices;
			}
			if (this.items.get(i).getsName().charAt(0) != c) {
				c = this.items.get(i).getsName().charAt(0);
				indexList.add(i);
			}
		}
	}

	public int getCount() {
		return this.items.size();
	}

	/**
	 * Returns the initial's character code, e.g. 65 for 'A'. The sticky list draws a new header
	 * wherever this id changes between rows.
	 */
	public long getHeaderId(int position) {
		return this.items.get(position).getsName().subSequence(0, 1).charAt(0);
	}

	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {

		// The holder is stored in the view's tag on first inflate and reused when the view is
		// recycled.
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.contact_header_letter, parent, false);
			holder.textHeader = convertView.findViewById(R.id.text_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.textHeader.setText(items.get(position).getsName().subSequence(0, 1));
		return convertView;


	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getPositionForSection(int section) {
		return 0;
	}

	/**
	 * Side-bar lookup. '#' maps to the top. Any other letter matches the first row whose
	 * upper-cased initial equals it ignoring case, found by a linear scan; -1 means no row does.
	 */
	public int getPositionForSection(String letter) {
		if (letter.equals("#"))
			return 0;
		for (int i = 0;; i++) {
			if (i >= getCount()) {
				return -1;
			}
			if ((this.items.get(i).getsName().toUpperCase().charAt(0)+"")
					.equalsIgnoreCase(letter)) {
				return i;
			}
		}
	}

	/**
	 * Finds the last section starting at or before position. With [0, 2], position 1 gives 0 and
	 * position 3 gives 1. With no sections it returns -1.
	 */
	public int getSectionForPosition(int position) {
		for (int i = 0;; i++) {
			if (i >= this.sectionIndices.length) {
				return this.sectionIndices.length - 1;
			}
			if (position < this.sectionIndices[i]) {
				return i - 1;
			}
		}
	}

	public Object[] getSections() {
		return this.sectionLetters;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_contact,
					parent, false);
			holder.text = convertView.findViewById(R.id.text);
			holder.background = convertView.findViewById(R.id.bgr_main);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Checked rows are red and others white. Both branches set a colour so a recycled view
		// doesn't keep the previous row's colour.
		if (this.items.get(position).isbCheck())
			holder.background.setBackgroundColor(Color.parseColor("#FF6B6B"));
		else
			holder.background.setBackgroundColor(Color.parseColor("#FFFFFF"));
		holder.text.setText(this.items.get(position).getsName());

		return convertView;
	}
}
