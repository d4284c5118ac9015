/*
 * Shows one tile per KPI with its key and value, painting every tile's header with the single
 * color given at construction, which DashboardApplicationAdapter sets to the owning card's header
 * color.
 */
package in.dordetor.ecplxpressoffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.model.KPIValues;

import java.util.ArrayList;

public class KpiAdapter extends RecyclerView.Adapter
{

	private ArrayList<KPIValues> kpiValues;
	private int backgroundColor;

	class KpiViewHolder extends RecyclerView.ViewHolder
	{
		TextView keyText;
		TextView valueText;
		LinearLayout itemHeaderLayout;



		KpiViewHolder(View itemView)
		{
			super( itemView );
			itemHeaderLayout = itemView.findViewById( R.id.ll_sub_item_header );
			valueText = itemView.findViewById( R.id.tv_status_value_count );
			keyText = itemView.findViewById( R.id.tv_status_key_name );

		}
	}

	/**
	 * Package-private, so only classes in this package can build it; the list is held by reference
	 * and shown in its current order, which the dashboard sorts beforehand.
	 */
	KpiAdapter(Context mContext, ArrayList<KPIValues> kpiValues, int backgroundColor)
	{

		this.kpiValues = kpiValues;
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindKpi( (KpiViewHolder) holder, position );
	}

	public void bindKpi(KpiViewHolder holder, int position)
	{
		KPIValues data = kpiValues.get( position );

		holder.valueText.setText( data.getValue() );
		holder.keyText.setText( data.getKey() );
		// Each bind replaces the header background with a flat color, so a recycled tile never
		// keeps another card's tint.
		holder.itemHeaderLayout.setBackgroundColor( backgroundColor );
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createKpiViewHolder( parent, viewType );
	}

	@Override
	public int getItemCount()
	{
		return kpiValues.size();
	}

	public KpiViewHolder createKpiViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView attaches the tile itself.
		View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_kpi_card_layout, parent, false );
		return new KpiViewHolder( itemView );
	}
}
