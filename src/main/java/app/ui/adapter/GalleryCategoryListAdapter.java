/*
 * Renders gallery categories as rows with an image and a name, reusing row views through a holder
 * kept in the view tag. It uses the same item layout, view ids, base address and oval placeholder
 * as GalleryCategoryAdapter; only the holder type differs.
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
import app.model.Category;

import java.util.ArrayList;

public class GalleryCategoryListAdapter extends BaseAdapter
{

    ArrayList<Category> categories;
    LayoutInflater inflater;

    public GalleryCategoryListAdapter(ArrayList<Category> categories, Context context)
    {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GalleryCategoryListHolder holder;
        // The layout inflated here is item_gallery_category, the same one GalleryCategoryAdapter
        // uses, so rows from both adapters look identical.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery_category, parent, false);
            holder = new GalleryCategoryListHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (GalleryCategoryListHolder) convertView.getTag();
        }

        // The category's getImage value is appended directly to the base address. Because into
        // targets a reused ImageView, Picasso first cancels any load still pending for it, so only
        // the current category's image appears.
        Picasso.get()
                .load("https://mob.campus.example/V2" + categories.get(position).getImage())
                .placeholder(R.drawable.shape_test_image_oval)
                .error(R.drawable.shape_test_image_oval)
                .into(holder.imageView);

        holder.nameView.setText(categories.get(position).getName());

        return convertView;
    }

    static class GalleryCategoryListHolder
    {
        ImageView imageView;
        TextView nameView;
    }

}
