/*
 * A dialog that lets the user pick a date and a time and returns them as one "yyyy-MM-dd HH:mm:ss"
 * string. The constructor inflates the layout and sets strDate and strTime to the current moment.
 * The picker listeners rewrite those strings as values change, and the OK button joins them and
 * passes the result to the listener from setListener before dismissing. The pickers' inner
 * NumberPicker views are given a fixed width when the dialog is built.
 */
package com.rentarix.aihu.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class DateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Formatted as yyyy-MM-dd and replaced whenever the date picker changes.
     */
    private String strDate;
    /**
     * Formatted as HH:mm:ss; the seconds stay those of the moment the dialog was built, because
     * the picker only sets hour and minute.
     */
    private String strTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * May stay null, in which case OK only dismisses the dialog.
     */
    private onDataDialogClickListener listener;

    public DateDialog(Context context) {
        super(context);
        this.context = context;
        // init runs in the constructor, so both strings hold a value even if the user confirms
        // without touching the pickers.
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.view_date_dialog, null);
        setContentView(view);
        setTitle("请选择上传病历时间");

        TextView mTvOK = (TextView) view.findViewById(R.id.order_tv_ok);
        TextView mTvCancel = (TextView) view.findViewById(R.id.order_tv_cancel);
        mTvCancel.setOnClickListener(this);
        mTvOK.setOnClickListener(this);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);

        initPicker();
    }


    private void initPicker() {
        resizePicker(datePicker);
        resizePicker(timePicker);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        // This calendar is shared with the time listener and keeps the creation date and seconds;
        // the date listener uses its own Calendar.
        final Calendar calendar = Calendar.getInstance();

        Date date = new Date();
        calendar.setTime(date);

        strDate = dateFormat.format(date);
        strTime = timeFormat.format(date);
        timePicker.setIs24HourView(true);
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar's month, so it is passed through
                        // unchanged; picking 5 March gives month 2, which formats as -03-05.
                        c.set(year, monthOfYear, dayOfMonth);
                        strDate = dateFormat.format(c.getTime());
                    }
                });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Example: for a dialog built at 09:15:42, picking 14:30 gives strTime "14:30:42".
                calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
                calendar.set(Calendar.MINUTE,minute);
                strTime = timeFormat.format(calendar.getTime());
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.order_tv_ok:
                if (listener != null) {
                    // The listener's parameter is named strDate, but it receives the date and time
                    // joined by one space.
                    String dateTime = strDate + " " +strTime;
                    listener.onOkClick(dateTime);
                }
                if (isShowing()) dismiss();
                break;
            case R.id.order_tv_cancel:
                if (isShowing()) dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setListener(onDataDialogClickListener listener) {
        this.listener = listener;
    }

    public interface onDataDialogClickListener {
        void onOkClick(String strDate);
    }

    private void resizePicker(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * Walks direct children, collecting NumberPickers and descending only into LinearLayouts. The
     * first nested LinearLayout that yields any pickers returns its list at once, which drops
     * pickers already found at this level. A null group gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList
                <NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    private void resizeNumberPicker(NumberPicker np) {
        // The width of 130 and side margins of 10 are raw pixel values, because LayoutParams takes
        // pixels; the height wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(130, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }
}
