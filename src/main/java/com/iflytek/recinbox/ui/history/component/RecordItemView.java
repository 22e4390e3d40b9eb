/*
 * Renders one recording entry of a history list and passes user actions to an ItemListener. A
 * caller builds the view, sets a listener, then calls setRecord. setRecord fills the text fields
 * from RecordInfo and then refreshes the order widgets and selection widgets from the stored
 * record. The selection mode and the click lock are static, so every instance shares them. Item
 * taps come in through the public onItemClick and onItemLongClick, while the transfer and select
 * buttons are wired internally. Estimated finish times are computed from order timestamps and
 * recording length and shown beside the order status.
 */
package com.iflytek.recinbox.ui.history.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.LogUtil;
import unnamed.StringUtil;

public class RecordItemView extends LinearLayout {
    private static final String logTag = RecordItemView.class.getSimpleName();

    /**
     *  旋转
     */
    private static final RotateAnimation collapseAnim = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Mirrors collapseAnim: it rotates from -90 back to 0 degrees about the view centre with an
     * overshoot. setFillAfter keeps the final angle after the 300 ms run.
     */
    private static final RotateAnimation expandAnim; // 看下面的静态代码块
    /**
     * slideInAnim moves horizontally from 720 px right of its place to 0, and slideOutAnim does
     * the reverse. Both hold their end position after 300 ms.
     */
    private static final TranslateAnimation slideInAnim; // 看下面的静态代码块
    private static final TranslateAnimation slideOutAnim; // 看下面的静态代码块
    static {
        collapseAnim.setDuration(300);
        collapseAnim.setFillAfter(true);
        collapseAnim.setInterpolator(new OvershootInterpolator());

        expandAnim = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnim.setDuration(300);
        expandAnim.setFillAfter(true);
        expandAnim.setInterpolator(new OvershootInterpolator());

        slideInAnim = new TranslateAnimation(720, 0, 0, 0);
        slideInAnim.setDuration(300);
        slideInAnim.setFillAfter(true);

        slideOutAnim = new TranslateAnimation(0, 720, 0, 0);
        slideOutAnim.setDuration(300);
        slideOutAnim.setFillAfter(true);
    }

    /**
     * Each view owns its own formatters. shortDateFormat renders the list date, for example "3/07
     * 14:05". fullDateFormat parses order timestamps, and timeFormat renders the computed finish
     * time.
     */
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("M/dd  HH:mm", Locale.getDefault());
    private final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * These are static but are reassigned from resources by every constructor through initViews,
     * so all instances read the strings loaded by the most recently built view.
     */
    private static String emptyPhoneText;
    private static String emptyDurationText;
    private static String emptyAddressText;
    private static String finishTimePattern;

    /**
     * Shared by all items. setMode only assigns it, so an existing view reflects a change the next
     * time setRecord runs updateSelectionState.
     */
    private static Mode mode = Mode.NORMAL;
    /**
     * When true, onItemClick, onItemLongClick and the transfer button ignore input.
     */
    private static boolean sLocked = false;

    private RecordInfo recordInfo;
    private ItemListener listener;

    private ImageView unreadTagView;
    private TextView descView;
    private TextView durationView;
    private TextView dateView;
    private TextView externalTagView;
    private TextView addressView;

    private Button transferButton;
    private TextView orderStatusView;
    private TextView leftTimeIconView;
    private TextView leftTimeView;
    private TextView manualTransferView;

    private ImageButton selectButton;
    private ImageView arrowView;
    /**
     * When set, updateOrderState hides every order widget instead of evaluating the order status.
     */
    private AtomicBoolean hidden = new AtomicBoolean(false);

    public enum Mode {
        /**
         * 正常的模式，可以点击Item。
         */
        NORMAL,
        /**
         * 选择模式，Item增加Checkbox，Item点击的逻辑改变，并且不能点击转写等按钮。
         */
        SELECT
    }

    public interface ItemListener {
        /**
         * Item 点击回调。
         */
        void onRecordClick(RecordItemView view);
        void onRecordLongClick(RecordItemView view);
        void onSelectChanged(RecordItemView view, boolean selected);
        void onTransferClick(RecordItemView view);
        void onPayClick(RecordItemView view);
    }

    public RecordItemView(Context context) {
        super(context, null);

        // With a null context nothing is inflated and initViews is skipped, so every child view
        // field stays null.
        if (context == null) {
            LogUtil.error(logTag, "RecordItemView()");
            return;
        }

        // The layout is inflated without attaching, then added with MATCH_PARENT width and
        // WRAP_CONTENT height. These params replace whatever root params the layout declares.
        // initViews must run after this so findViewById can locate the children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.record_item_view, this, false);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(itemView, params);

        initViews(context);
    }

    public static void setMode(Mode mode) {
        RecordItemView.mode = mode;
    }

    public void setRecord(RecordInfo recordInfo) {
        if (recordInfo == null) {
            LogUtil.error(logTag, "showRecord(): null RecordInfo");
            return;
        }
        // The record is stored before the two update calls at the end because updateOrderState,
        // updateSelectionState and the helpers they use read this.recordInfo rather than a
        // parameter.
        this.recordInfo = recordInfo;

        // 已读的音频不显示未读标记
        unreadTagView.setVisibility("2".equals(recordInfo.getStatus()) ? View.INVISIBLE : View.VISIBLE);

        String type = recordInfo.getType();

        String descText = recordInfo.getDesc();// 优先显示描述,没有描述时显示title
        if (TextUtils.isEmpty(descText)) {
            descText = recordInfo.getTitle();
        }
        descView.setText(StringUtil.normalize(descText));

        long duration;
        // For types "1" and "2", the shown length excludes ring time and is clamped at zero. For
        // example, 65000 ms minus 5000 ms gives 60000, shown as "00:01:00". A ring time longer
        // than the duration yields 0, which displays emptyDurationText.
        if ("2".equals(type) || "1".equals(type)) {
            // 类型为通话录音时，显示联系人名字
            addressView.setText(buildDisplayName(recordInfo));
            duration = Math.max(0, recordInfo.getDuration() - recordInfo.getRingDuration());
            externalTagView.setVisibility(View.GONE);
        } else {
            // 其他 的录音，展示地址， 如果是外部录音，再打上标记
            String address = recordInfo.getAddress();
            addressView.setText(TextUtils.isEmpty(address) ? emptyAddressText : address);
            duration = recordInfo.getDuration();
            // Only type "3" shows the external tag. Types "1" and "2" always hide it in the branch
            // above.
            externalTagView.setVisibility("3".equals(type) ? View.VISIBLE : View.GONE);
        }
        durationView.setText(duration <= 0 ? emptyDurationText : formatDuration(duration));

        dateView.setText(shortDateFormat.format(new Date(recordInfo.getDate())));

        updateOrderState();
        updateSelectionState();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public RecordInfo getRecord() {
        return this.recordInfo;
    }

    /**
     * Does nothing without a listener or while locked. In SELECT mode the tap flips the record's
     * choice flag instead of opening it.
     */
    public void onItemClick() {
        if (listener != null && !sLocked) {
            switch (mode) {
                case NORMAL:
                    listener.onRecordClick(this);
                    break;
                case SELECT:
                    toggleSelect();
                    break;
            }
        }
    }

    /**
     * In NORMAL mode the listener is told first, then toggleSelect runs, so the long-pressed
     * record's choice flag is flipped in both modes.
     */
    public void onItemLongClick() {
        if (listener != null && !sLocked) {
            switch (mode) {
                case NORMAL:
                    listener.onRecordLongClick(this);
                    toggleSelect();
                    break;
                case SELECT:
                    toggleSelect();
                    break;
            }
        }
    }

    private void initViews(Context context) {
        unreadTagView = (ImageView) findViewById(R.id.img_unread_tag);
        descView = (TextView) findViewById(R.id.text_record_desc);
        durationView = (TextView) findViewById(R.id.text_record_duration);
        dateView = (TextView) findViewById(R.id.text_record_date);
        externalTagView = (TextView) findViewById(R.id.text_external_record_tag);
        addressView = (TextView) findViewById(R.id.text_record_address_or_contact_name);

        transferButton = (Button) findViewById(R.id.btn_machine_transfer);
        orderStatusView = (TextView) findViewById(R.id.text_order_status);
        leftTimeView = (TextView) findViewById(R.id.text_order_left_time);
        manualTransferView = (TextView) findViewById(R.id.text_manual_transfer);

        selectButton = (ImageButton) findViewById(R.id.select_record);
        arrowView = (ImageView) findViewById(R.id.item_right_arrow);
        leftTimeIconView = (TextView) findViewById(R.id.text_order_left_time_icon);
        // The left-time icon view uses an icon font loaded from the app assets, so its text is
        // drawn as a glyph.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/iconfont.ttf");
        leftTimeIconView.setTypeface(typeface);

        emptyPhoneText = context.getString(R.string.history_list_phone_empty);
        emptyDurationText = context.getString(R.string.default_record_duration_text);
        emptyAddressText = context.getString(R.string.history_list_address_empty);
        finishTimePattern = context.getString(R.string.order_finish_time_pattern);

        bindListeners();
    }

    private void bindListeners() {
        // Tapping the button leads to onTransferPay, which picks the pay or the transfer callback
        // from the current order status.
        transferButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // button在选择模式被disable了,所以不会执行到这里
                if (listener != null && !sLocked) {
                    onTransferPay();
                }
            }
        });

        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectButtonClick();
            }
        });
    }

    /**
     * 更新订单信息
     */
    private void updateOrderState() {
        if (recordInfo == null) {
            return;
        }
        // When hidden is set, all four order widgets are hidden regardless of the order, and the
        // status switch below is skipped.
        if(hidden.get()){
            transferButton.setVisibility(View.GONE);
            orderStatusView.setVisibility(View.GONE);
            setTimeLeftVisible(View.GONE);
            manualTransferView.setVisibility(View.GONE);
        }else{
            String orderStatus = getOrderStatus();

            Order order = recordInfo.getOrder();

            // The manual-transfer label is decided independently of the status switch, so it can
            // show alongside any of the cases below.
            manualTransferView.setVisibility(isTransferable(order) ? View.VISIBLE : View.GONE);

            // getOrderStatus may return null when the order's status field is null. Null is mapped
            // to "" so it falls into the default case, which shows the plain transfer button.
            switch (orderStatus == null ? "" : orderStatus) {
                case "1":// 审核中
                    transferButton.setVisibility(View.GONE);
                    orderStatusView.setText(R.string.order_status_checking_text);
                    orderStatusView.setVisibility(View.VISIBLE);
                    // The finish line needs an establish time. formatEstablishFinishTime returns
                    // "" for order types other than "2", in which case the row stays visible with
                    // empty text.
                    if (order != null && !TextUtils.isEmpty(order.getEstablishtime())) {
                        leftTimeView.setText(formatEstablishFinishTime(order));
                        setTimeLeftVisible(View.VISIBLE);
                    } else {
                        setTimeLeftVisible(View.GONE);
                    }
                    break;
                case "2": // 待补款
                    // Status "2" is the only case that relabels the button for payment.
                    // onTransferPay uses the same "2" check to choose onPayClick.
                    transferButton.setText(R.string.btn_machine_transfer_pay_text);
                    transferButton.setVisibility(View.VISIBLE);
                    orderStatusView.setVisibility(View.GONE);
                    setTimeLeftVisible(View.GONE);
                    break;
                case "3": // 转写中
                    transferButton.setVisibility(View.GONE);
                    orderStatusView.setText(R.string.order_status_transfering_text);
                    orderStatusView.setVisibility(View.VISIBLE);
                    if (order != null && !TextUtils.isEmpty(order.getPaidtime())) {
                        leftTimeView.setText(formatPaidFinishTime(recordInfo, order));
                        setTimeLeftVisible(View.VISIBLE);
                    } else {
                        setTimeLeftVisible(View.GONE);
                    }
                    break;
                case "4": // 转写完成
                    transferButton.setVisibility(View.GONE);
                    orderStatusView.setText(R.string.order_status_finish_text);
                    orderStatusView.setVisibility(View.VISIBLE);
                    setTimeLeftVisible(View.GONE);
                    break;
                default: // 转写
                    transferButton.setText(R.string.btn_machine_transfer_text);
                    transferButton.setVisibility(View.VISIBLE);
                    orderStatusView.setVisibility(View.GONE);
                    setTimeLeftVisible(View.GONE);
                    break;
            }
        }
    }

    private void updateSelectionState() {
        switch (mode) {
            case NORMAL:
                showNormalMode();
                break;
            case SELECT:
                showSelectMode();
                break;
        }
    }

    /**
     * A null order returns false.
     */
    private boolean isTransferable(Order order) {
        // 人工转写订单,且订单状态非0、-5、-2、-3时显示人工转写
        return order != null && "2".equals(order.getOrderType())
                && !"-5".equals(order.getOrderstatus())
                && !"0".equals(order.getOrderstatus())
                && !"-3".equals(order.getOrderstatus())
                && !"-2".equals(order.getOrderstatus());
    }

    /**
     * The select button does nothing in NORMAL mode. It is hidden there by showNormalMode anyway.
     */
    private void onSelectButtonClick() {
        switch (mode) {
            case NORMAL:

                break;
            case SELECT:
                toggleSelect();
                break;
        }
    }

    private void onTransferPay() {
        if (recordInfo == null) {
            LogUtil.error(logTag, "onTransferPayClicked(): null record info");
        } else if (listener == null) {
            LogUtil.error(logTag, "onTransferPayClicked(): null listener");
        } else {
            String orderStatus = getOrderStatus();
            if ("2".equals(orderStatus)) {
                listener.onPayClick(this);
            } else {
                listener.onTransferClick(this);
            }
        }
    }

    /**
     * The icon is chosen from the old flag inverted, so it already shows the new state. The
     * listener then receives the flag after it has been flipped.
     */
    private void toggleSelect() {
        // 改变checkbox状态并反映在UI上,如果有监听器回调展示页面处理其它事情
        if (recordInfo != null) {
            boolean isSelected = recordInfo.isOnChoice();
            selectButton.setImageResource(isSelected ? R.drawable.list_btn_uncheck : R.drawable.list_btn_check);
            recordInfo.setOnChoice(!isSelected);
            if (listener != null) {
                listener.onSelectChanged(this, recordInfo.isOnChoice());
            }
        }
    }

    private void showNormalMode() {
        selectButton.setVisibility(GONE);
        arrowView.setVisibility(VISIBLE);
        // Re-enabling here undoes showSelectMode, which disables the button so transfer clicks
        // cannot happen while selecting.
        transferButton.setEnabled(true);
    }

    private void showSelectMode() {
        boolean isSelected = recordInfo != null && recordInfo.isOnChoice();
        selectButton.setImageResource(isSelected ? R.drawable.list_btn_check : R.drawable.list_btn_uncheck);
        selectButton.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        transferButton.setEnabled(false);
    }

    /**
     * The time text and its icon glyph are always shown or hidden together.
     */
    private void setTimeLeftVisible(int beVisible) {
        leftTimeView.setVisibility(beVisible);
        leftTimeIconView.setVisibility(beVisible);
    }

    /**
     * 获取订单状态
     */
    private String getOrderStatus() {
        // An order without an order type is treated like no order and yields "". When an order
        // type is present, the raw status is returned, which may be null.
        String result = "";
        if (recordInfo == null) {
            return result;
        }
        Order order = recordInfo.getOrder();
        if (order != null && !TextUtils.isEmpty(order.getOrderType())) {
            return order.getOrderstatus();
        }
        return result;
    }

    /**
     * Name and number are concatenated with no separator. For example, name "Li" and number "138"
     * give "Li138". When both are empty, emptyPhoneText is used.
     */
    private String buildDisplayName(RecordInfo record) {
        String callName = record.getCallName();
        String callNumber = record.getCallNumber();

        String result = "";
        if (!TextUtils.isEmpty(callName)) {
            result += callName;
        }
        if (!TextUtils.isEmpty(callNumber)) {
            result += callNumber;
        }

        if (TextUtils.isEmpty(result)) {
            result = emptyPhoneText;
        }

        return result;
    }

    /**
     * The input is in milliseconds. For example, 3,725,000 gives hour 1, minute 2 and second 5,
     * formatted as "01:02:05". Hours are not capped at 24.
     */
    private String formatDuration(long duration) {
        long hour = duration / (1000 * 3600);
        long minute = duration % (1000 * 3600) / (1000 * 60);
        long second = duration % (1000 * 60) / 1000;

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    private String formatEstablishFinishTime(Order order) {
        if (order == null) {
            return "";
        }

        String dateStr = "";
        try {
            // A parse failure skips to the catch, leaving dateStr empty, so the caller shows blank
            // text.
            Date establishtimeDate = fullDateFormat.parse(order.getEstablishtime()); // 提交审核时间
            LogUtil.debug(logTag, "提交审核时间：" + order.getEstablishtime());
            if ("2".equals(order.getOrderType())) { // 人工转写
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(establishtimeDate);
                LogUtil.debug(logTag, "提交审核hour：" + calendar.get(Calendar.HOUR_OF_DAY));
                // For order type "2" only: between 09:00 and 21:59 the finish time is 30 minutes
                // later, for example 14:10 becomes 14:40. Before 09:00 it becomes 09:30 the same
                // day. From 22:00 it becomes 09:30 the next day, for example 23:05 becomes 09:30.
                if (calendar.get(Calendar.HOUR_OF_DAY) >= 9
                        && calendar.get(Calendar.HOUR_OF_DAY) < 22) {
                    calendar.add(Calendar.MINUTE, 30);
                } else if (establishtimeDate.getHours() < 9) {
                    calendar.setTime(establishtimeDate);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 30);
                } else if (establishtimeDate.getHours() >= 22) {
                    calendar.setTime(establishtimeDate);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 30);
                }
                dateStr = timeFormat.format(calendar.getTime());
            }
        } catch (ParseException e) {
            LogUtil.error(logTag, e.getMessage());
        }

        if (!dateStr.isEmpty()) {
            // finishTimePattern is a resource format string that receives the HH:mm value as its
            // single argument. It is applied only when a time was produced.
            dateStr = String.format(finishTimePattern, dateStr);
        }
        return dateStr;
    }

    private String formatPaidFinishTime(RecordInfo record, Order order) {
        if (order == null) {
            return "";
        }

        String dateStr = "";
        try {
            long duration = record.getDuration();
            // Recording length is rounded up to whole hours, with a minimum of 1. For example, 90
            // minutes (5,400,000 ms) gives 2, and 0 ms gives 1.
            int length = (int) Math.ceil(duration / 3600000.0); // 向上取整,半小时的算一小时
            if (length < 1) {
                length = 1;
            }
            LogUtil.info(logTag, "音频经过向上处理后为" + length + "小时");

            Date paidtimeDate = fullDateFormat.parse(order.getPaidtime());// 支付时间
            if ("1".equals(order.getOrderType())) { // 机器转写
                LogUtil.info(logTag, "支付时间: " + fullDateFormat.format(paidtimeDate.getTime()));
                // Order type "1" finishes 10 minutes per hour unit after payment. For example,
                // with length 2, payment at 10:00 gives 10:20.
                Date addDate = new Date(paidtimeDate.getTime() + length * 10 * 60 * 1000); // 加十分钟乘以小时
                dateStr = timeFormat.format(addDate);
                LogUtil.info(logTag, "结束时间：" + dateStr);
            } else { // 人工转写
                Calendar calendar = Calendar.getInstance();
                Date PaidtimeDate = fullDateFormat.parse(order.getPaidtime()); // 支付时间
                calendar.setTime(PaidtimeDate);
                LogUtil.info(logTag, "支付时间: " + order.getPaidtime());

                if (calendar.get(Calendar.HOUR_OF_DAY) >= 9
                        && calendar.get(Calendar.HOUR_OF_DAY) < 22) { // 支付时间在规定转写时间段上午9点到晚上10点
                    long todayLeftTime = millisUntilNightClose(PaidtimeDate);
                    // 剩余时间可以提供转写,否则第二天接着转写.每小时需要三个小时,而晚上10点到第二天早上9点不接受转写任务.
                    long todayLeftMin = todayLeftTime / 60000;
                    LogUtil.info(logTag, "当天剩余分钟：" + todayLeftMin);
                    // In the 09:00 to 21:59 window, the job needs length×180 minutes. If more
                    // minutes remain before 22:00, they are simply added. Otherwise the unfinished
                    // remainder carries over to 09:00 the next day. For example, with length 1 and
                    // payment at 20:00, 120 minutes remain, so the minute field is set to 60. The
                    // lenient Calendar rolls that over to 10:00.
                    if (todayLeftMin > length * 3 * 60) { // 假设音频一小时,三小时后结束,否则第二天结束
                        calendar.add(Calendar.HOUR_OF_DAY, length * 3);
                    } else {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, 9);
                        calendar.set(Calendar.MINUTE, (int) (length * 3 * 60 - todayLeftMin));
                    }
                } else if (PaidtimeDate.getHours() < 9) {// 支付时间在规定转写时间段之前,直接从上午9点开始计算
                    // Before 09:00 the work starts at 09:00 the same day. For example, length 1
                    // gives 12:00. A large length pushes HOUR_OF_DAY past 23, and the lenient
                    // Calendar rolls that into the next day.
                    calendar.set(Calendar.HOUR_OF_DAY, length * 3 + 9);
                    calendar.set(Calendar.MINUTE, 0);
                } else if (PaidtimeDate.getHours() >= 22) {// 支付时间晚于转写时间晚上10点,从第二天上午9点开始算
                    // From 22:00 the start moves to 09:00 the next day, and the finish is length×3
                    // hours later, with minutes reset to 0.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, length * 3 + 9);
                    calendar.set(Calendar.MINUTE, 0);
                }
                dateStr = timeFormat.format(calendar.getTime());
            }
        } catch (ParseException e) {
            LogUtil.error(logTag, e.getMessage());
        }

        if (!dateStr.isEmpty()) {
            dateStr = String.format(finishTimePattern, dateStr);
        }
        return dateStr;
    }

    /**
     * 当天转写结束时间(晚上22点)与入参paidTime时间的毫秒数
     */
    private static long millisUntilNightClose(Date paidTime) {
        // Builds 22:00:00.000 on the payment's own day and subtracts the payment time. For
        // example, a payment at 20:30 gives 5,400,000 ms. The caller only uses it for payments
        // between 09:00 and 21:59, so the result is positive there.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(paidTime);
        calendar.set(Calendar.HOUR_OF_DAY, 22); // 当天的晚上22点
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime() - paidTime.getTime();
    }
}
