/*
 * Opens MomCircleDetailActivity for the circle whose index in the owner's circles list equals the
 * clicked view's id, passing its cid as mom_circle_id. The view id must therefore be a valid list
 * index.
 */
package com.melmenia.cqym.adapter;

import android.content.Intent;
import android.view.View;

import com.melmenia.cqym.activity.MomCircleDetailActivity;

class MomCircleDetailClickListener implements View.OnClickListener {

    final MomCircleAdapter owner;

    MomCircleDetailClickListener(MomCircleAdapter owner) {
        this.owner = owner;
    }

    @Override
  public void onClick(View view) {
      Intent intent = new Intent(owner.context, MomCircleDetailActivity.class);
      intent.putExtra("mom_circle_id", owner.circles.get(view.getId()).getCid());
      owner.context.startActivity(intent);
  }
}
