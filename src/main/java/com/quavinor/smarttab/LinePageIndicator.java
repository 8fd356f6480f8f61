/*
 * Shows a row of four tabs, each an image with a label, kept in step with a ViewPager. A tab click
 * calls setCurrentItem, which moves the pager without smooth scrolling. When the page actually
 * changes, the pager reports it to onPageSelected, which records the old and new position,
 * animates the cursor and recolors the tabs before passing the event on. setViewPager or bind must
 * run before setCurrentItem or any tab click, since both throw IllegalStateException while no
 * pager is bound. currentPosition alone decides which tab is drawn as selected.
 */
package com.quavinor.smarttab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinor.core.R;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.widgets.CheckableImageView;

public class LinePageIndicator extends FrameLayout implements View.OnClickListener, PageIndicator {

    /**
     * Kept for the screen-width lookup in setPagerCursorWidth.
     */
    private Context context;
    /**
     * Index of the selected page; only onPageSelected changes it, and updateTabs reads it to pick
     * the highlighted tab.
     */
    private int currentPosition = 0;
    /**
     * Page selected before the latest change, used only as the start point of the cursor
     * animation.
     */
    private int previousPosition = 0;
    //外框
    private FrameLayout tabFrame;
    //游标宽度
    private int cursorWidth = 0;
    //游标
    View cursor;
    //游标是否显示
    private boolean cursorVisible = false;
    //游标动画
    private ValueAnimator cursorAnimator;

    private ViewPager viewPager;
    private LinearLayout tab1;
    private LinearLayout tab2;
    private LinearLayout tab3;
    private LinearLayout tab4;

    private CheckableImageView tab1Image;
    private CheckableImageView tab2Image;
    private CheckableImageView tab3Image;
    private CheckableImageView tab4Image;

    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;
    private TextView tab4Text;

    /**
     * Because setViewPager installs this view as the pager's listener, other code gets page events
     * by registering here; each event is forwarded after this view has handled it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout must supply every id looked up in findViews with the matching view types, or
        // the casts and click setup fail during construction.
        LayoutInflater.from(context).inflate(R.layout.layout_line_indicator, this, true);
        findViews();
    }

    private void findViews() {
        tabFrame = (FrameLayout) this.findViewById(R.id.line_tab_frame);
        cursor = this.findViewById(R.id.line_tab_cursor);
        tab1 = (LinearLayout) this.findViewById(R.id.line_tab1);
        tab2 = (LinearLayout) this.findViewById(R.id.line_tab2);
        tab3 = (LinearLayout) this.findViewById(R.id.line_tab3);
        tab4 = (LinearLayout) this.findViewById(R.id.line_tab4);
        tab1Image = (CheckableImageView) this.findViewById(R.id.line_tab1_image);
        tab2Image = (CheckableImageView) this.findViewById(R.id.line_tab2_image);
        tab3Image = (CheckableImageView) this.findViewById(R.id.line_tab3_image);
        tab4Image = (CheckableImageView) this.findViewById(R.id.line_tab4_image);
        tab1Text = (TextView) this.findViewById(R.id.line_tab1_text);
        tab2Text = (TextView) this.findViewById(R.id.line_tab2_text);
        tab3Text = (TextView) this.findViewById(R.id.line_tab3_text);
        tab4Text = (TextView) this.findViewById(R.id.line_tab4_text);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        // Runs while cursorVisible is still false, so at construction this only hides the cursor.
        this.setPagerCursorWidth(4);
    }

    /**
     * 滑块滑动动画
     */
    synchronized private void startCursorAnimation() {
        // Skips the animation when the cursor is hidden or the page did not change.
        if (cursorVisible && currentPosition != previousPosition) {
            //滑块滑动动画
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cursor.getLayoutParams();
            // Animates the cursor's left margin from the old tab's offset to the new one; with a
            // 1080 px screen and four tabs cursorWidth is 270, so moving from page 1 to page 3
            // runs the margin from 270 to 810 over 300 ms.
            cursorAnimator = ValueAnimator.ofInt(previousPosition * cursorWidth, currentPosition * cursorWidth);
            cursorAnimator.setDuration(300);
            cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                    // Reassigning the layout params on every frame is what makes the cursor
                    // relayout at the new margin.
                    cursor.setLayoutParams(layoutParams);
                }
            });
            cursorAnimator.start();
        }
    }

    /**
     * 按标签数设置游标宽度
     */
    public void setPagerCursorWidth(int tabCount) {
        if (cursorVisible) {
            cursor.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = cursor.getLayoutParams();
            // Divides the full screen width, not this view's width, by tabCount; a tabCount of 0
            // throws ArithmeticException, but only when the cursor is visible.
            layoutParams.width = AppContext.getScreenWidth(context) / tabCount;
            cursorWidth = layoutParams.width;
            cursor.setLayoutParams(layoutParams);
        } else {
            cursor.setVisibility(View.GONE);
        }
    }

    /**
     * 对应控件的背景色值
     */
    public void setPagerIndicatorBgColor(int color) {
        tabFrame.setBackgroundColor(color);
    }

    /**
     * 对应控件的背景Rescourse id
     */
    public void setPagerIndicatorBgRescourse(int rescourseId) {
        tabFrame.setBackgroundResource(rescourseId);
    }

    @Override
    public void onClick(View v) {
        FastDoubleCheck.debounceClick(v);
        // Any clicked view other than the first three tabs selects page 3.
        if (v.getId() == R.id.line_tab1) {
            this.setCurrentItem(0);
        } else if (v.getId() == R.id.line_tab2) {
            this.setCurrentItem(1);
        } else if (v.getId() == R.id.line_tab3) {
            this.setCurrentItem(2);
        } else {
            this.setCurrentItem(3);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Clears the old pager's listener so it stops driving this view.
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        // This replaces any listener already set on the pager, so outside code should register
        // through setOnPageChangeListener here to keep receiving events.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void bind(ViewPager viewPager, int initialPosition) {
        this.setViewPager(viewPager);
        this.setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Passing false skips the smooth scroll; when the item changes, the pager reports it
        // through onPageSelected, which updates currentPosition.
        viewPager.setCurrentItem(item, false);
        // Redraws from currentPosition, not from item, so when the pager was already on item and
        // sent no selection event, the tabs show the stored position.
        updateTabs();
    }

    private void updateTabs() {
        tab1Image.setChecked(false);
        tab2Image.setChecked(false);
        tab3Image.setChecked(false);
        tab4Image.setChecked(false);

        int tabTextColorDefault = RescourseUtil.getColor(R.color.tab_text_color_default);
        int tabTextColorChoose = RescourseUtil.getColor(R.color.tab_text_color_choose);
        tab1Text.setTextColor(tabTextColorDefault);
        tab2Text.setTextColor(tabTextColorDefault);
        tab3Text.setTextColor(tabTextColorDefault);
        tab4Text.setTextColor(tabTextColorDefault);
        // Exactly one tab is marked; positions 3 and above, and negative ones, all fall through to
        // the fourth tab.
        if (currentPosition == 0) {
            tab1Text.setTextColor(tabTextColorChoose);
            tab1Image.setChecked(true);
        } else if (currentPosition == 1) {
            tab2Text.setTextColor(tabTextColorChoose);
            tab2Image.setChecked(true);
        } else if (currentPosition == 2) {
            tab3Text.setTextColor(tabTextColorChoose);
            tab3Image.setChecked(true);
        } else {
            tab4Text.setTextColor(tabTextColorChoose);
            tab4Image.setChecked(true);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The previous position must be saved before currentPosition is overwritten, or the
        // animation would start from the new tab.
        previousPosition = currentPosition;
        currentPosition = position;
        startCursorAnimation();
        updateTabs();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
