package io.alvarix.app.ui.adapter;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.ImageViewPivot;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentForm;
import io.alvarix.app.ui.component.PageSectionContentText;
import io.alvarix.app.ui.component.PageSectionStyleForm;
import io.alvarix.app.ui.component.PageSectionStyleMap;
import io.alvarix.app.ui.component.PageSectionStyleScript;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.component.PageSectionStyleText;
import io.alvarix.app.ui.component.PageSectionStyleTitle;
import io.alvarix.app.ui.component.PageTitleTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import java.util.ArrayList;

public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    private final int phoneWidth;
    private BaseActivity activity;

    private DBProjectModel project;
    private DBPageModel page;
    private FontIcon fontIconNext;

    class TextViewHolder extends BaseViewHolder {
        LinearLayout llTextSection;
        TextView tvTextSection;
        TextView tvDescriptionSection;
        TextView tvNext;

        public TextViewHolder(View itemView) {
            super(itemView);
            llTextSection = itemView.findViewById(R.id.layout_text_section);
            tvTextSection = itemView.findViewById(R.id.text_section);
            tvDescriptionSection = itemView.findViewById(R.id.description_section);
            tvNext = itemView.findViewById(R.id.next);
        }
    }

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View itemView) {
            super(itemView);
            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);
        }
    }

    /**
     * Binds the shared header. With no content, the title falls back to the page title, then to
     * the project title, and there is no description. For tables the title row is hidden even when
     * a title exists, but the container still shows if a title or description is present.
     */
    private void bindHeaderTitle(PageSection pageSection, final BaseViewHolder holder, boolean isTable) {
        String title = "";
        String description = "";
        if (pageSection.content == null) {
            if(page != null) {
                title = page.title;
            } else if(project != null) {
                title = project.title;
            }
        } else {
            if (pageSection.content != null) {
                title = pageSection.content.hTitle;
                description = pageSection.content.hDescription;
            }
        }

        if (!TextUtils.isEmpty(title) && !isTable) {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        } else {
            holder.llHeaderTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
            final BasePageSectionStyle style = pageSection.style;
            holder.llHeaderContainer.setVisibility(View.VISIBLE);
            // Title-type styles carry their own title style; every other style uses its header
            // style.
            PageTitleTextStyle titleTextStyle = ((pageSection.style instanceof PageSectionStyleTitle)) ? ((PageSectionStyleTitle) pageSection.style).title : style.header;
            if (titleTextStyle != null) {
                switch (titleTextStyle.titleUnderlineVisibility) {
                    case FULL:
                        holder.vHeadSectionShadow.setVisibility(View.VISIBLE);
                        break;
                    case NONE:
                        holder.vHeadSectionShadow.setVisibility(View.GONE);
                        break;
                }
                if (!TextUtils.isEmpty(title)) {
                    switch (titleTextStyle.align) {
                        case LEFT:
                            setHeaderAlign(holder, Gravity.LEFT);
                            break;
                        case RIGHT:
                            setHeaderAlign(holder, Gravity.RIGHT);
                            break;
                        default:
                            setHeaderAlign(holder, Gravity.CENTER);
                            break;
                    }
                    titleTextStyle.apply(activity, holder.tvHeadSectionTitle, true);
                }
                // The underline colour is applied whenever a title style exists, even when the
                // title text is empty.
                setShadow(holder.vHeadSectionShadow, ColorUtils.getBgColor(activity, titleTextStyle.titleUnderlineColor));


                if (!TextUtils.isEmpty(description))
                    style.header.description.apply(activity, holder.tvHeadSectionDescription);


            }


            ViewUtils.setText(holder.tvHeadSectionTitle, title);

            ViewUtils.setText(holder.tvHeadSectionDescription, description);

            if (style != null && style.header != null) {
                // This reads the visibility set by ViewUtils.setText above, so the margin steps
                // must stay after the text is set.
                if (holder.tvHeadSectionTitle.getVisibility() == View.VISIBLE && style.header.title_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionTitle.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.round(((float) phoneWidth * style.header.title_margin_bottom) / 100f);
                    }
                }

                if (holder.tvHeadSectionDescription.getVisibility() == View.VISIBLE && style.header.description_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionDescription.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.round(((float) phoneWidth * style.header.description_margin_bottom) / 100f);
                    }
                }
            }


        } else {
            holder.llHeaderContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Alignment is set on the title row's gravity within its parent, so the parent has to be a
     * LinearLayout for this cast to hold.
     */
    private void setHeaderAlign(BaseViewHolder holder, int gravity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llHeaderTitle.getLayoutParams();
        layoutParams.gravity = gravity;
        holder.llHeaderTitle.setLayoutParams(layoutParams);
    }

    /**
     * Every listener and the optional views are cleared before the switch, because recycled
     * holders may carry click handlers and visible views from a section of another layout.
     */
    private void bindTextViewType(final PageSection pageSection, TextViewHolder holder) {
        holder.llTextSection.setVisibility(View.VISIBLE);
        // White is the default when the style is not a BasePageSectionStyle.
        int bgColor = Color.WHITE;
        if ((pageSection.style instanceof BasePageSectionStyle)) {
            BasePageSectionStyle style = (BasePageSectionStyle) pageSection.style;
            bgColor = ColorUtils.getColor(activity, style.section.bg_color, R.color.vp_white);
        }
        holder.itemView.setBackgroundColor(bgColor);


        holder.itemView.setOnClickListener(null);
        holder.tvTextSection.setOnClickListener(null);
        holder.tvTextSection.setOnTouchListener(null);
        holder.tvNext.setOnClickListener(null);
        holder.tvDescriptionSection.setVisibility(View.GONE);
        holder.tvNext.setVisibility(View.GONE);
        switch (pageSection.pageSectionLayout) {

            case TITLE:
                holder.llTextSection.setVisibility(View.GONE);
                // Every layout repeats this step: a background id of 0 means no background image,
                // and the clip group is hidden so a recycled holder does not show an earlier
                // section's image.
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case TEXT:
                if (pageSection.content instanceof PageSectionContentText) {
                    PageSectionContentText content = (PageSectionContentText) pageSection.content;
                    ViewUtils.setText(holder.tvTextSection, content.text);
                }
                if (pageSection.style instanceof PageSectionStyleText) {
                    applyTextStyle(((PageSectionStyleText) pageSection.style).text, holder.tvTextSection);
                }

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case TABLE:
                int cellBgcolor = bgColor;
                if (pageSection.style instanceof PageSectionStyleTable) {
                    PageSectionStyleTable style = (PageSectionStyleTable) pageSection.style;
                    cellBgcolor = ColorUtils.getColor(activity, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
                }
                bindContentAsButton(pageSection, holder, cellBgcolor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchTableActivity(activity, project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case FORM:
                // -1 is passed on to getProjectForm when the content carries no form.
                int formId = -1;
                if (pageSection.content instanceof PageSectionContentForm) {
                    formId = ((PageSectionContentForm) pageSection.content).form;
                }
                int formBgColor = bgColor;
                if (pageSection.style instanceof PageSectionStyleForm) {
                    PageSectionStyleForm style = (PageSectionStyleForm) pageSection.style;
                    formBgColor = ColorUtils.getColor(activity, style.section.bg_color, R.color.vp_white);
                }

                // The form is looked up once at bind time; a click opens whichever form was found
                // then.
                final DBProjectFormModel projectForm = getProjectForm(formId);
                bindContentAsButton(pageSection, holder, formBgColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchProjectFormActivity(activity, project, page, projectForm, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case SCRIPT:
                int scriptBgColor = bgColor;
                if (pageSection.style instanceof PageSectionStyleScript) {
                    PageSectionStyleScript style = (PageSectionStyleScript) pageSection.style;
                    scriptBgColor = ColorUtils.getColor(activity, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
                }
                bindContentAsButton(pageSection, holder, scriptBgColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The script title comes from the section content at click time, and it is
                        // logged before the script screen is launched.
                        ArrayList<AnalyticsUtils.AnalyticsKeyValue> keys = new ArrayList<>(2);
                        keys.add(new AnalyticsUtils.AnalyticsKeyValue("page_id", page.id));
                        keys.add(new AnalyticsUtils.AnalyticsKeyValue("script_title", pageSection.content.hTitle));
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(AnalyticsConstants.EVENT.SCRIPT, AnalyticsConstants.SOURCE.LIST), project, keys);
                        IntentUtils.launchScriptActivity(activity, project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;

            case MAP:
                int mapBgColor = bgColor;
                if (pageSection.style instanceof PageSectionStyleMap) {
                    PageSectionStyleMap style = (PageSectionStyleMap) pageSection.style;
                    mapBgColor = ColorUtils.getColor(activity, style.section.bg_color.color, style.section.bg_color.alpha, R.color.vp_white);
                }

                bindContentAsButton(pageSection, holder, mapBgColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchMapActivity(activity, project,page,pageSection);
                    }
                });
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            default:

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                holder.tvTextSection.setGravity(Gravity.CENTER);
                // Layouts with no case here show a plain notice naming the layout instead of
                // content.
                holder.tvTextSection.setText("Section Layout(" + pageSection.pageSectionLayout.name + ") Not Supported");
                break;
        }
    }

    private void setSectionBackgroundHeight(ImageView imageView, View itemView) {
        itemView.measure(View.MeasureSpec.makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private void setSectionBackGround(final ImageView imageView, DBFileModel fileModel, final BaseViewHolder viewHolder, final BasePageSectionStyle style) {
        // The item is measured at the full phone width with unbounded height so the section has a
        // size before the callback below reads it.
        viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Margins are derived from the phone width, so they scale with screen size like the header
        // margins.
        int[] margins = style.section.margin.getMarginArr(phoneWidth);
        ViewUtils.getViewSize(viewHolder.llSection, new ViewUtils.ViewSizeCallback() {
            @Override
            public void size(final int width, final int height) {
                // The backdrop grows past the measured section by its margins: index 3 and 2 feed
                // the height, 0 and 1 the width. With a 100x40 section and margins {8, 8, 4, 6},
                // the image becomes 116x50.
                imageView.getLayoutParams().height = height + margins[3] + margins[2];
                imageView.getLayoutParams().width = width + margins[0] + margins[1];
                imageView.requestLayout();
                ImageStyle.onInitView(style.section.style.imageStyle, viewHolder.clipViewGroup, imageView);
            }
        });

        ImageUtils.setImageDirectly(activity, imageView, fileModel, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                // The section background colour is laid over the image with SRC_ATOP as a tint;
                // its default resource is transparent, so no tint colour set leaves the image
                // unchanged.
                imageView.setColorFilter(ColorUtils.getColor(activity, style.section.bg_color.color, style.section.bg_color.alpha, R.color.fui_transparent), PorterDuff.Mode.SRC_ATOP);
                Matrix matrix = imageView.getImageMatrix();
                float imageWidth, imageHeight;
                Drawable drawable = imageView.getDrawable();
                // The matrix is reset before scaling so that a scale from an earlier bind of this
                // recycled view does not compound with the new one.
                matrix.reset();
                float scale;
                float scalex, scaley;

                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
                scalex = imageView.getLayoutParams().width / imageWidth;
                scaley = imageView.getLayoutParams().height / imageHeight;
                // The larger of the two ratios gives a centre-crop style fill: a 200x100 image in
                // a 400x300 view gives scalex 2 and scaley 3, so scale 3 yields 600x300 and the
                // view is fully covered with the excess cropped.
                scale = Math.max(scalex, scaley);
                matrix.postScale(scale, scale);
                // With an END pivot the scaled image is shifted so its bottom-right corner meets
                // the view's bottom-right; the offsets are zero or negative because the scaled
                // image is never smaller than the view. Otherwise it stays anchored at the
                // top-left.
                if (style.section.style.imageStyle.pivot == ImageViewPivot.END) {
                    matrix.postTranslate(imageView.getLayoutParams().width - (imageWidth * scale), imageView.getLayoutParams().height - (imageHeight * scale));
                }
                imageView.setImageMatrix(matrix);
                // The clip group is shown only after the image has loaded and been scaled; if
                // loading fails it keeps whatever visibility it had before.
                viewHolder.clipViewGroup.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Exception e) {
            }

            // The load target is the layout size set in the size callback, so the image is decoded
            // for the enlarged backdrop rather than the bare section.
            @Override
            public int getTargetWidth() {
                return imageView.getLayoutParams().width;
            }

            @Override
            public int getTargetHeight() {
                return imageView.getLayoutParams().height;
            }
        });
    }

    /**
     * Shows a section as a tappable row. The same listener goes on the title, the description, the
     * next icon and the whole item, so a tap anywhere opens the target. The header container is
     * hidden because the title is shown in the row itself.
     */
    private void bindContentAsButton(final PageSection pageSection, TextViewHolder holder, int bgColor, View.OnClickListener onClickListener) {
        holder.llHeaderContainer.setVisibility(View.GONE);

        if (pageSection.style.header.titleVisibility) {
            ViewUtils.setText(holder.tvTextSection, pageSection.content.hTitle);

        } else {
            holder.tvTextSection.setVisibility(View.GONE);
        }

        ViewUtils.setText(holder.tvDescriptionSection, pageSection.content.hDescription);
        // Focus is requested on press, but false is returned so the touch continues and the click
        // listener still fires.
        holder.tvTextSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        });
        holder.tvDescriptionSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        });

        holder.tvTextSection.setOnClickListener(onClickListener);
        holder.tvDescriptionSection.setOnClickListener(onClickListener);

        FontCache.setFontIcon(activity, holder.tvNext, fontIconNext);
        holder.tvNext.setVisibility(View.VISIBLE);


        holder.tvNext.setOnClickListener(onClickListener);
        holder.itemView.setOnClickListener(onClickListener);

        //set style
        if (pageSection.style != null && pageSection.style.header != null) {
            // With no header style, both texts fall back to left alignment.
            applyTextStyle(pageSection.style.header, holder.tvTextSection);
            applyTextStyle(pageSection.style.header.description, holder.tvDescriptionSection);
        } else {
            holder.tvTextSection.setGravity(Gravity.LEFT);
            holder.tvDescriptionSection.setGravity(Gravity.LEFT);
        }

    }

    /**
     * JUSTIFY and unknown alignments both map to left gravity. A null style leaves the view
     * unchanged.
     */
    private void applyTextStyle(PageNormalTextStyle normalTextStyle, TextView textView) {
        if (normalTextStyle != null) {
            switch (normalTextStyle.align) {
                case RIGHT:
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;
                case JUSTIFY:
                    textView.setGravity(Gravity.LEFT);
                    break;
                default:
                    textView.setGravity(Gravity.LEFT);
                    break;
            }
            normalTextStyle.apply(activity, textView);
        }
    }

    /**
     * The recycler holder is reset first so that state from a previous section type does not carry
     * over. Layouts without a case here are left in the reset state.
     */
    private void bindRVViewType(PageSection pageSection, RVViewHolder holder) {
        resetRVView(holder);
        switch (pageSection.pageSectionLayout) {
            case TABLE:
                bindTable(pageSection, holder);
                break;
            case FILES:
                bindFiles(pageSection, holder);
                break;
            case GALLERY:
                bindGallery(pageSection, holder);
                break;
            case ADDRESSES:
                bindAddresses(pageSection, holder);
                break;
            case BOOKMARKS:
                bindBookmarks(pageSection, holder);
                break;
            case SKUS:
                bindSkus(pageSection, holder);
                break;
            case SERVICES:
                bindServices(pageSection, holder);
                break;
            case BUTTONS:
                bindButtons(pageSection, holder);
                break;
            case PAGES:
                bindPages(pageSection, holder);
                break;
            case STORY:
                bindStories(pageSection, holder);
                break;
            case TAGS:
                bindTagTable(pageSection, holder);
                break;
            case TABLE2:
                bindTable2(pageSection, holder);
                break;
            case MAP_PAGE:
                bindMapPages(pageSection, holder);
                break;
            case MAP_POINT:
                bindMapPoints(pageSection, holder);
                break;
            case TAG_PAGES:
                bindTagPages(pageSection, holder);
                break;
        }
    }


}
