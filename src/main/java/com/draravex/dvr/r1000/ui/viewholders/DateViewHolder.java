/*
 * Shows a date header row, and replaces the item's date text with the localized today or yesterday
 * label when the date names one of those days.
 */
package com.draravex.dvr.r1000.ui.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateViewHolder extends ViewHolder {

    public TextView date;
    public Context context;

    /**
     * These are local midnight of today and of yesterday, set once when the holder is built rather
     * than on each bind, and bind compares parsed dates against these exact instants.
     */
    public Date currentDate;
    public Date yesterday;

    public DateViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.date = itemView.findViewById(R.id.trip_date);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = calendar.getTime();
    }

    @Override
    public void bind(DvrListItem item) {
        String presentData = item.getDateString();

        // The pattern must match the text from getDateString; if parsing fails, tempDate stays
        // null and the raw string is shown unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Date tempDate = null;
        try {
            tempDate = sdf.parse(presentData);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A value parsed with dd MMM yyyy is midnight in the default time zone, so it equals
        // currentDate only for today's date; a null date sets dif to 1, which skips both labels.
        int dif = tempDate != null ? tempDate.compareTo(currentDate) : 1;
        if (dif == 0) {
            presentData = context.getString(R.string.today);
        } else if (tempDate != null) {
            int yesterdayDif = tempDate.compareTo(yesterday);
            if (yesterdayDif == 0) {
                presentData = context.getString(R.string.yesterday);
            }
        }

        date.setText(presentData);
    }
}
