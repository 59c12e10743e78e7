/*
 * Shows map entries as image cells with an optional title, reusing cells through a holder kept in
 * the view tag. The title is shown only when the Title key holds non-blank text. Picasso loads the
 * image from a fixed base address joined to the Thumbimg value, with the rectangular test drawable
 * used while loading and on error.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.ack.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class MapListAdapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;

    public MapListAdapter(ArrayList<HashMap<String, String>> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MapListHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_map_list_images, parent, false);
            holder = new MapListHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_gallery_photos_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (MapListHolder) convertView.getTag();
        }

        // The title is hidden when the key is missing, maps to null, or is blank after trim; "  "
        // hides it, while " A " is shown untrimmed. INVISIBLE keeps the view's space, so rows keep
        // one height. The else branch sets VISIBLE again because a reused row may have been
        // hidden.
        if (!items.get(position).containsKey("Title") || items.get(position).get("Title") == null || items.get(position).get("Title").trim().isEmpty()) {
            holder.titleView.setVisibility(View.INVISIBLE);
        }
        else {
            holder.titleView.setText(items.get(position).get("Title"));
            holder.titleView.setVisibility(View.VISIBLE);
        }


        // Into cancels any earlier request for this reused ImageView, so a previous row's image
        // cannot arrive late.
        Picasso.get()
                .load("https://mob.campus.example/V2" + items.get(position).get("Thumbimg"))
                .placeholder(R.drawable.shape_test_image)
                .error(R.drawable.shape_test_image)
                .into(holder.imageView);

        return convertView;
    }

    static class MapListHolder {
        ImageView imageView;
        TextView titleView;
    }

}
