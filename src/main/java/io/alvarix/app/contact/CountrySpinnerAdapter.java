/*
 * Spinner adapter over a list of CountryInfo. The closed spinner shows a flag and calling code.
 * The dropdown rows add the country name and a divider. Both paths go through initView. It loads
 * the flag bitmap from assets by alpha code and uses a bundled drawable when the file is missing
 * or cannot be decoded. The list is held by reference, and getList returns the same instance.
 */
package io.alvarix.app.contact;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CountrySpinnerAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<CountryInfo> list;
	private AssetManager assetManager;
	private Context context;

	public CountrySpinnerAdapter(Context context, ArrayList<CountryInfo> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		assetManager = context.getAssets();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public CountryInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent, R.layout.layout_country_flag, false);
	}

	/**
	 * The layout id and withName choose between the compact and dropdown rows. The layout is
	 * inflated only when no recycled view is supplied.
	 */
	private View initView(int position, View convertView, ViewGroup parent, int id, boolean withName) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(id, parent, false);
		}
		CountryInfo item = getItem(position);
		ImageView image = convertView.findViewById(R.id.country_flag);

		Bitmap bitmap = null;
		try {
			// The asset path is "CountryFlag/flag_" plus the alpha code plus ".png". An
			// IOException leaves bitmap null, so the fallback image below is used.
			try (InputStream stream = assetManager.open("CountryFlag/flag_" + item.getCountryIsoAlphaCode() + ".png")) {
				bitmap = BitmapFactory.decodeStream(stream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			image.setImageResource(R.drawable.vp_logo);
		} else {
			image.setImageBitmap(bitmap);
		}
		TextView text = convertView.findViewById(R.id.country_iso_numeric_code);
		text.setText(item.getCountryIsoNumericCode());
		if (!withName) {
			return convertView;
		}
		TextView text1 = convertView.findViewById(R.id.country_name);
		text1.setText(item.getCountryName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = initView(position, convertView, parent, R.layout.layout_country_flag_drop_down, true);
		// Hides the divider on the last row only, so the list has no trailing separator.
		view.findViewById(R.id.divider).setVisibility(position == getCount() - 1 ?
				View.GONE : View.VISIBLE);
		return view;
	}

	public ArrayList<CountryInfo> getList() {
		return list;
	}
}
