/*
 * Lists department names from maps of string fields and leaves out the entry at the index given to
 * the constructor. Each row shows a fixed leading character, a space, and the title that
 * AppUtils.getLocalizedValue picks from the Title and TitleAr keys. Row views are reused through a
 * holder kept in the view tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvano.ack.R;
import com.torvano.ack.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DepartmentsAdapter extends BaseAdapter
{

    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;

    public DepartmentsAdapter(ArrayList<HashMap<String, String>> items, Context context, int selection)
    {
        // Copying first means the removal below changes only this adapter's list and not the
        // caller's. remove(int) drops by index, so selection 2 of five items leaves four, and a
        // selection outside 0 to size-1 throws IndexOutOfBoundsException.
        this.items = new ArrayList<>(items);
        this.items.remove(selection);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, String> getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DepartmentHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_about_us_head, parent, false);
            holder = new DepartmentHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.about_us_department_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (DepartmentHolder) convertView.getTag();
        }

        holder.nameView.setText((char) 8226 + " " + AppUtils.getLocalizedValue(items.get(position), "Title", "TitleAr"));


        return convertView;
    }

    static class DepartmentHolder
    {
        TextView nameView;
    }

}
