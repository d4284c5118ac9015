/*
 * Tests the manage-apps screen reached from the dashboard menu: reordering apps by dragging rows
 * of DragListView, switching one off, and the dashboard showing the new state once the screen
 * returns its result. Drags are made of real touch events with main-looper time advanced between
 * them, and a frame is drawn after each event so the list lays out and animates as it would on a
 * device. openManageApps sets the dashboard field, which the first test later uses to deliver the
 * result.
 */
package in.dordetor.ecplxpressoffice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.activity.ManageAppsActivity;
import in.dordetor.ecplxpressoffice.adapter.ManageAppsAdapter;
import in.dordetor.ecplxpressoffice.database.ApplicationDetailStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.util.DragListView.DragListView;

public class ManageAppsTest extends ImsTestBase {

    private DashboardActivity dashboard;

    /**
     * The dashboard shows an alert on arrival, which is closed with its negative button before the
     * manage-apps menu item is selected.
     */
    private ManageAppsActivity openManageApps() {
        login("asha", "asha@123");
        dashboard = nextActivity(DashboardActivity.class);
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_manage_apps));
        return nextActivity(ManageAppsActivity.class);
    }

    /** The frame that a device lays out and draws after each change. */
    private static void frame(RecyclerView list) {
        layout(list);
        // Drawing onto a bitmap canvas gives the list the draw pass a device would make after
        // layout.
        list.draw(new Canvas(Bitmap.createBitmap(480, 2000, Bitmap.Config.ARGB_8888)));
    }

    private static void touch(RecyclerView list, long downTime, int action, float y) {
        // All events of one gesture share downTime; x stays at 100, and the last argument is a
        // meta state of 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
        list.dispatchTouchEvent(event);
        // The event is recycled back to the pool once the list has handled it.
        event.recycle();
        frame(list);
    }

    /** Holds the row at from down past the long-press timeout and drags it, in small steps, to the middle of the row at to. */
    private static void drag(DragListView list, int from, int to) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        // The drag starts at the middle of the source row. It ends at the target's middle moved a
        // quarter row further in the drag direction: with 100-pixel rows, dragging row 2 to row 1
        // ends 25 pixels above row 1's middle, and when from equals to, signum is 0, so the end is
        // the start.
        float startY = row.getTop() + row.getHeight() / 2f;
        float endY = target.getTop() + target.getHeight() / 2f + Math.signum(to - from) * row.getHeight() / 4f;
        long downTime = SystemClock.uptimeMillis();
        touch(list, downTime, MotionEvent.ACTION_DOWN, startY);
        // idleFor advances the paused main looper's clock, which runs the long-press callback
        // scheduled by the down event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Twenty moves, each a further twentieth of the distance with 20 ms between them, let the
        // list swap rows as the finger passes them.
        for (int step = 1; step <= 20; step++) {
            touch(list, downTime, MotionEvent.ACTION_MOVE, startY + (endY - startY) * step / 20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, downTime, MotionEvent.ACTION_UP, endY);
        // A second of idle time lets the drop animation settle before the last frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame(list);
    }

    private static String names(List<ApplicationDetail> apps) {
        StringBuilder names = new StringBuilder();
        for (ApplicationDetail app : apps) {
            names.append(app.getAppName()).append(' ');
        }
        // Names are space-separated and trimmed, so a list reads as one string such as IMS
        // Expenses TimeSheet.
        return names.toString().trim();
    }

    @Test
    public void reorderedAndHiddenAppsShowSoOnTheDashboard() {
        ManageAppsActivity manage = openManageApps();
        DragListView list = manage.findViewById(R.id.drag_list_view);
        // The order starts as IMS TimeSheet Expenses; dragging row 0 to row 2 gives TimeSheet
        // Expenses IMS. The switch on row 0 then hides TimeSheet, which leaves Expenses IMS
        // visible and all three stored in the new order.
        drag(list, 0, 2);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sc_application_status).performClick();
        manage.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        // Robolectric does not pass results between activities on its own, so the dashboard
        // receives the result by hand.
        shadowOf(dashboard).receiveResult(manage.getIntent(), Activity.RESULT_OK, new Intent());
        // Lets queued main-looper work run before the store and the card list are read.
        idle();
        ApplicationDetailStore store = new ApplicationDetailStore(dashboard);
        store.open();
        assertEquals("Expenses IMS", names(store.loadApplicationDetails(dashboard, true)));
        assertEquals("TimeSheet Expenses IMS", names(store.loadApplicationDetails(dashboard, false)));
        store.close();
        RecyclerView cards = dashboard.findViewById(R.id.rvApplicationList);
        layout(cards);
        // With TimeSheet hidden, two cards remain and Expenses comes first.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("Expenses", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvApplicationName)).getText().toString());
    }

    @Test
    public void dragRules() {
        ManageAppsActivity manage = openManageApps();
        DragListView list = manage.findViewById(R.id.drag_list_view);
        // Records listener calls in order; dragging is added only once because it fires on every
        // move.
        final List<String> heard = new ArrayList<>();
        list.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemMoved(int oldItemPosition, int newItemPosition) {
                heard.add("moved " + oldItemPosition + ">" + newItemPosition);
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {
                if (!heard.contains("dragging")) {
                    heard.add("dragging");
                }
            }

            @Override
            public void onItemDragStarted(int position) {
                heard.add("started " + position);
            }
        });

        // Dragging Expenses from row 2 up to row 1 must report start, dragging and exactly one
        // move 2>1, and both the adapter's list and row 1's text must reflect it.
        drag(list, 2, 1);
        assertEquals("[started 2, dragging, moved 2>1]", heard.toString());
        assertEquals("IMS Expenses TimeSheet", names(((ManageAppsAdapter) list.getAdapter()).getReorderedApps()));
        TextView movedRow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text);
        assertEquals("Expenses", movedRow.getText().toString());

        heard.clear();
        // Dropping a row on itself starts and drags but reports no move, and the order stays the
        // same.
        drag(list, 0, 0);
        assertEquals("[started 0, dragging]", heard.toString());
        assertEquals("IMS Expenses TimeSheet", names(((ManageAppsAdapter) list.getAdapter()).getReorderedApps()));
    }
}
