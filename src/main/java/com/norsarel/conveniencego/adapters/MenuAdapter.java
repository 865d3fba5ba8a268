/*
 * Feeds a list view with menu rows built from JSON objects, each drawn in one of two layouts.
 * getItemViewType reads the optional "layout" key to choose the layout. getView uses that choice
 * to pick which layout file to inflate and to decide whether a recycled row can be reused, by
 * checking the enum constant stored as the row's tag. Description rows show headline, body, price
 * and an image loaded from a file path, while full-image rows show only a picture scaled to the
 * screen width.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuAdapter extends BaseAdapter{

	private Context context;
	private List<JSONObject> items;
	private CongoLog logger = CongoLog.getInstance();
	private final String tag = MenuAdapter.class.getSimpleName();

	/**
	 * Constant names double as the accepted values of an item's "layout" key, matched by exact,
	 * case-sensitive name; the code is what getItemViewType returns.
	 */
	public enum CellMenuLayoutType {
		FullCellImageLayout(1),
		DescriptionAndImageLayout(2);

		private int code;

		// Constructor
		private CellMenuLayoutType(int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
	}
	
	public MenuAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public int getItemViewType(int position) {
		JSONObject curItem = items.get(position);
		String layout;
		// Falls back to DescriptionAndImageLayout (2) when the key is absent, unreadable or
		// unmatched: "FullCellImageLayout" gives 1, while "fullcellimagelayout" or "Grid" gives 2.
		if( curItem.has("layout") ){

			try {
				layout = curItem.getString("layout");
			} catch (JSONException e) {
				layout = CellMenuLayoutType.DescriptionAndImageLayout.name();
			}

			if( layout.equals(CellMenuLayoutType.FullCellImageLayout.name()) ){
				return CellMenuLayoutType.FullCellImageLayout.code;
			}
			else if( layout.equals(CellMenuLayoutType.DescriptionAndImageLayout.name()) ){
				return CellMenuLayoutType.DescriptionAndImageLayout.code;
			}
		} 
		return CellMenuLayoutType.DescriptionAndImageLayout.getCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View itemView = null;
		TextView title;
		TextView description;
		TextView price;
		ImageView image;

		int cellType = getItemViewType(position);
		if( cellType == CellMenuLayoutType.DescriptionAndImageLayout.getCode() ){
			JSONObject curItem = items.get(position);

			// Enum constants are singletons, so == on the tag is an identity check; a row tagged
			// with the other layout type, or not tagged, is not reused and a fresh one is
			// inflated.
			if( view != null && view.getTag() == CellMenuLayoutType.DescriptionAndImageLayout ){
				itemView = (LinearLayout) view;
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				itemView = (LinearLayout) inflater.inflate(R.layout.menu_item, viewGroup, false);
			}
			// Tagging every row, new or reused, lets the next recycling check recognize its
			// layout.
			itemView.setTag(CellMenuLayoutType.DescriptionAndImageLayout);

			title = (TextView)itemView.findViewById(R.id.headline);
			description = (TextView)itemView.findViewById(R.id.message);
			price = (TextView)itemView.findViewById(R.id.price);
			image = (ImageView)itemView.findViewById(R.id.image);

			// Keys are read in order; if one is missing the error is logged and the fields after
			// it keep whatever they held before.
			try {
				title.setText(curItem.getString("headline"));
				description.setText(curItem.getString("body"));
				price.setText(curItem.getString("price"));
				image.setImageDrawable(Drawable.createFromPath(curItem.getString("imgpath")));
			} catch (JSONException e) {
				logger.error(tag, "Error", e);
			}
		} else if( cellType == CellMenuLayoutType.FullCellImageLayout.getCode() ){
			JSONObject curItem = items.get(position);

			if( view != null && view.getTag() == CellMenuLayoutType.FullCellImageLayout ){
				itemView = (LinearLayout) view;
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				itemView = (LinearLayout) inflater.inflate(R.layout.menu_item_full_image, null);
			}
			itemView.setTag(CellMenuLayoutType.FullCellImageLayout);

			ImageView congoItemImage = (ImageView) itemView.findViewById( R.id.congo_item_image );

			try {
				// The file named by "imgpath" is decoded to a bitmap and wrapped with the app's
				// resources so its density comes from them.
				Drawable d = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(curItem.getString("imgpath"), null));
				congoItemImage.setImageDrawable(d);
				// Reading the drawable back gives the intrinsic size used below to keep the aspect
				// ratio.
				Drawable imageDrawable = congoItemImage.getDrawable();

				// The image is sized to 93% of the screen width and keeps its aspect ratio. For
				// example, width 1080 gives imageWidth = (int)1004.4 = 1004. An 800x600 image then
				// gets height 1004*600/800 = 753, using integer division.
				float width = context.getResources().getDisplayMetrics().widthPixels;
				int imageWidth = (int)(width - (width * .07));
				int height = imageWidth * imageDrawable.getIntrinsicHeight() / imageDrawable.getIntrinsicWidth();
				congoItemImage.setLayoutParams(new LinearLayout.LayoutParams( imageWidth, height ));


			} catch (JSONException e) {
				logger.error(tag, "Error", e);
			}
		}

		return itemView;
	}

}
