/*
 * Drives the drag-to-reorder list in which the user sets the order and visibility of dashboard
 * apps. The list is handed to DragItemAdapter through setItemList, each app's getID serves as its
 * stable id, and holders pass the grab handle id and long-press flag to DragItemViewHolder. Each
 * bind colors the card, loads the icon and sets the switch from the item's visibility string, and
 * the switch writes "1" or "0" back to mItemList at the row's current position. getReorderedApps
 * returns applicationList for the caller to save.
 */
package in.dordetor.ecplxpressoffice.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.activity.ManageAppsActivity;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.util.CommonMethods;
import in.dordetor.ecplxpressoffice.util.DragListView.DragItemAdapter;

import java.util.ArrayList;

public class ManageAppsAdapter extends DragItemAdapter
{

	private ArrayList<ApplicationDetail> applicationList;
	private int mLayoutID;
	private int mGrabHandleId;
	private boolean mDragOnLongPress;
	private Activity mContext;


	/**
	 * setHasStableIds must run before the adapter is attached to a RecyclerView; once it is on,
	 * getItemId must return a distinct, unchanging id for each app.
	 */
	public ManageAppsAdapter(ManageAppsActivity context, ArrayList<ApplicationDetail> list , int layoutId, int grabHandleId, boolean dragOnLongPress)
	{
		mContext = context;
		mLayoutID = layoutId;
		mGrabHandleId = grabHandleId;
		mDragOnLongPress = dragOnLongPress;
		applicationList = list;
		setHasStableIds( true );
		setItemList( this.applicationList );
	}

	public class ManageAppViewHolder extends DragItemAdapter.DragItemViewHolder
	{

		LinearLayout cardLayout;
		TextView nameText;
		SwitchCompat visibilitySwitch;
		ImageView orderIcon;
		LinearLayout headerColorLayout;
		ImageView stableIcon;


		ManageAppViewHolder(View itemView)
		{

			// The grab handle id and long-press flag are read from the adapter's fields, which the
			// constructor sets before any holder can be created.
			super( itemView, mGrabHandleId, mDragOnLongPress );
			cardLayout = itemView.findViewById( R.id.cv_item_layout );
			nameText = itemView.findViewById( R.id.text );
			visibilitySwitch = itemView.findViewById( R.id.sc_application_status );
			orderIcon = itemView.findViewById( R.id.iv_order );
			headerColorLayout =itemView.findViewById( R.id.llheadercolor);
			stableIcon = itemView.findViewById( R.id.ivApplicationStable );

		}


		@Override
		public boolean onItemLongClicked(View v)
		{
			// Returning true consumes the long click, and the empty onItemClicked leaves plain
			// taps on the row with no effect.
			return true;
		}

		@Override
		public void onItemClicked(View v)
		{
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position)
	{
		bindManagedApp( (ManageAppViewHolder) holder, position );
	}

	@SuppressLint("ResourceAsColor")
	public void bindManagedApp(final ManageAppViewHolder holder, @SuppressLint("RecyclerView") final int position)
	{
		// Runs the DragItemAdapter base binding before this row's own content is set.
		super.onBindViewHolder( holder, position );

		// The color and icon come from applicationList, while the name and visibility below are
		// read from mItemList at the same position.
		final ApplicationDetail item = applicationList.get( position );

		int backgroundColor;
		String backgroundColorCode = item.getAppColorCode();

		// Same fallback as the dashboard cards: a blank code gives the accent color, otherwise
		// e.g. "43A047" is parsed as "#43A047".
		if (backgroundColorCode == null || backgroundColorCode.trim().length() == 0)
		{
			backgroundColor = mContext.getResources().getColor( R.color.colorAccent );
		}
		else
		{
			backgroundColor = Color.parseColor( "#".concat( backgroundColorCode ) );
		}

		// mutate() keeps this tint from spreading to other rows that share the background
		// drawable.
		GradientDrawable shape = (GradientDrawable) ((LayerDrawable) holder.cardLayout.getBackground().mutate()).findDrawableByLayerId( R.id.outerRectangle );
		shape.setColor( backgroundColor );
		CommonMethods.loadImage( item.getAppIconURL(), mContext, holder.stableIcon );
		holder.stableIcon.setColorFilter( ContextCompat.getColor( mContext, R.color.white ) );
		final String effect = ((ApplicationDetail) mItemList.get( position )).getAppName();
		holder.nameText.setText( effect );
		// The app name is also stored as the row view's tag.
		holder.itemView.setTag( effect );

		// The listener of the row's previous item must not hear this item's state.
		holder.visibilitySwitch.setOnCheckedChangeListener( null );
		// Only the exact string "1" turns the switch on; null, "0" or " 1" leave it off. Because
		// the dashboard hides only a trimmed "0", an app with null visibility is shown there but
		// appears off here until the switch is turned on and off again, which writes "0" and hides
		// it.
		if (((ApplicationDetail) mItemList.get( position )).getAppVisibility() != null && ((ApplicationDetail) mItemList.get( position )).getAppVisibility().equals( "1" ))
		{
			holder.visibilitySwitch.setChecked( true );
		}
		else
		{
			holder.visibilitySwitch.setChecked( false );
		}

		// Writes "1" or "0" back to the item that the row shows now, also after a drag moved it.
		holder.visibilitySwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					((ApplicationDetail) mItemList.get( holder.getAdapterPosition() )).setAppVisibility( "1" );
				}
				else
				{
					((ApplicationDetail) mItemList.get( holder.getAdapterPosition() )).setAppVisibility( "0" );
				}
			}
		} );
	}

	@Override
	public long getItemId(int position)
	{
		// IDs must be unique across the list, because with stable ids on RecyclerView matches rows
		// to items by them.
		return ((ApplicationDetail) mItemList.get( position )).getID();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(DragItemAdapter.DragItemViewHolder holder, @SuppressLint("RecyclerView") int position)
	{
		// Handles binding through DragItemAdapter's holder type; both bind paths end in
		// bindManagedApp.
		bindManagedApp( (ManageAppViewHolder) holder, position );
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createManagedViewHolder( parent, viewType );
	}

	public ManageAppViewHolder createManagedViewHolder(ViewGroup parent, int viewType)
	{
		// Inflates the layout id given to the constructor, which must contain every view id the
		// holder looks up.
		View itemView = LayoutInflater.from( parent.getContext() ).inflate( mLayoutID, parent, false );
		return new ManageAppViewHolder( itemView );
	}

	/**
	 * The apps in the order that the user dragged them to, with the visibility that each switch set.
	 */
	public ArrayList<ApplicationDetail> getReorderedApps()
	{
		return applicationList;
	}
}
