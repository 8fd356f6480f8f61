package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.loader.UILoader;
import cn.lightsky.infiniteindicator.page.Page;

/**
 * Stand-in for the InfiniteIndicator library (not served by any registry): a banner pager.
 * notifyDataChange(List) sets the pages, which then go round without end; start() starts turning
 * them every few seconds and stop() stops. A row of dots marks the current page, and a tap on a
 * page tells that page's OnPageClickListener.
 */
public class InfiniteIndicator extends FrameLayout {

    /** 自动翻页间隔 */
    private static final int INTERVAL = 3000;
    /** 多于一页时页面重复的轮数，从中间开始，向两边都能一直翻 */
    private static final int LOOPS = 1000;

    public enum IndicatorPosition {
        /**
         * Only Center_Bottom exists here, while the library's enum also places the dots at other
         * corners and edges.
         */
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final List<Page> pages = new ArrayList<>();
    private UILoader imageLoader;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        int padding = dp(6);
        dotsLayout.setPadding(padding, padding, padding, padding);
        addView(dotsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, IndicatorPosition.Center_Bottom.gravity));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null && !pages.isEmpty())
                    onPageChangeListener.onPageScrolled(position % pages.size(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (pages.isEmpty())
                    return;
                selectDot(position % pages.size());
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageSelected(position % pages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 设置页面，换掉之前的全部页面
     */
    public void notifyDataChange(List<Page> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(this.pages.size() > 1 ? this.pages.size() * LOOPS / 2 : 0, false);
        dotsLayout.removeAllViews();
        if (this.pages.size() > 1) {
            for (int i = 0; i < this.pages.size(); i++) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.WHITE);
                View dotView = new View(getContext());
                dotView.setBackground(dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = params.rightMargin = dp(3);
                dotsLayout.addView(dotView, params);
            }
            selectDot(0);
        }
    }

    /**
     * 开始自动翻页
     */
    public void start() {
        handler.removeCallbacks(turnPage);
        if (pages.size() > 1)
            handler.postDelayed(turnPage, INTERVAL);
    }

    /**
     * 停止自动翻页
     */
    public void stop() {
        handler.removeCallbacks(turnPage);
    }

    public void setPosition(IndicatorPosition position) {
        LayoutParams params = (LayoutParams) dotsLayout.getLayoutParams();
        params.gravity = position.gravity;
        dotsLayout.setLayoutParams(params);
    }

    /**
     * Told of the banner's page changes, with positions counted within the pages set by
     * notifyDataChange(List).
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setImageLoader(UILoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    private void selectDot(int index) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            dotsLayout.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size() > 1 ? pages.size() * LOOPS : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % pages.size();
            final Page page = pages.get(index);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(page.title);
            if (imageLoader != null)
                imageLoader.load(getContext(), imageView, page.imageUrl);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page.onPageClickListener != null)
                        page.onPageClickListener.onPageClick(index, page);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
