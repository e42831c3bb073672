/*
 * Pages through the guide screens. Every index except the last shows a full-size ImageView of one
 * of four drawables. The last index shows a single layout that is inflated once in the
 * constructor; its button starts HomeActivity and finishes the hosting LoadingActivity.
 * instantiateItem adds each page at index 0 of the container, and destroyItem removes it.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.LoadingActivity;

public class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;

    private View lastPage;

    private int[] guideImages;

    public GuidePagerAdapter(Context context) {
        this.context = context;
        guideImages = new int[] {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

        // The final page is built once here and reused by createPage, so its button listener is
        // attached only once.
        lastPage = LayoutInflater.from(this.context).inflate(R.layout.guide_item, null);
        lastPage.findViewById(R.id.guide_btn).setOnClickListener(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public View createPage(ViewGroup container, int index) {
        View guidePageView;

        // Example: with four images, indexes 0 to 2 each get a new ImageView, and index 3 gets
        // lastPage.
        if(index != guideImages.length - 1) {
            ImageView guidePage = new ImageView(context);
            guidePage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            guidePage.setBackgroundResource(guideImages[index]);
            container.addView(guidePage, 0);
            guidePageView = guidePage;
        } else {
            container.addView(lastPage, 0);
            guidePageView = lastPage;
        }

        return guidePageView;
    }

    @Override
    public int getCount() {
        return guideImages != null ? guideImages.length : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int index) {
        return createPage(container, index);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the adapter was built with a LoadingActivity context; with any other
        // context it throws ClassCastException after HomeActivity has already been started.
        context.startActivity(new Intent(context, HomeActivity.class));
        ((LoadingActivity)context).finish();
    }
}
