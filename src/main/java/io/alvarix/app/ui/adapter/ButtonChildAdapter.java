/*
 * Renders one section's buttons as list rows. Each row gets an optional font icon, a title, one of
 * four button styles and margins taken from the section's shared button settings. A row with a
 * page, bookmark or file id also gets a click action. On click, the section's fileAction decides
 * whether a file is opened for viewing or queued with the system DownloadManager. Files and
 * bookmarks are looked up by id in the PageComponentData maps at click time, and the one style
 * object is shared by every row.
 */
package io.alvarix.app.ui.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.URLUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.ButtonModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageSectionButtonStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class ButtonChildAdapter extends RecyclerView.Adapter<ButtonChildAdapter.ChildViewHolder> {

    private Context context;
    private ArrayList<ButtonModel> buttonList;
    private PageSectionButtonStyle style;
    private LayoutInflater inflater;
    /**
     * Reassigned on each bind that has a font icon, so it only ever holds the helper for the most
     * recently bound such row.
     */
    private ServiceIconHelper iconHelper;
    /**
     * Supplies the id-keyed bookmark and file maps that the click handlers and getFileFromMap read
     * when a button is tapped.
     */
    private PageComponentData pageComponentData;
    private int projectId;

    public ButtonChildAdapter(ArrayList<ButtonModel> list,
                              Context context,
                              PageSectionButtonStyle style,
                              PageComponentData pageComponentData,
                              int projectId) {
        this.buttonList = list;
        this.context = context;
        this.style = style;
        this.projectId = projectId;
        this.pageComponentData = pageComponentData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ButtonChildAdapter.ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(
            R.layout.item_button, parent, false);
        ButtonChildAdapter.ChildViewHolder childViewHolder = new ButtonChildAdapter.ChildViewHolder(
            view);
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(final ButtonChildAdapter.ChildViewHolder holder, int position) {
        final ButtonModel buttonModel = buttonList.get(position);
        // The "alt_right" and "alt_left" cases set no gravity here, so the container keeps
        // whatever gravity it already had; for those values the parent adapter alternates where
        // the whole nested list sits.
        String alignment = style.buttons.alignment;
        switch (alignment) {
            case "left":
                holder.llButtonItem.setGravity(Gravity.START);
                break;
            case "right":
                holder.llButtonItem.setGravity(Gravity.END);
                break;
            case "center":
                holder.llButtonItem.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "alt_right":
                break;
            case "alt_left":
                break;
            default:
                holder.llButtonItem.setGravity(Gravity.START);
                break;

        }

        // Rebuilt on every bind so the row's parent always spans the full width and wraps its
        // height, whatever params a recycled view carried.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rlButtonParent.setLayoutParams(rlParams);

        // With no font icon, tvIcon is hidden.
        if (buttonModel.fontIcon != null) {
            String colorName = buttonModel.fontIcon.color;
            int color = ColorUtils.getColor(context, colorName, R.color.vp_black);
            iconHelper = new ServiceIconHelper(holder.tvIcon, 40, color, 2);
            FontCache.setFontIcon(context, holder.tvIcon, buttonModel.fontIcon);
            holder.tvIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvIcon.setVisibility(View.GONE);
        }


        //Title
        if (buttonModel.title != null && buttonModel.title.isEmpty()) {
            holder.llButtonItem.setVisibility(View.GONE);
        } else {
            holder.llButtonItem.setVisibility(View.VISIBLE);
            holder.button.setAllCaps(false);
            holder.button.setText((buttonModel.title));
        }

        // handle page, bookmark or file click
        if (buttonModel.bookmarkId != 0 || buttonModel.pageId != 0 || buttonModel.fileId != 0) {
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In "view" mode exactly one action runs, with page first, then bookmark, then
                    // file. Any other fileAction value first downloads the file, if one exists,
                    // and then may also open a page or bookmark. For example, fileId 7 and pageId
                    // 3 with a non-"view" action queue file 7 and also launch page 3.
                    if (style.buttons.fileAction.equals("view")) {
                        if (buttonModel.pageId != 0) {
                            // The cast requires the adapter's context to be a BaseActivity.
                            IntentUtils.launchPageActivity((BaseActivity) context, projectId, buttonModel.pageId);
                        } else if (buttonModel.bookmarkId != 0) {
                            DBBookmarkModel bookmarkModel = pageComponentData.mapBookmarks.get(buttonModel.bookmarkId);
                            BookmarkUtils.handleBookmark(context, bookmarkModel);
                        } else {
                            // getFileFromMap can return null, in which case nothing is shown.
                            DBFileModel pdfFile = getFileFromMap(buttonModel.fileId);
                            if (pdfFile != null) {
                                showFileInWebView(pdfFile);
                            }
                        }
                    } else {
                        if (buttonModel.fileId != 0) {
                            DBFileModel pdfFile = getFileFromMap(buttonModel.fileId);
                            if (pdfFile != null) {
                                downloadFileInBackground(pdfFile);
                            }
                        }

                        if (buttonModel.pageId != 0) {
                            IntentUtils.launchPageActivity((BaseActivity) context, projectId, buttonModel.pageId);
                        } else if (buttonModel.bookmarkId != 0) {
                            DBBookmarkModel bookmarkModel = pageComponentData.mapBookmarks.get(buttonModel.bookmarkId);
                            BookmarkUtils.handleBookmark(context, bookmarkModel);
                        }
                    }
                }
            });
        } else {
            holder.button.setOnClickListener(null);
        }

        // set button style
        if (TextUtils.isEmpty(buttonModel.style) || buttonModel.style.equals("button_1")) {
            setStyleForButton(style.button1, holder.llButtonItem, holder.button);
        } else if (buttonModel.style.equals("button_2")) {
            setStyleForButton(style.button2, holder.llButtonItem, holder.button);
        } else if (buttonModel.style.equals("button_3")) {
            setStyleForButton(style.button3, holder.llButtonItem, holder.button);
        } else {
            setStyleForButton(style.button4, holder.llButtonItem, holder.button);
        }


        // TextUtils.isEmpty also treats null as empty, so rows without a title keep their previous
        // item layout params. With buttonHorizontalSpace 8 and buttonVerticalSpace 4, the item
        // gets a left margin of 8, top and bottom margins of 4, and no right margin.
        if (!TextUtils.isEmpty(buttonModel.title)) {
            PageSectionButtonStyle.Buttons buttonsStyle = style.buttons;
            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsButton.leftMargin = buttonsStyle.buttonHorizontalSpace;
            paramsButton.topMargin = buttonsStyle.buttonVerticalSpace;
            paramsButton.bottomMargin = buttonsStyle.buttonVerticalSpace;
            holder.itemView.setLayoutParams(paramsButton);
        }

    }


    /**
     * The file URL comes from URLUtils.getImageURL. The extension check is case-sensitive, so only
     * "pdf" goes to an external viewer, and every other extension, including "PDF", opens in the
     * in-app web view under the file's title.
     */
    private void showFileInWebView(DBFileModel dbFileModel) {
        String fileUrl = URLUtils.getImageURL(context, dbFileModel);

        if (dbFileModel.ext.equals("pdf")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(fileUrl), "application/pdf");

            Intent intentEnd = Intent.createChooser(intent, "PDF");
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an
            // Activity.
            intentEnd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentEnd);
        } else {
            IntentUtils.launchWebViewActivity(context, dbFileModel.title, fileUrl);
        }
    }

    /**
     * Queues the file with the system DownloadManager instead of opening it. The saved name is the
     * URL's last path segment, and the file goes into the public Downloads directory.
     */
    private void downloadFileInBackground(DBFileModel dbFileModel) {
        String fileUrl = URLUtils.getImageURL(context, dbFileModel);
        Uri uri = Uri.parse(fileUrl);
        String fileName = uri.getLastPathSegment();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.allowScanningByMediaScanner();
        // The notification is shown while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        dm.enqueue(request);
        // The toast confirms only that the download was queued, not that it finished.
        Toast.makeText(context, "Downloading [" + fileName + "] ...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies one ButtonStyle to a row. The text colour goes on the button, while fill, border and
     * corner radius are drawn by a GradientDrawable on the parent container. Every colour lookup
     * falls back to vp_white.
     */
    private void setStyleForButton(ButtonStyle buttonStyle, LinearLayout parentBg, Button btn) {
        float buttonSize = buttonStyle.size;
        btn.setTextSize(buttonSize);

        //set text color
        String textColor = buttonStyle.color;
        int textColorAlpha = buttonStyle.text_color_alpha;
        btn.setTextColor(ColorUtils.getColor(context, textColor, textColorAlpha, R.color.vp_white));

        //set background color
        String bgColor = buttonStyle.bg_color;
        int bgColorAlpha = buttonStyle.bg_color_alpha;

        // The button itself is made transparent so that the container's rounded, stroked
        // background shows through.
        btn.setBackgroundColor(Color.TRANSPARENT);
        parentBg.setBackgroundColor(ColorUtils.getColor(context, bgColor, bgColorAlpha, R.color.vp_white));


        String borderColor = buttonStyle.border_color;
        int borderColorAlpha = buttonStyle.border_color_alpha;
        float borderWidth = buttonStyle.border_width;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke((int) borderWidth,
            ColorUtils.getColor(context, borderColor, borderColorAlpha, R.color.vp_white));
        gradientDrawable.setColor(ColorUtils.getColor(context, bgColor, bgColorAlpha, R.color.vp_white));
        gradientDrawable.setCornerRadius(buttonStyle.radius);
        parentBg.setBackground(gradientDrawable);

        //set font
        String fontName = buttonStyle.font;
        Typeface typeface = FontCache.getTypefaceByName(context, fontName, buttonStyle.style);
        // The style's value is passed as the typeface style flags alongside the typeface resolved
        // for that same style.
        btn.setTypeface(typeface, buttonStyle.style.value);

        int margin_horizontal_in_px = buttonStyle.margin_horizontal_in_px;
        int margin_vertical_in_px = buttonStyle.margin_vertical_in_px;
        // Padding adds fixed extras to the style's margins. For example, margin_horizontal_in_px
        // 12 and margin_vertical_in_px 6 give 17 px of left and right padding and 16 px of top and
        // bottom padding.
        int buttonPaddingWidth = margin_horizontal_in_px + 5;
        int buttonPaddingHeight = margin_vertical_in_px + 10;
        btn.setPadding(buttonPaddingWidth, buttonPaddingHeight, buttonPaddingWidth, buttonPaddingHeight);
    }

    @Override
    public int getItemCount() {
        return buttonList.size();
    }

    /**
     * Caches the row's views once per inflated item_button layout, so binds do not repeat
     * findViewById calls.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {

        private Button button;
        private LinearLayout llButtonItem;
        private RelativeLayout rlButtonParent;
        public TextView tvIcon;

        public ChildViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
            llButtonItem = (LinearLayout) itemView.
                findViewById(R.id.button_item_container);
            tvIcon = (TextView) itemView.findViewById(R.id.icon);
            rlButtonParent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
        }
    }

    /**
     * Returns null when the component data or its file map is missing, when fileId is zero or
     * negative, or when the map has no entry for the id. Callers skip the click action on null.
     */
    private DBFileModel getFileFromMap(int fileId) {
        DBFileModel rs = null;
        if (pageComponentData != null && pageComponentData.mapFiles != null && fileId > 0) {
            rs = pageComponentData.mapFiles.get(fileId);
        }
        return rs;
    }
}
