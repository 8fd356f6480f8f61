package cn.lightsky.infiniteindicator.page;

/**
 * Stand-in for the InfiniteIndicator library (not served by any registry): told which banner page
 * was tapped, with its index in the list handed to InfiniteIndicator.a(List).
 */
public interface OnPageClickListener {
    void a(int position, Page page);
}
