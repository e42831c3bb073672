/*
 * Shows a list of Img entries as a ViewPager of full-width images loaded through a caching
 * ImageDownloadUtil. The constructor copies each image's URL into imageUrls. Each instantiated
 * view takes its position as its view id, which onClick reads back to open ImageActivity with that
 * position and the whole URL list.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmenia.cqym.activity.ImageActivity;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDownloadUtil;
import com.melmenia.cqym.model.Img;

import java.util.ArrayList;

public class ImgViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    Context context;

    public ArrayList<Img> images;

    private ImageDownloadUtil downloader;

    private ArrayList<String> imageUrls;

    public ImgViewPagerAdapter(Context context, ArrayList<Img> adImages) {
        // With a null context, or a null or empty list, every field stays null, so getCount
        // returns 0 and no page is ever instantiated.
        if(context == null || adImages == null || adImages.isEmpty()) {
            return;
        }

        this.context = context;
        this.images = adImages;

        int size = this.images.size();
        imageUrls = new ArrayList<String>(size);

        for(int i = 0; i < size; i++) {
            imageUrls.add(adImages.get(i).getImg());
        }

        downloader = new ImageDownloadUtil(context, StoragePaths.getImageDir());
        downloader.setCacheEnabled(true).setMaxSize(-1);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // destroyDrawingCache releases the view's cached drawing before the view is detached from
        // the pager.
        ImageView adView = (ImageView) object;
        adView.destroyDrawingCache();
        ((ViewPager) container).removeView(adView);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView adView = new ImageView(context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The id doubles as the position extra sent by onClick; for example, the third page has id
        // 2.
        adView.setId(position);
        adView.setOnClickListener(this);

        ((ViewPager) container).addView(adView, 0);
        downloader.loadImage(adView, images.get(position).getImg(), false);

        return adView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("position", v.getId());
        // The full URL list is sent along with the position, not just the URL of the clicked
        // image.
        intent.putExtra("images", imageUrls);
        context.startActivity(intent);
    }
}
