/*
 * Shows one image per string in a grid, and the image loader passed in loads it asynchronously.
 * When stfrom equals "sticker", ignoring case, each string is handed to the loader unchanged.
 * Otherwise it is taken as a file path and turned into a decoded file URI first.
 */
package com.sydano.stylshcstume.activities;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydano.stylshcstume.R;

import java.io.File;
import java.util.ArrayList;

public class PMSC_MyGridAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> arrayList = new ArrayList<String>();
	LayoutInflater inflater = null;
	final int THUMBSIZE = 128;
	ImageLoader imageLoader;
	String stfrom;


	public PMSC_MyGridAdapter(Context context, ArrayList<String> arrayList, ImageLoader imageLoader, String stfrom)
	{
		this.context = context;
		this.arrayList = arrayList;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.stfrom=stfrom;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class Holder
	{
		ImageView imageViewCategory;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder and a fresh view are built on every call, and the incoming convertView is
		// never reused.
		Holder holder = new Holder();

		try {

			// If anything in the try block throws, the stack trace is printed and the convertView
			// that was passed in is returned as is, which may be null.
			if(stfrom.equalsIgnoreCase("sticker"))
			{
				convertView = inflater.inflate(R.layout.best_photo_customstickergridtem, null);
				holder.imageViewCategory = (ImageView) convertView.findViewById(R.id.imageViewCategory);

				imageLoader.displayImage(arrayList.get(position),holder.imageViewCategory);//Loading image using uil
			}
			else
			{
				convertView = inflater.inflate(R.layout.best_photo_customgridtem, null);
				holder.imageViewCategory= (ImageView) convertView.findViewById(R.id.imageViewCategory);

				String imageUri = Uri.decode(Uri.fromFile(new File(arrayList.get(position))).toString());

				imageLoader.displayImage(imageUri,holder.imageViewCategory);//Loading image using uil

			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}


		return convertView;

	}


}
