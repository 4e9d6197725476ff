/*
 * Lists project addresses in a RecyclerView. Each row shows an optional small Google map with a
 * marker, plus the title, address, email, phones and a note, and tapping the email, a phone or the
 * map launches the matching intent. Two lists are kept: originalList is the full set, and
 * addresses holds the rows currently shown. Filtering always searches originalList and swaps the
 * result into addresses through notifyDataSetChanged. Each row's MapView starts loading in the
 * holder constructor, and the map is centred on the bound address by whichever of onMapReady and
 * bindView runs last.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class MapAdapter extends RecyclerView.Adapter implements Filterable, AnalyticsConstants {

    private LayoutInflater layoutInflater;
    private DBProjectModel catalog;
    /**
     * These are the rows currently on screen; filtering replaces this reference with each new
     * result list.
     */
    private ArrayList<DBProjectAddressModel> addresses;
    /**
     * This unfiltered set is the source for every search; it changes only when
     * notifyDataSetChanged is called with updateOriginal true.
     */
    private ArrayList<DBProjectAddressModel> originalList;
    private Context context;

    public MapAdapter(Context context, DBProjectModel catalog, ArrayList<DBProjectAddressModel> addresses) {
        this.context = context;
        this.catalog = catalog;
        this.addresses = addresses;
        this.layoutInflater = LayoutInflater.from(context);
        // The addresses are copied element by element, so later changes to the caller's list do
        // not alter what searches run over.
        this.originalList = new ArrayList<>();
        for (DBProjectAddressModel m : this.addresses)
            originalList.add(m);
    }

    public DBProjectAddressModel getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MapViewHolder(layoutInflater.inflate(R.layout.layout_project_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapViewHolder) {
            MapViewHolder mapViewHolder = (MapViewHolder) holder;
            DBProjectAddressModel address = getItem(position);

            //MAP
            if (TextUtils.isEmpty(address.latitude) || TextUtils.isEmpty(address.longitude))
                mapViewHolder.mapView.setVisibility(View.GONE);
            else {
                // A map is shown only when both latitude and longitude are non-empty; otherwise
                // the MapView is hidden and bindView is skipped.
                mapViewHolder.mapView.setVisibility(View.VISIBLE);
                // bindView stores the address as the MapView's tag and centres the map on it if
                // the GoogleMap has already arrived.
                mapViewHolder.bindView(address);
            }

            //ADDRESS
            setText(mapViewHolder.tvTitle, address.title);

            // Like the title, the address line is hidden when its text is empty.
            setText(mapViewHolder.tvAddress, address.getAddressText());

            // setProperty shows the text and sets its tap action, or hides the view when the email
            // is empty.
            setProperty(address.email, mapViewHolder.tvEmail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchMailIntent(context, address.email, address.title);
                }
            });

            //PHONE SECTION
            if (TextUtils.isEmpty(address.phone1) && TextUtils.isEmpty(address.phone2))
                mapViewHolder.llSectionPhone.setVisibility(View.GONE);
            else
                mapViewHolder.llSectionPhone.setVisibility(View.VISIBLE);

            // The phone section is hidden only when both numbers are empty; each number row is
            // then shown or hidden on its own, so a single phone still shows the section.
            setProperty(address.phone1, mapViewHolder.tvPhone1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchCallIntent(context, address.phone1);
                }
            });

            setProperty(address.phone2, mapViewHolder.tvPhone2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchCallIntent(context, address.phone2);
                }
            });

            // The note has no tap action, so a null listener is passed; this also clears any
            // listener left by a recycled row.
            setProperty(address.note, mapViewHolder.tvCallingHours, null);

            mapViewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Empty or null text hides the view rather than leaving a blank line; a recycled row that was
     * hidden is made visible again here.
     */
    private void setText(TextView tv, String str) {
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
            return;
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(str);
        }
    }

    /**
     * Works like setText but also attaches the tap action, and it clears the action when the text
     * is empty so a recycled row does not keep the previous address's intent.
     */
    private void setProperty(String str, TextView tv, View.OnClickListener listener) {
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
            tv.setOnClickListener(null);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(listener);
            tv.setText(str);
        }
    }

    @Override
    public Filter getFilter() {
        // Following Android's Filter contract, performFiltering runs on a worker thread and
        // publishResults runs on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<DBProjectAddressModel> list = getFilterResults(constraint.toString());
                FilterResults filterResults = new FilterResults();
                filterResults.values = list;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<DBProjectAddressModel> filteredList = (ArrayList<DBProjectAddressModel>) results.values;
                // Passing false makes the subset replace only the shown rows, so originalList
                // stays complete for the next query.
                notifyDataSetChanged(filteredList, false);
            }
        };
        return filter;
    }

    private ArrayList<DBProjectAddressModel> getFilterResults(String constraint) {
        ArrayList<DBProjectAddressModel> filteredList;

        // An empty query returns originalList itself, so every address is shown again.
        if (TextUtils.isEmpty(constraint))
            return originalList;
        else {
            filteredList = new ArrayList<>();
            for (DBProjectAddressModel m : originalList) {

                // Nine fields are checked, and the chain stops at the first field that matches, so
                // each address is added at most once. Example: the query "park" matches the title
                // "Park Office" and the address is added without checking the other fields.
                boolean isStringContains = isStringContains(m.title, constraint) ||
                        isStringContains(m.line1, constraint) ||
                        isStringContains(m.line2, constraint) ||
                        isStringContains(m.city, constraint) ||
                        isStringContains(m.pin, constraint) ||
                        isStringContains(m.email, constraint) ||
                        isStringContains(m.phone1, constraint) ||
                        isStringContains(m.phone2, constraint) ||
                        isStringContains(m.note, constraint);

                if (isStringContains)
                    filteredList.add(m);
            }
        }
        return filteredList;
    }

    /**
     * The test is a case-insensitive substring check: both strings are lower-cased before
     * contains, so "LYON" matches the city "Lyon". Null or empty fields never match.
     */
    private boolean isStringContains(String stringToSearch, String queryToFilter) {
        if (TextUtils.isEmpty(stringToSearch))
            return false;

        String lowerCaseStackString = stringToSearch.toLowerCase();
        String lowerCaseQuery = queryToFilter.toLowerCase();

        return lowerCaseStackString.contains(lowerCaseQuery);
    }

    //tell the adapter that the data have changed
    public void notifyDataSetChanged(ArrayList<DBProjectAddressModel> modelArrayList, boolean updateOriginal) {
        // The displayed list is swapped and every row is redrawn before originalList is optionally
        // updated.
        this.addresses = modelArrayList;
        super.notifyDataSetChanged();

        //update original list
        if (updateOriginal) {
            // With updateOriginal true, originalList is refilled from the new list, so later
            // searches run over it.
            originalList.clear();
            for (DBProjectAddressModel m : modelArrayList) {
                originalList.add(m);
            }

        }
    }

    /**
     * The holder itself receives the GoogleMap requested with getMapAsync, through onMapReady.
     */
    public class MapViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private MapView mapView;
        public GoogleMap map;

        private TextView tvTitle, tvAddress, tvEmail, tvPhone1, tvPhone2, tvCallingHours;
        private ImageView ivShare;

        private LinearLayout llSectionPhone;

        private MapViewHolder(View itemView) {
            super(itemView);
            mapView = (MapView) itemView.findViewById(R.id.map_view);

            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvAddress = (TextView) itemView.findViewById(R.id.address);
            tvEmail = (TextView) itemView.findViewById(R.id.email);

            llSectionPhone = (LinearLayout) itemView.findViewById(R.id.sectionPhone);
            tvPhone1 = (TextView) itemView.findViewById(R.id.phone1);
            tvPhone2 = (TextView) itemView.findViewById(R.id.phone2);
            tvPhone2 = (TextView) itemView.findViewById(R.id.phone2);
            tvCallingHours = (TextView) itemView.findViewById(R.id.callingHours);

            ivShare = (ImageView) itemView.findViewById(R.id.share);

            // The MapView is driven through onCreate with no saved state and then onResume before
            // its map is requested; getMapAsync later calls onMapReady on this holder.
            if (mapView != null) {
                // Initialise the MapView
                mapView.onCreate(null);
                mapView.onResume();
                // Set the map ready callback to receive the GoogleMap object
                mapView.getMapAsync(this);
            }
        }

        @Override
        public void onMapReady(GoogleMap mMap) {
            // The Maps classes are initialized before setMapLocation builds camera updates and
            // markers.
            MapsInitializer.initialize(context);

            map = mMap;
            setMapLocation();
        }

        private void setMapLocation() {
            // This returns early when bindView runs before the map has arrived; onMapReady makes
            // the same call again later.
            if (map == null) {
                return;
            }

            // Get the data item for this mapView
            final Object object = mapView.getTag();

            // The tag is null until bindView has run, so nothing is drawn on a map that has no
            // address yet.
            if (object != null && object instanceof DBProjectAddressModel) {
                UiSettings uiSettings = map.getUiSettings();
                // Gestures and the map toolbar are turned off, so the map acts as a fixed preview
                // inside the scrolling list; taps are handled by the listeners below.
                uiSettings.setAllGesturesEnabled(false);
                uiSettings.setMapToolbarEnabled(false);

                final DBProjectAddressModel address = (DBProjectAddressModel) object;

                // Add a marker for this item and set the camera
                LatLng location = address.getLocation();
                // The camera is placed on the address at zoom level 10.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10f));
                // Clearing removes any marker left by an earlier address on a recycled holder, so
                // only the current marker remains.
                map.clear();
                map.addMarker(new MarkerOptions().position(location));

                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng location) {
                        IntentUtils.launchMapIntent(context, address.latitude, address.longitude, address.title);
                    }
                });

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        IntentUtils.launchMapIntent(context, address.latitude, address.longitude, address.title);
                        // Returning true consumes the marker tap, so the map's default marker
                        // handling does not run alongside the map intent.
                        return true;
                    }
                });
            }
        }

        private void bindView(DBProjectAddressModel model) {
            // Store a reference to the item in the mapView's tag. We use it to get the coordinate of a location,
            // when setting the map location.
            mapView.setTag(model);
            setMapLocation();
        }
    }

}
