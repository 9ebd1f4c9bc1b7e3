/*
 * Builds a navigation bar as a RelativeLayout with three child LinearLayouts: a horizontal left
 * button row, a horizontal right button row, and a vertical centre stack holding an optional title
 * above an optional subtitle. The constructor first copies styled attributes into the colour, size
 * and text fields, then creates both side rows, whose ids the centre stack's position rules name,
 * and finally the centre stack. Public methods add icon or text buttons to either side, or change
 * the title, subtitle and their colours; most of them return the bar so calls can be chained.
 * Adding a side button or setting the title posts a task that reads the measured widths of both
 * side rows and passes them to reLayoutTitle, which sets the centre stack's margins.
 */
package com.dalbedor.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbedor.shop.R;

/**
 * 自定义导航条
 */
public class ZHNavbar extends RelativeLayout {

    /**
     * Text sizes in sp, used only when the matching size field is 0.
     */
    private final int DEFAULT_BTN_SIZE = 14;
    private final int DEFAULT_TITLE_SIZE = 18;
    private final int DEFAULT_SUB_TITLE_SIZE = 14;
    /**
     * Raw pixel value (not converted from dp), applied as the right margin of every view added to
     * either side row.
     */
    private int mRightMargin = 15;
    private final int DEFAULT_BACKGROUND_COLOR = 0xFF3A3A3A;

    private LinearLayout mLinearLeft;// 左边布局
    private LinearLayout mLinearRight;// 右边布局
    private LinearLayout mLinearTitle;// 中间布局

    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private ImageView mImageLeft;
    private Context mContext;

    private int mRightViewMargin;

    // 标题
    private CharSequence mTitle;
    /**
     * Pixel size from the titleSize attribute; 0 means the 18sp default is used instead.
     */
    private float mTitleSize;
    private int mTitleColor = Color.BLACK;
    // 副标题文本
    private CharSequence mSubTitle;
    private float mSubTitleSize;
    private int mSubTitleColor = Color.BLACK;
    /**
     * Pixel size shared by the left and right text buttons; 0 selects DEFAULT_BTN_SIZE in sp.
     */
    private int mBtnTextSize;
    private int mBtnTextColor = Color.BLACK;

    public ZHNavbar(@NonNull Context context) {
        this(context, null);
    }

    public ZHNavbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZHNavbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // 设置边界距离
        int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics()) + 0.5f);
        // Horizontal padding of 15dp, rounded to nearest pixel: at density 3.0 it is 45 + 0.5 =
        // 45.5, truncated to 45.
        setPadding(padding, 0, padding, 0);

        // Resolves attributes from the XML tag and from the theme style named by defStyleAttr.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZHNavbar, defStyleAttr, 0);

        // Only attributes actually set in XML or style are visited. Absent ones leave their fields
        // as they start: sizes at 0, which later code reads as "use the default size", and colours
        // black.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ZHNavbar_rightTextColor:
                    mBtnTextColor = a.getColor(attr, Color.BLACK);
                    break;

                case R.styleable.ZHNavbar_rightTextSize:
                    mBtnTextSize = a.getDimensionPixelSize(attr, dip2px(context, DEFAULT_BTN_SIZE));
                    break;

                case R.styleable.ZHNavbar_rightViewMargin:
                    mRightViewMargin = a.getDimensionPixelSize(attr, dip2px(context, 10));
                    break;

                case R.styleable.ZHNavbar_title:
                    mTitle = a.getText(attr);
                    break;

                case R.styleable.ZHNavbar_titleSize:
                    mTitleSize = a.getDimensionPixelSize(attr, 12);
                    break;

                case R.styleable.ZHNavbar_titleColor:
                    mTitleColor = a.getColor(attr, Color.BLACK);
                    break;

                case R.styleable.ZHNavbar_subTitle:
                    mSubTitle = a.getText(attr);
                    break;

                case R.styleable.ZHNavbar_subTitleSize:
                    mSubTitleSize = a.getDimensionPixelSize(attr, 8);
                    break;

                case R.styleable.ZHNavbar_subTitleColor:
                    mSubTitleColor = a.getColor(attr, Color.BLACK);
                    break;
            }
        }

        // The TypedArray goes back to the system pool here, so every attribute must be read inside
        // the loop above.
        a.recycle();

        // Zero, whether the attribute was absent or explicitly 0, becomes 10dp.
        if (mRightViewMargin == 0) {
            mRightViewMargin = dip2px(mContext, 10);
        }

        // Both side rows get their ids before the centre stack is created, so the RIGHT_OF and
        // LEFT_OF rules set in reLayoutTitle refer to existing siblings.
        initLeftLinearLayout();
        initRightLinearLayout();
        initTitle();
    }

    /**
     * 初始化标题的文字
     */
    private void initTitle() {
        mLinearTitle = new LinearLayout(mContext);
        mLinearTitle.setOrientation(LinearLayout.VERTICAL);
        mLinearTitle.setGravity(Gravity.CENTER);
        // Starting side widths of 15dp each give a difference of 0, so the first layout sets no
        // margins; the posted tasks recompute them later.
        int left = dip2px(mContext, 15f);
        int right = dip2px(mContext, 15f);
        reLayoutTitle(left, right);
        addView(mLinearTitle);

        // Title and subtitle views are only created when their text is non-empty, so mTvTitle and
        // mTvSubTitle may stay null.
        if (!TextUtils.isEmpty(mTitle)) {
            addTitle();
            mTvTitle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mSubTitle)) {
            addSubTitle();
            mTvSubTitle.setText(mSubTitle);
        }
    }

    /**
     * 重新布局中间标题
     *
     * @param left  左边布局宽度
     * @param right 右边布局宽度
     */
    private void reLayoutTitle(int left, int right) {
        // Stays 0 when no title view exists yet, which takes the margin branch below.
        float overflow = 0;
        if (mTvTitle != null) {
            // Width in pixels of the current title text in the title's paint, compared against the
            // full screen width minus both side widths, not against this view's width.
            float width = mTvTitle.getPaint().measureText(mTvTitle.getText().toString());
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // 实际宽度 - 两边布局
            overflow = width - (dm.widthPixels - left - right);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Example: screen 1080 px, left 200, right 100, title 500 px gives overflow 500 - 780 =
        // -280, so this branch runs and margin = 100 becomes a right margin; with left 80 and
        // right 120 it becomes a left margin of 40.
        if (overflow <= 0) { // 标题未超出可用宽度时，用边距抵消两边宽度差使其居中
            int margin = left - right;
            if (margin < 0) {
                layoutParams.setMargins(Math.abs(margin), 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, margin, 0);
            }
        } else {
            // A title wider than the space between the side rows gets no margins, so it keeps all
            // of that space and is ellipsized at the end.
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // Keeps the stack between the two side rows; CENTER_IN_PARENT also centres it vertically.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.nav_bar_left);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.nav_bar_right);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLinearTitle.setLayoutParams(layoutParams);
    }

    /**
     * 初始化左边 layout
     */
    private void initLeftLinearLayout() {
        // The null check makes this idempotent, so addLeftView can call it on every add without
        // creating a second row.
        if (mLinearLeft == null) {
            mLinearLeft = new LinearLayout(mContext);
            mLinearLeft.setOrientation(LinearLayout.HORIZONTAL);
            mLinearLeft.setGravity(Gravity.CENTER);
            mLinearLeft.setId(R.id.nav_bar_left);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLinearLeft.setLayoutParams(layoutParams);
            addView(mLinearLeft);
        }
    }

    /**
     * 初始化右边 layout
     */
    private void initRightLinearLayout() {
        if (mLinearRight == null) {
            mLinearRight = new LinearLayout(mContext);
            mLinearRight.setOrientation(LinearLayout.HORIZONTAL);
            mLinearRight.setGravity(Gravity.CENTER);
            mLinearRight.setId(R.id.nav_bar_right);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLinearRight.setLayoutParams(layoutParams);
            addView(mLinearRight);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel: 24dp at density 2.75 is 66 + 0.5 = 66.5, truncated to 66.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * 文字标题
     */
    private ZHNavbar addTitle() {
        // Created once; later calls only return the bar, and the size and colour chosen here are
        // not reapplied.
        if (mTvTitle == null) {
            mTvTitle = new TextView(mContext);
            mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTvTitle.setGravity(Gravity.CENTER);
            mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTvTitle.setSingleLine();
            if (mTitleSize != 0) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            } else {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TITLE_SIZE);
            }
            mTvTitle.setTextColor(mTitleColor);
            // Views join the vertical stack in creation order, so if setSubTitle runs before the
            // first setTitle, the subtitle sits above the title.
            if (mLinearTitle != null) {
                mLinearTitle.addView(mTvTitle);
            }
        }
        return this;
    }

    /**
     * 标题副文本
     */
    private ZHNavbar addSubTitle() {
        if (mTvSubTitle == null) {
            mTvSubTitle = new TextView(mContext);
            mTvSubTitle.setGravity(Gravity.CENTER);
            mTvSubTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTvSubTitle.setSingleLine();
            if (mSubTitleSize != 0) {
                mTvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTitleSize);
            } else {
                mTvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_SUB_TITLE_SIZE);
            }
            mTvSubTitle.setTextColor(mSubTitleColor);
            if (mLinearTitle != null) {
                mLinearTitle.addView(mTvSubTitle);
            }

        }
        return this;
    }

    /**
     * 标题图标
     */
    public void setTitleDrawable(@DrawableRes int iconResId) {
        // Does nothing if no title view has been created yet; the icon is placed to the right of
        // the text with 15dp spacing.
        if (mTvTitle != null) {
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
            mTvTitle.setCompoundDrawablePadding(dip2px(mContext, 15f));
        }

    }

    /**
     * 左边添加view
     */
    private void addLeftView(View view, View.OnClickListener listener) {
        // A null view still runs this call, but then nothing is added and no relayout is posted.
        initLeftLinearLayout();

        if (view != null) {
            final RelativeLayout.LayoutParams layoutParams;

            // Icons get a fixed 24dp width and fill the row's height; other views wrap their
            // content.
            if (view instanceof ImageView) {
                layoutParams = new RelativeLayout.LayoutParams(dip2px(mContext, 24), RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.rightMargin = mRightMargin;
            // A view that is already in the bar, such as the reused back icon, is not added again.
            if (view.getParent() == null) {
                view.setLayoutParams(layoutParams);
                mLinearLeft.addView(view);
            }

            // A null listener leaves any listener already on the view in place.
            if (listener != null) {
                view.setOnClickListener(listener);
            }

            // Runs later on the view's message queue, after the pending layout, so the measured
            // widths include the newly added view.
            mLinearLeft.post(new Runnable() {
                @Override
                public void run() {
                    int left = mLinearLeft.getMeasuredWidth();
                    int right = mLinearRight.getMeasuredWidth();
                    reLayoutTitle(left, right);
                }
            });
        }
    }

    /**
     * 左边图标按钮
     */
    public ImageView setLeftBackIcon(@DrawableRes int iconResId, OnClickListener listener) {
        // Resource id 0 changes nothing and returns the current icon, which is null if none was
        // ever set.
        if (iconResId != 0) {
            if (mImageLeft == null) {
                mImageLeft = new ImageView(mContext);
                mImageLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            mImageLeft.setImageResource(iconResId);
            addLeftView(mImageLeft, listener);
        }
        // The same ImageView is reused on later calls: only its image and listener change, and
        // addLeftView sees its parent and does not add it again.
        return mImageLeft;
    }

    public ImageView getmImageLeft() {
        return mImageLeft;
    }

    /**
     * 左边文字按钮
     */
    public TextView addLeftBackText(@StringRes int strResId, OnClickListener listener) {
        // The TextView is created and returned even for id 0, but only attached to the bar when
        // the id is non-zero.
        TextView leftBack = new TextView(mContext);
        if (strResId != 0) {
            leftBack.setText(strResId);
            if (mBtnTextSize != 0) {
                leftBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize);
            } else {
                leftBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_BTN_SIZE);
            }
            leftBack.setTextColor(mBtnTextColor);
            addLeftView(leftBack, listener);
        }
        return leftBack;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 左边文字按钮
     */
    public ZHNavbar addLeftBackText(String leftText, OnClickListener listener) {
        // Unlike the resource overload, this returns the bar, so the created TextView is not
        // handed back.
        if (!TextUtils.isEmpty(leftText)) {
            TextView textView = new TextView(mContext);
            textView.setText(leftText);
            if (mBtnTextSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_BTN_SIZE);
            }
            textView.setTextColor(mBtnTextColor);

            addLeftView(textView, listener);
        }
        return this;
    }


    /**
     * 设置标题
     */
    public ZHNavbar setTitle(CharSequence titleText) {
        mTitle = titleText;
        // An empty or null title only updates mTitle; an existing title view keeps its previous
        // text, but the relayout below is still posted.
        if (!TextUtils.isEmpty(mTitle)) {
            addTitle();
            mTvTitle.setText(mTitle);
        }

        // mLinearLeft is created in the constructor, so posting on it is always possible here.
        mLinearLeft.post(new Runnable() {
            @Override
            public void run() {
                int left = mLinearLeft.getMeasuredWidth();
                int right = mLinearRight.getMeasuredWidth();
                reLayoutTitle(left, right);
            }
        });

        return this;
    }

    /**
     * 如果是文字标题，设置文字
     */
    public ZHNavbar setTitle(@StringRes int res) {
        setTitle(mContext.getResources().getString(res));
        return this;

    }


    /**
     * 设置标题颜色
     */
    public ZHNavbar setTitleColor(@ColorRes int color) {
        // Resolves a colour resource id; unlike the String overload this stores the colour even
        // before a title view exists, and addTitle applies it later.
        mTitleColor = mContext.getResources().getColor(color);
        if (mTvTitle != null) {
            mTvTitle.setTextColor(mTitleColor);
        }
        return this;
    }

    /**
     * 设置标题颜色
     *
     * @param colorStr 格式如：#ffff00
     */
    public ZHNavbar setTitleColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException for an unknown colour string; it is
        // caught, so the previous colour stays in effect.
        try {
            mTitleColor = Color.parseColor(colorStr);
            if (mTvTitle != null) {
                mTvTitle.setTextColor(mTitleColor);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 标题副文本
     */
    public ZHNavbar setSubTitle(CharSequence subTitleText) {
        mSubTitle = subTitleText;
        // As with setTitle, empty text leaves an existing subtitle view unchanged; no relayout is
        // posted because the side widths do not change.
        if (!TextUtils.isEmpty(mSubTitle)) {
            addSubTitle();
            mTvSubTitle.setText(mSubTitle);
        }
        return this;
    }

    /**
     * 标题副文本颜色设置
     */
    public ZHNavbar setSubTitleColor(String colorStr) {
        try {
            mSubTitleColor = Color.parseColor(colorStr);
            if (mTvSubTitle != null) {
                mTvSubTitle.setTextColor(mSubTitleColor);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * get title
     */
    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * 右边添加view
     */
    private ZHNavbar addRightView(View view, OnClickListener listener) {
        // Always appends; the view must not already have a parent, since this path does not check
        // getParent as addLeftView does.
        initRightLinearLayout();
        if (view != null) {
            final RelativeLayout.LayoutParams layoutParams;

            // Right-side icons wrap their height, while left-side icons fill the row height.
            if (view instanceof ImageView) {
                layoutParams = new RelativeLayout.LayoutParams(dip2px(mContext, 24), RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            }

            layoutParams.rightMargin = mRightMargin;
            view.setLayoutParams(layoutParams);
            mLinearRight.addView(view);

            if (listener != null) {
                view.setOnClickListener(listener);
            }

            // Same deferred relayout as on the left side: both measured widths are read once
            // layout has run.
            mLinearRight.post(new Runnable() {
                @Override
                public void run() {
                    int left = mLinearLeft.getMeasuredWidth();
                    int right = mLinearRight.getMeasuredWidth();
                    reLayoutTitle(left, right);
                }
            });

        }
        return this;
    }

    /**
     * 添加右边图标按钮
     */
    public ImageView addRightSubIcon(@DrawableRes int iconResId, OnClickListener listener) {
        // Each call adds another new icon, so repeated calls stack icons in the right row from
        // left to right.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(iconResId);
        addRightView(imageView, listener);
        return imageView;
    }

    /**
     * 添加右边文字按钮
     */
    public TextView addRightSubText(String rightText, OnClickListener listener) {
        TextView textView = new TextView(mContext);
        // Both non-empty text and a non-null listener are required; otherwise the returned
        // TextView is empty and never attached.
        if (!TextUtils.isEmpty(rightText) && listener != null) {
            textView.setText(rightText);
            if (mBtnTextSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_BTN_SIZE);
            }
            textView.setTextColor(mBtnTextColor);

            addRightView(textView, listener);

        }
        return textView;

    }

    /**
     * 添加右边文字按钮（字符串资源）
     */
    public TextView addRightSubText(@StringRes int rightTextResId, OnClickListener listener) {
        // Looks the string up first and then applies the same text and listener rules as the
        // String overload.
        String rightText = mContext.getResources().getString(rightTextResId);
        return addRightSubText(rightText, listener);
    }

}
