/*
 * Opens the URL stored as the clicked view's tag through AppUtil.openUrl, using the owning image
 * pager adapter's context.
 */
package com.melmenia.cqym.adapter;

import android.view.View;

import com.melmenia.cqym.util.AppUtil;

class ImageViewPagerClickListener implements View.OnClickListener {

    final ImgViewPagerAdapter owner;

    ImageViewPagerClickListener(ImgViewPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
  public void onClick(View view) {
      String url = (String)view.getTag();
      AppUtil.openUrl(owner.context, url);
  }
}
