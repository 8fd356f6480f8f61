/*
 * Draws a row of star bitmaps with a fractional star and the numeric score, and lets a tap pick a
 * whole number of stars. The constructor reads sizes, star count, score and two bitmap resources
 * from XML attributes, then scales both bitmaps to the configured star size. onDraw lays out, left
 * to right, solid stars, hollow stars, a clipped slice of a solid star and the score text. Scores
 * come in on a doubled scale and are halved for storage, so the XML value, the setters and
 * getStarRating differ by a factor of two. onMeasure sizes the view from the same star width,
 * spacing and count.
 */
package com.quavinor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavinor.core.R;
import com.quavinor.utils.RescourseUtil;

/**
 * 设置半星显示的RatingBar
 * <p/>
 * attrs
 * 1.star_width  星星图标大小
 * 2.space_width 星星间隔大小
 * 3.star_max    星星图标最大数
 * 4.star_solid  实心星星图片资源
 * 5.star_hollow 空心星星图片资源
 */
public class ShawnRatingBar extends View {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private int spaceWidth;
    private int starHeight;
    private int starWidth;
    private int orientation;
    private Context mContext;
    private Bitmap starSolid;
    private Bitmap starHollow;
    private float starRating;           //实际值 显示为真实值的二分之一
    private boolean indicator;          //是否能够滑动改变
    private int mStarMax;             //最大星星数量
    /**
     * Shared by the bitmaps and the score text; center alignment makes the x given to drawText the
     * middle of the text.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//定义画笔 抗锯齿和位图过滤

    public ShawnRatingBar(Context context) {
        this(context, null);
    }

    public ShawnRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShawnRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(RescourseUtil.getColor(R.color.ratingbar_color));
        mContext = context;
        // Every attribute defaults to zero when absent: without star_width and star_height the
        // bitmaps keep their own size, and without star_max no stars are drawn.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShawnRatingBar, defStyleAttr, 0);
        spaceWidth = typedArray.getDimensionPixelSize(R.styleable.ShawnRatingBar_space_width, 0); //获取星星图标距离
        starWidth = typedArray.getDimensionPixelSize(R.styleable.ShawnRatingBar_star_width, 0);    //获取星星图标宽度
        starHeight = typedArray.getDimensionPixelSize(R.styleable.ShawnRatingBar_star_height, 0);  //获取星星图标高度
        mStarMax = typedArray.getInt(R.styleable.ShawnRatingBar_star_max, 0);                     //获取星星图标最大数量
        // Halved like every setter value: an XML value of 7 is stored as 3.5.
        starRating = typedArray.getFloat(R.styleable.ShawnRatingBar_star_rating, 0) / 2;             //获取星星图标评分
        // starWidth and starHeight must already be read here, because scaleBitmap uses them. A
        // null bitmap from either decode makes onDraw skip all drawing.
        starSolid = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), typedArray.getResourceId(R.styleable.ShawnRatingBar_star_solid, 0))); //获取实心的星星
        starHollow = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), typedArray.getResourceId(R.styleable.ShawnRatingBar_star_hollow, 0)));//获取空心的星星
        orientation = typedArray.getInt(R.styleable.ShawnRatingBar_star_orientation, ORIENTATION_HORIZONTAL);          //获取方向
        typedArray.recycle();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (starHollow != null && starSolid != null) {
            // Whole stars come from truncating the stored score, e.g. 3.5 gives 3.
            int fullNumber = (int) starRating;
            int offset = 0;
            for (int i = 1; i <= fullNumber; i++) {                                            //注意:必须要 先画满星
                canvas.drawBitmap(starSolid, offset, 0, paint);                                //先画实星
                offset += (spaceWidth + starHollow.getWidth());
            }
            // Hollow stars fill every slot after the full ones, including the slot that the
            // partial star is drawn over.
            int otherNumber = mStarMax - fullNumber;
            int hollowOffset = offset;
            for (int i = 1; i <= otherNumber; i++) {
                canvas.drawBitmap(starHollow, hollowOffset, 0, paint);
                hollowOffset += (spaceWidth + starSolid.getWidth());
            }
            // The leftover fraction of a star in pixels: 3.5 stars with 40 px bitmaps gives 0.5 *
            // 40 = 20, so the left 20 px of the solid star are copied over the first hollow star
            // at offset. For a whole score this width is 0 and nothing visible is added.
            int partialStarWidth = (int) ((starRating - fullNumber) * starHollow.getWidth());
            Rect src = new Rect(0, 0, partialStarWidth, starHollow.getHeight());
            Rect dest = new Rect(offset, 0, partialStarWidth + offset, starHollow.getHeight());
            canvas.drawBitmap(starSolid, src, dest, paint);

            // Shows the doubled score, e.g. a stored 3.5 appears as "7.0".
            String rateText = "" + (starRating * 2);
            paint.setTextSize(starWidth);
            // The text is centered six star slots from the left and placed roughly at the middle
            // of the star row; measureWidth reserves five extra slots past the stars for it.
            canvas.drawText(rateText, (starWidth + spaceWidth) * 6, starHollow.getHeight() / 2 + starWidth / 3 + 2, paint);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (!indicator)// 如果不是指示器的话，准许点击
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getX();
                    // Right edge of the last star, without its trailing spacing.
                    float xEnd = mStarMax * (starWidth + spaceWidth) - spaceWidth;
                    if (x <= xEnd) {//判断点击的位置是否在该控件范围内

                        // Gives the 1-based star under the touch. For example, x = 100 with 40 px
                        // stars and 10 px spacing gives 100 / 50 + 1 = 3, passed doubled to
                        // setStarRating, which halves it back to 3 stars.
                        int number = (int) event.getX() / (starWidth + spaceWidth);//除以的结果为取得第几个星星

                        number++;

                        // Touch always yields whole stars; doubling keeps the setter's halving
                        // consistent.
                        this.setStarRating(number * 2);
                    }
                    break;
            }

        }

        // The rating change does not affect what is returned; the result is whatever
        // View.onTouchEvent gives.
        return super.onTouchEvent(event);
    }

    //评分 实际显示为真实值的二分之一
    public void setStarRating(float rating) {
        // Halving mirrors the constructor; invalidate schedules onDraw with the new value.
        starRating = rating / 2.0f;
        invalidate();
    }

    public void setStarRating(String rating) {
        // Falls back to 8, stored as 4 stars, when the string is null or not a number.
        float ratingF = 8f;
        try {
            ratingF = Float.valueOf(rating);
        } catch (Exception e) {
        }
        starRating = ratingF / 2.0f;
        invalidate();
    }

    /**
     * 获取星星评分
     */
    public float getStarRating() {
        // Returns the halved value, not the one passed to setStarRating.
        return starRating;
    }

    /**
     * 缩放图片(图片本身的宽度和高度) 对应布局文件中的 星星宽度 和 星星高度
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap != null && starWidth != 0 && starHeight != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Each axis has its own factor, so the image may be stretched: an 80x80 bitmap with 40
            // by 30 px stars scales by 0.5 and 0.375.
            float scaleWidth = ((float) starWidth) / width;
            float scaleHeight = ((float) starHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // Filtering smooths the scaled result; when either star dimension is zero the decoded
            // bitmap is returned unscaled.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            // In vertical orientation the two rules trade axes: width uses the one-star height
            // rule and height uses the star-count rule.
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY)    //match_parent  、具体的值
        {
            result = specSize;
        } else {
            // Padding plus mStarMax + 5 star slots; 5 stars of 40 px with 10 px spacing and no
            // padding give 10 * 50 = 500 px.
            result = getPaddingLeft() + getPaddingRight() + (starWidth + spaceWidth) * (mStarMax + 5);
            if (specMode == MeasureSpec.AT_MOST)    // wrap_content
            {
                // AT_MOST caps the wanted size at what the parent offers.
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY)//match_parent  、具体的值
        {
            result = specSize;
        } else {
            // One star high plus vertical padding.
            result = getPaddingTop() + getPaddingBottom() + starHeight;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getStarMaxNumber() {
        return mStarMax;
    }

    public void setStarMaxNumber(int starNumber) {
        this.mStarMax = starNumber;
        // Redraws without requesting a new layout, so the measured width from the old count stays
        // until the next layout pass.
        invalidate();
    }

    public boolean isIndicator() {
        return indicator;
    }

    public void setIsIndicator(boolean flag) {
        // When true, onTouchEvent leaves the rating unchanged.
        indicator = flag;
    }
}
