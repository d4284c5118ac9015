/*
 * Lets the user drag stored apps into a new order and saves that order on leaving. onCreate loads
 * the stored app details into a vertical drag list through a ManageAppsAdapter. onBackPressed,
 * also reached from the toolbar's up arrow, takes the adapter's reordered list, writes each app
 * through updateVisibilityAndOrder with a fresh order number, and returns RESULT_OK.
 */
package in.dordetor.ecplxpressoffice.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.adapter.ManageAppsAdapter;
import in.dordetor.ecplxpressoffice.database.ApplicationDetailStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.util.DragListView.DragListView;

import java.util.ArrayList;

public class ManageAppsActivity extends AppCompatActivity {

    /**
     * Created in onCreate and read in onBackPressed, so a back press needs onCreate to have run.
     */
    ManageAppsAdapter appAdapter;
    ArrayList<ApplicationDetail> reorderedApps;

    private void setupToolbar() {
        // Set statusbar color for Lollipop and above devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.anim_background));
        }

        Toolbar toolbar = findViewById(R.id.toolbar_manage_apps_activity);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns Integer.MIN_VALUE for an empty list; onBackPressed uses the value only when the list
     * is non-empty.
     */
    public int getMaxAppOrder(ArrayList<ApplicationDetail> list){
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAppOrder() > max) {
                max = list.get(i).getAppOrder();
            }
        }
        return max;
    }

    @Override
    public void onBackPressed() {
        reorderedApps = appAdapter.getReorderedApps();
        // A null list from the adapter skips the store entirely and only returns the result.
        if (reorderedApps != null) {
            ApplicationDetailStore applicationDetailStore = new ApplicationDetailStore(ManageAppsActivity.this);
            applicationDetailStore.open();


                SharedPreferences sharedPref_UserId = getSharedPreferences("Config", MODE_PRIVATE);
                // The user id comes from the Config file the login screen writes; without it the
                // lookup uses an empty id.
                String  strUserId = sharedPref_UserId.getString("UserId", "");
                int intAppOrder = 1;
                ArrayList<ApplicationDetail> appOrderList = applicationDetailStore.loadOrdersForUser(strUserId);
                Log.e("appOrderList.size()", ""+appOrderList.size());
                for(ApplicationDetail orderedApp :appOrderList ){
                    Log.e("App Order", ""+orderedApp.getAppOrder());
                }

                Log.e("Max Value AppOrder", ""+getMaxAppOrder(appOrderList));

                // Numbering starts at the user's current highest order: stored orders 3 and 7 give
                // 7, so three reordered apps get 7, 8 and 9. With no stored orders it starts at 1.
                if(appOrderList.size()>0) {
                    intAppOrder = getMaxAppOrder(appOrderList);
                }
            for (ApplicationDetail app : reorderedApps) {
                Log.e("App PacakageName", ""+app.getAppPackage());
                Log.e("App Order", ""+app.getAppOrder());
                Log.e("App Visibility", ""+app.getAppVisibility());
                // Numbers follow the adapter's list order, so the first app in the reordered list
                // gets the lowest number.
                applicationDetailStore.updateVisibilityAndOrder(app, intAppOrder++);
            }
            applicationDetailStore.close();
        }
        // The result is set before finishing so the calling screen receives RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_apps);

        setupToolbar();

        DragListView listView = findViewById(R.id.drag_list_view);
        // The drag callbacks are empty; the new order is read from the adapter only when the
        // screen is left.
        listView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemMoved(int oldItemPosition, int newItemPosition) {

            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {

            }

            @Override
            public void onItemDragStarted(int position) {

            }
        });

        listView.setLayoutManager(new LinearLayoutManager(this));

        ApplicationDetailStore applicationDetailStore = new ApplicationDetailStore(ManageAppsActivity.this);
        applicationDetailStore.open();
        // The store is closed right after loading; onBackPressed opens a new one to save.
        ArrayList<ApplicationDetail> applicationDetails = applicationDetailStore.loadApplicationDetails(this, false);
        applicationDetailStore.close();

        for (ApplicationDetail ad : applicationDetails){
            Log.e("App Order", ""+ad.getAppOrder());
            Log.e("App Visibility", ""+ad.getAppVisibility());
        }

        appAdapter = new ManageAppsAdapter(this, applicationDetails, R.layout.item_cv_content_layout, R.id.cv_item_layout, true);
        listView.setAdapter(appAdapter, true);
        // Items move only vertically, matching the vertical LinearLayoutManager.
        listView.setCanDragHorizontally(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_apps_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){

            case android.R.id.home:
                // The up arrow goes through onBackPressed so the reordered apps are saved there
                // too.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
