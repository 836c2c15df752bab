package com.dalvolix.libandroid.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.a.a.Helpers;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;
import com.dalvolix.libandroid.manager.DeviceListener;

import java.util.Comparator;

/**
 * Base list of sessions keyed by host string; subclasses supply the menu and selection handling.
 */
public abstract class LupiListFragment extends LupiBaseFragment {

    ListView listView; // unsorted
    SessionManager dataManager;
    ItemListAdapter adapter; // sorted, but not listening for changes in item
                             // data.
    private DeviceListener callbacks;
    private ListManagerListener managerListener;
    private int highlightColor = Color.GREEN;
    private int errorColor = Color.RED;
    private static boolean debugEnabled = false;

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    // Base class methods
    /**
     * Method that must be overriden to provide context menu functionality. Is
     * called when the context menu of the list is created. The actual
     * implementation can inflate the menu here.
     *
     * @param menu Menu where context menu items are added.
     * @see #onContextItemSelected(MenuItem)
     */
    protected abstract void populateContextMenu(ContextMenu menu);

    /**
     * Dispatch a ListItem menu action. This method is called whenever a context
     * menu item is selected. The implementation should perform actions
     * according to the given menu actionId and the selected item string.
     *
     * @param itemString String representing the selected list item.
     * @param item Identifier for the selected menu action.
     * @return true if the selected menu action has been processed, false if it
     *         should be processed elsewhere.
     * @see #populateContextMenu(ContextMenu)
     */
    protected abstract boolean onItemMenuSelected(String itemString, MenuItem item);

    /**
     * Dispatch a ListItem selection action. This method is called whenever a
     * list item is clicked.
     *
     * @param tag String representing the selected list item.
     * @return true if the selected action has been processed.
     */
    protected abstract boolean onItemSelected(String tag);

    /**
     * Forwards the chosen item to the hosting activity.
     *
     * @param tag Item that has been chosen.
     */
    protected void forwardItemEdit(String tag) {
        // Nothing happens if the hosting activity does not implement DeviceListener.
        if (callbacks != null) {
            callbacks.onItemEditRequested(tag);
        }
    }

    /**
     * May be overriden to provide a comparator implementation. Manager items will
     * be sorted in a list view according to the given comparator. Comparison
     * should be done based on device id's (tags) and data from the data manager.
     *
     * @return Item comparator.
     */
    protected Comparator createComparator() {
        // Default ordering puts sessions in state 10000 last, then sorts by name and host,
        // ignoring case.
        return new ItemComparator(this);
    }

    /**
     * May be overriden to provide specific 'delete' functionality.
     * Implementation should close a manager session associated with the given
     * tag. Base implementation will close a session by calling
     * {@link  SessionManager#closeSession(String)} if the session is active.
     *
     * @param tag Item that is currently being removed.
     */
    protected void removeFromManager(String tag) {
        // A session is closed only if the manager reports it as active.
        if (dataManager.isActive(tag)) {
            dataManager.closeSession(tag);
        }
    }

    // ListItem actions

    /**
     * Causes the list to be refreshed.
     */
    protected final void refreshList() {
        // Every list action does nothing before onCreateView and after onDestroyView, when adapter
        // is null.
        if (adapter != null) {
            adapter.sort(createComparator());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified item from the list.
     * 
     * @param tag the item to be removed.
     * @see #addItem(String)
     */
    protected final void removeItem(String tag) {
        if (adapter != null) {
            adapter.remove(tag);
            // The list is sorted again after each change, because ArrayAdapter does not keep its
            // order on add.
            adapter.sort(createComparator());
            adapter.notifyDataSetChanged();
        }
    }

    protected final void addItem(String tag) {
        if (adapter != null) {
            adapter.add(tag);
            adapter.sort(createComparator());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Elements must be host strings; any other type makes the cast throw ClassCastException.
     */
    protected final void addItems(Iterable items) {
        if (adapter != null) {
            for (Object item : items) {
                adapter.add((String) item);
            }
            // The list is sorted and refreshed once for the whole batch, not once per item.
            adapter.sort(createComparator());
            adapter.notifyDataSetChanged();
        }
    }

    protected final void forwardItemSelected(String tag) {
        if (callbacks != null) {
            callbacks.onItemSelected(tag);
        }
    }

    /**
     * Builds or reuses a row and fills it from the session with this tag.
     */
    protected View bindRow(String tag, View convertView, ViewGroup parent) {
        View row = convertView;

        Session item = dataManager.getSession(tag);
        Activity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RowHolder holder;

        // A recycled view that carries no RowHolder is inflated again, not reused.
        if (row == null || (!(row.getTag() instanceof RowHolder))) {
            row = inflater.inflate(R.layout.lla_fragment_lupilist_iconrow,
                    parent, false);
            holder = new RowHolder();
            holder.titleView = (TextView) row.findViewById(R.id.text);
            holder.addressView = (TextView) row.findViewById(R.id.address);
            holder.iconView = (ImageView) row.findViewById(R.id.icon);
            holder.progressBar = (ProgressBar) row
                    .findViewById(R.id.progressBar);
            // The title color from the layout is saved so that states using the default color can
            // restore it on a reused row.
            holder.defaultTextColor = holder.titleView.getCurrentTextColor();
            row.setTag(holder);
        } else {
            holder = (RowHolder) row.getTag();
        }

        holder.titleView.setText(item.getName());
        holder.addressView.setText(Helpers.displayForm(item
                .getHost()));
        holder.iconView.setImageBitmap((Bitmap)item.getIcon());
        int status = item.getState();
        // The session state decides the progress indicator and title color
        switch (status) {
        case 0:
        case 10001:
            holder.progressBar.setVisibility(View.GONE);
            holder.titleView.setTextColor(holder.defaultTextColor);
            break;
        case 2:
        case 10002:
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(holder.defaultTextColor);
            break;
        case 3:
        case 10003:
            holder.progressBar.setVisibility(View.GONE);
            holder.titleView.setTextColor(highlightColor);
            break;
        case 4:
        case 10004:
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(errorColor);
            break;
        case 10000:
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(holder.defaultTextColor);
            break;
        case 10006:
            holder.progressBar.setVisibility(View.GONE);
            holder.titleView.setTextColor(Color.BLUE);
            break;
        case 10008:
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(Color.BLUE);
            break;
        // Any other state hides the progress bar and uses the default color.
        default:
            holder.progressBar.setVisibility(View.GONE);
            holder.titleView.setTextColor(holder.defaultTextColor);
            break;
        }
        return row;
    }

    // Fragment overrides

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The position is looked up in the adapter, so it refers to the sorted order.
        String tag = (String) adapter.getItem(info.position);
        // Menu actions the subclass does not handle are passed on to the base fragment.
        return (onItemMenuSelected(tag, item) ? true : super
                .onContextItemSelected(item));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof DeviceListener) {
            callbacks = (DeviceListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lla_fragment_lupilist, container, false);

        // The constructor sorts while the list is still empty, so dataManager is not yet needed.
        adapter = new ItemListAdapter(this, getActivity()); // sort to create
                                                            // list, without
                                                            // data manager
                                                            // access.

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnCreateContextMenuListener(new ListContextMenuCreator(this));
        listView.setOnItemClickListener(new ItemClickListener(this));

        // Registration is done after the adapter exists, so the initial onItemsAdded call has somewhere
        // to add items.
        dataManager = getDataManager();
        managerListener = new ListManagerListener(this);
        dataManager.register(managerListener);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is unregistered before the adapter is cleared and set to null, so callbacks
        // arriving during teardown find no adapter and do nothing.
        dataManager.unregister(managerListener);
        dataManager = null;
        listView.setAdapter(null);
        listView = null;
        adapter.clear();
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        callbacks = null;
        super.onDetach();
    }

}
