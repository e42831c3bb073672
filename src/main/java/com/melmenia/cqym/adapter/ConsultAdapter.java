package com.melmenia.cqym.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDownloadUtil;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

/**
 * Lists consultations. The professor's avatar and name are looked up in the local database by
 * doctor id.
 */
public class ConsultAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Consult> consults;
	
	private ImageDownloadUtil imageLoader;
	
	private AppDatabase dataManager;
	
	/**
	 * These are per-position caches of the looked-up name and avatar, so rebinding a row can skip
	 * the database. They are keyed by list position, not doctor id, so they describe whatever
	 * consult sat at that position when first shown.
	 */
	private SparseArray<String> names;
	private SparseArray<String> avatars;
	
	public ConsultAdapter(Context context, ArrayList<Consult> consults){
		this.context = context;
		this.consults = consults;
		this.names = new SparseArray<String>();
		this.avatars = new SparseArray<String>();
		this.dataManager = AppDatabase.getInstance(this.context);
		this.imageLoader = new ImageDownloadUtil(context, StoragePaths.getIconDir());
		this.imageLoader.setMaxSize(1).setCacheEnabled(false);
	}

	@Override
	public int getCount() {
		return consults != null ? consults.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return consults != null ? consults.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultHolder holder = null;
		if (convertView == null){
			holder = new ConsultHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.consult_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.professor_icon);
			holder.name = (TextView) convertView.findViewById(R.id.professor_name);
			holder.time = (TextView) convertView.findViewById(R.id.consult_time);
			holder.content = (TextView) convertView.findViewById(R.id.consult_content);
			holder.count = (TextView) convertView.findViewById(R.id.msg_count);
			convertView.setTag(holder);
		} else {
			holder = (ConsultHolder) convertView.getTag();
		}
		
		Consult consult = consults.get(position);
		
		if (holder.icon != null){
			String avatar = null;
			if (avatars.indexOfKey(position) > 0){
				avatar = avatars.get(position);
			} else {
				// On a lookup the result is cached even when it is blank.
				avatar = dataManager.getProfessorHead(consult.getDoctorId());
				avatars.put(position, avatar);
			}
			// A blank avatar falls back to the bundled user icon and starts no download.
			if (AppUtil.isBlank(avatar)){
				holder.icon.setImageResource(R.drawable.user_icon);
			} else {
				imageLoader.loadImage(holder.icon, avatar, true);
			}
		}
		if (holder.name != null){
			String name = null;
			
			if (names.indexOfKey(position) > 0){
				name = names.get(position);
			} else {
				name = dataManager.getProfessorName(consult.getDoctorId());
				names.put(position, name);
			}
			if (AppUtil.isBlank(name)){
				name = "";
			}
			holder.name.setText(name);
		}
		if (holder.time != null){
			holder.time.setText(consult.getCreateTime());
		}
		// Send type 2 shows the audio label and 1 the image label in place of the body. Any other
		// type shows the text content.
		if (consult.getSendType() == 2){
			holder.content.setText(R.string.audio);
		} else if (consult.getSendType() == 1){
			holder.content.setText(R.string.image);
		} else {
			holder.content.setText(consult.getContent());
		}
		
		// The badge is hidden at zero, so a recycled row does not keep an earlier count.
		if (consult.getUndealMsgCount() > 0){
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(String.valueOf(consult.getUndealMsgCount()));
		} else {
			holder.count.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
