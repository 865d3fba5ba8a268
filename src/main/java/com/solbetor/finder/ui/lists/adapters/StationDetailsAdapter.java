package com.solbetor.finder.ui.lists.adapters;

import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.interfaces.IStationDetailsScreenClickListener;
import com.solbetor.finder.objects.models.StationDetailsAdapterModel;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * StationDetails adapter class
 */
public class StationDetailsAdapter extends ArrayAdapter<StationDetailsAdapterModel> {
    /**
     * Adapter with two row types: plain rows (type 0) and rows backed by
     * StationDetailsPricesAdapterModel (type 1), which also show a price.
     */
    private final Context context;
    private final ArrayList<StationDetailsAdapterModel> models;
    private final int styleVariant;
    private final IStationDetailsScreenClickListener clickListener;
    private final List<String> appliedStyleKeys;
    private String rowStyleId;
    private String titleStyleId;


    /**
     * View Holder
     */
    class ViewHolder {
        ImageView icon;
        StandardTextView title;
        View divider;
        View priceContainer;
        StandardTextView priceLabel;
        StandardTextView priceValue;
    }

    /**
     * Class constructor
     *
     * @param context       context
     * @param models        row models
     * @param clickListener click listener
     * @param styleVariant  style variant
     */
    @SuppressLint("UseSparseArrays")
    public StationDetailsAdapter(Context context, ArrayList<StationDetailsAdapterModel> models,
                                 IStationDetailsScreenClickListener clickListener, int styleVariant) {
        super(context, R.layout.item_station_detail_row_price, models);
        this.models = models;
        this.context = context;
        this.clickListener = clickListener;
        this.styleVariant = styleVariant;
        this.appliedStyleKeys = new ArrayList<>();
    }

    /**
     * Only inflates when there is no recycled view; type 0 or 1 picks the layout, and any other
     * type would leave view null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Start by recycling existing view if it exists
        int type = getItemViewType(position);

        ViewHolder holder;
        StyledRelativeLayout styledRelativeLayout;
        boolean newView = false;
        View view;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();

            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.item_station_detail_row, null);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.item_station_detail_row_price, null);
                    break;
                default:
                    view = convertView;
                    break;
            }

            // Set up the view holder's widget references
            initHolder(holder, view);

            // Get a style id that we can use later
            rowStyleId = ((StyledRelativeLayout) view).getStyleId();
            // rowStyleId and titleStyleId are adapter-wide and are overwritten by every newly
            // inflated row; each model key is appended to them when binding.
            titleStyleId = holder.title.getStyleId();

            // Assign the holder
            view.setTag(holder);
            // newView gates the one-time styling in bindRow and bindPrices.
            newView = true;
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Bind the model to the row
        StationDetailsAdapterModel adapterModel = models.get(position);
        styledRelativeLayout = (StyledRelativeLayout) view;
        bindRow(adapterModel, holder, styledRelativeLayout, newView);

        return view;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
        holder.title = (StandardTextView) view.findViewById(R.id.tvTitle);
        holder.divider = view.findViewById(R.id.divider);
        holder.priceContainer = view.findViewById(R.id.priceContainer);
        holder.priceLabel = (StandardTextView) view.findViewById(R.id.tvPriceLabel);
        holder.priceValue = (StandardTextView) view.findViewById(R.id.tvPriceValue);
        StyledRelativeLayout layout = (StyledRelativeLayout) view;
        layout.setupStyle(AppSettings.currentStyle, R.drawable.background_list_row_reference, this.context, "StationDetailsRow");
    }

    /**
     * Binds one model to a row; the style id is the row base id plus the model key, so rows with
     * the same key share a style.
     */
    public void bindRow(final StationDetailsAdapterModel model, ViewHolder holder, final
    StyledRelativeLayout layout, boolean newView) {
        layout.setStyleId(this.rowStyleId + model.getKey());

        this.bindIcon(model, holder);
        this.bindText(model, holder);

        if (model instanceof StationDetailsPricesAdapterModel) {
            this.bindPrices(model, layout, holder, newView);
        }

        this.setRowClickListener(model, layout);

        this.trackAnalytics(model, layout);

        // Styling runs only for freshly inflated rows; recycled rows keep the styling they already
        // have.
        if (newView) {
            this.applyStyle(layout, holder);
        }
    }

    private void bindIcon(StationDetailsAdapterModel model, ViewHolder holder) {
        holder.icon.setImageResource(model.getIconResId());
    }

    private void bindText(StationDetailsAdapterModel model, ViewHolder holder) {
        holder.title.setStyleId(this.titleStyleId + model.getKey());
        holder.title.refreshStyle();
        holder.title.setDefaultText(model.getTitle());
    }

    private void setRowClickListener(final StationDetailsAdapterModel model, final StyledRelativeLayout
            layout) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onRowClicked(model, layout);
            }
        });
    }

    /**
     * The full recursive style pass runs once per style master key; later rows with an
     * already-seen key only restyle the title.
     */
    private void applyStyle(StyledRelativeLayout layout, ViewHolder holder) {
        // Only apply style once to conserve memory
        if (layout.getStyle() != null && this.appliedStyleKeys.contains(layout.getStyle().getMasterKey())) {
            ViewStyler.applyStyle(holder.title, styleVariant);
        } else {
            ViewStyler.applyStyleRecursive(layout, styleVariant);

            if (layout.getStyle() != null) {
                this.appliedStyleKeys.add(layout.getStyle().getMasterKey());
            }
        }
    }

    private void trackAnalytics(StationDetailsAdapterModel model, StyledRelativeLayout layout) {
        // The "Favorites" row is tracked as a toggle and every other key as an open. This runs on
        // every bind, not on a click.
        if (model.getKey().equals("Favorites")) {
            // Track this action
            Analytics.trackAction(layout, "Toggle ", model.getKey());
        } else {
            // Track this action
            Analytics.trackAction(layout, "Open ", model.getKey());
        }
    }

    /**
     * The panel style is applied only when the row is newly inflated; the prices are set on every
     * bind, so a recycled price row shows its new model's.
     */
    private void bindPrices(StationDetailsAdapterModel model, StyledRelativeLayout layout, ViewHolder holder,
                            boolean newView) {
        // Apply a panel style
        if (newView) {
            ViewStyler.applyStyleRecursive(layout, styleVariant);
        }

        StationDetailsPricesAdapterModel stationDetailsPricesAdapterModel = (StationDetailsPricesAdapterModel)
                model;
        holder.priceLabel.setValue(stationDetailsPricesAdapterModel.getPriceLabel());
        bindPriceDetails(stationDetailsPricesAdapterModel, holder);
    }

    private void bindPriceDetails(StationDetailsPricesAdapterModel model, ViewHolder holder) {
        // Don't even bother if there is no price for this fuel type
        if (model.hasPrice()) {
            // A recycled row whose last model had no price shows the container again.
            holder.priceContainer.setVisibility(View.VISIBLE);
            holder.priceValue.setValue(model.getPrice());
        } else {
            holder.priceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Must match the two values returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        // Count the different view types
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Return an integer representing this items type
        StationDetailsAdapterModel model = models.get(position);

        if (model instanceof StationDetailsPricesAdapterModel) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
