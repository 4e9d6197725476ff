/*
 * A RecyclerView adapter that shows one image per file in a list. Each bound cell loads the file
 * into its main image and always hides the GIF header image. An optional listener set through
 * setOnClickListener receives the tapped file and its position.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;

import java.util.ArrayList;

public class ProductContentImageAdapter extends RecyclerView.Adapter {

    /**
     * Called with the tapped file and the position it was bound at.
     */
    public interface OnClickListener {
        void onViewClick(DBFileModel file, int pos);
    }

    private final Context context;
    private ArrayList<DBFileModel> list;
    private LayoutInflater layoutInflater;
    /**
     * Optional. It may be set before or after binding, because it is only read when a tap happens.
     */
    private ProductContentImageAdapter.OnClickListener listener;

    public ProductContentImageAdapter(Context context, ArrayList<DBFileModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(ProductContentImageAdapter.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.theme1_image_list_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final DBFileModel file = list.get(pos);
        if(holder instanceof ImageHolder) {
            ImageHolder holder1 = (ImageHolder) holder;
            // The GIF header is hidden on every bind, so it never shows for any file.
            holder1.ivGifHeader.setVisibility(View.GONE);
            ImageUtils.setImage(context, holder1.iv, file);
            // Each bind replaces the listener and captures this bind's file and position. A tap
            // does nothing while no listener is set.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(file, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the main image and the GIF header once per created cell.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView iv;
        private ImageView ivGifHeader;

        public ImageHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.image);
            ivGifHeader = (ImageView) itemView.findViewById(R.id.image_gif_header);
        }
    }
}
