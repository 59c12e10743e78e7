/*
 * Lists promotions as rows with an image and a name, reusing the news row layout and its view ids
 * through a holder kept in the view tag. The text is what AppUtils.getLocalizedValue picks from
 * the Name and NameAr keys. Picasso loads the image from a fixed base address joined to the Image
 * value, and on API 21 and above each image gets a per-position transition name.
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

public class PromoAdapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;

    public PromoAdapter(ArrayList<HashMap<String, String>> items, Context context) {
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
        PromoHolder holder;
        if (convertView == null) {
            // This inflates item_news with the news view ids, so promo rows share that layout and
            // must keep its list_item_news_img and list_item_news_text ids.
            convertView = inflater.inflate(R.layout.item_news, parent, false);
            holder = new PromoHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_news_img);
            holder.textView = (TextView) convertView.findViewById(R.id.list_item_news_text);
            convertView.setTag(holder);
        } else {
            holder = (PromoHolder) convertView.getTag();
        }

        holder.textView.setText(AppUtils.getLocalizedValue(items.get(position),
                "Name", "NameAr"));

        // The Image value is appended to the base address. Into cancels any pending load for this
        // reused view, so the image of an earlier row cannot replace this one.
        Picasso.get()
                .load("https://mob.campus.example/V2" + items.get(position).get("Image"))
                .placeholder(R.drawable.shape_test_image)
                .error(R.drawable.shape_test_image)
                .into(holder.imageView);

        // setTransitionName exists only from API 21, hence the check. The Promo prefix with the
        // position, such as Promo0 for the first row, keeps names distinct between rows and from
        // the News names.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Setting the transition name for the image
            holder.imageView.setTransitionName("Promo" + position);
        }

        return convertView;
    }

    static class PromoHolder {
        ImageView imageView;
        TextView textView;
    }

}
