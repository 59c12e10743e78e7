/*
 * Backs a collection of gallery thumbnails, with one image per map entry and no text. Picasso
 * loads each cell's image from a fixed base address joined to the entry's Thumbimg value. The
 * rectangular test shape is shown while the image loads and after an error.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvano.ack.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryImagesAdapter extends BaseAdapter
{

    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;

    /**
     * The list is kept by reference, so the caller's later changes show up at the next redraw.
     */
    public GalleryImagesAdapter(ArrayList<HashMap<String, String>> items, Context context)
    {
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
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GalleryImageHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery_images, parent, false);
            holder = new GalleryImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_gallery_photos_img);
            convertView.setTag(holder);
        } else {
            holder = (GalleryImageHolder) convertView.getTag();
        }

        // Picasso cancels any load still aimed at this recycled ImageView before starting the new
        // one, so only the current position's thumbnail is shown.
        Picasso.get()
                .load("https://mob.campus.example/V2" + items.get(position).get("Thumbimg"))
                .placeholder(R.drawable.shape_test_image)
                .error(R.drawable.shape_test_image)
                .into(holder.imageView);

        return convertView;
    }

    static class GalleryImageHolder
    {
        ImageView imageView;
    }

}
