/*
 * Binds each contact-group member to a swipeable list row and reports taps on a row's trash icon
 * to the owner through RemoveMem. The swipe library calls generateView to inflate adapter_member
 * and fillValues to fill it, and finds the swipe layout through getSwipeLayoutResourceId. The
 * adapter holds the owner's list by reference: the owner removes the entry in Remove, and the
 * adapter then refreshes. datasetchange swaps in a new list.
 */
package tools.techno.videoringtoneforincomingcall.other.module1;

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
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;

public class MemberAdapter extends BaseSwipeAdapter {
    /**
     * Implemented by the owner, which must remove entry pos from its own list. The adapter never
     * changes the list itself.
     */
    public interface RemoveMem {
        void Remove(int pos);
    }

    Context context;
    ArrayList<MembeRModel> arrPhoneModels;
    RemoveMem listener;
    /**
     * Reassigned on every fillValues call, so these fields only hold the row currently being
     * bound.
     */
    CircleImageView img;
    TextView img_name, tv_name, tv_typephone;

    public MemberAdapter(Context context, ArrayList<MembeRModel> arrPhoneModels, RemoveMem removeMem) {
        this.context = context;
        this.arrPhoneModels = arrPhoneModels;
        this.listener = removeMem;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public void datasetchange(ArrayList<MembeRModel> arrPhoneModels) {
        this.arrPhoneModels = arrPhoneModels;
        notifyDataSetChanged();
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        img = convertView.findViewById(R.id.img);
        img_name = convertView.findViewById(R.id.img_name);
        tv_typephone = convertView.findViewById(R.id.tv_typephone);
        tv_name = convertView.findViewById(R.id.tv_name);

        // Named member: the initial is the first character in upper case. For example, "alice"
        // gives "A", which is shown only if LettersView.letters contains it; otherwise "#" is
        // shown.
        if (!arrPhoneModels.get(position).getName().isEmpty()) {
            String name = arrPhoneModels.get(position).getName().substring(0, 1).toUpperCase();

            img_name.setText("#");
            for (String lett : LettersView.letters) {
                if (lett.equals(name)) {
                    img_name.setText(name);
                    break;
                }
            }

            // With no photo, the letter badge takes the image's place.
            if (arrPhoneModels.get(position).getPhotoUri() == null) {
                img.setVisibility(View.GONE);
                img_name.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(arrPhoneModels.get(position).getPhotoUri())
                        .apply(new RequestOptions().fitCenter())
                        .into(img);
                img_name.setVisibility(View.GONE);
            }

            tv_name.setText(arrPhoneModels.get(position).getName());
            tv_typephone.setText("mobile");
        } else {
            img.setVisibility(View.GONE);
            img_name.setVisibility(View.VISIBLE);
            img_name.setText("#");
            tv_name.setText(arrPhoneModels.get(position).getNumber().get(0));
            tv_typephone.setText("unknown");
        }

        // position is captured when the row is bound. closeAllItems shuts any open swipe row after
        // the refresh.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Remove(position);
                notifyDataSetChanged();
                closeAllItems();
            }
        });

    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_member, null);
    }

    @Override
    public int getCount() {
        return arrPhoneModels.size();
    }

    @Override
    public Object getItem(int position) {
        return arrPhoneModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
