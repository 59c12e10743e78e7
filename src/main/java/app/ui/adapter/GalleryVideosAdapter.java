/*
 * Shows video thumbnails, one image per map entry, reusing cells through a holder kept in the view
 * tag. The YT_THUMB value is loaded as a complete address. When that value is null or empty, the
 * cell falls back to the rectangular test drawable, which is also the placeholder and the error
 * image.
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

public class GalleryVideosAdapter extends BaseAdapter
{

    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;

    public GalleryVideosAdapter(ArrayList<HashMap<String, String>> items, Context context)
    {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GalleryVideoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery_videos, parent, false);
            holder = new GalleryVideoHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_galley_video_img);
            convertView.setTag(holder);
        } else {
            holder = (GalleryVideoHolder) convertView.getTag();
        }

        // Unlike the other gallery adapters, no base address is prefixed here. A null value and an
        // empty value both take the fallback branch.
        String currentUrl = items.get(position).get("YT_THUMB");
        if (currentUrl != null && !currentUrl.isEmpty())
        {
            Picasso.get()
                    .load(items.get(position).get("YT_THUMB"))
                    .placeholder(R.drawable.shape_test_image)
                    .error(R.drawable.shape_test_image)
                    .into(holder.imageView);
        }
        else
        {
            // This goes through Picasso instead of setting the drawable directly because into
            // cancels any request the reused view still had pending. Without that, an older
            // video's thumbnail could arrive later and replace the fallback.
            Picasso.get()
                    .load(R.drawable.shape_test_image)
                    .placeholder(R.drawable.shape_test_image)
                    .error(R.drawable.shape_test_image)
                    .into(holder.imageView);
        }

        return convertView;
    }

    static class GalleryVideoHolder
    {
        ImageView imageView;
    }

}
