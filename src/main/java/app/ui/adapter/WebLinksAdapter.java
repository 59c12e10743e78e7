package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.ack.R;
import com.torvano.ack.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class WebLinksAdapter extends BaseAdapter
{

    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;

    public WebLinksAdapter(ArrayList<HashMap<String, String>> items, Context context)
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
        WebLinkHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_web_links, parent, false);
            holder = new WebLinkHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.web_link_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.web_link_name);
            holder.descView = (TextView) convertView.findViewById(R.id.web_link_desc);
            holder.linkView = (TextView) convertView.findViewById(R.id.web_link_linkaddress);

            convertView.setTag(holder);
        } else {
            holder = (WebLinkHolder) convertView.getTag();
        }

        // Each of the two lookups passes a plain key and its Ar key to getLocalizedValue, which
        // makes the choice.
        holder.nameView.setText(AppUtils.getLocalizedValue(items.get(position), "Title", "TitleAr"));

        holder.descView.setText(AppUtils.getLocalizedValue(items.get(position), "Description", "DescriptionAr"));

        holder.linkView.setText(items.get(position).get("WebLink").replaceAll("http://", ""));

        // The rectangular test drawable shows while the logo loads and after a failure. Into
        // cancels any earlier request for the reused view, so only this row's logo is shown.
        Picasso.get()
                .load("https://mob.campus.example/V2" + items.get(position).get("Logo"))
                .placeholder(R.drawable.shape_test_image)
                .error(R.drawable.shape_test_image)
                .into(holder.imageView);

        return convertView;
    }

    static class WebLinkHolder
    {
        ImageView imageView;
        TextView nameView, descView, linkView;
    }

}
