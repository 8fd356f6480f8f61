package cn.lightsky.infiniteindicator.page;

/**
 * Stand-in for the InfiniteIndicator library (not served by any registry): one banner page, its
 * title, the address of its image and who is told when it is tapped.
 */
public class Page {
    public final String title;
    public final String imageUrl;
    public final OnPageClickListener onPageClickListener;

    public Page(String title, String imageUrl, OnPageClickListener onPageClickListener) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.onPageClickListener = onPageClickListener;
    }
}
