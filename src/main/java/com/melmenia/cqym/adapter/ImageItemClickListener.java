/*
 * Opens ImageActivity when a photo in a post's grid is tapped. MomCircleAdapter sets the grid's
 * view id to the row position, so parent.getId() indexes circles. That row's image URLs and the
 * tapped index go into the intent as "images" and "position".
 */
package com.melmenia.cqym.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmenia.cqym.activity.ImageActivity;
import com.melmenia.cqym.model.Img;

import java.util.ArrayList;

class ImageItemClickListener implements AdapterView.OnItemClickListener{
	final MomCircleAdapter adapter;
	
	ImageItemClickListener(MomCircleAdapter adapter){
		this.adapter= adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		int id= parent.getId();
		
		ArrayList<Img> imgs= adapter.circles.get(id).getImgs();
		ArrayList<String> imgUrls= new ArrayList<String>();
		
		for(Img img : imgs){
			imgUrls.add(img.getImg());
		}
		
		Intent intent = new Intent(adapter.context, ImageActivity.class);
		intent.putExtra("images", imgUrls);// imgUrls
		intent.putExtra("position", position);// 顺序定位
		adapter.context.startActivity(intent);
	}
	
}
