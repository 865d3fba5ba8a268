/*
 * Fills a list view with one row per past purchase, reusing any recycled row since there is a
 * single layout. Each row shows the date, a location line, up to three further address lines and
 * the amount. The location and address lines come from the array returned by getAddresses, which
 * must have at least four entries because indexes 0 to 3 are read.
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
import com.norsarel.conveniencego.util.PastPurchaseItem;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PastPurchasesAdapter extends BaseAdapter {
	private Context context;
	private List<PastPurchaseItem> purchases;
	
	public PastPurchasesAdapter(Context context, List<PastPurchaseItem> purchases) {
		this.context = context;
		this.purchases = purchases;
	}
	
	@Override
	public int getCount() {
		return purchases.size();
	}

	@Override
	public Object getItem(int i) {
		return purchases.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View itemView = null;
		
		final PastPurchaseItem purchase = purchases.get(position);

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			itemView = (RelativeLayout) inflater.inflate(R.layout.past_purchase_item, viewGroup, false);
		} else {
			itemView = (RelativeLayout) view;
		}
		
		TextView date = (TextView)itemView.findViewById(R.id.date);
		date.setText(purchase.getDate());

		String [] addresses = purchase.getAddresses();
		
		TextView locName = (TextView)itemView.findViewById(R.id.loc_name);	
		// Built as optional car wash text on its own line, then the first address entry, then a
		// demo marker; for example car wash text "Bay 2", first entry "Store 1" and demo mode give
		// "Bay 2\nStore 1 (Demo mode)".
		String locString = "";
		if (purchase.isDemo()) {
			locString = " (Demo mode)";
		}
		// isEmpty treats null and "" alike, so either one leaves out the car wash line.
		if (StringUtils.isEmpty(purchase.getCarwashText())) {
			locString = addresses[0] + locString;
		} else {
			locString = purchase.getCarwashText() + "\n" + addresses[0] + locString;
		}
		locName.setText(locString);
		
		TextView address1 = (TextView)itemView.findViewById(R.id.address1);
		// Visibility is set in both branches because a recycled row may have had this line hidden
		// for an earlier purchase; a null or empty entry hides it.
		if (addresses[1] == null || addresses[1].equals("")) {
			address1.setVisibility(View.GONE);
		} else {
			address1.setVisibility(View.VISIBLE);
			address1.setText(addresses[1]);
		}

		TextView address2 = (TextView) itemView.findViewById(R.id.address2);
		if (addresses[2] == null || addresses[2].equals("")) {
			address2.setVisibility(View.GONE);
		} else {
			address2.setVisibility(View.VISIBLE);
			address2.setText(addresses[2]);
		}
		
		TextView address3 = (TextView) itemView.findViewById(R.id.address3);
		if (addresses[3] == null || addresses[3].equals("")) {
			address3.setVisibility(View.GONE);
		} else {
			address3.setVisibility(View.VISIBLE);
			address3.setText(addresses[3]);	
		}
		
		TextView amount = (TextView)itemView.findViewById(R.id.amount);	
		amount.setText(purchase.getAmount());
		
		return itemView;
	}
}
