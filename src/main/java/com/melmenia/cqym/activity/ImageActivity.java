/*
 * Shows photos full screen in a swipeable pager, taking the URL list from the "images" extra and
 * the first page from "position" (0 when missing), as MomCircleDetailActivity sends them.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.adapter.PhotoPagerAdapter;
import com.melmenia.cqym.view.photoview.PhotoViewPager;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity
{
    @Override
    protected void initView()
    {
        PhotoViewPager viewPager = new PhotoViewPager(this);
        setContentView(viewPager);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new PhotoPagerAdapter(context, images));
        viewPager.setCurrentItem(position);
    }
}
