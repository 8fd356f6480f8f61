package cn.lightsky.infiniteindicator.page;

/**
 * Stand-in for the InfiniteIndicator library (not served by any registry): told which banner page
 * was tapped, with its index in the list handed to InfiniteIndicator.notifyDataChange(List).
 */
public interface OnPageClickListener {
    void onPageClick(int position, Page page);
}
