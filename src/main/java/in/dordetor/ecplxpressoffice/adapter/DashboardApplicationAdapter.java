/*
 * Builds the dashboard list of application cards and turns taps on a card into a download prompt,
 * an APK install or an app launch. onBindViewHolder hands each holder to bindApplication. That
 * method tints the header with the app's color code and loads its icon. It then uses the install,
 * stable, download, update and storage-location flags to pick what the card shows below the name:
 * a status row with the size, a sorted KPI list drawn by a nested KpiAdapter, or the description.
 * Taps on the header, the KPI area or the no-KPI area look the item up again by the holder's
 * current position, then go to openOrInstall or launchOrInstall, both of which start activities
 * through mContext.
 */
package in.dordetor.ecplxpressoffice.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.model.KPIValues;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DashboardApplicationAdapter extends RecyclerView.Adapter
{

	/**
	 * Held by reference, not copied, so the caller's later edits appear once the caller notifies
	 * the adapter.
	 */
	private ArrayList<ApplicationDetail> applicationList;
	private Activity mContext;

	/**
	 * Looks up the card's views once per inflated card; stableLayout is made visible here and
	 * nothing in this class hides it, while the KPI container starts hidden until bindApplication
	 * decides.
	 */
	class ApplicationViewHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout headerLayout;
		LinearLayout subHeaderLayout;
		LinearLayout stableLayout;
		ImageView stableIcon;
		LinearLayout notStableLayout;
		ImageView statusIcon;
		TextView statusText;
		TextView sizeText;
		TextView nameText;
		RecyclerView kpiRecyclerView;
		FrameLayout kpiContainer;
		LinearLayout kpiClickLayout;
		LinearLayout noKpiLayout;
		TextView kpiDescriptionText;
		TextView descriptionText;

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		ApplicationViewHolder(View itemView)
		{
			super( itemView );
			headerLayout = itemView.findViewById( R.id.llHeader );
			subHeaderLayout = itemView.findViewById( R.id.ll_sub_header );

			stableLayout = itemView.findViewById( R.id.llApplicationStable );
			stableLayout.setVisibility( View.VISIBLE );
			stableIcon = itemView.findViewById( R.id.ivApplicationStable );

			notStableLayout = itemView.findViewById( R.id.llApplicationNotStable );
			statusIcon = itemView.findViewById( R.id.ivApplicationStatusIcon );
			statusText = itemView.findViewById( R.id.tvApplicationStatus );
			sizeText = itemView.findViewById( R.id.tvApplicationSize );
			nameText = itemView.findViewById( R.id.tvApplicationName );
			descriptionText = itemView.findViewById( R.id.tv_app_description_text );

			kpiRecyclerView = itemView.findViewById( R.id.rv_horizontal_items );
			kpiContainer = itemView.findViewById( R.id.fl_kpi_container );
			kpiContainer.setVisibility( View.GONE );
			kpiClickLayout = itemView.findViewById( R.id.ll_kpi_click_layout );

			noKpiLayout = itemView.findViewById( R.id.ll_no_kpi_available );
			kpiDescriptionText = itemView.findViewById( R.id.tv_kpi_description );


			// The header tap is routed by what bindApplication left showing: a visible status row
			// goes to openOrInstall, otherwise the always-visible stableLayout sends it to
			// launchOrInstall.
			headerLayout.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (notStableLayout.getVisibility() == View.VISIBLE)
					{
						// The position is read at tap time, so the item matches the row even after
						// rows above it were added or removed; it is NO_POSITION (-1) while the
						// row is being removed.
						openOrInstall( applicationList.get( getAdapterPosition() ) );
					}
					else if (stableLayout.getVisibility() == View.VISIBLE)
					{
						launchOrInstall( getAdapterPosition() );
					}
				}
			} );
		}
	}

	public DashboardApplicationAdapter(Activity context, ArrayList<ApplicationDetail> list)
	{
		mContext = context;
		applicationList = list;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindApplication( (ApplicationViewHolder) holder, position );
	}

	public void bindApplication(final ApplicationViewHolder holder, int position)
	{
		final ApplicationDetail item = applicationList.get( position );
		// mutate() gives this card its own drawable state, so tinting the outerRectangle layer
		// does not recolor other cards inflated from the same background; the background must be a
		// LayerDrawable whose layer with that id is a GradientDrawable, or the casts throw.
		GradientDrawable shape = (GradientDrawable) ((LayerDrawable) holder.headerLayout.getBackground().mutate()).findDrawableByLayerId( R.id.outerRectangle );
		int backgroundColor;
		String backgroundColorCode = item.getAppColorCode();

		// A null or blank code falls back to the accent color; otherwise the code is taken as hex
		// without the hash, e.g. "1E88E5" becomes "#1E88E5", and Color.parseColor throws
		// IllegalArgumentException on text it cannot parse.
		if (backgroundColorCode == null || backgroundColorCode.trim().length() == 0)
		{
			backgroundColor = mContext.getResources().getColor( R.color.colorAccent );
		}
		else
		{
			backgroundColor = Color.parseColor( "#".concat( backgroundColorCode ) );
		}

		shape.setColor( backgroundColor );
		CommonMethods.loadImage( item.getAppIconURL(), mContext, holder.stableIcon );
		holder.stableIcon.setColorFilter( ContextCompat.getColor( mContext, R.color.white ) );
		holder.nameText.setText( item.getAppName() );
		holder.descriptionText.setText( item.getAppDescription() );

		final ArrayList<KPIValues> kpiList = item.getKPI();

		// The KPI and no-KPI areas both launch or install, using the holder's position at tap time
		// rather than the position captured at bind time.
		holder.kpiClickLayout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				launchOrInstall( holder.getAdapterPosition() );
			}
		} );

		holder.noKpiLayout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				launchOrInstall( holder.getAdapterPosition() );
			}
		} );

		// Hide the card when the application is marked as not visible
		if (item.getAppVisibility() != null && item.getAppVisibility().trim().equals( "0" ))
		{
			// Only a trimmed "0" hides the card, so " 0 " hides it while null or an empty string
			// keeps it shown.
			holder.headerLayout.setVisibility( View.GONE );
		}
		else
		{
			holder.headerLayout.setVisibility( View.VISIBLE );
		}

		// Below the name: installed and stable shows KPIs or the description; otherwise a download
		// flag, then an update flag, shows the status row with the size; failing both, a stored
		// APK path shows KPIs or the description.
		if (item.isApplicationInstalled())
		{
			if (item.isApplicationStable())
			{
				holder.notStableLayout.setVisibility( View.GONE );

				if (kpiList.size() > 0)
				{
					holder.kpiContainer.setVisibility( View.VISIBLE );
					holder.noKpiLayout.setVisibility( View.GONE );

					// Tells the nested list that its own size does not change with its adapter's
					// content.
					holder.kpiRecyclerView.setHasFixedSize( true );

					// A new vertical layout manager and KpiAdapter are built on every bind, so a
					// recycled card never keeps the previous app's KPIs.
					final LinearLayoutManager dashboardCardsLayoutManager = new LinearLayoutManager( mContext );
					holder.kpiRecyclerView.setLayoutManager( dashboardCardsLayoutManager );
					// Sorts kpiList in place, which requires KPIValues to be Comparable; the order
					// is whatever its compareTo defines.
					Collections.sort( kpiList );
					// The header color is passed on so every KPI tile matches this card.
					KpiAdapter mAdapter = new KpiAdapter( mContext, kpiList, backgroundColor );
					holder.kpiRecyclerView.setAdapter( mAdapter );
				}
				else
				{
					holder.kpiContainer.setVisibility( View.GONE );
					holder.noKpiLayout.setVisibility( View.VISIBLE );
					// With no KPIs the description appears again in the no-KPI area, which still
					// serves as a tap target for launchOrInstall.
					holder.kpiDescriptionText.setText( item.getAppDescription() );
				}
			}
			else
			{
				holder.kpiContainer.setVisibility( View.GONE );
				// Made visible before the flags are checked, so a header tap goes to openOrInstall
				// unless the stored-location branch below hides the row again.
				holder.notStableLayout.setVisibility( View.VISIBLE );
				if (item.isApplicationAllowToDownload())
				{
					holder.statusText.setText( mContext.getResources().getString( R.string.download ) );
					holder.statusIcon.setImageResource( R.drawable.ic_download );
					holder.sizeText.setText( "(" + item.getAppSize() + ")" );
					// Returning here skips the update and stored-APK checks, so download wins when
					// both download and update are allowed.
					return;
				}

				if (item.isApplicationAllowToUpdate())
				{
					holder.statusText.setText( mContext.getResources().getString( R.string.update ) );
					holder.statusIcon.setImageResource( R.drawable.img_update );
					holder.sizeText.setText( "(" + item.getAppSize() + ")" );
					return;
				}

				if (item.getApplicationStorageLocation() != null && item.getApplicationStorageLocation().length() > 0)
				{
					// A downloaded APK hides the status row, so a header tap reaches
					// launchOrInstall, which installs from this path because the app is not
					// stable.
					holder.notStableLayout.setVisibility( View.GONE );
					if (kpiList.size() > 0)
					{
						holder.kpiContainer.setVisibility( View.VISIBLE );
						holder.noKpiLayout.setVisibility( View.GONE );
						holder.kpiRecyclerView.setHasFixedSize( true );

						final LinearLayoutManager dashboardCardsLayoutManager = new LinearLayoutManager( mContext );
						holder.kpiRecyclerView.setLayoutManager( dashboardCardsLayoutManager );
						Collections.sort( kpiList );
						KpiAdapter mAdapter = new KpiAdapter( mContext, kpiList, backgroundColor );
						holder.kpiRecyclerView.setAdapter( mAdapter );
					}
					else
					{
						holder.kpiContainer.setVisibility( View.GONE );
						holder.noKpiLayout.setVisibility( View.VISIBLE );
						holder.kpiDescriptionText.setText( item.getAppDescription() );
					}
				}
			}
		}
		else
		{
			// Not installed: download, then update, then a stored APK are tried in that order; the
			// stable flag is not consulted in this branch.
			if (item.isApplicationAllowToDownload())
			{
				holder.kpiContainer.setVisibility( View.GONE );
				holder.notStableLayout.setVisibility( View.VISIBLE );
				holder.statusText.setText( mContext.getResources().getString( R.string.download ) );
				holder.statusIcon.setImageResource( R.drawable.ic_download );
				holder.sizeText.setText( "(" + item.getAppSize() + ")" );
			}
			else if (item.isApplicationAllowToUpdate())
			{
				holder.kpiContainer.setVisibility( View.GONE );
				holder.notStableLayout.setVisibility( View.VISIBLE );
				holder.statusText.setText( mContext.getResources().getString( R.string.update ) );
				holder.statusIcon.setImageResource( R.drawable.img_update );
				holder.sizeText.setText( "(" + item.getAppSize() + ")" );
			}
			else if (item.getApplicationStorageLocation() != null && item.getApplicationStorageLocation().length() > 0)
			{
				// The KPI view is shown even though the app is not installed; header taps then go
				// to launchOrInstall, which installs the APK unless the item is marked stable.
				holder.notStableLayout.setVisibility( View.GONE );
				if (kpiList.size() > 0)
				{
					holder.kpiContainer.setVisibility( View.VISIBLE );
					holder.noKpiLayout.setVisibility( View.GONE );
					holder.kpiRecyclerView.setHasFixedSize( true );

					final LinearLayoutManager dashboardCardsLayoutManager = new LinearLayoutManager( mContext );
					holder.kpiRecyclerView.setLayoutManager( dashboardCardsLayoutManager );
					Collections.sort( kpiList );
					KpiAdapter mAdapter = new KpiAdapter( mContext, kpiList, backgroundColor );
					holder.kpiRecyclerView.setAdapter( mAdapter );
				}
				else
				{
					holder.kpiContainer.setVisibility( View.GONE );
					holder.noKpiLayout.setVisibility( View.VISIBLE );
					holder.kpiDescriptionText.setText( item.getAppDescription() );
				}
			}
			else
			{
				// Nothing to show below the name: a recycled card drops its last app's status.
				holder.notStableLayout.setVisibility( View.GONE );
				holder.kpiContainer.setVisibility( View.GONE );
				holder.noKpiLayout.setVisibility( View.GONE );
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createApplicationViewHolder( parent, viewType );
	}

	public ApplicationViewHolder createApplicationViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView adds the row itself; passing parent still
		// lets the root's layout params apply.
		View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_dashboard_application_card_layout, parent, false );
		return new ApplicationViewHolder( itemView );
	}

	@Override
	public int getItemCount()
	{
		return applicationList.size();
	}

	// Asks to download or update the application, or installs an already downloaded APK
	private void openOrInstall(ApplicationDetail appData)
	{
		boolean isInstalled = appData.isApplicationInstalled();
		// An installed app with neither download nor update allowed does nothing on this path.
		if (isInstalled)
		{
			boolean isAllowedToDownload = appData.isApplicationAllowToDownload();

			boolean isAllowedToUpdate = appData.isApplicationAllowToUpdate();

			// Confirmation is left to the hosting activity, so mContext must be a
			// DashboardActivity here or the cast throws ClassCastException.
			if (isAllowedToDownload || isAllowedToUpdate)
			{
				((DashboardActivity) mContext).confirmDownload( appData );
			}
		}
		else
		{
			boolean isAllowedToDownload = appData.isApplicationAllowToDownload();

			boolean isAllowedToUpdate = appData.isApplicationAllowToUpdate();

			if (isAllowedToDownload || isAllowedToUpdate)
			{
				((DashboardActivity) mContext).confirmDownload( appData );
			}
			else
			{
				// With nothing to download, an APK already at the stored path is handed to the
				// system package installer.
				if (appData.getApplicationStorageLocation() != null && appData.getApplicationStorageLocation().length() > 0)
				{
					String AppStorageLoc = appData.getApplicationStorageLocation();

					Intent intent = new Intent( Intent.ACTION_VIEW );
					Uri uri = null;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					{
						intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
						uri = FileProvider.getUriForFile( mContext.getApplicationContext(), "in.dordetor.ecplxpressoffice.fileProvider", new File( AppStorageLoc ) );
					}
					else
					{
						uri = Uri.fromFile( new File( AppStorageLoc ) );
					}
					intent.setDataAndType( uri, "application/vnd.android.package-archive" );

					mContext.startActivity( intent );
				}
			}
		}
	}

	// Launches a stable application, otherwise installs its downloaded APK
	private void launchOrInstall(int position)
	{
		try
		{
			ApplicationDetail appData = applicationList.get( position );
			// The stable flag alone chooses launch over install; whether the app is installed is
			// not checked again here.
			if (appData.isApplicationStable())
			{
				String packageName = appData.getAppPackage();

				// Names the launcher activity by package and class, so no intent filter matching
				// takes place; the same launcher string is also set as the intent's data.
				ComponentName name = new ComponentName( packageName, appData.getAppLauncherScreen() );
				Intent intent = new Intent();
				intent.setComponent( name );
				// NEW_TASK starts the target in its own task, and CLEAR_TOP brings an existing
				// instance of that activity forward, closing activities above it.
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.setData( Uri.parse( appData.getAppLauncherScreen() ) );
				mContext.startActivity( intent );
			}

			else
			{
				if (appData.getApplicationStorageLocation() != null && appData.getApplicationStorageLocation().length() > 0)
				{
					String AppStorageLoc = appData.getApplicationStorageLocation();

					Intent intent = new Intent( Intent.ACTION_VIEW );
					Uri uri = null;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					{
						// The extra asks the installer not to treat the package as coming from an
						// unknown source.
						intent.putExtra( Intent.EXTRA_NOT_UNKNOWN_SOURCE, true );
						intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
						uri = FileProvider.getUriForFile( mContext, "in.dordetor.ecplxpressoffice.fileProvider", new File( AppStorageLoc ) );
					}
					else
					{
						uri = Uri.fromFile( new File( AppStorageLoc ) );
					}
					intent.setDataAndType( uri, "application/vnd.android.package-archive" );
					mContext.startActivity( intent );
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure, such as ActivityNotFoundException for a missing component, a
			// FileProvider path error or an index error from a NO_POSITION tap, is only printed,
			// and the tap does nothing.
			ex.printStackTrace();
		}
	}
}
