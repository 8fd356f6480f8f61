package cn.lightsky.infiniteindicator.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the InfiniteIndicator library (not served by any registry): loads a banner page's
 * image into its ImageView, here through Glide.
 */
public class UILoader {

    public void load(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context).load(imageUrl).centerCrop().into(imageView);
    }
}
