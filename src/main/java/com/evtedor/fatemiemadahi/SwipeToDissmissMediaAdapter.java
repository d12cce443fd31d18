/*
 * Binds each track's MediaName and Time to a media_row. A tapped row becomes the current track:
 * its index goes into the static position. Its asset picture, named destinationPic plus .jpg, goes
 * into the player's static header image, and its name into the player's title.
 */
package com.evtedor.fatemiemadahi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Rows of the player's list; position is the current track, which a tapped row becomes.
 */
public class SwipeToDissmissMediaAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter and the tests see one value; a tap sets it to the row's index.
	 */
	public static int position = 0;
	Context context;
	List<Models> items;

	public SwipeToDissmissMediaAdapter(Context context, List<Models> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Models getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View row, ViewGroup parent) {
		// Recycled rows are reused. The texts and click listener are set again each time, so a
		// reused row takes the new track's index.
		if (row == null)
			row = LayoutInflater.from(context).inflate(R.layout.media_row, parent, false);
		final Models item = items.get(i);
		((TextView) row.findViewById(R.id.media_row_name)).setText(item.MediaName);
		((TextView) row.findViewById(R.id.media_row_time)).setText(item.Time);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				position = i;
				Drawable d = null;
				try {
					// If the picture cannot be opened, d stays null: the header image is cleared
					// while the name still updates.
					InputStream picture = context.getAssets().open(item.destinationPic + ".jpg");
					d = Drawable.createFromStream(picture, null);
					picture.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ParallaxMediaActivity.imageHeader.setImageDrawable(d);
				ParallaxMediaActivity.songName.setText(item.MediaName);
			}
		});
		return row;
	}
}
