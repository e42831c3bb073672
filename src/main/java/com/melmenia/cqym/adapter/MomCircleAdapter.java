/*
 * Lists MomCircle posts, each row showing avatar, nickname, title, content, time, two counters, an
 * optional address and a nested photo grid. Grid adapters are not built in getView: loadImages
 * queues an ImageGridLoadTask on ThreadPools. Its message reaches handler and
 * ImageAdapterCallback, which caches the ImgGridAdapter by row position and calls
 * notifyDataSetChanged so the next getView binds it. Row positions also travel as view ids on the
 * container and photo grid for the click listeners.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDisplayer;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.expand.ExpandAllGridView;

import java.util.ArrayList;

public class MomCircleAdapter extends BaseAdapter {
	Context context;
	ArrayList<MomCircle> circles;
	/**
	 * Grid adapters keyed by row position. The shown code only adds entries, so a key matches its
	 * post only while circles keeps its order.
	 */
	SparseArray<ImgGridAdapter> imageAdapters;
	
	/**
	 * Built without a Looper, so callback messages run on the thread that creates the adapter.
	 */
	Handler handler= new Handler(new ImageAdapterCallback(this));
	private ImageDisplayer imageLoader;// icon
	
	public MomCircleAdapter(Context context, ArrayList<MomCircle> circles){
		this.context= context;
		this.circles= circles;
		imageAdapters= new SparseArray<ImgGridAdapter>();
		
		// Avatars load through this ImageDisplayer from the icon directory, with mom_user_icon set
		// as placeholder.
		imageLoader= new ImageDisplayer(this.context, StoragePaths.getIconDir(), 1);
		imageLoader.setPlaceholder(R.drawable.mom_user_icon);
	}
	
	@Override
	public int getCount() {
		return circles!=null?circles.size():0;
	}

	@Override
	public Object getItem(int id) {
		return circles!=null?circles.get(id):null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		MomCircleViewHolder holder;
		if(view== null){
			holder= new MomCircleViewHolder(this);
			view= LayoutInflater.from(this.context).inflate(R.layout.mom_circle_item, null);
			
			holder.photoGrid= (ExpandAllGridView) view.findViewById(R.id.circle_photos);
			holder.container= view.findViewById(R.id.layout);
			holder.avatarView= (ImageView) view.findViewById(R.id.icon);
			holder.discussText= (TextView) view.findViewById(R.id.discuss);
			holder.viewerText= (TextView) view.findViewById(R.id.viewer);
			holder.nameText= (TextView) view.findViewById(R.id.name);
			holder.titleText= (TextView) view.findViewById(R.id.title);
			holder.contentText= (TextView) view.findViewById(R.id.content);
			holder.timeText= (TextView) view.findViewById(R.id.time);
			holder.addressText= (TextView) view.findViewById(R.id.address);
			
			view.setTag(holder);
		}else{
			holder= (MomCircleViewHolder)view.getTag();
		}
		
		MomCircle circle= circles.get(position);
		if(circle== null) return null;
		
		if(holder.container!= null){
			// The row position rides on the container's id for clickListener.
			holder.container.setId(position);
			holder.container.setOnClickListener(clickListener);
		}
		if(holder.avatarView!=null 
				&& circle.getUser()!= null 
				&& !AppUtil.isBlank(circle.getUser().getHead()))
		{
			imageLoader.display(circle.getUser().getHead(),holder.avatarView);
		}else{
			// A missing user or blank head resets to the default icon, so a recycled row doesn't
			// keep another post's avatar.
			holder.avatarView.setImageResource(R.drawable.mom_user_icon);
		}
		
		if(holder.nameText!=null
				&& circle.getUser() != null
				&& !AppUtil.isBlank(circle.getUser().getNickName())){
			holder.nameText.setText(circle.getUser().getNickName());
		}else{
			holder.nameText.setText("");
		}
		
		if(!AppUtil.isBlank(circle.getTitle()))
			holder.titleText.setText(circle.getTitle());
		else holder.titleText.setText("");
		
		if(!AppUtil.isBlank(circle.getContent()))
			holder.contentText.setText(circle.getContent());
		else holder.contentText.setText("");
		
		if(holder.timeText!=null)
			holder.timeText.setText(DateUtil.formatShortDateTime(circle.getCreateTime()));
		else holder.timeText.setText("");
		
		// discussText shows the click count and viewerText the communion value.
		if(holder.discussText != null)
			holder.discussText.setText(String.valueOf(circle.getClickNum()));
		else holder.discussText.setText("");
		
		if(holder.viewerText != null)
			holder.viewerText.setText(String.valueOf(circle.getCommunion()));
		else holder.viewerText.setText("");
		
		// A blank address hides the view; a filled one makes it visible again, since a recycled
		// row may have hidden it.
		if(AppUtil.isBlank(circle.getAddress()))
			holder.addressText.setVisibility(View.GONE);
		else{
			holder.addressText.setVisibility(View.VISIBLE);
			holder.addressText.setText(circle.getAddress());
		}
		
		ArrayList<Img> imgs= circle.getImgs();
		if(imgs==null||imgs.isEmpty()){
			// Clearing the adapter keeps a recycled grid from showing another post's photos.
			holder.photoGrid.setAdapter(null);
		}else 
		{
			// 加载图片
			if(imageAdapters.indexOfKey(position)>=0)
			{
				// The grid's id carries the row position that ImageItemClickListener uses to index
				// circles.
				holder.photoGrid.setId(position);
				holder.photoGrid.setAdapter(imageAdapters.get(position));
				holder.photoGrid.setOnItemClickListener(itemClickListener);
			}else{
				// Until the result reaches the handler, every getView for this row queues another
				// task, and the last put wins. A recycled grid shows nothing meanwhile.
				holder.photoGrid.setAdapter(null);
				loadImages(position, imgs);
			}
		}
   
		return view;
	}
	
	/**
	 * Example: row 3's first getView finds no key 3 and queues a task. The result is put at key 3,
	 * and the refresh's getView binds it.
	 */
	private void loadImages(final int position, final ArrayList<Img> images){
		ThreadPools.execute(new ImageGridLoadTask(this, position, images));// 使用线程
	}
	
	private View.OnClickListener clickListener= new MomCircleDetailClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener= new ImageItemClickListener(this);
}
