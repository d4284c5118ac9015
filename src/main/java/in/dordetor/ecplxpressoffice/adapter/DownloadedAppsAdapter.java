/*
 * Lists apps with their name and version and shows, for each row, an install label when the
 * download succeeded or a fail label otherwise; the create and bind overrides pass the work to
 * typed helpers that inflate row_downloaded_application and fill it.
 */
package in.dordetor.ecplxpressoffice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;

import java.util.List;

public class DownloadedAppsAdapter extends RecyclerView.Adapter
{
	private List<ApplicationDetail> applicationList;

	public class DownloadedAppViewHolder extends RecyclerView.ViewHolder
	{

		public TextView nameText;
		public TextView versionText;
		public TextView installText;
		public TextView failText;

		public DownloadedAppViewHolder(View view)
		{
			super( view );
			nameText = view.findViewById( R.id.tvApplicationName );
			versionText = view.findViewById( R.id.tvApplicationVersionName );
			installText = view.findViewById( R.id.tvInstall );
			failText = view.findViewById( R.id.tvFail );
		}
	}

	public DownloadedAppsAdapter(Activity mContext, List<ApplicationDetail> list)
	{
		this.applicationList = list;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindDownloadedApp( (DownloadedAppViewHolder) holder, position );
	}

	/**
	 * Exactly one of the two labels is visible per row, and both are set on every bind so a
	 * recycled row never keeps the previous app's outcome.
	 */
	public void bindDownloadedApp(DownloadedAppViewHolder holder, int position)
	{
		ApplicationDetail downloadedApp = applicationList.get( position );
		holder.nameText.setText( downloadedApp.getAppName() );
		// The label is built in code, e.g. version name "2.3" gives "Version 2.3", and a null name
		// gives "Version null".
		holder.versionText.setText( "Version " + downloadedApp.getAppVersionName() );
		if (downloadedApp.isApplicationDownloadedSuccessfully())
		{
			holder.installText.setVisibility( View.VISIBLE );
			holder.failText.setVisibility( View.GONE );
		}
		else
		{
			holder.installText.setVisibility( View.GONE );
			holder.failText.setVisibility( View.VISIBLE );
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createDownloadedViewHolder( parent, viewType );
	}

	@Override
	public int getItemCount()
	{
		return applicationList.size();
	}

	public DownloadedAppViewHolder createDownloadedViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.row_downloaded_application, parent, false );
		return new DownloadedAppViewHolder( itemView );
	}
}
