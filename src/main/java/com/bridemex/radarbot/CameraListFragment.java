/*
 * Browses CameraDatabase in three levels: mode 0 lists states, mode 1 lists the roads of a chosen
 * state, and mode 2 lists the cameras on a state and road. The factory methods put the mode and
 * selection into the arguments bundle, onCreate reads them back, and onResume fetches the matching
 * items and refreshes the adapter. Tapping a state or road pushes a fragment of the next mode
 * through the host callback. Camera rows load their images asynchronously and have a reload
 * button.
 */
package com.bridemex.radarbot;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.StringUtils;

import com.bridemex.radarbot.cameras.Camera;
import com.bridemex.radarbot.cameras.CameraDatabase;
import com.bridemex.radarwarner.R;

import java.util.List;

public class CameraListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * state is null in mode 0, and road is null in modes 0 and 1, because those factories do not
     * store them.
     */
    String state;
    String road;
    int mode;

    /**
     * Holds Strings in modes 0 and 1 and Camera objects in mode 2. It is null until the first
     * onResume, and getCount treats null as an empty list.
     */
    List items;
    CameraAdapter adapter;
    ListView listView;

    /**
     * Root level: mode 0 with no selection.
     */
    public static CameraListFragment newStatesFragment() {
        CameraListFragment fragment = new CameraListFragment();
        Bundle params = new Bundle();
        params.putInt("PARAM_MODE", 0);
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Leaf level: mode 2, needing both the state and the road to query cameras.
     */
    public static CameraListFragment newCamerasFragment(String state, String road) {
        CameraListFragment fragment = new CameraListFragment();
        Bundle params = new Bundle();
        params.putInt("PARAM_MODE", 2);
        params.putString("PARAM_STATE", state);
        params.putString("PARAM_ROAD", road);
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Middle level: mode 1, carrying the chosen state.
     */
    public static CameraListFragment newRoadsFragment(String state) {
        CameraListFragment fragment = new CameraListFragment();
        Bundle params = new Bundle();
        params.putInt("PARAM_MODE", 1);
        params.putString("PARAM_STATE", state);
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * getArguments is non-null only when the fragment is built through a factory method; otherwise
     * getInt throws a NullPointerException.
     */
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        Bundle params = getArguments();
        mode = params.getInt("PARAM_MODE");
        state = params.getString("PARAM_STATE");
        road = params.getString("PARAM_ROAD");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cameras_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.list);
        // The adapter starts with items possibly null, so the list is empty until onResume fills
        // it.
        listView.setAdapter(adapter = new CameraAdapter());
        listView.setOnItemClickListener(this);

        TextView header = (TextView)view.findViewById(R.id.headerText);
        // Modes 0 and 1 get a prompt; the camera list hides the header.
        switch (mode) {
            case 0:
                header.setText(R.string.select_state_title);
                break;
            case 1:
                header.setText(R.string.select_road_title);
                break;
            default:
                header.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so the list is rebuilt when returning from a pushed
        // fragment. A mode outside 0–2 leaves items unchanged.
        switch (mode) {
            case 0:
                items = CameraDatabase.getStates();
                break;
            case 1:
                items = CameraDatabase.getRoadsForState(state);
                break;
            case 2:
                items = CameraDatabase.findCameras(state, road);
                break;
        }
        // The list was set up before the items were loaded.
        adapter.notifyDataSetChanged();
    }

    /**
     * Taps in mode 2 do nothing. In mode 1 the local road is combined with the field this.state,
     * because the local variable shadows the field only in case 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        switch (mode) {
            case 0:
                String state = (String) items.get(position);
                getHostCallback().pushFragment(newRoadsFragment(state));
                break;
            case 1:
                String road = (String) items.get(position);
                getHostCallback().pushFragment(newCamerasFragment(this.state, road));
                break;
        }
    }

    /**
     * Builds rows for every mode and also handles the reload buttons of camera rows.
     */
    class CameraAdapter extends BaseAdapter implements View.OnClickListener {
        LayoutInflater inflater;

        public CameraAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return (items != null ? items.size() : 0);
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled views are cast to the cell type for the current mode. This is valid because a
         * fragment's mode never changes, so every recycled view was built by the same branch.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (mode == 0 || mode == 1) {
                if (view == null) {
                    view = new SimpleCell(getContext());
                }
                SimpleCell cell = (SimpleCell) view;
                String text = (String)items.get(i);
                cell.setIcon((mode == 0 ? R.drawable.state_icon : R.drawable.road_icon));
                cell.setText(text);
            } else {
                if (view == null) {
                    view = new CameraCell(getContext());
                }

                CameraCell cell = (CameraCell)view;
                Camera camera = (Camera)items.get(i);
                // setCamera releases the camera the recycled cell showed before, if it differs.
                cell.setCamera(camera);

                if (camera.image != null) {
                    cell.getLoadingIndicator().setVisibility(View.INVISIBLE);
                } else {
                    cell.getLoadingIndicator().setVisibility(View.VISIBLE);
                    camera.load(new CameraLoadCallback(this));
                }

                // The tag carries the cell so onClick can reach its camera from the button.
                cell.getReloadButton().setTag(cell);
                cell.getReloadButton().setOnClickListener(this);
            }
            return view;
        }

        @Override
        public void onClick(View view) {
            CameraCell cell = (CameraCell)view.getTag();
            Camera camera = cell.getCamera();
            // Taps while a load is in progress are ignored, so reloads cannot overlap.
            if (!camera.isLoading()) {
                cell.getLoadingIndicator().setVisibility(View.VISIBLE);
                camera.reload(new AdapterObserver(this));
            }
        }
    }

    /**
     * Inflates camera_cell into itself and looks up each child view on first use, caching it in a
     * field.
     */
    private class CameraCell extends LinearLayout {
        private ImageButton reloadButton;
        private ProgressBar loadingIndicator;
        private ImageView cameraImage;
        private TextView nameText;
        /**
         * The camera currently shown; null until the first setCamera.
         */
        Camera camera;

        public CameraCell(Context context) {
            super(context);
            Log.d("CAM", "new CameraCell");
            LayoutInflater.from(context).inflate(R.layout.camera_cell, this, true);
        }

        public Camera getCamera() {
            return camera;
        }

        public ImageView getCameraImage() {
            if (cameraImage == null) {
                cameraImage = (ImageView)this.findViewById(R.id.cameraImage);
            }
            return cameraImage;
        }

        public ProgressBar getLoadingIndicator() {
            if (loadingIndicator == null) {
                loadingIndicator = (ProgressBar)this.findViewById(R.id.loadingIndicator);
            }
            return loadingIndicator;
        }

        public TextView getNameText() {
            if (nameText == null) {
                nameText = (TextView)this.findViewById(R.id.nameText);
            }
            return nameText;
        }

        public ImageButton getReloadButton() {
            if (reloadButton == null) {
                reloadButton = (ImageButton)this.findViewById(R.id.reloadButton);
            }
            return reloadButton;
        }

        public void setCamera(Camera camera) {
            if (camera != this.camera && this.camera != null) {
                this.camera.release();
            }

            this.camera = camera;

            // For example, road "A1" and name "Km 12" display as "A1 - Km 12".
            getNameText().setText(StringUtils.format("%s - %s", camera.road, camera.name));
            // A null image clears the previous bitmap while loading is pending.
            getCameraImage().setImageBitmap(camera.image);
        }
    }

    /**
     * Row with an icon and a text, used for state and road names; child views are looked up lazily
     * and cached.
     */
    private class SimpleCell extends LinearLayout {
        private TextView textView;
        private ImageView iconView;

        public SimpleCell(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.simple_cell, this, true);
        }

        public void setIcon(int resId) {
            if (iconView == null) {
                iconView = (ImageView)this.findViewById(R.id.icon);
            }
            iconView.setImageResource(resId);
        }

        public void setText(String text) {
            if (textView == null) {
                textView = (TextView)this.findViewById(R.id.text);
            }
            textView.setText(text);
        }
    }
}
