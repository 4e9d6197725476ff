/*
 * Shows specification rows as key/value pairs, with the title left-aligned and the value
 * right-aligned inside each row. A display config is parsed once in the constructor from
 * specificationText, and every bind applies its key part to the title and its value part to the
 * specification text. The config sets each text's vertical gravity in the row, its typeface and
 * its text style.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBSpecificationModel;
import io.alvarix.app.model.ui.ConfigParser;

import java.util.ArrayList;

public class SpecificationAdapter extends RecyclerView.Adapter {

    private ArrayList<DBSpecificationModel> specifications;
    private final LayoutInflater inflater;
    /**
     * Parsed once and shared by every row, with separate settings for the key (title) and the
     * value (specification).
     */
    private final ConfigParser.KeyValueConfig keyValueConfig;
    private Context mContext;

    public SpecificationAdapter(Context context, String specificationText, ArrayList<DBSpecificationModel> specifications) {
        this.specifications = specifications;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);

        // Parsing happens once here, not per bind, and every row reads the result.
        keyValueConfig = ConfigParser.parseSpecificationConfig(specificationText);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_specification, parent, false);
        return new SpecificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only SpecificationViewHolder instances are bound.
        if (!(holder instanceof SpecificationViewHolder)) {
            return;
        }

        final SpecificationViewHolder vh = ((SpecificationViewHolder) holder);
        final DBSpecificationModel specification = this.specifications.get(position);

        final TextView tvTitle = vh.tvTitle;
        final TextView tvSpecification = vh.tvSpecification;

        tvTitle.setText(specification.title);
        // Horizontal alignment is fixed in code, with the key on the left and the value on the
        // right, while vertical gravity comes from the config.
        tvTitle.setGravity(Gravity.LEFT);
        ((LinearLayout.LayoutParams) tvTitle.getLayoutParams()).gravity = keyValueConfig.key.getVerticalGravity();
        // The typeface and text style are set together from the key config; the value text gets
        // the same treatment from the value config below.
        tvTitle.setTypeface(keyValueConfig.key.getTypeface(mContext), keyValueConfig.key.getTextStyle());

        tvSpecification.setText(specification.specification);
        tvSpecification.setGravity(Gravity.RIGHT);
        ((LinearLayout.LayoutParams) tvSpecification.getLayoutParams()).gravity = keyValueConfig.value.getVerticalGravity();
        tvSpecification.setTypeface(keyValueConfig.value.getTypeface(mContext), keyValueConfig.value.getTextStyle());
    }

    @Override
    public int getItemCount() {
        return this.specifications.size();
    }

    /**
     * Caches the two text views so each bind avoids looking them up again.
     */
    private static class SpecificationViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvSpecification;

        public SpecificationViewHolder(View itemView) {
            super(itemView);
            this.tvTitle = (TextView) itemView.findViewById(R.id.title);
            this.tvSpecification = (TextView) itemView.findViewById(R.id.specification);

        }
    }
}
