/*
 * Renders gallery categories as rows with an image and a name, reusing row views through a holder
 * kept in the view tag. Picasso fetches each image from a fixed base address joined to the
 * category's getImage value. The oval test drawable stands in while the image loads and after a
 * failed load.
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

public class GalleryCategoryAdapter extends BaseAdapter
{

    ArrayList<Category> categories;
    LayoutInflater inflater;

    public GalleryCategoryAdapter(ArrayList<Category> categories, Context context)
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
        GalleryCategoryHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery_category, parent, false);
            holder = new GalleryCategoryHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (GalleryCategoryHolder) convertView.getTag();
        }

        // The path is appended as is, so getImage must supply its own leading slash; a value of
        // /a.jpg lands directly after V2. Calling into on a reused ImageView makes Picasso cancel
        // that view's earlier request, so a slow download cannot show up in the wrong row.
        Picasso.get()
                .load("https://mob.campus.example/V2" + categories.get(position).getImage())
                .placeholder(R.drawable.shape_test_image_oval)
                .error(R.drawable.shape_test_image_oval)
                .into(holder.imageView);

        holder.nameView.setText(categories.get(position).getName());

        return convertView;
    }

    static class GalleryCategoryHolder
    {
        ImageView imageView;
        TextView nameView;
    }

}
