/*
 * Grid-style adapter that shows one drawable resource per position, taken from an array of ids the
 * caller supplies, each in a tile sized from the current display metrics. Positions serve as both
 * items and ids, so the array order decides what is shown and what a selection reports.
 */
package tools.techno.videoringtoneforincomingcall.other.module5;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tools.techno.videoringtoneforincomingcall.R;

public class BG_Adapter extends BaseAdapter {

    Context context;
    int [] image_bg;
    private ImageView image;

    public BG_Adapter(Context c, int imageIds[]) {
        context = c;
        image_bg = imageIds;
    }

    public int getCount() {
        // An empty array gives no tiles.
        return image_bg.length;
    }

    /**
     * The item returned is the position, not the drawable id, so callers look up the resource in
     * their own array.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // On a 1080 by 1920 screen each tile is 1080/2-5 = 535 pixels wide and 1920/2-5 = 955
        // pixels tall.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.bg_item, null);
        RelativeLayout rl_sticker = convertView.findViewById(R.id.rl_sticker);

        // Each tile takes half the screen in both directions
        rl_sticker.setLayoutParams(new ViewGroup.LayoutParams(width / 2 - 5 , height / 2 - 5));

        image = convertView.findViewById(R.id.image);
        image.setImageResource(image_bg[position]);

        return convertView;
    }
}
