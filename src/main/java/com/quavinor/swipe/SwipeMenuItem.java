/*
 * Data for one swipe menu button: id, title and title color, icon, background, width and height,
 * all set and read through plain accessors. The Context is used only by the FromRes setters to
 * turn resource ids into a string or a drawable.
 */
package com.quavinor.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 抽屉项
 */
public class SwipeMenuItem {
    private int id;
    private Drawable icon;
    private Drawable background;
    private String title;
    private int titleColor;
    /**
     * Width and height stay 0 until set.
     */
    private int width;
    private int height;
    /**
     * Must be non-null for the FromRes setters, which dereference it.
     */
    private Context context;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFromRes(int id) {
        // Goes through setTitle, so both title setters leave the same state; an unknown id throws
        // Resources.NotFoundException.
        this.setTitle(context.getString(id));
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIconFromRes(int id) {
        // Loads the drawable through the single-argument getDrawable, which applies no theme.
        this.icon = context.getResources().getDrawable(id);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackgroundFromRes(int id) {
        this.background = context.getResources().getDrawable(id);
    }

    public int getTitleColor() {
        return titleColor;
    }

    /**
     * 设置title颜色
     *
     * @param titleColor
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
