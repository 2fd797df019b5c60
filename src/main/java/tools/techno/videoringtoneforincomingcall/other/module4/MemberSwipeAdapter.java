/*
 * Backs a list of swipeable rows, one per GroupEntry, each showing the group name, a contact photo
 * or initial, a name and a phone type. Views come from contact_member_2 and are filled in
 * fillValues; the trash button in each row hands its position to the RemoveMem callback, and the
 * caller removes the item from the list this adapter shares.
 */
package tools.techno.videoringtoneforincomingcall.other.module4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module2.LettersView;

public class MemberSwipeAdapter extends BaseSwipeAdapter {

    Context context;
    ArrayList<GroupEntry> items;
    /**
     * These view fields are overwritten on every fillValues call, so they only ever point at the
     * row most recently filled.
     */
    CircleImageView photoView;
    TextView initialView, groupView, typeView, nameView;
    RemoveMem removeListener;

    public MemberSwipeAdapter(Context context, ArrayList<GroupEntry> items, RemoveMem removeListener) {
        this.context = context;
        this.items = items;
        this.removeListener = removeListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.contact_member_2, null);
    }

    /**
     * i is final because the trash listener captures it; if the list changes, the listener still
     * holds the position this row had when it was filled.
     */
    @Override
    public void fillValues(final int i, View view) {
        photoView = view.findViewById(R.id.img);
        initialView = view.findViewById(R.id.img_name);
        groupView = view.findViewById(R.id.tv_group);
        typeView = view.findViewById(R.id.tv_typephone);
        nameView = view.findViewById(R.id.tv_name);

        groupView.setText("Group: " + items.get(i).getGroup());
        // A row with a name shows it with a photo or initial and type "mobile"; a nameless row
        // shows its first number, "#" and type "unknown".
        if (!items.get(i).getRow().getName().isEmpty()) {
            // Example: for name "anna" this gives "A", which is shown only if LettersView.letters
            // contains "A"; otherwise the row keeps "#".
            String firstLetterUppercase = items.get(i).getRow().getName().substring(0, 1).toUpperCase();

            // show the initial only if it is a known letter, otherwise "#"
            initialView.setText("#");
            for (String letter : LettersView.letters) {
                if (letter.equals(firstLetterUppercase)) {
                    initialView.setText(firstLetterUppercase);
                    break;
                }
            }

            // With no photo uri the initial is shown in place of the image; with one, Glide loads
            // it fitted to centre and the initial is hidden.
            if (items.get(i).getRow().getPhotoUri() == null) {
                photoView.setVisibility(View.GONE);
                initialView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(i).getRow().getPhotoUri()).apply(new RequestOptions().fitCenter()).into(photoView);
                initialView.setVisibility(View.GONE);
            }
            nameView.setText(items.get(i).getRow().getName());
            typeView.setText("mobile");
        } else {
            photoView.setVisibility(View.GONE);
            initialView.setVisibility(View.VISIBLE);
            initialView.setText("#");
            nameView.setText(items.get(i).getRow().getNumber().get(0));
            typeView.setText("unknown");
        }
        view.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is expected to remove the item from the shared list; the adapter
                // then redraws and closes any open swipe.
                removeListener.Remove(i);
                notifyDataSetChanged();
                closeAllItems();
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable once items are removed.
        return i;
    }

    public interface RemoveMem {
        void Remove(int i);
    }
}
