/*
 * Fills a list view with transaction lines held as JSON objects, reusing any recycled row. A row
 * whose "beingRemoved" value is true shows fixed removing labels. Otherwise the row shows the
 * "name", and shows the "price" as dollars only when "isPrice" is true.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionAdapter extends BaseAdapter {
	
	private Context context;
	private List<JSONObject> items;
	private CongoLog logger = CongoLog.getInstance();
	private final String tag = TransactionAdapter.class.getSimpleName();
	
	public TransactionAdapter(Context context, List<JSONObject> items) {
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		View itemView = null;
		
		final JSONObject curItem = items.get(position);

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			itemView = (RelativeLayout) inflater.inflate(R.layout.transaction_item, viewGroup, false);
		} else {
			itemView = (RelativeLayout) view;
		}
		
		TextView itemText = (TextView)itemView.findViewById(R.id.itemText);
		TextView priceText = (TextView)itemView.findViewById(R.id.priceText);
		
		try {
			if (curItem.has("beingRemoved") && curItem.getBoolean("beingRemoved")) {
				itemText.setText(context.getResources().getString(R.string.congo_removing_item_label));
				priceText.setText(context.getResources().getString(R.string.congo_removing_small_item_label));
			} else {
				itemText.setText(curItem.getString("name"));
				// price holds whole cents; the double cast below keeps the fraction that integer
				// division by 100 would drop.
				final int price = curItem.getInt("price") ;
				
				// Left empty when isPrice is false, which clears any price shown in a recycled
				// row.
				String priceString = "";
				
				if (curItem.getBoolean("isPrice")) {
					// The default locale's format is used with at least two decimals, so 250
					// becomes "$2.50" and, in a US locale, 123456 becomes "$1,234.56".
					NumberFormat  nf = NumberFormat.getInstance();
					nf.setMinimumFractionDigits(2);
					priceString = "$" + nf.format((double)price / 100);
				} 

				priceText.setText(priceString);
			}
		} catch (JSONException e) {
			logger.error(tag, "Error", e);
		}
		
		return itemView;
	}

}
