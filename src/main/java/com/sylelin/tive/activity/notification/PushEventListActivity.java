/*
 * Lists the push events stored through DatabaseHandler in a ListView and lets the user open them,
 * delete one, or delete all. Loading runs through AppLibTask: the database query happens in
 * doInBackground, and the adapter is refreshed in onPostExecute. The sync button and each finished
 * delete run the load again. Tapping a row marks an unread event (status 0) as read, reloads the
 * list, and then opens PushEventDetailV2Activity with the row at the remembered position.
 * mMapDataSet is shared state: the adapter, the delete dialogs and the detail launch all index it
 * by list position.
 */
package com.sylelin.tive.activity.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.notification.detail.PushEventDetailV2Activity;
import com.sylelin.tive.adapter.PushListAdpter;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.data.MapDataSet;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.AppLibTask;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.PushEventData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;

/**
 * Acts as its own listener for the debug panel, the adapter's thumbnail clicks, row clicks and the
 * navigation bar, so all user input arrives through the overridden methods below.
 */
public class PushEventListActivity extends Activity implements DebugView.OnDebugViewListener, PushListAdpter.OnPushListAdpterListener, AdapterView.OnItemClickListener,
        OnTiveNaviListener {

    /**
     * While this is false, onCreate hides the debug panel, so onClickDebugButton and the sample
     * insert it triggers cannot be reached from the screen.
     */
    public static final boolean DEBUG_VIEW = false;

    /**
     * Task ids handed to AppLibTask and passed back to each callback. In this class only
     * TASK_LOADING and TASK_RELOAD_N_GO_DETAIL are used to start tasks.
     */
    private static final int TASK_LOADING = 1;
    private static final int TASK_RELEASE = 2;
    private static final int TASK_PAUSE = 3;
    private static final int TASK_RESTART = 4;
    private static final int TASK_RELOAD_N_GO_DETAIL = 11;


    private DebugView mDebugView = null;

    private TiveNavigationBar mNavigationBar = null;

    private ListView mListView = null;
    private PushListAdpter mPushListAdpter = null;

    /**
     * Last loaded event list, also given to the adapter, so one list position indexes both. It is
     * null until the first load finishes, and again whenever the query returns null.
     */
    private MapDataSet mMapDataSet = null;

    /**
     * Row tapped last. goPushEventDetailV2Activity reads it after the reload, so it indexes the
     * freshly loaded set.
     */
    private int mPositionForDetailActivity = 0;

    /**
     * Tag ids set on the two quick-action popup items.
     */
    private final int QUICK_ACTION_DELETE = 3;
    private final int QUICK_ACTION_DELETE_ALL = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLibLog.debug("", true);

        setContentView(R.layout.activity_push_event_list);

        mDebugView = (DebugView) findViewById(R.id.debug_view);
        mDebugView.setListener(this);
        mDebugView.setDebugTitle(getClass().getSimpleName());

        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.text_event);
        mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, 0);
        mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_add, 4);
        mNavigationBar.setButtonVisiblity(TiveNavigationBar.NAVI_BUTTON_SYNC, View.VISIBLE);
        // The right button is configured but then hidden, so reloading is offered only through the
        // sync button made visible just above.
        mNavigationBar.setButtonVisiblity(TiveNavigationBar.NAVI_BUTTON_RIGHT, View.GONE);
        mNavigationBar.setClickListener(this);

        mDebugView.setVisibility(DEBUG_VIEW ? View.VISIBLE : View.GONE);


        mListView = (ListView) findViewById(R.id.listView);
        mPushListAdpter = new PushListAdpter(this);
        mListView.setAdapter(mPushListAdpter);
        mListView.setOnItemClickListener(this);
        mPushListAdpter.setOnPushListAdpterListener(this);

        // First load. The list stays empty until this task's onPostExecute hands the data to the
        // adapter.
        startTaskLoading();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        AppLibLog.debug("", true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLibLog.debug("", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLibLog.debug("", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLibLog.debug("", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLibLog.debug("", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLibLog.debug("", true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the same exit path as the left navigation button. super.onKeyDown is skipped
        // for this key, so its default back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startTaskRelease();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /************************************************************************************************************************
     * LISTENER
     ************************************************************************************************************************/
    @Override
    public void onClickDebugButton(int iButtonId) {
        // Ids come from DebugView and only id 1 does work. The sample event it inserts is not
        // shown until the list is reloaded, for example with the sync button.
        switch (iButtonId) {
            case 1:
                AppLibLog.debug("1", true);
                testInsertPushEvent();
                break;

            case 2:
                AppLibLog.debug("2", true);
                break;

            case 3:
                AppLibLog.debug("3", true);
                break;

            case 4:
                AppLibLog.debug("4", true);
                break;

            case 5:
                AppLibLog.debug("5", true);
                break;
        }
    }


    @Override
    public boolean onNaviButtonClick(int buttonType) {
        // Left exits and sync reloads from the database. Every case returns false.
        switch (buttonType) {
            case TiveNavigationBar.NAVI_BUTTON_LEFT:
                AppLibLog.debug("NAVI_BUTTON_LEFT", true);
                startTaskRelease();
                break;

            case TiveNavigationBar.NAVI_BUTTON_RIGHT:
                AppLibLog.debug("NAVI_BUTTON_RIGHT", true);
                break;

            case TiveNavigationBar.NAVI_BUTTON_SYNC:
                AppLibLog.debug("NAVI_BUTTON_SYNC", true);
                startTaskLoading();
                break;

            default:
                AppLibLog.warn("default", true);
                break;
        }

        return false;
    }


    @Override
    public void onClickThumbImageView(final int position, View view) {
        AppLibLog.functionVerbose(this.hashCode());
        AppLibLog.debug("position=" + position, true);

        TiveActionItem deleteTiveActionItem = new TiveActionItem();
        TiveActionItem deleteAllTiveActionItem = new TiveActionItem();

        final TiveQuickAction tiveQuickAction = new TiveQuickAction(this);
        // Both names refer to the same popup; the item listeners dismiss it through this one after
        // opening their dialog.
        final TiveQuickAction finalTiveQuickAction = tiveQuickAction;

        deleteTiveActionItem.setTagId(QUICK_ACTION_DELETE);
        deleteTiveActionItem.setTitle(getResources().getString(R.string.text_action_item_title_delete));
        // The getDrawable overload that takes a Theme exists from API 21. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteTiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11, null));
        } else {
            deleteTiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11));
        }
        deleteTiveActionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLibLog.functionVerbose(hashCode());
                showDeleteTiveDialog(position);
                finalTiveQuickAction.dismiss();
            }
        });

        deleteAllTiveActionItem.setTagId(QUICK_ACTION_DELETE_ALL);
        deleteAllTiveActionItem.setTitle(getResources().getString(R.string.text_action_item_title_delete_all));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteAllTiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11, null));
        } else {
            deleteAllTiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11));
        }
        deleteAllTiveActionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLibLog.functionVerbose(hashCode());
                // Here position only becomes the dialog's id; the delete-all action itself covers
                // every loaded row.
                showDeleteAllTiveDialog(position);
                finalTiveQuickAction.dismiss();
            }
        });


        tiveQuickAction.addActionItem(deleteTiveActionItem);
        tiveQuickAction.addActionItem(deleteAllTiveActionItem);
        // Both items are added before createActionList is called on the popup.
        tiveQuickAction.createActionList();


        tiveQuickAction.setArrowPos(10);
        tiveQuickAction.setAnimStyle(1);
        tiveQuickAction.show(view);
    }


    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        AppLibLog.debug("position=" + position + ", id=" + id, true);

        // A null item from the adapter means the tap is ignored.
        PushEventData pushEventData = mPushListAdpter.getItem(position);
        if (pushEventData != null) {
            // Status 1 (already read) only reloads and opens the row. Status 0 is first saved as
            // read; any other status does nothing. Example: tapping unread row 2 sets its status
            // to 1, updates the database, stores 2, reloads, and then opens row 2, which now reads
            // status 1.
            switch (pushEventData.getStatus()) {
                case 1:
                    mPositionForDetailActivity = position;
                    startTaskReloadAndGoDetail();
                    break;

                case 0:
                    // Mark as read before opening the detail
                    pushEventData.setStatus(1);
                    // The update runs on the UI thread before the reload task starts, so the
                    // reloaded set already holds status 1 for this row.
                    DatabaseHandler.getInstance().updatePushEvent(this, pushEventData.getMapData());
                    mPositionForDetailActivity = position;
                    startTaskReloadAndGoDetail();
                    break;

                default:
                    break;
            }
        }
    }


    /************************************************************************************************************************
     * METHOD ~ TASK
     ************************************************************************************************************************/
    private void startTaskLoading() {
        AppLibTask task = new AppLibTask(TASK_LOADING, this, 0, new AppLibTask.OnAppLibTaskListener() {
            // Carries the query result from doInBackground to onPostExecute, so the field
            // mMapDataSet is replaced only in onPostExecute.
            private MapDataSet mLoadedDataSet = null;

            @Override
            public void onPreExecute(int taskId) {
            }

            @Override
            public Integer doInBackground(int taskId) {
                MapDataSet res = DatabaseHandler.getInstance().selectPushEventList(PushEventListActivity.this);
                if (res == null) {
                    AppLibLog.debug("res == null", true);
                    // do nothing.
                }

                try {
                    // Adds a one-second pause after the query. An interruption is only printed,
                    // and the load carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Kept here and published to mMapDataSet in onPostExecute.
                mLoadedDataSet = res;

                if (res != null) {
                    res.print();
                }

                // Null means success here. onPostExecute treats any non-null result as failure and
                // leaves the list as it was.
                return null;
            }

            @Override
            public void onPostExecute(int taskId, Integer result) {
                if (result != null) {
                    AppLibLog.warn("result != null, result=" + result, true);
                    return;
                }

                // A null query result is published as well, which leaves both mMapDataSet and the
                // adapter data null.
                mMapDataSet = mLoadedDataSet;
                mPushListAdpter.setData(mMapDataSet);
                mPushListAdpter.notifyDataSetChanged();
            }
        });
        task.execute();
    }


    private void startTaskRelease() {
        // On API 21 and later, finishAfterTransition lets the activity's exit transition play
        // before closing. Older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppLibLog.debug("Build.VERSION_CODES.LOLLIPOP=true", true);
            finishAfterTransition();
        } else {
            AppLibLog.debug("Build.VERSION_CODES.LOLLIPOP=false", true);
            finish();
        }
    }


    private void startTaskReloadAndGoDetail() {
        AppLibTask task = new AppLibTask(TASK_RELOAD_N_GO_DETAIL, this, 0, new AppLibTask.OnAppLibTaskListener() {
            @Override
            public void onPreExecute(int taskId) {
            }

            @Override
            public Integer doInBackground(int taskId) {
                MapDataSet res = DatabaseHandler.getInstance().selectPushEventList(PushEventListActivity.this);
                if (res == null) {
                    AppLibLog.debug("res == null", true);
                    // do nothing.
                }

                // Unlike the loading task, this assigns mMapDataSet inside doInBackground itself.
                // onPostExecute then passes it to the adapter.
                mMapDataSet = res;

                if (mMapDataSet != null) {
                    mMapDataSet.print();
                }

                return null;
            }

            @Override
            public void onPostExecute(int taskId, Integer result) {
                if (result != null) {
                    AppLibLog.warn("result != null, result=" + result, true);
                    return;
                }

                mPushListAdpter.setData(mMapDataSet);
                mPushListAdpter.notifyDataSetChanged();

                // The detail screen opens only after the adapter holds the reloaded set, so the
                // stored position refers to the same data the list shows.
                goPushEventDetailV2Activity();
            }
        });
        task.execute();
    }


    /************************************************************************************************************************
     * METHOD
     ************************************************************************************************************************/
    private void goPushEventDetailV2Activity() {
        // Takes the row at the stored position from the reloaded set. It passes the row under the
        // "push_event" extra key, which the detail screen has to read under the same name.
        MapData mapData = mMapDataSet.getMapData(mPositionForDetailActivity);

        Intent pushEventDetailV2ActivityIntent = new Intent(this, PushEventDetailV2Activity.class);
        pushEventDetailV2ActivityIntent.putExtra("push_event", mapData);
        startActivity(pushEventDetailV2ActivityIntent);
    }


    private void showDeleteTiveDialog(final int position) {
        // The row position doubles as the dialog id.
        final TiveDialog tiveDialog = new TiveDialog(this, position);
        tiveDialog.setTitle(getResources().getString(R.string.dialog_title_normal));
        tiveDialog.setMessage(getResources().getString(R.string.dialog_message_ask_delete));
        tiveDialog.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_yes));
        tiveDialog.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
        tiveDialog.setDialogListener(new OnTiveDialogListener() {
            @Override
            public boolean onDialogButtonClick(int dialogId, int buttonType) {
                switch (buttonType) {
                    case TiveDialog.BUTTON_TYPE_POSITIVE:
                        // The row's MapData is wrapped in PushEventData to get its database index,
                        // and the delete uses that index. The reload afterwards realigns the list
                        // positions with the database.
                        MapData mapData = mMapDataSet.getMapData(position);
                        PushEventData pushEventData = new PushEventData();
                        pushEventData.setData(mapData);

                        DatabaseHandler.getInstance().deletePushEvent(PushEventListActivity.this, pushEventData.getIndex());

                        startTaskLoading();
                        break;

                    case TiveDialog.BUTTON_TYPE_NEGATIVE:
                        break;

                    default:
                        AppLibLog.warn("default", true);
                        break;
                }

                return false;
            }
        });
        tiveDialog.show();
    }


    private void showDeleteAllTiveDialog(final int position) {
        final TiveDialog tiveDialog = new TiveDialog(this, position);
        tiveDialog.setTitle(getResources().getString(R.string.dialog_title_normal));
        tiveDialog.setMessage(getResources().getString(R.string.dialog_message_ask_delete_all));
        tiveDialog.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_yes));
        tiveDialog.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
        tiveDialog.setDialogListener(new OnTiveDialogListener() {
            @Override
            public boolean onDialogButtonClick(int dialogId, int buttonType) {
                switch (buttonType) {
                    case TiveDialog.BUTTON_TYPE_POSITIVE:
                        // Deletes the loaded rows one by one by their index. The bound is the set
                        // loaded last, so events stored since that load are kept. Example: with 3
                        // loaded rows this makes 3 deletePushEvent calls and then one reload.
                        for(int i = 0;i<mMapDataSet.getMapDataSize();i++){
                            MapData mapData = mMapDataSet.getMapData(i);
                            PushEventData pushEventData = new PushEventData();
                            pushEventData.setData(mapData);

                            DatabaseHandler.getInstance().deletePushEvent(PushEventListActivity.this, pushEventData.getIndex());

                        }
                        startTaskLoading();
                        break;

                    case TiveDialog.BUTTON_TYPE_NEGATIVE:
                        break;

                    default:
                        AppLibLog.warn("default", true);
                        break;
                }

                return false;
            }
        });
        tiveDialog.show();
    }



    /************************************************************************************************************************
     * TEST
     ************************************************************************************************************************/
    private void testInsertPushEvent() {
        PushEventData pushEventData = new PushEventData();
        // Fills the event from fixed values; status 0 makes it appear as unread.
        pushEventData.setData(new PushEventData.Getter() {
            @Override
            public String getEventMac() {
                return "00:00:5E:00:53:10";
            }

            @Override
            public String getEventType() {
                return "TEST";
            }

            @Override
            public String getEventTime() {
                return "2016:07:27:09:59:30";
            }

            @Override
            public String getEventRecord() {
                return "true";
            }

            @Override
            public String getEventCh() {
                return "0";
            }

            @Override
            public String getEventMsg() {
                return "test message";
            }

            @Override
            public int getDatabaseTableType() {
                return 2;
            }

            @Override
            public String getDeviceName() {
                return "Test Insert";
            }

            @Override
            public int getStatus() {
                return 0;
            }
        });
        pushEventData.print();

        // Only inserts the event; the list is not refreshed here.
        DatabaseHandler.getInstance().insertPushEvent(this, pushEventData.getMapData());
    }


    private void testSelectPushEvent() {
        // Reads the record with index 1 and prints it, or logs "false" when the query returns
        // null.
        MapData res = DatabaseHandler.getInstance().selectPushEvent(this, 1);
        if (res == null) {
            AppLibLog.debug("false", true);
            return;
        }

        res.print();
    }


    private void testSelectPushEventList() {
        // Loads the full list and prints it, logging "false" on a null result.
        MapDataSet res = DatabaseHandler.getInstance().selectPushEventList(this);
        if (res == null) {
            AppLibLog.debug("false", true);
            return;
        }

        res.print();
    }


    private void testDeletePushEvent() {
        // Deletes the record with index 4 and logs the boolean the handler returns.
        boolean res = DatabaseHandler.getInstance().deletePushEvent(this, 4);
        AppLibLog.debug("res=" + res, true);
    }


}
