/*
 * Custom title bar that inflates a row of five views: a left icon, a left text, a center title, a
 * right text and a right icon. init reads the styled XML attributes into fields, wires the click
 * listeners and then calls setState once to push those fields into the views. A click on the left
 * icon either calls the OnBack listener or finishes the host Activity. The public setters change
 * the views directly and leave the attribute fields and visibility modes as they were.
 */
package com.dorromex.lapu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.dorromex.lapu.R;

/**
 * <pre>
 *     desc  : TitleBar
 * </pre>
 */
public class BaseTitleBar extends LinearLayout implements View.OnClickListener {
    private ImageView ivLeftIcon;
    private ImageView ivRightIcon;
    private TextView tvLeftText;
    private TextView tvRightText;
    private TextView tvCenterText;
    private String leftText = "";
    private String centerText = "";
    private Paint paint = new Paint();
    private float centerTextSize;
    private int centerColor;
    /**
     * Optional back handler for the left icon. When it is null, a click on the icon finishes the
     * Activity instead.
     */
    private OnBack listener;
    private Activity actvity;
    private int leftDefault;
    private int centerTextStyle;
    private String rightText = "";
    private float rightTextSize;
    private int rightColor;
    private int rightDefault;
    private int rightIcon;
    private int leftIcon;
    private float leftTextSize;
    private int leftColor;
    private RelativeLayout root;

    /**
     * Only the constructor used for XML inflation exists, so the bar is always built with an
     * attribute set.
     */
    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageView getIvRightIcon() {
        return ivRightIcon;
    }

    private void init(final Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views as children of the bar, so the
        // findViewById calls below search them.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_base_titlebar, this);
        ivLeftIcon = (ImageView) inflate.findViewById(R.id.iv_left_icon);
        tvLeftText = (TextView) inflate.findViewById(R.id.tv_left_text);
        tvCenterText = (TextView) inflate.findViewById(R.id.tv_center_text);
        tvRightText = (TextView) inflate.findViewById(R.id.tv_right_text);
        ivRightIcon = (ImageView) inflate.findViewById(R.id.iv_right_icon);
        root = (RelativeLayout) inflate.findViewById(R.id.root);
        // Attributes are read by index into R.styleable.BaseTitleBar. Each index must match the
        // attribute's position in that array, or the wrong value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleBar);
        // Defaults are left mode 2, which shows only the back icon, and right mode 0, which hides
        // both right views. The center style defaults to 1, which is bold. Text sizes default to
        // 18sp converted to pixels.
        leftDefault = ta.getInteger(4, 2);
        // getString returns null when the attribute is absent, which replaces the field's initial
        // empty string.
        leftText = ta.getString(6);
        leftIcon = ta.getResourceId(5, R.mipmap.nav_btn_back_h);
        leftColor = ta.getColor(7, getResources().getColor(R.color.color_000));
        // getDimension returns pixels, which is why setState applies every text size with
        // COMPLEX_UNIT_PX and not as sp.
        leftTextSize = ta.getDimension(8, DensityUtil.sp2px(context, 18));

        centerText = ta.getString(0);
        centerTextSize = ta.getDimension(2, DensityUtil.sp2px(context, 18));
        centerColor = ta.getColor(1, getResources().getColor(R.color.color_000));
        centerTextStyle = ta.getInteger(3, 1);

        rightDefault = ta.getInteger(9, 0);
        rightText = ta.getString(11);
        rightTextSize = ta.getDimension(13, DensityUtil.sp2px(context, 18));
        rightIcon = ta.getResourceId(10, 0);
        rightColor = ta.getColor(12, getResources().getColor(R.color.color_000));

        // The TypedArray is recycled once every value has been copied into fields, so no read from
        // it may follow this call.
        ta.recycle();
        // With an OnBack listener set, a click goes to the listener. Otherwise this casts the
        // context to Activity and finishes it, so the bar must be inflated with an Activity
        // context or a click throws ClassCastException.
        ivLeftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Goes through onClick, which calls the listener's onfinish because the view
                    // id is the left icon's.
                    BaseTitleBar.this.onClick(v);
                    return;
                }
                Activity activity = (Activity) context;
                activity.finish();
            }
        });
        // onClick reacts only to the left icon id, so clicks on these four views trigger nothing
        // here unless a caller replaces their listeners.
        tvLeftText.setOnClickListener(this);
        tvCenterText.setOnClickListener(this);
        tvRightText.setOnClickListener(this);
        ivRightIcon.setOnClickListener(this);
        // Must run after the attributes are read, since it only copies those fields into the
        // views.
        setState();
    }

    /**
     * state
     */
    private void setState() {
        // Each side has three modes: 0 hides both views, 1 shows only the text and 2 shows only
        // the icon. Any other value leaves the visibility set in the layout.
        if (leftDefault == 0) {
            ivLeftIcon.setVisibility(GONE);
            tvLeftText.setVisibility(GONE);
        } else if (leftDefault == 1) {
            ivLeftIcon.setVisibility(GONE);
            tvLeftText.setVisibility(VISIBLE);
        } else if (leftDefault == 2) {
            ivLeftIcon.setVisibility(VISIBLE);
            tvLeftText.setVisibility(GONE);
        }
        // Text, size, color and icon are applied in every mode, so a view made visible later
        // already carries its styling.
        tvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        tvLeftText.setText(leftText);
        tvLeftText.setTextColor(leftColor);
        ivLeftIcon.setImageResource(leftIcon);

        // Style 0 gives a normal typeface and 1 gives bold. Other values keep the typeface from
        // the layout.
        if (centerTextStyle == 0) {
            tvCenterText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (centerTextStyle == 1) {
            tvCenterText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tvCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
        tvCenterText.setTextColor(centerColor);
        tvCenterText.setText(centerText);

        // The right side uses the same three modes as the left side.
        if (rightDefault == 0) {
            ivRightIcon.setVisibility(GONE);
            tvRightText.setVisibility(GONE);
        } else if (rightDefault == 1) {
            ivRightIcon.setVisibility(GONE);
            tvRightText.setVisibility(VISIBLE);
        } else if (rightDefault == 2) {
            ivRightIcon.setVisibility(VISIBLE);
            tvRightText.setVisibility(GONE);
        }
        tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        tvRightText.setText(rightText);
        tvRightText.setTextColor(rightColor);
        ivRightIcon.setImageResource(rightIcon);
    }

    /**
     * 设置左边title文本
     */
    public void setLeftText(String leftText) {
        // Only the view changes, not the leftText field or the mode, so text hidden by mode 0 or 2
        // stays hidden.
        this.tvLeftText.setText(leftText);
    }

    /**
     * 设置左边icon资源
     */
    public void setLeftIcon(int IconRes) {
        this.ivLeftIcon.setImageResource(IconRes);
    }

    public ImageView getLeftIcon() {
        return ivLeftIcon;
    }

    /**
     * 设置左边icon
     */
    public void setLeftIconSize(int width, int height) {
        // The new params carry no rules or margins, so any placement the layout gave the icon is
        // lost.
        this.ivLeftIcon.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * 设置标题文本
     */
    public void setCenterText(String centerText) {
        this.tvCenterText.setText(centerText);
    }

    /**
     * 设置右边文本
     */
    public void setRightText(String rightText) {
        this.tvRightText.setText(rightText);
    }

    /**
     * 设置右边icon资源
     */
    public void setRightIcon(int iconRes) {
        this.ivRightIcon.setImageResource(iconRes);
    }

    /**
     * 设置右边icon size
     */
    public void setRightIconSize(int width, int height) {
        // As with the left icon, the new params carry no alignment rules or margins.
        this.ivRightIcon.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    public RelativeLayout getTitleRootView() {
        return root;
    }

    public TextView getRightText() {
        return tvRightText;
    }

    /**
     * Lets a screen handle the left icon itself instead of having its Activity finished.
     */
    public interface OnBack {
        void onfinish();
    }

    @Override
    public void onClick(View v) {
        // Only the left icon id is handled. The null check is repeated here because onClick is
        // public and can be called without going through init's handler.
        if (v.getId() == R.id.iv_left_icon) {
            if (listener != null) {
                listener.onfinish();
            }
        }
    }

    /**
     * Can be set or cleared at any time, because the left icon checks the listener on every click.
     */
    public void setListener(OnBack listener) {
        this.listener = listener;
    }
}
