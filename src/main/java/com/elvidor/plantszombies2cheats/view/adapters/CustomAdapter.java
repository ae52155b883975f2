/*
 * Binds a list of Video items to rows inflated from list_item, putting each video's title in the
 * row's text view and passing its preview value and image view to a DrawableManager. clear()
 * cancels that manager's loading and drops both the manager and the list reference, so getView
 * must not run after clear.
 */
package com.elvidor.plantszombies2cheats.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.plantszombies2cheats.R;
import com.elvidor.plantszombies2cheats.model.Video;
import com.elvidor.plantszombies2cheats.util.DrawableManager;

import java.util.List;

/**
 * Crea el Custom adapter que va a hacer de "fábrica" para los elementos de la lista de videos
 *
 */
public class CustomAdapter  extends ArrayAdapter<Video> {

	private final Context context;
	private List<Video> videos;
	DrawableManager drawableManager;
	
	public CustomAdapter(Context context, List<Video> videos){
		super(context, R.layout.list_item, videos);
		this.context = context;
		this.videos = videos;
		drawableManager = new DrawableManager();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused when the list supplies one. A new row is inflated only when
		// convertView is null, and attachToRoot is false so the list attaches the row itself.
		View rowView = convertView;
		if(rowView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_item, parent, false);
		}

		TextView titleText = (TextView) rowView.findViewById(R.id.list_item_title);
		titleText.setText(videos.get(position).getTitle());
		ImageView previewImage = (ImageView) rowView.findViewById(R.id.list_item_preview);
		drawableManager.fetchDrawableOnThread(videos.get(position).getPreview(), previewImage);

		return rowView;
	}
	
	@Override
	public void clear() {
		// Loading is cancelled while drawableManager is still set. After the fields are nulled, a
		// later getView call would throw a NullPointerException on videos or drawableManager.
		drawableManager.cancelLoading();
		drawableManager = null;
		videos = null;
		super.clear();
		
	}

}
