/*
 * Supplies list rows for payment cards, each showing a card type and a masked number. The list
 * passed in is held by reference, so count and rows reflect its contents at the time each is asked
 * for. One view mode for the whole adapter decides which row layout getView inflates: it is set
 * through setViewType, or falls back to simple on first use. Both layouts are bound to the same
 * two text fields.
 */
package com.norsarel.conveniencego.profile.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.util.List;

public class PaymentCardAdaptor extends BaseAdapter {

    /**
     * Row layout mode shared by all rows. Its int value is what getItemViewType returns and what
     * getView compares against.
     */
    public enum PaymentViewType {
        SIMPLE(1),
        DETAILED(2);

        private int value;
        PaymentViewType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    Context context;
    List<ICard> cards;

    private PaymentViewType viewType;

    public PaymentCardAdaptor(Context ctx, List<ICard> resultset){
        cards = resultset;
        context = ctx;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing. For example, with three
        // cards position 3 returns null; a negative position still reaches List.get.
        return position < cards.size() ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the card's own id. Past the end it returns -1, in step with getItem returning null.
        return position < cards.size() ? cards.get(position).getCardId() : -1;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// The position is ignored, so every row gets the same type. When no mode was set, the
    	// field is fixed to SIMPLE here, so later calls and getView agree on the simple layout.
    	int output = PaymentViewType.SIMPLE.getValue();
    	
    	if(viewType != null){
    		output = viewType.getValue();
    	}else{
    		viewType = PaymentViewType.SIMPLE;
    		output = viewType.getValue();
    	}
    	
    	return output;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout row = null;

        if(getItemViewType(position) == PaymentViewType.DETAILED.getValue()){
            ICard cc = cards.get(position);
            // A recycled row is reused as it is and cast to RelativeLayout, so both row layouts
            // need a RelativeLayout root.
            if(convertView == null){                                                                
                LayoutInflater inflater = LayoutInflater.from(context);
                row = (RelativeLayout)inflater.inflate(R.layout.payment_card_item, parent, false);
            }else{
                row = (RelativeLayout)convertView;
            }

            // A null card type is shown as an empty label, so a recycled row does not keep the
            // previous card's type.
            String type = cc.getCardType() == null ? "" : cc.getCardType();            
            TextView textView = (TextView)row.findViewById(R.id.card_type);
            textView.setText(type);

            textView = (TextView)row.findViewById(R.id.card_masked);
            // Joins the mask and the last four with a space; for example "****" and "1234" become
            // "**** 1234".
            textView.setText(cc.getMask() + " " + cc.getLastFour());
        }else{
            // Runs for SIMPLE and for any value other than DETAILED. The binding is the same, but
            // the simple row layout is used.
            ICard cc = cards.get(position);
            if(convertView == null){                                                                
                LayoutInflater inflater = LayoutInflater.from(context);
                row = (RelativeLayout)inflater.inflate(R.layout.payment_card_item_simple, parent, false);
            }else{
                row = (RelativeLayout)convertView;
            }

            String type = cc.getCardType() == null ? "" : cc.getCardType();            
            TextView textView = (TextView)row.findViewById(R.id.card_type);
            textView.setText(type);

            textView = (TextView)row.findViewById(R.id.card_masked);
            textView.setText(cc.getMask() + " " + cc.getLastFour());        	
        }

        return row;
    }
    
    /**
     * Affects rows built after the call. Passing null makes the next getItemViewType fall back to
     * SIMPLE.
     */
    public void setViewType(PaymentViewType type){
    	viewType = type;
    }
}
