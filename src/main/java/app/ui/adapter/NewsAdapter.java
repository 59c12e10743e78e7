/*
 * Lists news items as rows with an image and a title, reusing rows through a holder kept in the
 * view tag. The title is the value AppUtils.getLocalizedValue picks from the Title and TitleAr
 * keys. Picasso loads the image from a fixed base address joined to ImageUrl, and on API 21 and
 * above each image gets a per-position transition name.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Build;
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

public class NewsAdapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;

    public NewsAdapter(ArrayList<HashMap<String, String>> items, Context context) {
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
        NewsHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news, parent, false);
            holder = new NewsHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_news_img);
            holder.textView = (TextView) convertView.findViewById(R.id.list_item_news_text);
            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }

        // Both key names are handed to getLocalizedValue, which chooses between them; the chosen
        // text is set on every bind, so recycled rows are overwritten.
        holder.textView.setText(AppUtils.getLocalizedValue(items.get(position),
                "Title", "TitleAr"));

        Picasso.get()
                .load("https://mob.campus.example/V2" + items.get(position).get("ImageUrl"))
                .placeholder(R.drawable.shape_test_image)
                .error(R.drawable.shape_test_image)
                .into(holder.imageView);

        // setTransitionName exists only from API 21, hence the version check. The name is built
        // from the position, so the row at position 3 gets News3 and no two rows in the list share
        // a name, which is what a shared-element transition needs to find this image.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Setting the transition name for the image
            holder.imageView.setTransitionName("News" + position);
        }

        return convertView;
    }

    static class NewsHolder {
        ImageView imageView;
        TextView textView;
    }

}
