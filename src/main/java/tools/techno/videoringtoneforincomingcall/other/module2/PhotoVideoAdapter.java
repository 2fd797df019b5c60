/*
 * Backs an adapter view with MediaItem entries and shows each one as a square thumbnail loaded by
 * Glide, with a marker for videos. Rows are reused through a ViewHolder kept as the row's tag, so
 * findViewById runs once per inflated row. The adapter keeps the caller's list object rather than
 * a copy.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tools.techno.videoringtoneforincomingcall.R;

public class PhotoVideoAdapter extends BaseAdapter {
    private ArrayList<MediaItem> items;
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;


    public PhotoVideoAdapter(Context context, ArrayList<MediaItem> items){
        this.items = items;
        this.context =context;
        inflater = LayoutInflater.from(context);
        // Screen width in pixels, read once. Each thumbnail takes a third of it, so 1080 px gives
        // 360 x 360.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position, not the item, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against parent for its layout params but not attached; the adapter view
            // adds the row itself.
            convertView = inflater.inflate(R.layout.item_photovideo,parent,false);
            viewHolder.mImageView = convertView.findViewById(R.id.img_item);
            viewHolder.rl_item = convertView.findViewById(R.id.rl_item);
            viewHolder.img_button_video = convertView.findViewById(R.id.img_button_video);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding happens only while the list has items; otherwise the row comes back unbound.
        if(items.size() > 0){
            if(items.get(position).isVideo()){
                viewHolder.img_button_video.setVisibility(View.VISIBLE);
            }else {
                viewHolder.img_button_video.setVisibility(View.GONE);
            }
            items.get(position).isSelect();
            // The params are set on every bind, so a recycled row gets the size again.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth/3,itemWidth/3);
            viewHolder.mImageView.setLayoutParams(params);
            // Loading into the holder's ImageView lets Glide replace a pending load for a recycled
            // row; a failed load shows shape_bg.
            Glide.with(context)
                    .load(items.get(position).getUriDisplay())
                    .apply(new RequestOptions()
                            .error(R.drawable.shape_bg)
                            .centerCrop())
                    .into(viewHolder.mImageView);
        }

        return convertView;
    }

    public static class ViewHolder{
        public ImageView mImageView;
        public RelativeLayout rl_item;
        public ImageView img_button_video;
    }
}
