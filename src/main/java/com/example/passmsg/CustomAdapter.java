/*
 * Adapts the list of game maps for an adapter view. Count and items come straight from the list it
 * was given, which is held by reference, so later changes to that list show on the next redraw.
 * getView builds each cell from scratch.
 */
package com.example.passmsg;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the games that Unity sent, one cell each: the icon from the file at gimage_path, and the
 * game's name below it.
 */
public class CustomAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<HashMap<String, String>> games;

	public CustomAdapter(Activity activity, ArrayList<HashMap<String, String>> games) {
		this.activity = activity;
		this.games = games;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds new views.
		HashMap<String, String> game = games.get(position);
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(10, 10, 10, 10);
		cell.setBackgroundColor(Color.WHITE);

		ImageView icon = new ImageView(activity);
		// decodeFile gives null for a missing or undecodable file, which leaves the icon empty
		// rather than failing.
		icon.setImageBitmap(BitmapFactory.decodeFile(game.get(MainActivity.TAG_ICON_PATH)));
		cell.addView(icon, new LinearLayout.LayoutParams(120, 120));

		TextView name = new TextView(activity);
		name.setText(game.get(MainActivity.TAG_NAME));
		name.setTextColor(Color.BLACK);
		name.setGravity(Gravity.CENTER);
		cell.addView(name);
		return cell;
	}
}
