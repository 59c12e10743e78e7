/*
 * Fills a list of calendar cells from CalendarDay objects, inflating item_calander once per new
 * cell and caching its TextView in a holder stored as the view tag. getView reads the day at the
 * requested position on every call, and the list is kept by reference, so the cells show whatever
 * the caller's list holds when the view next redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvano.ack.R;
import app.model.CalendarDay;

import java.util.ArrayList;

/**
 * One cell per CalendarDay: getIndex is the number shown and getCount picks the cell style.
 */
public class CalendarAdapter extends BaseAdapter
{

    ArrayList<CalendarDay> days;
    LayoutInflater inflater;
    Context context;

    public CalendarAdapter(ArrayList<CalendarDay> days, Context context)
    {
        this.days = days;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public CalendarDay getItem(int position)
    {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call either inflates a new cell or reuses convertView. Every branch below then rewrites
     * the text, background, text color and clickability, so a recycled cell never keeps the
     * styling of the day it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CalendarDayHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_calander, parent, false);
            holder = new CalendarDayHolder();
            holder.dayView = (TextView) convertView.findViewById(R.id.date_digit);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CalendarDayHolder) convertView.getTag();
        }

        holder.dayView.setText(String.valueOf(days.get(position).getIndex()));
        // Only a count of 0 gives the normal look and stays clickable. A count of 1 and a count
        // above 1, such as 3, each get their own events background, and both make the cell not
        // clickable.
        if (days.get(position).getCount() == 0)
        {
            holder.dayView.setBackgroundResource(R.drawable.shape_date_normal);
            holder.dayView.setTextColor(context.getResources().getColor(R.color.color_date_normal));
            convertView.setClickable(true);
        }
        else if (days.get(position).getCount() == 1)
        {
            holder.dayView.setBackgroundResource(R.drawable.shape_date_with_events);
            holder.dayView.setTextColor(context.getResources().getColor(R.color.color_date_normal));
            convertView.setClickable(false);
        }
        else if (days.get(position).getCount() > 1)
        {
            holder.dayView.setBackgroundResource(R.drawable.shape_date_with_multiple_events);
            holder.dayView.setTextColor(context.getResources().getColor(R.color.color_date_normal));
            convertView.setClickable(false);
        }
        else
        {
            // Reached only for a negative count: normal background, old-date text color, and
            // clickable again.
            holder.dayView.setBackgroundResource(R.drawable.shape_date_normal);
            holder.dayView.setTextColor(context.getResources().getColor(R.color.color_date_old));
            convertView.setClickable(true);
        }

        return convertView;
    }

    static class CalendarDayHolder
    {
        TextView dayView;
    }

}
