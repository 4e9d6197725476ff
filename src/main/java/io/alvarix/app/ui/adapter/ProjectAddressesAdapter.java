/*
 * Shows each project address as a card in a RecyclerView, with an optional map preview and share
 * button, and an optional info block with title, address, email, phones and note. The constructor
 * turns the style into a background color, margins and two visibility flags. onBindViewHolder uses
 * these on every bind, and holder construction reuses the margins and the map flag. Each holder
 * owns a MapView whose GoogleMap arrives asynchronously. bindView stores the address in that
 * view's tag, and setMapLocation draws from the tag once both the map and an address exist,
 * whichever comes last.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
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
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ShareUtils;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.component.PageSectionStyleAddresses;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class ProjectAddressesAdapter extends RecyclerView.Adapter
{
    private Context mContext;
    private PageSectionStyleAddresses style;
    private ArrayList<DBProjectAddressModel> list;
    private final LayoutInflater inflater;
    private Callback callback;

    private DBProjectModel project;

    /**
     * Both flags start true and are overwritten only when a style is given; mapVisibility also
     * decides whether a new holder sets up its MapView at all.
     */
    private boolean mapVisibility;
    private boolean infoVisibility;
    private int cellBgColor;
    private int cell_margin_horizontal;
    private int cell_margin_vertical;

    public ProjectAddressesAdapter(Context context, DBProjectModel project, ArrayList<DBProjectAddressModel> list, PageSectionStyleAddresses style, Callback callback)
    {
        this.project = project;
        this.list = list;
        mContext = context;
        this.style = style;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);

        mapVisibility = true;
        infoVisibility = true;

        int phoneWidth = DeviceUtils.getPhoneWidth(mContext);

        // Without a cell style the cards are white and have no margin.
        if (style != null && style.cell != null)
        {
            this.cellBgColor = ColorUtils.getColor(mContext, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);

            // The configured margin is halved and read as a percentage of screen width, e.g.
            // margin_horizontal 10 on a 1080-wide screen gives 10 / 2 * 1080 / 100 = 54 on each
            // side.
            cell_margin_horizontal = Math.round(style.cell.margin_horizontal / 2.0F * phoneWidth / 100.0F);
            // The vertical margin also scales with screen width, not height: margin_vertical 3 at
            // width 1080 gives 1080 * 1.5 / 100 = 16.2, rounded to 16.
            cell_margin_vertical = Math.round(phoneWidth * (style.cell.margin_vertical / 2.0F) / 100.0F);
        }
        else
        {
            this.cellBgColor = Color.WHITE;
            cell_margin_horizontal = 0;
            cell_margin_vertical = 0;
        }

        // The visibility flags are read even when the style has no cell section.
        if (style != null)
        {
            this.mapVisibility = style.mapVisibility;
            this.infoVisibility = style.infoVisibility;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every cell inflates the same address layout; attachToRoot is false because RecyclerView
        // attaches the view itself.
        return new ProjectAddressViewHolder(inflater.inflate(R.layout.layout_project_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
    {
        // The instanceof check guards the cast; this adapter creates no other holder type.
        if(viewholder instanceof ProjectAddressViewHolder)
        {
            ProjectAddressViewHolder holder = (ProjectAddressViewHolder) viewholder;

            final DBProjectAddressModel projectAddress = list.get(position);

            holder.itemView.setBackgroundColor(cellBgColor);

            if (mapVisibility)
            {
                holder.flMap.setVisibility(View.VISIBLE);

                // The map is drawn only when both coordinates are non-empty; otherwise only the
                // MapView is hidden, and the map frame with its share button stays visible.
                if (!TextUtils.isEmpty(projectAddress.latitude) && !TextUtils.isEmpty(projectAddress.longitude))
                {
                    holder.mapView.setVisibility(View.VISIBLE);
                    holder.bindView(projectAddress);
                }
                else
                {
                    holder.mapView.setVisibility(View.GONE);
                }

                // The share listener is attached whenever the map frame shows, even without
                // coordinates, and is replaced on every bind so it refers to this position's
                // address.
                holder.ivShare.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ShareUtils.shareLocation(mContext, projectAddress, project);
                    }
                });
            }
            else
            {
                holder.flMap.setVisibility(View.GONE);
            }

            if (infoVisibility)
            {
                holder.llInfo.setVisibility(View.VISIBLE);

                setText(holder.tvTitle, projectAddress.title);
                // Style is applied after the text is set; a missing style leaves the layout's
                // defaults in place.
                if (style != null && style.addressTitle != null)
                {
                    style.addressTitle.applyWithParentLayoutAlign(mContext, holder.tvTitle);
                }

                setText(holder.tvAddress, projectAddress.getAddressText());
                if (style != null && style.address != null)
                {
                    style.address.applyWithParentLayoutAlign(mContext, holder.tvAddress);
                }

                setProperty(projectAddress.email, holder.tvEmail, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IntentUtils.launchMailIntent(mContext, projectAddress.email, projectAddress.title);
                    }
                });

                // The phone section is hidden only when both numbers are empty; with one number
                // present, setProperty still hides the empty TextView inside it.
                if (TextUtils.isEmpty(projectAddress.phone1) && TextUtils.isEmpty(projectAddress.phone2))
                {
                    holder.llSectionPhone.setVisibility(View.GONE);
                }
                else
                {
                    holder.llSectionPhone.setVisibility(View.VISIBLE);
                }

                setProperty(projectAddress.phone1, holder.tvPhone1, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IntentUtils.launchCallIntent(mContext, projectAddress.phone1);
                    }
                });

                setProperty(projectAddress.phone2, holder.tvPhone2, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IntentUtils.launchCallIntent(mContext, projectAddress.phone2);
                    }
                });

                // The note is display-only, so the null listener clears any click handler left
                // from a previous binding.
                setProperty(projectAddress.note, holder.tvNote, null);

                if (style != null && style.contact != null)
                {
                    // Email gets the parent-alignment variant of the contact style, while the
                    // phones and note get plain apply.
                    style.contact.applyWithParentLayoutAlign(mContext, holder.tvEmail);
                    style.contact.apply(mContext, holder.tvPhone1);
                    style.contact.apply(mContext, holder.tvPhone2);
                    style.contact.apply(mContext, holder.tvNote);
                }
            }
            else
            {
                holder.llInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null or empty text hides the view instead of leaving a blank line; visibility is set on each
     * call because cells are recycled.
     */
    private void setText(TextView textView, String text)
    {
        if (TextUtils.isEmpty(text))
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Like setText, but it also sets or removes the click listener, so an empty value never keeps
     * a stale action from an earlier binding.
     */
    private void setProperty(String text, TextView textView, View.OnClickListener listener)
    {
        if (TextUtils.isEmpty(text))
        {
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(null);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(listener);
            textView.setText(text);
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Holds the views of one card and, as the map-ready callback, keeps the GoogleMap for that
     * card's MapView.
     */
    private class ProjectAddressViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback
    {
        /**
         * Null until onMapReady runs; setMapLocation does nothing before then.
         */
        public GoogleMap map;

        private FrameLayout flMap;
        private MapView mapView;
        private ImageView ivShare;
        private LinearLayout llInfo;
        private TextView tvTitle;
        private TextView tvAddress;
        private TextView tvEmail;
        private LinearLayout llSectionPhone;
        private TextView tvPhone1;
        private TextView tvPhone2;
        private TextView tvNote;

        private ProjectAddressViewHolder(View itemView)
        {
            super(itemView);

            flMap = itemView.findViewById(R.id.map_layout);
            mapView = itemView.findViewById(R.id.map_view);
            ivShare = itemView.findViewById(R.id.share);
            llInfo = itemView.findViewById(R.id.info_layout);
            tvTitle = itemView.findViewById(R.id.title);
            tvAddress = itemView.findViewById(R.id.address);
            tvEmail = itemView.findViewById(R.id.email);
            llSectionPhone = itemView.findViewById(R.id.sectionPhone);
            tvPhone1 = itemView.findViewById(R.id.phone1);
            tvPhone2 = itemView.findViewById(R.id.phone2);
            tvPhone2 = itemView.findViewById(R.id.phone2);
            tvNote = itemView.findViewById(R.id.note);

            // The MapView is driven by hand (onCreate, onResume, and onDestroy with the host
            // screen) because no lifecycle owner forwards events to views inside list cells; this
            // runs once per holder, not per bind.
            if (mapVisibility && mapView != null)
            {
                // No saved state is passed, so each MapView starts fresh.
                this.mapView.onCreate(null);
                this.mapView.onResume();
                // The map is delivered later to onMapReady; the context must also be a
                // LifecycleOwner, or the cast that follows throws.
                this.mapView.getMapAsync(this);
                ((LifecycleOwner) mContext).getLifecycle().addObserver(new LifecycleEventObserver()
                {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event)
                    {
                        // Only ON_DESTROY is handled; pause and resume events of the host are not
                        // forwarded to the MapView.
                        if (event == Lifecycle.Event.ON_DESTROY) mapView.onDestroy();
                    }
                });
            }

            // The margins from the adapter constructor are applied once per holder; the cell spans
            // the full width and wraps its height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = cell_margin_horizontal;
            params.rightMargin = cell_margin_horizontal;
            params.topMargin = cell_margin_vertical;
            params.bottomMargin = cell_margin_vertical;
            itemView.setLayoutParams(params);
        }

        @Override
        public void onMapReady(GoogleMap googleMap)
        {
            // Initialises the Maps SDK before the map is used, so factories such as
            // CameraUpdateFactory are ready.
            MapsInitializer.initialize(mContext);

            this.map = googleMap;

            // If bindView already ran, its tagged address is drawn now.
            setMapLocation();
        }

        private void setMapLocation()
        {
            if (this.map == null)
            {
                return;
            }

            // The tag holds the most recently bound address; it stays null until bindView runs,
            // and then the map is left blank.
            Object data = mapView.getTag();

            if (data != null && data instanceof DBProjectAddressModel)
            {
                UiSettings settings = map.getUiSettings();
                // Gestures and the map toolbar are off so the preview stays fixed inside the list;
                // taps still reach the click listeners below.
                settings.setAllGesturesEnabled(false);
                settings.setMapToolbarEnabled(false);

                final DBProjectAddressModel address = (DBProjectAddressModel) data;
                final LatLng location = address.getLocation();
                // Zoom level 10 centres the camera on the address at a city-scale view.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
                // The previous address's marker is cleared first, since the map is reused by a
                // recycled holder.
                map.clear();
                map.addMarker(new MarkerOptions().position(location));
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Both listeners capture this address and are replaced on each call, so a tap
                // opens a map intent for whichever address was bound last.
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener()
                {
                    @Override
                    public void onMapClick(LatLng latLng)
                    {
                        IntentUtils.launchMapIntent(mContext, address.latitude, address.longitude, address.title);
                    }
                });

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
                {
                    @Override
                    public boolean onMarkerClick(Marker marker)
                    {
                        IntentUtils.launchMapIntent(mContext, address.latitude, address.longitude, address.title);
                        // Returning true consumes the tap, so the default marker behaviour of
                        // centring and showing an info window does not run.
                        return true;
                    }
                });
            }
        }

        /**
         * Called on each bind with coordinates; if the map is not ready yet, setMapLocation
         * returns early and onMapReady draws the address later.
         */
        private void bindView(DBProjectAddressModel address)
        {
            mapView.setTag(address);

            setMapLocation();
        }
    }

    public interface Callback{

    }
}
