/*
 * Renders one recording as a list row, showing its unread marker, description, contact or address,
 * duration, date and the state of its transcription order, and turns taps into listener callbacks.
 * showRecord stores the RecordInfo and refreshes every sub-view, then calls updateOrderViews and
 * updateSelectionMode, which read the stored record and the static mode. Row taps, long presses,
 * the transfer button and the select button all go through the stored listener. The choice flag
 * lives on the RecordInfo itself, so a recycled view redraws the right checkbox after showRecord.
 * The static mode and the static resource strings are shared by every instance.
 */
package com.iflytek.recinbox.view.history.component;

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

import unnamed.AppLogger;
import unnamed.StringUtils2;

/**
 * A LinearLayout that hosts one inflated record_item_view child; all lookups in initViews resolve
 * inside that child.
 */
public class RecordItemView extends LinearLayout {

    public RecordItemView(Context context) {
        // With a null context the constructor logs and returns before inflating, so no sub-views
        // are created.
        super(context, null);

        if (context == null) {
            AppLogger.error(logTag, "RecordItemView()");
            return;
        }

        // Inflating without attaching and then adding with explicit params makes the row fill the
        // parent's width and wrap its content height.
        View itemView = LayoutInflater.from(context).inflate(R.layout.record_item_view, this, false);
        addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initViews(context);
    }

    //==============================================================================================
    // Public Type(s)
    //----------------------------------------------------------------------------------------------

    public enum Mode {
        /**
         * Rows show the right arrow, and the transfer button is enabled.
         */
        NORMAL,
        /**
         * Rows show the checkbox; taps toggle the record's choice instead of opening it.
         */
        SELECT
    }

    //==============================================================================================
    // Public Interface(s)
    //----------------------------------------------------------------------------------------------

    public interface RecordItemListener {
        /**
         * Called from the transfer button when the order status is "2".
         */
        void onPayClick(RecordItemView view);

        /**
         * Called from the transfer button for every order status other than "2".
         */
        void onTransferClick(RecordItemView view);

        void onNormalClick(RecordItemView view);

        void onNormalLongClick(RecordItemView view);

        /**
         * Receives the record's choice flag after it has been flipped.
         */
        void onChoiceChanged(RecordItemView view, boolean isChecked);
    }

    //==============================================================================================
    // Public Method(s)
    //----------------------------------------------------------------------------------------------

    public static void setMode(Mode mode) {
        // Mode is static, so every row shares it, but a row only redraws its arrow or checkbox on
        // its next showRecord call.
        RecordItemView.mode = mode;
    }

    /**
     * Must be called after construction and before any tap handling, because the click paths and
     * order views return early while recordInfo is null.
     */
    public void showRecord(RecordInfo recordInfo) {

        if (null == recordInfo) {
            AppLogger.error(logTag, "showRecord(): null RecordInfo");
            return;
        }

        this.recordInfo = recordInfo;

        // Status "2" hides the unread marker; every other value, including null, shows it.
        unreadTag.setVisibility("2".equals(recordInfo.getStatus()) ? INVISIBLE : VISIBLE);

        // description text
        String descText = recordInfo.getDesc();
        // Falls back to the title when the description is null or empty.
        if (TextUtils.isEmpty(descText)) {
            descText = recordInfo.getTitle();
        }
        this.descText.setText(StringUtils2.nullToEmpty(descText));

        // duration
        String recordType = recordInfo.getType();
        long duration;
        // Types "1" and "2" are call recordings, labelled with the contact; other types use the
        // address, and only type "3" shows the external tag.
        if ("2".equals(recordType) || "1".equals(recordType)) {
            // 通话记录,展示 联系人+号码
            addressText.setText(getContactText(recordInfo));
            // Subtracts ringing time and clamps at zero; for example 65000 ms total with 5000 ms
            // ringing shows 60000 ms as "00:01:00".
            duration = Math.max(0, recordInfo.getDuration() - recordInfo.getRingDuration());
            externalTagText.setVisibility(GONE);
        } else {
            String address = recordInfo.getAddress();
            addressText.setText(TextUtils.isEmpty(address) ? emptyText : address);
            duration = recordInfo.getDuration();
            externalTagText.setVisibility("3".equals(recordType) ? VISIBLE : GONE);
        }

        // A zero or negative duration shows the default placeholder string instead of "00:00:00".
        this.durationText.setText(duration <= 0 ? defaultDurationText : formatDuration(duration));

        // date text
        dateText.setText(shortDateFormat.format(new Date(recordInfo.getDate())));

        // order
        updateOrderViews();

        // selection
        updateSelectionMode();
    }

    public void setListener(RecordItemListener listener) {
        this.listener = listener;
    }

    public RecordInfo getRecord() {
        return this.recordInfo;
    }

    /**
     * In NORMAL mode the click opens the record through the listener; in SELECT mode it flips the
     * record's choice. Nothing happens without a listener.
     */
    public void onContentClick() {
        if (null == listener) {
            return;
        }

        if (actionsDisabled) {
            return;
        }

        switch (mode) {
            case NORMAL:
                listener.onNormalClick(this);
                break;
            case SELECT:
                toggleChoice();
                break;
        }
    }

    /**
     * In NORMAL mode the listener is told first and the choice is then flipped, so the pressed
     * record's flag changes as part of the same gesture.
     */
    public void onLongPress() {
        if (null == listener) {
            return;
        }

        if (actionsDisabled) {
            return;
        }

        switch (mode) {

            case NORMAL:
                listener.onNormalLongClick(this);
                toggleChoice();
                break;

            case SELECT:
                toggleChoice();
                break;
        }
    }

    //==============================================================================================
    // Initialization
    //----------------------------------------------------------------------------------------------

    private void initViews(Context context) {

        // initialize views
        unreadTag = (ImageView) findViewById(R.id.img_unread_tag);
        // The typeface loaded below is used by leftTimeIcon, which draws its icon as a font glyph.
        descText = (TextView) findViewById(R.id.text_record_desc);
        durationText = (TextView) findViewById(R.id.text_record_duration);
        dateText = (TextView) findViewById(R.id.text_record_date);
        externalTagText = (TextView) findViewById(R.id.text_external_record_tag);
        addressText = (TextView) findViewById(R.id.text_record_address_or_contact_name);
        machineTransferButton = (Button) findViewById(R.id.btn_machine_transfer);
        orderStatusText = (TextView) findViewById(R.id.text_order_status);
        orderLeftTimeText = (TextView) findViewById(R.id.text_order_left_time);
        manualTransferText = (TextView) findViewById(R.id.text_manual_transfer);
        selectButton = (ImageButton) findViewById(R.id.select_record);
        rightArrow = (ImageView) findViewById(R.id.item_right_arrow);
        leftTimeIcon = (TextView) findViewById(R.id.text_order_left_time_icon);
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
        leftTimeIcon.setTypeface(iconfont);


        // initialize resource string
        phoneEmptyText = context.getString(R.string.history_list_phone_empty);
        // These strings are static, so each construction overwrites the values that all rows
        // share.
        defaultDurationText = context.getString(R.string.default_record_duration_text);
        emptyText = "";

        orderFinishTimePattern = context.getString(R.string.order_finish_time_pattern);

        // Binding needs machineTransferButton and selectButton, so it must follow the lookups
        // above.
        bindClickListeners();
    }

    /**
     * Compares the current time with this row's previous button click; a gap of 1 to 499 ms counts
     * as a double click. For example clicks at 1000 and 1300 ms give 300 and report true. Both
     * branches store the new time, so a rapid burst keeps being rejected.
     */
    public boolean isDoubleClick() {

        boolean isDoubleClick = false;
        long nowTime = System.currentTimeMillis();

        long time = nowTime - lastClickTime;
        if (0 < time && time < 500) {
            isDoubleClick = true;
            lastClickTime = nowTime;
        } else {
            lastClickTime = nowTime;
        }
        return isDoubleClick;

    }

    private void bindClickListeners() {

        machineTransferButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap within 500 ms is dropped, so one press cannot fire the pay or
                // transfer callback twice.
                if (isDoubleClick()) {
                    return;
                }
                if (null == listener || actionsDisabled) {
                    return;
                }

                onTransferPayClicked();
            }
        });

        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select button only acts in SELECT mode; onSelectClicked ignores it
                // otherwise.
                onSelectClicked();
            }
        });
    }

    //==============================================================================================
    // UI Updating
    //----------------------------------------------------------------------------------------------
    private void updateOrderViews() {

        if (null == recordInfo) {
            return;
        }

        // When hideOperations is set, every order-related view is hidden and the status switch is
        // skipped.
        if (hideOperations.get()) {
            machineTransferButton.setVisibility(GONE);
            orderStatusText.setVisibility(GONE);

            setOrderTimeVisibility(GONE);
            manualTransferText.setVisibility(GONE);
            return;
        }

        Order order = recordInfo.getOrder();
        String orderStatus = getOrderStatus();

        // 人工中转按钮
        manualTransferText.setVisibility(isTransferOrder(order) ? VISIBLE : GONE);

        // A null status is mapped to "" so the string switch does not throw and falls to the
        // default branch.
        switch (orderStatus == null ? "" : orderStatus) {

            // 审核中
            case "1":
                machineTransferButton.setVisibility(GONE);

                orderStatusText.setText(R.string.order_status_checking_text);
                orderStatusText.setVisibility(VISIBLE);

                // The time views are only shown when an establish time exists. Otherwise they
                // are hidden.
                if (null != order && !TextUtils.isEmpty(order.getEstablishtime())) {
                    // The time line only appears when an establish time exists;
                    // formatEstablishTime turns it into the expected completion time.
                    orderLeftTimeText.setText(formatEstablishTime(order));
                    setOrderTimeVisibility(VISIBLE);
                } else {
                    setOrderTimeVisibility(GONE);
                }

                break;

            // 转写中
            case "3":
                machineTransferButton.setVisibility(GONE);

                orderStatusText.setText(R.string.order_status_transfering_text);
                orderStatusText.setVisibility(VISIBLE);


                // Uses the paid time; formatFinishTime estimates when transcription ends from the
                // recording length and the order type.
                if (null != order && !TextUtils.isEmpty(order.getPaidtime())) {
                    orderLeftTimeText.setText(formatFinishTime(recordInfo, order));
                    setOrderTimeVisibility(VISIBLE);
                } else {
                    setOrderTimeVisibility(GONE);
                }

                break;

            // 审核通过待支付
            case "2":
                // Status "2" reuses the transfer button with pay text, which onTransferPayClicked
                // routes to onPayClick.
                machineTransferButton.setText(R.string.btn_machine_transfer_pay_text);
                machineTransferButton.setVisibility(VISIBLE);

                orderStatusText.setVisibility(GONE);

                setOrderTimeVisibility(GONE);
                break;

            // 已完成
            case "4":
                machineTransferButton.setVisibility(GONE);

                orderStatusText.setText(R.string.order_status_finish_text);
                orderStatusText.setVisibility(VISIBLE);

                setOrderTimeVisibility(GONE);
                break;

            // 无记录
            default:
                // Covers "", null and any status not listed above, showing the plain transfer
                // button.
                machineTransferButton.setText(R.string.btn_machine_transfer_text);
                machineTransferButton.setVisibility(VISIBLE);

                orderStatusText.setVisibility(GONE);

                setOrderTimeVisibility(GONE);
                break;
        }
    }


    /**
     * True only for order type "2" whose status is not "-5", "0", "-3" or "-2"; a null order gives
     * false.
     */
    private boolean isTransferOrder(Order order) {
        return order != null
                && "2".equals(order.getOrderType())
                && !"-5".equals(order.getOrderstatus())
                && !"0".equals(order.getOrderstatus())
                && !"-3".equals(order.getOrderstatus())
                && !"-2".equals(order.getOrderstatus());
    }


    private void updateSelectionMode() {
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
     * A switch with only a SELECT case, so clicks in NORMAL mode do nothing.
     */
    private void onSelectClicked() {
        switch (mode) {
            case SELECT:
                toggleChoice();
                break;
        }
    }

    private void onTransferPayClicked() {

        if (null == recordInfo) {
            AppLogger.error(logTag, "onTransferPayClicked(): null record info");
            return;
        }

        if (null == listener) {
            AppLogger.error(logTag, "onTransferPayClicked(): null listener");
            return;
        }

        // The same status lookup drives the button's text in updateOrderViews, so text and
        // callback stay consistent.
        String status = getOrderStatus();
        if ("2".equals(status)) {
            listener.onPayClick(this);
        } else {
            listener.onTransferClick(this);
        }
    }

    /**
     * Reads the current flag, draws the icon for the opposite state, stores the flipped flag on
     * the record, then reports the new value; the icon is set before the flag changes, so it uses
     * the inverted old value.
     */
    private void toggleChoice() {

        if (null == recordInfo) {
            return;
        }

        boolean isChecked = recordInfo.isOnChoice();
        selectButton.setImageResource(isChecked ? R.drawable.list_btn_uncheck : R.drawable.list_btn_check);
        recordInfo.setOnChoice(!isChecked);

        if (listener != null) {
            listener.onChoiceChanged(this, recordInfo.isOnChoice());
        }
    }

    private void showNormalMode() {
        selectButton.setVisibility(GONE);
        rightArrow.setVisibility(VISIBLE);
        // Transfer is usable in NORMAL mode only; showSelectMode disables it.
        machineTransferButton.setEnabled(true);
    }

    private void showSelectMode() {
        // The checkbox icon comes from the record's stored flag, so a recycled row shows the right
        // state for the record it now holds.
        boolean isChecked = null != recordInfo && recordInfo.isOnChoice();
        selectButton.setImageResource(isChecked ? R.drawable.list_btn_check : R.drawable.list_btn_uncheck);
        selectButton.setVisibility(VISIBLE);
        rightArrow.setVisibility(GONE);
        machineTransferButton.setEnabled(false);
    }

    /**
     * The remaining-time text and its icon glyph always change visibility together.
     */
    private void setOrderTimeVisibility(int visibility) {
        orderLeftTimeText.setVisibility(visibility);
        leftTimeIcon.setVisibility(visibility);
    }

    //==============================================================================================
    // Util(s)
    //----------------------------------------------------------------------------------------------

    private String getOrderStatus() {
        // Returns "" when there is no record, no order or an empty order type; otherwise the
        // order's status, which may itself be null.
        if (null == recordInfo) {
            return "";
        }

        Order order = recordInfo.getOrder();
        if (null == order || TextUtils.isEmpty(order.getOrderType())) {
            return "";
        }

        return order.getOrderstatus();
    }

    /**
     * Joins name and number with no separator, for example "Ann" and "123" give "Ann123", and uses
     * the phone placeholder when both are empty.
     */
    private String getContactText(RecordInfo recordInfo) {

        String result = "";

        String callName = recordInfo.getCallName();
        String callNumber = recordInfo.getCallNumber();

        boolean hasName = !TextUtils.isEmpty(callName);
        boolean hasNumber = !TextUtils.isEmpty(callNumber);

        if (hasName) {
            result += callName;
        }

        if (hasNumber) {
            result += callNumber;
        }

        if (TextUtils.isEmpty(result)) {
            result = phoneEmptyText;
        }

        return result;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; 3725000 ms gives 1 h, 2 min, 5 s, shown
     * as "01:02:05". Hours are not capped at 24.
     */
    private String formatDuration(long dur) {
        long hour = dur / (1000 * 60 * 60);
        long min = dur % (1000 * 60 * 60) / (1000 * 60);
        long sec = dur % (1000 * 60) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Estimates review completion from the establish time, only for order type "2"; other types,
     * or a parse failure, return "".
     */
    private String formatEstablishTime(Order order) {
        if (order == null) {
            return "";
        }
        String result = "";
        try {

            Date est = fullDateFormat.parse(order.getEstablishtime());
            AppLogger.debug(logTag, "提交审核时间：" + order.getEstablishtime());

            if ("2".equals(order.getOrderType())) {//工作时间推荐下单 9:00-22:00
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(est);
                AppLogger.debug(logTag, "提交审核hour：" + calendar.get(Calendar.HOUR_OF_DAY));

                // Within 9:00 to 21:59 the estimate is 30 minutes later, for example 14:10 becomes
                // 14:40.
                if ((calendar.get(Calendar.HOUR_OF_DAY) >= 9) && (calendar.get(Calendar.HOUR_OF_DAY) < 22)) {
                    calendar.add(Calendar.MINUTE, 30);
                } else if (est.getHours() < 9) {//0点~9点
                    calendar.setTime(est);
                    // Before 9:00 the estimate is 09:30 on the same day.
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 30);
                } else if (est.getHours() >= 22) {//22:00:00~23:59
                    calendar.setTime(est);
                    // From 22:00 the estimate moves to 09:30 the next day.
                    calendar.add(Calendar.DATE, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, 30);
                }
                result = timeFormat.format(calendar.getTime());
            }
        } catch (ParseException e) {
            AppLogger.error(logTag, e.getMessage());
        }

        if (!result.isEmpty()) {
            // The pattern is applied only to a non-empty time, so a failed parse leaves the text
            // empty.
            result = String.format(orderFinishTimePattern, result);
        }
        return result;
    }

    /**
     * Estimates transcription completion from the paid time and the recording length, wrapped in
     * the finish-time pattern; a parse failure returns "".
     */
    private String formatFinishTime(RecordInfo info, Order order) {
        if (order == null) {
            return "";
        }
        String result = "";
        try {
            // round the recording length up to whole hours
            int duration = (int) (Math.ceil(info.getDuration() / (60 * 60 * 1000.0)));
            if (duration < 1) {
                duration = 1;
            }
            AppLogger.info(logTag, "音频经过向上处理后为" + duration + "小时");
            Date paidDate = fullDateFormat.parse(order.getPaidtime());
            if ("1".equals(order.getOrderType())) {//规定时间快速下单
                AppLogger.info(logTag, "支付时间: " + fullDateFormat.format(paidDate.getTime()));

                // Order type "1" allows 10 minutes per hour of audio, so payment at 10:00 with 2
                // hours of audio finishes at 10:20.
                Date finishDate = new Date(paidDate.getTime() + duration * 10 * 60 * 1000);
                result = timeFormat.format(finishDate);
                AppLogger.info(logTag, "结束时间：" + result);

            } else {//工作时间推荐下单 9:00-22:00

                Calendar calendar = Calendar.getInstance();
                Date est = fullDateFormat.parse(order.getPaidtime());
                calendar.setTime(est);
                AppLogger.info(logTag, "支付时间: " + order.getPaidtime());

                if ((calendar.get(Calendar.HOUR_OF_DAY) >= 9) && (calendar.get(Calendar.HOUR_OF_DAY) < 22)) {

                    // Other order types allow 3 hours per hour of audio during 9:00 to 22:00, and
                    // the work carries over to the next day.
                    long diff = getMillisUntil22(est);
                    long min = diff / (60 * 1000);
                    AppLogger.info(logTag, "当天剩余分钟：" + min);
                    long leftMin = duration * 3 * 60;
                    // If today's remaining minutes exceed the work needed, add it directly; for
                    // example payment at 14:00 with 2 hours of audio leaves 480 minutes, which is
                    // more than 360, so the estimate is 20:00.
                    if (min > leftMin) {
                        calendar.add(Calendar.HOUR_OF_DAY, duration * 3);
                    } else {
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, 9);
                        // Otherwise the leftover minutes start at 9:00 the next day; payment at
                        // 20:00 with 1 hour of audio leaves 120 of 180 minutes, so MINUTE is set
                        // to 60, and the lenient Calendar rolls that to 10:00.
                        calendar.set(Calendar.MINUTE, (int) (leftMin - min));
                    }

                } else if (est.getHours() < 9) {//0点~9点
                    // Payment before 9:00 starts the work at 9:00 the same day; 1 hour of audio
                    // gives 12:00.
                    calendar.set(Calendar.HOUR_OF_DAY, 9 + duration * 3);
                    calendar.set(Calendar.MINUTE, 0);
                } else if (est.getHours() >= 22) {//22:00:00~23:59
                    // Payment from 22:00 starts the work at 9:00 the next day.
                    calendar.add(Calendar.DATE, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 9 + duration * 3);
                    calendar.set(Calendar.MINUTE, 0);
                }
                result = timeFormat.format(calendar.getTime());
            }

        } catch (ParseException e) {
            AppLogger.error(logTag, e.getMessage());
        }
        if (!result.isEmpty()) {
            result = String.format(orderFinishTimePattern, result);
        }
        return result;
    }

    /**
     * Milliseconds from the date to 22:00:00.000 on the same day; the result is negative after
     * 22:00, but the caller only passes times between 9:00 and 22:00.
     */
    private static long getMillisUntil22(Date date) {
        Calendar tenPm = Calendar.getInstance();
        tenPm.setTime(date);
        tenPm.set(Calendar.HOUR_OF_DAY, 22);
        tenPm.set(Calendar.SECOND, 0);
        tenPm.set(Calendar.MINUTE, 0);
        tenPm.set(Calendar.MILLISECOND, 0);
        return tenPm.getTime().getTime() - date.getTime();
    }

    //==============================================================================================
    // Animation(s)
    //----------------------------------------------------------------------------------------------

    private static final RotateAnimation expandArrowAnimation;
    private static final RotateAnimation collapseArrowAnimation;
    private static final TranslateAnimation slideInAnimation;
    private static final TranslateAnimation slideOutAnimation;

    /**
     * These formats belong to each instance, so rows never share a SimpleDateFormat; the short
     * format renders a date such as "3/05  14:07".
     */
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("M/dd  HH:mm", Locale.getDefault());
    /**
     * Parses the order's establish and paid times; text in any other layout raises ParseException,
     * which the formatters log.
     */
    private final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    //==============================================================================================
    // Field(s)
    //----------------------------------------------------------------------------------------------

    private static final String logTag;
    /**
     * Shared by all rows and read on every click and redraw.
     */
    private static Mode mode = Mode.NORMAL;
    private ImageView unreadTag;
    private TextView descText;
    private TextView durationText;
    private TextView dateText;
    private TextView externalTagText;
    private TextView addressText;
    private Button machineTransferButton;
    private TextView orderStatusText;
    private TextView orderLeftTimeText;
    private TextView manualTransferText;
    private ImageButton selectButton;
    private ImageView rightArrow;
    private TextView leftTimeIcon;

    private static String phoneEmptyText;
    private static String defaultDurationText;
    private static String emptyText;
    private static String orderFinishTimePattern;

    /**
     * Static, so it blocks clicks and long presses in every row at once.
     */
    private static boolean actionsDisabled = false;
    private RecordInfo recordInfo;

    private RecordItemListener listener;
    /**
     * Checked at the start of updateOrderViews to hide all order views.
     */
    private AtomicBoolean hideOperations = new AtomicBoolean(false);


    //----------------------------------------------------------------------------------------------
    // Static Initializer
    //----------------------------------------------------------------------------------------------
    private long lastClickTime = 0;

    static {
        logTag = RecordItemView.class.getSimpleName();

        // Rotates from 0 to -90 degrees around the view's centre over 300 ms with an overshoot,
        // and holds the end state.
        expandArrowAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        expandArrowAnimation.setDuration(300);
        expandArrowAnimation.setFillAfter(true);
        expandArrowAnimation.setInterpolator(new OvershootInterpolator());

        collapseArrowAnimation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        collapseArrowAnimation.setDuration(300);
        collapseArrowAnimation.setFillAfter(true);
        collapseArrowAnimation.setInterpolator(new OvershootInterpolator());

        // Slides 720 pixels horizontally into place over 300 ms and holds the end state;
        // slideOutAnimation does the reverse.
        slideInAnimation = new TranslateAnimation(720, 0, 0, 0);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);

        slideOutAnimation = new TranslateAnimation(0, 720, 0, 0);
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setFillAfter(true);
    }

}
