/*
 * Turns server-defined form questions into Android input views, keeps one answer per question in a
 * static map keyed by question id, and turns those answers into stored and uploaded JSON.
 * addQuestion resolves the type name, makes sure an answer object exists through getFormAnswer,
 * then builds a card holding the header, the type's widget and the footer; widget listeners look
 * the answer up by id and write into it. isValidPage reads the same map to find the first failing
 * question and drives the red or white card colouring that each widget registered. submitForm
 * serialises the map, saves a response row, clears the map and starts uploading pending rows off
 * the main thread. readAnswers and writeAnswers move the map to and from a saved draft, so a draft
 * must be read before the views are built for its values to appear in them.
 */
package io.alvarix.app.misc.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APIConstant;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.contact.ContactUtil;
import io.alvarix.app.contact.CountryInfo;
import io.alvarix.app.contact.CountrySpinnerAdapter;
import io.alvarix.app.contact.CountryUtil;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormAnswerModel;
import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.component.Color;
import io.alvarix.app.model.db.component.ContentForm;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleForm;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.GifView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all screens in the process share one answer map. Questions from a
 * second form land in the same map, next to the first form's entries, unless clearAnswers or a
 * completed submitForm empties it first.
 */
public class FormUtils {
    /**
     * single text answer
     */
    private static final int TYPE_SINGLE_TEXT = 1;
    /**
     * phone number answer
     */
    private static final int TYPE_PHONE_NUMBER = 2;
    /**
     * list of texts answer
     */
    private static final int TYPE_MULTIPLE_TEXT = 3;
    /**
     * texts grouped by row answer
     */
    private static final int TYPE_MULTIPLE_TEXT_ARRAY = 4;

    /**
     * One answer object per question id for the form being filled. Entries are created by
     * getFormAnswer or readAnswers and are only removed all at once by clearAnswers. Listeners
     * fetch the entry by id each time an event fires instead of keeping a reference, so they write
     * into whichever object the map holds at that moment. The validation callbacks stored on the
     * answers point at the card and field views of the latest build.
     */
    @NonNull
    private static final HashMap<String, FormAnswer> mapQuestionAnswers = new HashMap<>();

    /**
     * Reads an array of {title, image_file_id} objects under key. It returns null rather than an
     * empty array when the key is missing or the array is empty, which is why callers test for
     * both null and length. Example:
     * [{"title":"Red","image_file_id":4},{"title":"Blue","image_file_id":0}] gives two OptionData
     * entries in the same order, the second with no usable image because getIconFile ignores ids
     * below 1.
     */
    private static OptionData[] getArrOfOptionData(JSONObject jsonObject, String key) {
        JSONArray arr = JSONReader.getJSONArray(jsonObject, key);
        OptionData[] optionDataArr = null;
        if (arr != null && arr.length() > 0) {
            int len = arr.length();
            optionDataArr = new OptionData[len];
            for (int i = 0; i < len; i++) {
                JSONObject jsonObj = JSONReader.getJSONObject(arr, i);
                OptionData optionData = new OptionData();
                optionData.title = JSONReader.getString(jsonObj, "title");
                optionData.image_file_id = JSONReader.getInt(jsonObj, "image_file_id");
                optionDataArr[i] = optionData;
            }
        }
        return optionDataArr;
    }

    /**
     * Resolves an image id against the preloaded file map. Ids below 1 mean "no image", which is
     * why callers pass -1 for the "other" option and the dropdown placeholder. A null or empty
     * map, or an id the map lacks, also gives null, and every caller then skips the image.
     */
    private static DBFileModel getIconFile(HashMap<Integer, DBFileModel> mapFiles, int media_file_id) {
        if (mapFiles == null || mapFiles.isEmpty() || media_file_id < 1) {
            return null;
        }
        return mapFiles.get(media_file_id);
    }

    /**
     * Entry point for one question. Nothing is added when the layout, question or type name is
     * missing. pageSectionStyle and its questionBlockTextStyle are read without a null check, so
     * callers must supply them. The whole card is built detached and attached to questionLayout
     * only at the end.
     */
    public static void addQuestion(Context context, LinearLayout questionLayout,
                                   ContentForm.FormPageQuestion question,
                                   PageSectionStyleForm pageSectionStyle,
                                   HashMap<Integer, DBFileModel> mapFiles,
                                   @Nullable Callback callback) {
        if (questionLayout == null || question == null || TextUtils.isEmpty(question.type)) {
            return;
        }
        // Unknown or null type names resolve to NONE. FILE and NONE have no case in the switch
        // below, so such questions show only their header and footer, although getFormAnswer still
        // registers a SingleTextAnswer for them.
        FormInputType type = FormInputType.getByName(question.type);
        // Called for its side effect: it guarantees a map entry exists before any add* method
        // runs, because those methods fetch the entry by id and expect the subclass that matches
        // the type.
        getFormAnswer(question, type);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the layout parameters come from questionLayout while
        // the card is filled in before it becomes visible.
        View childLayout = inflater.inflate(R.layout.form_qa_item, questionLayout, false);

        final CardView cardView = (CardView) childLayout.findViewById(R.id.card_view);
        // The card starts in the block style's background colour, or white when none is set. The
        // validation callbacks installed by the add* methods later switch the same card between
        // red and white.
        cardView.setCardBackgroundColor(ColorUtils.getColor(context, pageSectionStyle.questionBlockTextStyle.bg_color, R.color.vp_white));
        LinearLayout contentLayout = (LinearLayout) childLayout.findViewById(R.id.main_layout);
        // The header is the only block passed the question's is_required flag, so only it can get
        // the red asterisk; the footer below always passes false.
        if (!question.hide_header) {
            addSectionBlock(context, pageSectionStyle.questionBlockTextStyle, mapFiles, question.is_required,
                    question.header, inflater, contentLayout, callback);
        }
        switch (type) {
            case SHORT_TEXT: {
                // Each case parses question.config, the JSON string holding content, validation
                // and config objects, afresh on every call, so a rebuilt page always reflects the
                // current config text.
                ConfigShortText config = ConfigShortText.parse(question.config);
                addShortText(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case LONG_TEXT: {
                ConfigLongText config = ConfigLongText.parse(question.config);
                addLongText(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case NUMBER: {
                ConfigNumber config = ConfigNumber.parse(question.config);
                addNumber(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case EMAIL: {
                ConfigEmail config = ConfigEmail.parse(context, question.config);
                addEmail(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case PHONE: {
                ConfigPhoneNumber config = ConfigPhoneNumber.parse(question.config);
                addPhoneNumber(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case URL: {
                ConfigUrl config = ConfigUrl.parse(question.config);
                addWebUrl(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case DATE: {
                ConfigDate config = ConfigDate.parse(question.config);
                addDate(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case TIME: {
                ConfigTime config = ConfigTime.parse(question.config);
                addTime(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case MULTIPLE_CHOICE: {
                ConfigMultiChoice config = ConfigMultiChoice.parse(question.config);
                addMultiChoice(context, question, config, inflater, questionLayout, cardView, contentLayout, mapFiles);
            }
            break;
            case CHECKBOX: {
                ConfigCheckBox config = ConfigCheckBox.parse(question.config);
                addCheckbox(context, question, config, inflater, questionLayout, cardView, contentLayout, mapFiles);
            }
            break;
            case DROPDOWN: {
                ConfigDropDown config = ConfigDropDown.parse(question.config);
                addDropDown(context, question, config, inflater, questionLayout, cardView, contentLayout, mapFiles);
            }
            break;
            case LINEAR_SCALE: {
                ConfigLinearScale config = ConfigLinearScale.parse(question.config);
                addLinearScale(context, question, config, inflater, questionLayout, cardView, contentLayout);
            }
            break;
            case MULTIPLE_CHOICE_GRID: {
                ConfigMultipleChoiceGrid config = ConfigMultipleChoiceGrid.parse(question.config);
                addMultiChoiceGrid(context, question, config, inflater, questionLayout, cardView, contentLayout, mapFiles);
            }
            break;
            case CHECKBOX_GRID: {
                ConfigCheckBoxGrid config = ConfigCheckBoxGrid.parse(question.config);
                addCheckboxGrid(context, question, config, inflater, questionLayout, cardView, contentLayout, mapFiles);
            }
            break;
        }

        // The footer uses the same question block style as the header; addSectionBlock returns at
        // once when the footer is null.
        addSectionBlock(context, pageSectionStyle.questionBlockTextStyle, mapFiles, false,
                question.footer, inflater, contentLayout, callback);
        questionLayout.addView(childLayout);
    }

    /**
     * Wraps a block in its own card inside contentLayout. No card is created when the block has no
     * title, no description and no resolvable image; a block holding only a reference title or
     * media captions is therefore dropped entirely, even though the inner overload could show
     * them.
     */
    private static void addSectionBlock(Context context, PageSectionStyleForm.BlockTextStyle blockTextStyle,
                                        HashMap<Integer, DBFileModel> mapFiles,
                                        boolean is_required,
                                        ContentForm.SectionBlock sectionBlock,
                                        LinearLayout contentLayout,
                                        @Nullable Callback callback) {
        if (sectionBlock == null) return;
        DBFileModel iconFile = getIconFile(mapFiles, sectionBlock.media_file_id);
        if (TextUtils.isEmpty(sectionBlock.title) && TextUtils.isEmpty(sectionBlock.description)
                && iconFile == null) return;

        LayoutInflater inflater = LayoutInflater.from(context);
        View childLayout = inflater.inflate(R.layout.form_qa_item, contentLayout, false);

        CardView cardView = (CardView) childLayout.findViewById(R.id.card_view);
        // Block cards use the block style's background, falling back to white, independently of
        // the enclosing question card.
        cardView.setCardBackgroundColor(ColorUtils.getColor(context, blockTextStyle.bg_color, R.color.vp_white));
        LinearLayout layout = (LinearLayout) childLayout.findViewById(R.id.main_layout);
        addSectionBlock(context, blockTextStyle, mapFiles, is_required, sectionBlock, inflater, layout, callback);
        contentLayout.addView(childLayout);
    }

    /**
     * Appends the block's parts to layout in a fixed order: title, description, image, then media
     * title and media description, then the reference link. Each part is skipped when its text is
     * empty. Media captions appear only when the image resolves, so captions for a missing file
     * are never shown alone.
     */
    private static void addSectionBlock(Context context, PageSectionStyleForm.BlockTextStyle blockTextStyle,
                                        HashMap<Integer, DBFileModel> mapFiles,
                                        boolean is_required,
                                        ContentForm.SectionBlock sectionBlock,
                                        LayoutInflater inflater, LinearLayout layout,
                                        @Nullable Callback callback) {
        if (sectionBlock == null) return;

        if (!TextUtils.isEmpty(sectionBlock.title)) {
            TextView tv = (TextView) inflater.inflate(R.layout.form_textview, layout, false);
            if (is_required) {
                // Example: title "Name" becomes "Name *". The three spans cover index 4 to 6, the
                // space and the asterisk, making them superscript, 85 percent size and red while
                // the title keeps its normal style.
                String text = sectionBlock.title + " *";
                SpannableStringBuilder ss = new SpannableStringBuilder(text);
                //super script
                ss.setSpan(new SuperscriptSpan(), sectionBlock.title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //make smaller
                ss.setSpan(new RelativeSizeSpan(.85f), sectionBlock.title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //make red
                ss.setSpan(new ForegroundColorSpan(android.graphics.Color.RED), sectionBlock.title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            } else {
                tv.setText(sectionBlock.title);
            }
            // The style comes after setText so that whatever the style applies overrides the
            // inflated layout's defaults; a null style leaves those defaults.
            applyTextStyle(context, blockTextStyle.title, tv);
            layout.addView(tv);
        }
        if (!TextUtils.isEmpty(sectionBlock.description)) {
            TextView tv = (TextView) inflater.inflate(R.layout.form_textview, layout, false);
            tv.setText(sectionBlock.description);
            applyTextStyle(context, blockTextStyle.description, tv);
            layout.addView(tv);
        }
        // The icon is resolved a second time here because this overload is also called directly by
        // addQuestion, without the outer overload's check.
        DBFileModel iconFile = getIconFile(mapFiles, sectionBlock.media_file_id);
        if (iconFile != null) {
            addImageOrGif(context, inflater, layout, iconFile, blockTextStyle.bg_color);
            if (!TextUtils.isEmpty(sectionBlock.media_title)) {
                TextView tv = (TextView) inflater.inflate(R.layout.form_textview, layout, false);
                tv.setText(sectionBlock.media_title);
                applyTextStyle(context, blockTextStyle.media_title, tv);
                layout.addView(tv);
            }
            if (!TextUtils.isEmpty(sectionBlock.media_description)) {
                TextView tv = (TextView) inflater.inflate(R.layout.form_textview, layout, false);
                tv.setText(sectionBlock.media_description);
                applyTextStyle(context, blockTextStyle.media_description, tv);
                layout.addView(tv);
            }
        }
        if (!TextUtils.isEmpty(sectionBlock.reference_title)) {
            TextView tv = (TextView) inflater.inflate(R.layout.form_textview, layout, false);
            tv.setText(sectionBlock.reference_title);
            // Only a positive page id makes the reference clickable. With a null callback the text
            // still looks like a reference, but a tap does nothing.
            if (sectionBlock.reference_page_id > 0) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onReferenceClick(sectionBlock.reference_page_id);
                        }
                    }
                });
            }
            applyTextStyle(context, blockTextStyle.reference, tv);
            layout.addView(tv);
        }
    }

    /**
     * Puts a file into parent as either an animated GIF view or a plain image. Only GIFs whose
     * stored width and height are both positive take the animated path; any other file, including
     * a GIF with unknown size, is loaded into a simple ImageView by ImageUtils.setImage. A null
     * file adds nothing.
     */
    private static void addImageOrGif(Context context,
                                      LayoutInflater inflater, ViewGroup parent,
                                      DBFileModel file,
                                      @Nullable Color bg_color) {
        if (file == null) return;
        int width = 0, height = 0;
        if (file.getProperties() != null) {
            width = file.getProperties().width;
            height = file.getProperties().height;
        }
        if (ImageUtils.isGifImage(file) && width > 0 && height > 0) {
            View childLayout = inflater.inflate(R.layout.form_gif_view, parent, false);
            final ImageView imgDefault = (ImageView) childLayout.findViewById(R.id.default_image);
            final ProgressBar progressBar = (ProgressBar) childLayout.findViewById(R.id.progress_bar);
            final GifView gifView = (GifView) childLayout.findViewById(R.id.gif_view);
            imgDefault.setImageResource(R.drawable.vp_default);
            // The loading spinner is tinted with the block's background colour, or grey without
            // one, using MULTIPLY.
            progressBar.getIndeterminateDrawable().setColorFilter(ColorUtils.getColor(context, bg_color, R.color.vp_grey), PorterDuff.Mode.MULTIPLY);
            // Until the GIF loads, the placeholder image and spinner are visible and the GIF view
            // stays INVISIBLE, so it still takes its space.
            progressBar.setVisibility(View.VISIBLE);
            imgDefault.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.INVISIBLE);

            // On success the placeholder and spinner are hidden and playback starts. On error the
            // spinner goes away, but the placeholder stays and the GIF view remains invisible.
            ImageUtils.setGifLarge(context, gifView, file, false, 1, new ImageUtils.GifCallback() {
                @Override
                public void onSuccess() {
                    imgDefault.setVisibility(View.GONE);
                    gifView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    gifView.play();
                }

                @Override
                public void onError(String error) {
                    imgDefault.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });

            // The first height guess uses the screen width and the file's aspect ratio. Example: a
            // 400 x 300 GIF gives ratio 0.75, so on a 1080 px wide screen the view starts 810 px
            // tall.
            int phone_width = DeviceUtils.getPhoneWidth(context);
            final float ratio = height * 1f / (width * 1f);
            int child_height = Math.round(phone_width * ratio);
            parent.addView(childLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, child_height));
            // Once ViewUtils reports the parent's real size, the height is recomputed from the
            // parent's width. In the same example, a 1000 px wide parent makes it 750 px, which
            // keeps the GIF's proportions inside padded cards.
            ViewUtils.getViewSize(parent, new ViewUtils.ViewSizeCallback() {
                @Override
                public void size(int width, int height) {
                    ViewGroup.LayoutParams params = childLayout.getLayoutParams();
                    if (params != null) {
                        params.height = Math.round(width * ratio);
                        childLayout.setLayoutParams(params);
                    }
                }
            });
        } else {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.form_image_view, parent, false);
            ImageUtils.setImage(context, imageView, file);
            parent.addView(imageView);
        }
    }

    /**
     * A null style keeps the inflated layout's own appearance; otherwise the style object decides
     * what it changes on the view.
     */
    private static void applyTextStyle(Context context, PageNormalTextStyle textStyle, TextView tv) {
        if (textStyle == null) return;
        textStyle.apply(context, tv);
    }

    /**
     * Returns the existing entry for the question id without checking its subclass, so an answer
     * restored by readAnswers is reused as is. Otherwise it creates PhoneNumberAnswer for phone,
     * MultipleTextAnswer for checkbox, MultipleTextArrayAnswer for both grid types and
     * SingleTextAnswer for every other type, including unknown ones, then stores it. addQuestion
     * ignores the returned object.
     */
    private static FormAnswer getFormAnswer(ContentForm.FormPageQuestion question, FormInputType type) {
        String mapKey = question.getId();
        FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        if (formAnswer != null) {
            return formAnswer;
        }
        switch (type) {
            case SHORT_TEXT:
                formAnswer = new SingleTextAnswer();
                break;
            case LONG_TEXT:
                formAnswer = new SingleTextAnswer();
                break;
            case NUMBER:
                formAnswer = new SingleTextAnswer();
                break;
            case EMAIL:
                formAnswer = new SingleTextAnswer();
                break;
            case PHONE:
                formAnswer = new PhoneNumberAnswer();
                break;
            case URL:
                formAnswer = new SingleTextAnswer();
                break;
            case DATE:
                formAnswer = new SingleTextAnswer();
                break;
            case TIME:
                formAnswer = new SingleTextAnswer();
                break;
            case MULTIPLE_CHOICE:
                formAnswer = new SingleTextAnswer();
                break;
            case CHECKBOX:
                formAnswer = new MultipleTextAnswer();
                break;
            case DROPDOWN:
                formAnswer = new SingleTextAnswer();
                break;
            case FILE:
                formAnswer = new SingleTextAnswer();
                break;
            case LINEAR_SCALE:
                formAnswer = new SingleTextAnswer();
                break;
            case MULTIPLE_CHOICE_GRID:
                formAnswer = new MultipleTextArrayAnswer();
                break;
            case CHECKBOX_GRID:
                formAnswer = new MultipleTextArrayAnswer();
                break;
            default: {
                formAnswer = new SingleTextAnswer();
            }
        }
        mapQuestionAnswers.put(mapKey, formAnswer);
        return formAnswer;
    }

    /**
     * Single-line plain text. No validator is passed, so any non-empty text that meets the minimum
     * length is valid, and the maximum acts only as a character cap.
     */
    private static void addShortText(@NonNull final Context context, final ContentForm.FormPageQuestion question,
                                     ConfigShortText config,
                                     LayoutInflater inflater, LinearLayout questionLayout, CardView cardView,
                                     LinearLayout contentLayout) {
        addEditText(context, question, inflater, questionLayout, cardView, contentLayout, config.placeholder, 1, config.min, config.max, InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Uses the multiline layout and the configured line count, three by default, and passes no
     * validator. Unlike the other text types it sets no input type, so the layout's own input type
     * applies.
     */
    private static void addLongText(Context context, final ContentForm.FormPageQuestion question,
                                    ConfigLongText config,
                                    LayoutInflater inflater, LinearLayout questionLayout, CardView cardView,
                                    LinearLayout contentLayout) {
        EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text_multiline, contentLayout, false);
        addEditText(context, editText, question, questionLayout, cardView, contentLayout, config.placeholder, config.lines, config.min, config.max, null);
    }

    /**
     * Convenience overload with no extra validator.
     */
    private static void addEditText(Context context, ContentForm.FormPageQuestion question,
                                    LayoutInflater inflater, LinearLayout questionLayout, CardView cardView, LinearLayout contentLayout,
                                    String placeholder, int lines,
                                    IntValidationData min, IntValidationData max,
                                    int inputType) {
        addEditText(context, question, inflater, questionLayout, cardView, contentLayout,
                placeholder, lines, min, max, inputType, null);
    }

    /**
     * Inflates the standard single-line field and applies inputType before handing over to the
     * shared setup.
     */
    private static void addEditText(Context context, ContentForm.FormPageQuestion question,
                                    LayoutInflater inflater, LinearLayout questionLayout, CardView cardView, LinearLayout contentLayout,
                                    String placeholder, int lines,
                                    IntValidationData min, IntValidationData max,
                                    int inputType,
                                    @Nullable final ValidationCallback callback) {
        EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text, contentLayout, false);
        editText.setInputType(inputType);
        addEditText(context, editText, question, questionLayout, cardView, contentLayout,
                placeholder, lines, min, max, callback);
    }

    /**
     * Shared setup for every typed text question. It fixes the height to lines rows, restores any
     * saved text, installs the red/white validation callback, recomputes validity on every edit
     * and caps length with max. The answer must be a SingleTextAnswer, which getFormAnswer
     * guarantees for every type routed here.
     */
    private static void addEditText(final Context context, final EditText editText, final ContentForm.FormPageQuestion question,
                                    LinearLayout questionLayout, final CardView cardView, LinearLayout contentLayout,
                                    String placeholder, int lines,
                                    final IntValidationData min, final IntValidationData max,
                                    @Nullable final ValidationCallback callback) {
        // Setting both the line count and the maximum to the same value gives the field a fixed
        // height.
        editText.setLines(lines);
        editText.setMaxLines(lines);
        editText.setHint(placeholder);

        final String mapKey = question.getId();
        FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        final SingleTextAnswer singleTextAnswer;
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
        } else {
            singleTextAnswer = null;
        }
        //restore saved text
        if (singleTextAnswer != null) {
            String text = singleTextAnswer.text;
            if (!TextUtils.isEmpty(text)) {
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }
        if (singleTextAnswer != null) {
            // isValidPage calls onError on the first invalid question. The field then shows the
            // stored reason, or the generic "no field" message when no reason was set, and the
            // whole question card turns red; onSuccess turns it back to white.
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    String error_message = singleTextAnswer.reason;
                    editText.setError(TextUtils.isEmpty(error_message)
                            ? LocalizeStringUtils.getString(editText.getContext(), R.string.msg_no_field)
                            : error_message);
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                }
            };
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read directly, trimmed, and written into the current map entry.
                // reason is cleared and isValid set to false before any check, so each early
                // return below leaves the answer invalid, with the reason explaining why.
                String str = editText.getText().toString().trim();
                final FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
                final SingleTextAnswer singleTextAnswer;
                if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                    singleTextAnswer = (SingleTextAnswer) formAnswer;
                } else {
                    singleTextAnswer = null;
                }
                singleTextAnswer.text = str;
                singleTextAnswer.reason = "";
                singleTextAnswer.isValid = false;

                // Empty input keeps the answer invalid. isValidPage still lets an optional
                // question pass when its text is empty.
                if (TextUtils.isEmpty(str)) {
                    formAnswer.reason = LocalizeStringUtils.getString(editText.getContext(), R.string.msg_no_field);
                    return;
                }
                // Number questions compare the text length with the number of digits in min.value
                // rather than with the value itself. Example: min 100 gives valueLength 3, so "42"
                // fails here, while "050" passes this step and is then rejected by the numeric
                // validator because 50 is below 100. Other types treat min.value as a character
                // count: with min 5, "abc" fails.
                if (min.useValueCharLength) {
                    // When the check fails, the reason is min.error, or the localized generic
                    // error when min.error is empty.
                    if (str.length() < min.valueLength) {
                        formAnswer.reason = getErrorWithFallback(context, min.error);
                        return;
                    }
                } else {
                    if (str.length() < min.value) {
                        formAnswer.reason = getErrorWithFallback(context, min.error);
                        return;
                    }
                }
                // The type's validator runs only after the length checks pass and may set its own
                // reason. Without a validator, reaching this point means valid.
                if (callback != null) {
                    singleTextAnswer.isValid = callback.isValid(singleTextAnswer);
                } else {
                    singleTextAnswer.isValid = true;
                }
            }
        });
        // Losing focus hides the soft keyboard for this field.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ViewUtils.hideSoftKey(editText.getContext(), editText.getWindowToken());
                }
            }
        });
        // max.value is applied as a character cap while typing; zero or a negative value leaves
        // the length unlimited. It is never checked in afterTextChanged, because the filter
        // prevents longer input.
        if (max.value > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max.value)});
        }
        // removeFocus replaces questionLayout's touch listener, and a view holds only one. When
        // several text questions share questionLayout, a tap on the background clears focus only
        // from the field added last.
        removeFocus(questionLayout, editText);
        contentLayout.addView(editText);
    }

    /**
     * A touch on the layout background takes focus away from editText and gives it to the layout,
     * so the field's focus listener hides the keyboard. DOWN and UP are both consumed, so the
     * layout keeps the gesture; all other actions pass through.
     */
    private static void removeFocus(final LinearLayout questionLayout, final EditText editText) {
        questionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (editText.hasFocus()) {
                            editText.clearFocus();
                            questionLayout.requestFocus();
                        }
                        return true;
                    }

                    case MotionEvent.ACTION_UP: {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Number field with a numeric range check on top of the digit-count minimum. Example with min
     * 10 and max 20: "25" fails with max.error and "7" fails with min.error. Text too long for an
     * int, such as "99999999999", makes parseInt throw, so the answer is invalid with an empty
     * reason and onError shows the generic "no field" message. A max of 0 or less disables the
     * upper bound.
     */
    private static void addNumber(final Context context, final ContentForm.FormPageQuestion question,
                                  final ConfigNumber config,
                                  LayoutInflater inflater, LinearLayout questionLayout, CardView cardView,
                                  LinearLayout contentLayout) {
        addEditText(context, question, inflater, questionLayout, cardView, contentLayout,
                config.placeholder, 1, config.min, config.max, InputType.TYPE_CLASS_NUMBER,
                new ValidationCallback() {
                    @Override
                    public boolean isValid(FormAnswer formAnswer) {
                        if (formAnswer instanceof SingleTextAnswer) {
                            SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
                            String str = singleTextAnswer.text;
                            int number;
                            try {
                                number = Integer.parseInt(str);
                            } catch (NumberFormatException numberFormatException) {
                                return false;
                            }
                            if (number < config.min.value) {
                                singleTextAnswer.reason = config.min.error;
                                return false;
                            }
                            if (config.max.value > 0 && number > config.max.value) {
                                singleTextAnswer.reason = config.max.error;
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * The email minimum and maximum come from code rather than JSON: no minimum length and an
     * AppConstants length cap. Validity is decided by ContactUtil.isEmailValid, and failures
     * report the config's invalid message or the generic error.
     */
    private static void addEmail(final Context context, final ContentForm.FormPageQuestion question,
                                 final ConfigEmail config,
                                 LayoutInflater inflater, LinearLayout questionLayout, CardView cardView, LinearLayout contentLayout) {
        addEditText(context, question, inflater, questionLayout, cardView, contentLayout,
                config.placeholder, 1, config.min, config.max, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                new ValidationCallback() {
                    @Override
                    public boolean isValid(FormAnswer formAnswer) {
                        if (formAnswer instanceof SingleTextAnswer) {
                            SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
                            String str = singleTextAnswer.text;
                            if (!ContactUtil.isEmailValid(str)) {
                                singleTextAnswer.reason = getErrorWithFallback(context, config.errorInvalid);
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Returns the configured message, or the localized generic error when the message is null or
     * empty. Validators and time checks use it so a field never shows an empty error.
     */
    private static String getErrorWithFallback(Context context, String errorInvalid) {
        if (TextUtils.isEmpty(errorInvalid)) {
            return LocalizeStringUtils.getString(context, R.string.txt_error);
        }
        return errorInvalid;
    }

    /**
     * Builds a country spinner and a number field that together fill a PhoneNumberAnswer. The
     * starting country is the kiosk's ISO country setting, replaced by the saved answer's country
     * when one exists. The answer must be a PhoneNumberAnswer; getFormAnswer guarantees that for
     * phone questions.
     */
    private static void addPhoneNumber(@NonNull final Context context, final ContentForm.FormPageQuestion question,
                                       final ConfigPhoneNumber config,
                                       LayoutInflater inflater, LinearLayout questionLayout, CardView cardView,
                                       LinearLayout contentLayout) {
        LinearLayout phoneLayout = (LinearLayout) inflater.inflate(R.layout.form_phone_number, contentLayout, false);
        final Spinner spinnerCountry = (Spinner) phoneLayout.findViewById(R.id.spinner_country);
        final EditText editNumber = (EditText) phoneLayout.findViewById(R.id.et_number);
        String countryIsoAlphaCode = SettingHelper.getKioskCountryCodeIso2(context);

        final String mapKey = question.getId();
        final FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        final PhoneNumberAnswer phoneNumberAnswer;
        if (formAnswer != null && formAnswer instanceof PhoneNumberAnswer) {
            phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;
        } else {
            phoneNumberAnswer = null;
        }
        if (phoneNumberAnswer != null) {
            if (phoneNumberAnswer.countryInfo != null) {
                countryIsoAlphaCode = phoneNumberAnswer.countryInfo.getCountryIsoAlphaCode();//storage for country info
            }
            editNumber.setText(phoneNumberAnswer.number);//storage for phone number
            // onError validates again before reading the reason, so the message shown reflects the
            // current text and country even when no edit has happened since the last check.
            phoneNumberAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    validatePhoneNumber(config, editNumber, question);
                    String error_message = phoneNumberAnswer.reason;
                    editNumber.setError(TextUtils.isEmpty(error_message)
                            ? LocalizeStringUtils.getString(context, R.string.msg_no_field)
                            : error_message);
                    cardView.setCardBackgroundColor(ContextCompat.getColor(editNumber.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                }
            };
        }

        // The adapter must be set before setCountry, which looks for a CountrySpinnerAdapter to
        // search and does nothing otherwise.
        ArrayList<CountryInfo> countries = CountryUtil.getInstance(context).getList();
        CountrySpinnerAdapter adapter = new CountrySpinnerAdapter(context, countries);
        spinnerCountry.setAdapter(adapter);

        // The listener is registered before the initial selection is made, so the chosen country
        // reaches the answer whenever the spinner reports it. Each report fetches the answer by id
        // and replaces its countryInfo.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object obj = spinnerCountry.getItemAtPosition(position);
                if (obj != null && obj instanceof CountryInfo) {
                    CountryInfo countryInfo = (CountryInfo) obj;
                    FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
                    PhoneNumberAnswer phoneNumberAnswer;
                    if (formAnswer != null && formAnswer instanceof PhoneNumberAnswer) {
                        phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;//storage country info
                    } else {
                        phoneNumberAnswer = null;
                    }
                    phoneNumberAnswer.countryInfo = countryInfo;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setCountry(spinnerCountry, countryIsoAlphaCode);

        editNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        editNumber.setLines(1);
        editNumber.setMaxLines(1);
        editNumber.setHint(config.placeholder);
        // The watcher accepts a full international number typed or pasted with a leading "+".
        // Example: "+442071234567" parses to country code 44; the spinner moves to the "+44" entry
        // and the field is rewritten to "2071234567". That setText runs this watcher again with
        // text that has no "+", which takes the normal validation path below.
        editNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = editNumber.getText().toString().trim();
                if (str.startsWith("+") && ContactUtil.isValidNumber(str)) {//number typed with country code
                    int country_code = -1;
                    try {
                        // An empty region is passed, so parsing relies on the "+" prefix to find
                        // the country code. A parse failure is only logged, and the text is left
                        // as typed.
                        country_code = PhoneNumberUtil.getInstance().parse(str, "").getCountryCode();

                        // Identify number 0 is passed, so among countries sharing a dialing code
                        // the first entry whose identify number is empty or "0" is chosen.
                        setCountry(spinnerCountry, country_code, 0);

                        // The prefix length counts the "+" and the code's digits, e.g. "+44" is 3,
                        // so the substring starts at the national number.
                        int code_len = ("+" + country_code).length();
                        String number = str.substring(code_len);
                        editNumber.setText(number);
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                validatePhoneNumber(config, editNumber, question);
            }
        });

        editNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ViewUtils.hideSoftKey(editNumber.getContext(), editNumber.getWindowToken());
                }
            }
        });
        removeFocus(questionLayout, editNumber);
        contentLayout.addView(phoneLayout);
    }

    /**
     * Recomputes validity from the field's current text and the answer's country. reason and
     * isValid are reset first. Without a country it stops with the select-country message and does
     * not save the number. Otherwise it stores the number and checks the country's dialing code
     * joined to the number, e.g. "+44" + "2071234567", with ContactUtil.isValidNumber.
     */
    private static void validatePhoneNumber(ConfigPhoneNumber config, final EditText editNumber,
                                            final ContentForm.FormPageQuestion question) {
        String str = editNumber.getText().toString().trim();
        String mapKey = question.getId();
        FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        PhoneNumberAnswer phoneNumberAnswer;
        if (formAnswer != null && formAnswer instanceof PhoneNumberAnswer) {
            phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;
        } else {
            phoneNumberAnswer = null;
        }
        phoneNumberAnswer.reason = "";
        phoneNumberAnswer.isValid = false;
        Context context = editNumber.getContext();
        if (phoneNumberAnswer.countryInfo == null) {
            phoneNumberAnswer.reason = LocalizeStringUtils.getString(context, R.string.err_select_country);
            return;
        }
        phoneNumberAnswer.number = str;//storage for phone number
        String full_number = phoneNumberAnswer.countryInfo.getCountryIsoNumericCode() + phoneNumberAnswer.number;
        if (TextUtils.isEmpty(full_number)) {
            phoneNumberAnswer.reason = LocalizeStringUtils.getString(context, R.string.msg_no_field);
            return;
        }
        if (!ContactUtil.isValidNumber(full_number)) {
            phoneNumberAnswer.reason = getErrorWithFallback(context, config.errorInvalid);
            return;
        }
        phoneNumberAnswer.isValid = true;
    }

    /**
     * Selects the country with the given ISO alpha code without animation. getCountryInFo returns
     * 0 when the code is empty or unknown, so the first list entry is selected in those cases; the
     * position stays -1 only when the adapter is not a CountrySpinnerAdapter.
     */
    private static void setCountry(Spinner spinner, String countryIsoAlphaCode) {
        if (spinner == null) {
            return;
        }
        SpinnerAdapter adapter = spinner.getAdapter();
        int pos = -1;
        if (adapter instanceof CountrySpinnerAdapter) {
            pos = getCountryInFo(countryIsoAlphaCode, ((CountrySpinnerAdapter) adapter).getList());
        }
        if (pos > -1) {
            spinner.setSelection(pos, false);
        }
    }

    /**
     * Same as the alpha-code overload, but matches by numeric dialing code and identify number.
     */
    private static void setCountry(Spinner spinner, int country_code, int identify_number) {
        if (spinner == null) {
            return;
        }
        SpinnerAdapter adapter = spinner.getAdapter();
        int pos = -1;
        if (adapter instanceof CountrySpinnerAdapter) {
            pos = getCountryInFo(country_code, identify_number, ((CountrySpinnerAdapter) adapter).getList());
        }
        if (pos > -1) {
            spinner.setSelection(pos, false);
        }
    }

    /**
     * Scans for the entry whose numeric code equals "+" plus the code, e.g. 1 becomes "+1".
     * Entries sharing a code are told apart by their identify number: an entry matches when its
     * identify number is empty or equals identify_number, and the first match wins. No match
     * returns 0, the first country.
     */
    private static int getCountryInFo(int country_code, int identify_number,
                                      ArrayList<CountryInfo> arr) {
        String countryIsoNumericCode = "+" + country_code;
        if (TextUtils.isEmpty(countryIsoNumericCode)) {
            return 0;
        }
        int len = arr.size();
        for (int i = 0; i < len; i++) {
            CountryInfo countryInfo = arr.get(i);
            if (countryInfo.getCountryIsoNumericCode().equals(countryIsoNumericCode)) {
                if (TextUtils.isEmpty(countryInfo.getCountryCodeIdentifyNumber())
                        || countryInfo.getCountryCodeIdentifyNumber().equals(String.valueOf(identify_number))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Case-insensitive match on the ISO alpha code, so "gb" matches "GB". An empty code or no
     * match returns 0, the first country in the list.
     */
    private static int getCountryInFo(String countryIsoAlphaCode, ArrayList<CountryInfo> arr) {
        if (TextUtils.isEmpty(countryIsoAlphaCode)) {
            return 0;
        }
        int len = arr.size();
        for (int i = 0; i < len; i++) {
            CountryInfo countryInfo = arr.get(i);
            if (countryInfo.getCountryIsoAlphaCode().equalsIgnoreCase(countryIsoAlphaCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * URL field. Beyond the length rules, the text must satisfy Android's URLUtil.isValidUrl,
     * which accepts only recognised URL schemes; failures report the config's invalid message or
     * the generic error.
     */
    private static void addWebUrl(final Context context, final ContentForm.FormPageQuestion question,
                                  final ConfigUrl config,
                                  LayoutInflater inflater, LinearLayout questionLayout, CardView cardView,
                                  LinearLayout contentLayout) {
        addEditText(context, question, inflater, questionLayout, cardView, contentLayout,
                config.placeholder, 1, config.min, config.max, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT,
                new ValidationCallback() {
                    @Override
                    public boolean isValid(FormAnswer formAnswer) {
                        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                            SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
                            String str = singleTextAnswer.text;
                            if (!URLUtil.isValidUrl(str)) {
                                singleTextAnswer.reason = getErrorWithFallback(context, config.errorInvalid);
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Date field filled only through a picker. TYPE_NULL keeps the keyboard from appearing. The
     * text and callback are restored only when the answer is a SingleTextAnswer. The picker opens
     * when the field gains focus and again on later taps while it is still focused, since a tap on
     * an already-focused field brings no focus change.
     */
    private static void addDate(final Context context, final ContentForm.FormPageQuestion question,
                                final ConfigDate config,
                                LayoutInflater inflater, LinearLayout questionLayout, final CardView cardView,
                                LinearLayout contentLayout) {
        EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text, contentLayout, false);
        editText.setInputType(InputType.TYPE_NULL);
        String str = "";
        final String mapKey = question.getId();
        final FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        final SingleTextAnswer singleTextAnswer;
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
            str = singleTextAnswer.text;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    String error_message = singleTextAnswer.reason;
                    editText.setError(TextUtils.isEmpty(error_message)
                            ? LocalizeStringUtils.getString(context, R.string.msg_no_field)
                            : error_message);
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                }
            };
        }
        editText.setText(str);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                openDateDialog(question, hasFocus, context, config, editText);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateDialog(question, editText.hasFocus(), context, config, editText);
            }
        });
        contentLayout.addView(editText);
    }

    /**
     * Opens a date picker only when hasFocus is true. min and max are parsed with the server date
     * pattern; an absent or unparsable bound is null and leaves that side of the picker unbounded.
     * When today is inside the range, the lower bound is min if past dates are allowed and today
     * otherwise, and the upper bound is max if future dates are allowed and today otherwise.
     * Example: past false and future true gives a range from today up to max.
     */
    private static void openDateDialog(ContentForm.FormPageQuestion question, boolean hasFocus, Context context,
                                       ConfigDate config, EditText editText) {
        if (hasFocus) {
            Calendar c = Calendar.getInstance();
            Date current_date = c.getTime();
            Date min_date = TimeUtils.getDate(config.min.value, TimeUtils.Pattern.PATTERN_DATE_SERVER);
            Date max_date = TimeUtils.getDate(config.max.value, TimeUtils.Pattern.PATTERN_DATE_SERVER);
            boolean hasError = false;
            Date pickerMinDate;
            Date pickerMaxDate;

            // Today before the minimum: the range becomes min..max. If future dates are not
            // allowed, every date in that range breaks the rule, so this is recorded as an error.
            if (min_date != null && current_date.before(min_date)) {
                pickerMinDate = min_date;
                if (config.future.value) {
                    pickerMaxDate = max_date;
                } else {
                    pickerMaxDate = max_date;
                    hasError = true;
                }
            } else if (max_date != null && current_date.after(max_date)) {
                pickerMaxDate = max_date;
                if (config.past.value) {
                    pickerMinDate = min_date;
                } else {
                    pickerMinDate = min_date;
                    hasError = true;
                }
            } else {
                pickerMinDate = config.past.value ? min_date : current_date;
                pickerMaxDate = config.future.value ? max_date : current_date;
            }
            // In the error case no picker is shown. The field and the answer receive the localized
            // "not applicable" text, and setDate marks the answer valid, so the question counts as
            // answered.
            if (hasError) {
                setDate(question, context, editText, LocalizeStringUtils.getString(context, R.string.txt_na));
                return;
            }

            // The picker starts on today. The chosen day is formatted with the server date
            // pattern, the same pattern used to parse the bounds, so a stored answer can be
            // compared with them.
            DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Date date = calendar.getTime();
                            String str = TimeUtils.getDateAsText(date, TimeUtils.Pattern.PATTERN_DATE_SERVER);
                            setDate(question, context, editText, str);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // Bounds go to the underlying DatePicker as epoch milliseconds; a null bound is left
            // unset.
            DatePicker datePicker = datePickerDialog.getDatePicker();
            if (pickerMinDate != null) {
                datePicker.setMinDate(pickerMinDate.getTime());
            }
            if (pickerMaxDate != null) {
                datePicker.setMaxDate(pickerMaxDate.getTime());
            }
            datePickerDialog.show();
        }
    }

    /**
     * Parses with the given format and returns null, after logging, when the text does not match.
     */
    private static Date getDate(SimpleDateFormat sdf, String str) {
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Writes the text to the field and the answer and marks it valid with no range check, because
     * the picker's bounds already limited the choice. The answer must be a SingleTextAnswer.
     */
    private static void setDate(ContentForm.FormPageQuestion question, Context context, EditText editText, String str) {
        String mapKey = question.getId();
        FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        SingleTextAnswer singleTextAnswer;
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
        } else {
            singleTextAnswer = null;
        }
        editText.setText(str);
        singleTextAnswer.text = str;
        singleTextAnswer.isValid = true;
    }

    /**
     * Time field filled only through a picker, built the same way as the date field: no keyboard,
     * and the dialog opens on focus and on taps while focused. The saved text and callback are
     * restored when the answer is a SingleTextAnswer.
     */
    private static void addTime(final Context context, final ContentForm.FormPageQuestion question,
                                final ConfigTime config,
                                LayoutInflater inflater, LinearLayout questionLayout, final CardView cardView,
                                LinearLayout contentLayout) {
        EditText editText = (EditText) inflater.inflate(R.layout.form_edit_text, contentLayout, false);
        editText.setInputType(InputType.TYPE_NULL);
        String str = "";
        final String mapKey = question.getId();
        final FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        final SingleTextAnswer singleTextAnswer;
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
            str = singleTextAnswer.text;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    String error_message = singleTextAnswer.reason;
                    editText.setError(TextUtils.isEmpty(error_message)
                            ? LocalizeStringUtils.getString(context, R.string.msg_no_field)
                            : error_message);
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vp_red));

                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vp_white));
                }
            };
        }
        editText.setText(str);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                openTimeDialog(question, hasFocus, context, config, editText);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeDialog(question, editText.hasFocus(), context, config, editText);
            }
        });
        contentLayout.addView(editText);
    }

    /**
     * Shows a 24-hour time picker starting at the current time. The bounds are parsed at the
     * moment a time is chosen, so they are tied to the same day as the choice.
     */
    private static void openTimeDialog(ContentForm.FormPageQuestion question, boolean hasFocus, Context context,
                                       ConfigTime config, EditText editText) {
        if (hasFocus) {
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    long min_time_in_millis = getTimeInMillis(config.min.value);
                    long max_time_in_millis = getTimeInMillis(config.max.value);
                    setTime(config, question, context, editText, hourOfDay, minute, 0,
                            min_time_in_millis, max_time_in_millis);
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        }
    }

    /**
     * Turns a configured time into epoch milliseconds on today's date so it can be compared with a
     * picked time. A missing or unparsable value returns 0, which setTime treats as "no bound".
     */
    private static long getTimeInMillis(String str) {
        Date date = TimeUtils.getDate(str, TimeUtils.Pattern.PATTERN_TIME);
        if (date == null) {
            return 0;
        }
        Calendar currentCalendar = Calendar.getInstance();
        Calendar expectCalendar = Calendar.getInstance();
        expectCalendar.setTime(date);
        expectCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        expectCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        expectCalendar.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH));
        return expectCalendar.getTimeInMillis();
    }

    /**
     * Builds today's date at the chosen hour and minute, shows the formatted time, then checks the
     * bounds. The field always shows the picked time, but an out-of-range pick leaves the answer's
     * previous text and marks it invalid. Example: with bounds 09:00 and 17:00, picking 18:30
     * shows max.error on the field and stores nothing new.
     */
    private static void setTime(ConfigTime config, ContentForm.FormPageQuestion question, Context context, EditText editText,
                                int hourOfDay, int minute, int second,
                                long min_time_in_millis, long max_time_in_millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        long expected_time_in_millis = calendar.getTimeInMillis();
        String str = TimeUtils.getMillisAsText(expected_time_in_millis, TimeUtils.Pattern.PATTERN_TIME);
        editText.setText(str);

        String mapKey = question.getId();
        FormAnswer formAnswer = mapQuestionAnswers.get(mapKey);
        SingleTextAnswer singleTextAnswer;
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
        } else {
            singleTextAnswer = null;
        }
        // A bound of 0 means unset or unparsable, so that side is not checked.
        if (min_time_in_millis > 0 && expected_time_in_millis < min_time_in_millis) {
            editText.setError(getErrorWithFallback(context, config.min.error));
            singleTextAnswer.isValid = false;
            return;
        }
        if (max_time_in_millis > 0 && expected_time_in_millis > max_time_in_millis) {
            editText.setError(getErrorWithFallback(context, config.max.error));
            singleTextAnswer.isValid = false;
            return;
        }
        // Clearing the error removes any message left by an earlier out-of-range pick.
        editText.setError(null);
        singleTextAnswer.text = str;
        singleTextAnswer.isValid = true;
    }

    /**
     * Single-choice options with optional images and an optional free-text "other" entry. The
     * buttons sit inside per-option wrapper layouts, so the RadioGroup cannot toggle them itself.
     * Each wrapper gets id 1..n by its position in the shuffled array, and the group is driven
     * through check(id); its listener fans the id out to every option's callback, and each
     * callback checks or unchecks its own button.
     */
    private static void addMultiChoice(final Context context, final ContentForm.FormPageQuestion question,
                                       ConfigMultiChoice config,
                                       LayoutInflater inflater, LinearLayout questionLayout, final CardView cardView,
                                       LinearLayout contentLayout,
                                       HashMap<Integer, DBFileModel> mapFiles) {
        final FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
        String selectedAnswer = "";
        String other = "";
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            final SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
            selectedAnswer = singleTextAnswer.text;
            other = singleTextAnswer.other;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));
                    }
                }

                @Override
                public void onSuccess() {
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                    }
                }
            };
        }

        // With shuffling on, the order changes every time the views are rebuilt. Saved selections
        // are therefore restored by title, not by position.
        OptionData[] arr = getShuffleArray(config.shuffle, config.first_shuffle, config.last_shuffle, config.options);

        if (arr != null && arr.length > 0) {
            LinearLayout layoutGroup = (LinearLayout) inflater.inflate(R.layout.form_radio_group, contentLayout, false);
            RadioGroup radioGroup = (RadioGroup) layoutGroup.findViewById(R.id.radio_group);
            final EditText editOther = (EditText) layoutGroup.findViewById(R.id.et_other);
            editOther.setVisibility(View.GONE);

            final ArrayList<RadioButtonCallback> callbacks = new ArrayList<>();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (RadioButtonCallback callback : callbacks) {
                        callback.onCheckChange(checkedId);
                    }
                }
            });

            int len = arr.length;

            for (int i = 0; i < len; i++) {
                OptionData data = arr[i];
                if (data != null && !TextUtils.isEmpty(data.title)) {
                    // The position-based id is used even when earlier options were skipped, so ids
                    // can have gaps but never collide.
                    addRadioButton(context, question, config, inflater, mapFiles, editOther, selectedAnswer, radioGroup, data.title, data.image_file_id, "", i + 1, false, callbacks);
                }
            }

            // A non-empty config.other enables the free-text entry. Its string is the button label
            // and the field hint, and the entry takes id n+1, one past all regular options.
            if (!TextUtils.isEmpty(config.other)) {
                editOther.setVisibility(View.VISIBLE);

                // The other field starts unfocused, with the keyboard hidden, until the other
                // option is chosen or the user types in it.
                clearFocus(editOther);

                String str = TextUtils.isEmpty(other) ? "" : other;
                // For this entry, the saved other text is passed both as the field content and as
                // the value to match, so it starts selected whenever a saved other text exists.
                addRadioButton(context, question, config, inflater, mapFiles, editOther, other, radioGroup, str, -1, config.other, arr.length + 1, true, callbacks);
            }
            contentLayout.addView(layoutGroup);
        }
    }

    /**
     * Prints a fixed five-option list, then getShuffleArray output for each flag combination: one
     * unshuffled call and ten shuffled calls per combination, all to standard output.
     */
    public static void shuffleDataTest() {
        OptionData[] arr = new OptionData[5];
        for (int i = 0; i < 5; i++) {
            OptionData data = new OptionData();
            data.title = "" + (i + 1);
            data.image_file_id = i + 1;
            arr[i] = data;
        }
        printArr(arr);
        OptionData[] arr2 = getShuffleArray(false, true, true, arr);
        printArr(arr2);
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<true,false,false>>>>>>>>>>>>>>>>>>>>>>>>");
        for (int i = 0; i < 10; i++) {
            arr2 = getShuffleArray(true, false, false, arr);
            printArr(arr2);
        }
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<true,true,false>>>>>>>>>>>>>>>>>>>>>>>>");
        for (int i = 0; i < 10; i++) {
            arr2 = getShuffleArray(true, true, false, arr);
            printArr(arr2);
        }
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<true,false,true>>>>>>>>>>>>>>>>>>>>>>>>");
        for (int i = 0; i < 10; i++) {
            arr2 = getShuffleArray(true, false, true, arr);
            printArr(arr2);
        }
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<true,true,true>>>>>>>>>>>>>>>>>>>>>>>>");
        for (int i = 0; i < 10; i++) {
            arr2 = getShuffleArray(true, true, true, arr);
            printArr(arr2);
        }
    }

    /**
     * Prints the titles comma-separated inside braces, or {EMPTY} for a null or empty array.
     */
    private static void printArr(OptionData[] arr) {
        if (arr == null || arr.length < 1) {
            System.out.println("arr = {EMPTY}");
            return;
        }
        int len = arr.length;
        System.out.print("arr = {");
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                System.out.print(arr[i].toString());
            } else {
                System.out.print(arr[i].toString() + ",\t");
            }
        }
        System.out.println("}");
    }

    /**
     * first_shuffle and last_shuffle decide whether the first and last options join the shuffle
     * (true) or stay in place (false); middle options always move. Example with A..E and both
     * false: B, C, D are shuffled into slots 1 to 3, and A and E stay at the ends. With both true,
     * all five move. The result is a new array; the input is untouched.
     */
    private static OptionData[] getShuffleArray(boolean is_random_type, boolean first_shuffle, boolean last_shuffle,
                                                OptionData[] arr) {
        if (arr == null || arr.length < 1) {
            return arr;
        }
        //a single option has nothing to shuffle
        if (!is_random_type || arr.length < 2) return arr;
        int len = arr.length;
        OptionData[] arr2 = new OptionData[len];
        ArrayList<OptionData> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            OptionData optionData = arr[i];
            // Position 0 is pooled only when first_shuffle is set, and the last position only when
            // last_shuffle is set. Every index strictly between them is always pooled.
            if (i == 0 && first_shuffle) {
                list.add(optionData);
            } else if (i == len - 1 && last_shuffle) {
                list.add(optionData);
            } else if (i > 0 && i < len - 1) {
                list.add(optionData);
            }
        }
        Collections.shuffle(list);
        int index = 0;
        // A pinned first option is copied to slot 0, and the pool fills from slot 1.
        if (first_shuffle) {
        } else {
            index = 1;
            arr2[0] = arr[0];
        }
        int index_len = list.size();
        for (int i = 0; i < index_len; i++) {
            arr2[index] = list.get(i);
            index++;
        }
        // When the last option is pinned, the pool has stopped exactly at len-1, so index points
        // at the last slot and copies the last original option there. Example: A..E with last
        // pinned and first pooled: A..D fill slots 0 to 3, and E lands in slot 4.
        if (last_shuffle) {
        } else {
            arr2[index] = arr[index];
        }
        return arr2;
    }

    /**
     * Builds one option row: an optional image card, then the radio button unless only_image is
     * set and an image exists. The row's id, not the button's, is what check(id) refers to. Order
     * matters: the callback is registered before the restore check below, so a restored selection
     * also colours the card and writes the answer.
     */
    private static void addRadioButton(final Context context, final ContentForm.FormPageQuestion question, final ConfigMultiChoice config,
                                       LayoutInflater inflater, HashMap<Integer, DBFileModel> mapFiles,
                                       final EditText etOther, String selectedAnswer,
                                       final RadioGroup radioGroup,
                                       final String option, int image_file_id, String hint,
                                       final int id, final boolean is_other,
                                       ArrayList<RadioButtonCallback> callbacks) {
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.form_linear_layout_simple, radioGroup, false);
        final CardView cardView = addImageFileId(context, inflater, layout, mapFiles, image_file_id);
        final RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.form_radio_button, radioGroup, false);
        if (cardView == null || !config.only_image) {
            layout.addView(radioButton);
        }
        layout.setId(id);

        callbacks.add(new RadioButtonCallback() {
            @Override
            public void onCheckChange(int id_obj) {
                // Every option's callback runs on each change and compares the group's id with its
                // own, so exactly the chosen option is checked and all others are unchecked.
                boolean selected = id == id_obj;
                radioButton.setChecked(selected);
                if (selected) {
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                    }

                    // Choosing "other" moves focus to its text field; choosing any other option
                    // drops that focus and hides the keyboard.
                    if (is_other) {
                        etOther.requestFocus();
                    } else {
                        clearFocus(etOther);
                    }
                    FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
                    SingleTextAnswer singleTextAnswer;
                    if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                        singleTextAnswer = (SingleTextAnswer) formAnswer;
                        // The other option stores its trimmed text in other and blanks text. A
                        // regular option stores its title and blanks other. submitForm sends other
                        // when it is non-empty, else text.
                        if (is_other) {
                            singleTextAnswer.text = "";
                            singleTextAnswer.other = etOther.getText().toString().trim();
                        } else {
                            singleTextAnswer.text = option;
                            singleTextAnswer.other = "";
                        }
                    } else {
                        singleTextAnswer = null;
                    }
                    // The answer is valid unless both fields are empty. Example: choosing "other"
                    // before typing anything leaves it invalid until text is entered.
                    singleTextAnswer.isValid = !(TextUtils.isEmpty(singleTextAnswer.text) && TextUtils.isEmpty(singleTextAnswer.other));
                } else {
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vp_white));
                    }
                    if (is_other) {
                        clearFocus(etOther);
                    }
                }
            }
        });

        // The other option's label and the field hint both show the config text. Saved other text
        // is put in the field before the watcher is attached, so the restore does not select the
        // option or overwrite the answer.
        if (is_other) {
            radioButton.setText(hint);
            etOther.setLines(1);
            etOther.setMaxLines(1);
            etOther.setHint(hint);
            if (!TextUtils.isEmpty(option)) {
                etOther.setText(option);
            }
            etOther.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Any edit of the other field, even deleting text, first selects the other
                    // option so the typed text belongs to the chosen answer.
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    if (checkedId != id) {
                        radioGroup.check(id);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text selects the other option if needed. The answer then gets the
                    // trimmed text as other and an empty text; validity follows the same
                    // both-empty rule.
                    String str = etOther.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {
                        int checkedId = radioGroup.getCheckedRadioButtonId();
                        if (checkedId != id) {
                            radioGroup.check(id);
                        }
                    }
                    FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
                    SingleTextAnswer singleTextAnswer;
                    if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                        singleTextAnswer = (SingleTextAnswer) formAnswer;
                        singleTextAnswer.text = "";
                        singleTextAnswer.other = str;
                    } else {
                        singleTextAnswer = null;
                    }
                    singleTextAnswer.isValid = !(TextUtils.isEmpty(singleTextAnswer.text) && TextUtils.isEmpty(singleTextAnswer.other));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            radioGroup.addView(layout);
            // The other option is restored as selected when its field text matches the saved other
            // string, which addMultiChoice passed in as selectedAnswer.
            String str = etOther.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                if (str.equals(selectedAnswer)) {
                    radioGroup.check(id);
                }
            }
        } else {
            radioButton.setText(option);
            radioGroup.addView(layout);
            // A regular option is restored when its title equals the saved text. Since check(id)
            // runs the callbacks, restoring rewrites the same value into the answer.
            if (option.equals(selectedAnswer)) {
                radioGroup.check(id);
            }
        }
        // Taps on the button or the image card both go through check(id), so the group's fan-out
        // keeps a single selection.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.check(id);
            }
        };
        if (cardView != null) {
            // The card's first colour follows the button's state; the accent colour marks a
            // selected image.
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, radioButton.isChecked() ? R.color.colorAccent : R.color.vp_white));
            cardView.setOnClickListener(onClickListener);
        }
        radioButton.setOnClickListener(onClickListener);
    }

    /**
     * Clears focus from the field and hides the soft keyboard using its window token.
     */
    private static void clearFocus(EditText etOther) {
        etOther.clearFocus();
        ViewUtils.hideSoftKey(etOther.getContext(), etOther.getWindowToken());
    }

    /**
     * Multi-select options added directly to contentLayout, one checkbox row each, followed by the
     * optional other checkbox and its text field. The answer must be a MultipleTextAnswer, which
     * getFormAnswer guarantees for checkbox questions; null or empty titles skip their option.
     */
    private static void addCheckbox(final Context context, final ContentForm.FormPageQuestion question,
                                    ConfigCheckBox config,
                                    LayoutInflater inflater, LinearLayout questionLayout,
                                    final CardView cardView, LinearLayout contentLayout,
                                    HashMap<Integer, DBFileModel> mapFiles) {
        final FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
        final MultipleTextAnswer multipleTextAnswer;
        if (formAnswer != null && formAnswer instanceof MultipleTextAnswer) {
            multipleTextAnswer = (MultipleTextAnswer) formAnswer;
            multipleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));

                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                }
            };
        } else {
            multipleTextAnswer = null;
        }

        OptionData[] arr = getShuffleArray(config.shuffle, config.first_shuffle, config.last_shuffle, config.options);

        if (arr != null && arr.length > 0) {
            for (OptionData data : arr) {
                if (!TextUtils.isEmpty(data.title)) {
                    addCheckbox(context, question, config, inflater, contentLayout, mapFiles, multipleTextAnswer, data.title, data.image_file_id, "", false);
                }
            }
            if (!TextUtils.isEmpty(config.other)) {
                // For the other entry, the saved other text is passed as the option value, so the
                // box starts ticked when that text is non-empty and the field is prefilled with
                // it.
                addCheckbox(context, question, config, inflater, contentLayout, mapFiles, multipleTextAnswer, multipleTextAnswer.other, -1, config.other, true);
            }
        }
    }

    /**
     * Adds one checkbox, with an optional image card above it. A regular box is ticked when its
     * title is in the saved list. The box's state is restored before the change listener is
     * attached, so restoring does not add or remove anything. Ticking adds the title to the answer
     * and unticking removes it; the other box copies or clears the field text instead.
     */
    private static void addCheckbox(final Context context, final ContentForm.FormPageQuestion question,
                                    final ConfigCheckBox config,
                                    LayoutInflater inflater, LinearLayout questionLayout, HashMap<Integer, DBFileModel> mapFiles,
                                    final MultipleTextAnswer multipleTextAnswer,
                                    final String option, int image_file_id,
                                    final String hint,
                                    final boolean is_other) {
        final CardView cardView = addImageFileId(context, inflater, questionLayout, mapFiles, image_file_id);

        final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.form_check_box, questionLayout, false);
        if (is_other) {
            checkBox.setText(hint);
            checkBox.setChecked(!TextUtils.isEmpty(option));
        } else {
            checkBox.setText(option);
            checkBox.setChecked(multipleTextAnswer == null ? checkBox.isSelected() : multipleTextAnswer.contains(option));
        }
        // With only_image set and an image present, the card alone represents the option and the
        // checkbox is not added. It still holds the state that the card toggles.
        if (cardView == null || !config.only_image) {
            questionLayout.addView(checkBox);
        }
        EditText etOther = null;
        // A tap on the card flips the checkbox, so card and box share the change listener below
        // and stay in sync.
        if (cardView != null) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, checkBox.isChecked() ? R.color.colorAccent : R.color.vp_white));
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        // The other field follows its checkbox. Its saved text is set before the watcher is
        // attached, so restoring it does not tick the box or change the answer.
        if (is_other) {
            etOther = (EditText) inflater.inflate(R.layout.form_edit_text, questionLayout, false);
            etOther.setLines(1);
            etOther.setMaxLines(1);
            etOther.setHint(hint);
            if (!TextUtils.isEmpty(option)) {
                etOther.setText(option);
            }
            final EditText finalEtOther = etOther;
            etOther.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Any edit ticks the other box first. That tick runs the change listener,
                    // which copies the field text into the answer.
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    final String str = finalEtOther.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        multipleTextAnswer.other = "";
                    } else {
                        if (!checkBox.isChecked()) {
                            checkBox.setChecked(true);
                        }
                        multipleTextAnswer.other = str;
                    }
                    // The answer is invalid only when no option is ticked and the other text is
                    // empty. Example: no ticks and the other field cleared gives false.
                    multipleTextAnswer.isValid = multipleTextAnswer.textList.isEmpty() && TextUtils.isEmpty(multipleTextAnswer.other) ? false : true;
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            questionLayout.addView(etOther);
        }
        final EditText finalEtOther = etOther;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking colours the card accent and records the value; unticking restores white
                // and removes it. Unticking "other" also blanks other and hides the keyboard, but
                // the field keeps its text.
                if (isChecked) {
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                    }
                    if (is_other) {
                        multipleTextAnswer.other = finalEtOther.getText().toString().trim();
                    } else {
                        multipleTextAnswer.add(option);
                    }
                } else {
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vp_white));
                    }
                    if (is_other) {
                        multipleTextAnswer.other = "";
                        clearFocus(finalEtOther);
                    } else {
                        multipleTextAnswer.remove(option);
                    }
                }
                multipleTextAnswer.isValid = multipleTextAnswer.textList.isEmpty() && TextUtils.isEmpty(multipleTextAnswer.other) ? false : true;
            }
        });
    }

    /**
     * Adds an image card only when the id resolves to a file, returning null otherwise, so callers
     * can use null as "this option has no image".
     */
    private static CardView addImageFileId(Context context, LayoutInflater inflater,
                                           ViewGroup parent, HashMap<Integer, DBFileModel> mapFiles,
                                           int image_file_id) {
        return addImageFileId(context, inflater, parent, mapFiles, image_file_id, false);
    }

    /**
     * The card is always added to parent before it is returned. With force_visible and no file, a
     * hidden empty card is still created, which the dropdown uses as a slot for the selected
     * option's image.
     */
    private static CardView addImageFileId(Context context, LayoutInflater inflater,
                                           ViewGroup parent, HashMap<Integer, DBFileModel> mapFiles,
                                           int image_file_id, boolean force_visible) {
        DBFileModel iconFile = getIconFile(mapFiles, image_file_id);
        if (iconFile == null && !force_visible) {
            return null;
        }
        CardView card_view = (CardView) inflater.inflate(R.layout.form_image_view_with_card, parent, false);
        if (iconFile == null) {
            card_view.setVisibility(View.GONE);
        } else {
            card_view.setVisibility(View.VISIBLE);
            addImageOrGif(context, inflater, (FrameLayout) card_view.findViewById(R.id.layout_image), iconFile, null);
        }
        parent.addView(card_view);
        return card_view;
    }

    /**
     * Dropdown whose first entry is a localized "select" placeholder. A hidden image card sits
     * above the spinner and shows the selected option's image when it has one. The answer must be
     * a SingleTextAnswer; the saved text is restored by matching titles. Selecting the placeholder
     * clears the answer and makes it invalid.
     */
    private static void addDropDown(final Context context, final ContentForm.FormPageQuestion question,
                                    ConfigDropDown config,
                                    LayoutInflater inflater, LinearLayout questionLayout,
                                    final CardView cardView, LinearLayout contentLayout,
                                    final HashMap<Integer, DBFileModel> mapFiles) {
        final OptionData[] optionDataArr = getDropDownOptions(context, config);
        if (optionDataArr != null && optionDataArr.length > 0) {
            final CardView image_view = addImageFileId(context, inflater, contentLayout, mapFiles, -1, true);
            final FrameLayout group_image = (FrameLayout) image_view.findViewById(R.id.layout_image);
            // The plain ArrayAdapter shows each OptionData through toString, which returns its
            // title.
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, optionDataArr);
            final Spinner spinner = (Spinner) inflater.inflate(R.layout.form_spinner, contentLayout, false);
            spinner.setAdapter(adapter);
            contentLayout.addView(spinner);

            final FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
            final SingleTextAnswer singleTextAnswer;
            if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                singleTextAnswer = (SingleTextAnswer) formAnswer;
                String selected_answer = singleTextAnswer.text;
                int pos = -1;
                // Matching is done by title because shuffling can move options between builds.
                // When nothing matches, the spinner stays on the placeholder.
                for (int i = 0; i < optionDataArr.length; i++) {
                    OptionData data = optionDataArr[i];
                    if (data.title.equals(selected_answer)) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= 0) {
                    spinner.setSelection(pos);
                }
                singleTextAnswer.callback = new FormAnswerValidationCallback() {
                    @Override
                    public void onError() {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));
                    }

                    @Override
                    public void onSuccess() {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                    }
                };
            } else {
                singleTextAnswer = null;
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Object object = spinner.getItemAtPosition(position);
                    if (object == null) return;
                    if (!(object instanceof OptionData)) return;
                    OptionData data = (OptionData) object;

                    // Each selection replaces the image: options without a resolvable image hide
                    // the card, and options with one clear the previous image and add theirs.
                    DBFileModel file = getIconFile(mapFiles, data.image_file_id);
                    if (file == null) {
                        image_view.setVisibility(View.GONE);
                    } else {
                        image_view.setVisibility(View.VISIBLE);
                        // The previous image is cleared before the new one is added to group_image.
                        group_image.removeAllViews();
                        addImageOrGif(context, inflater, group_image, file, null);
                    }
                    FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
                    SingleTextAnswer singleTextAnswer;
                    if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                        singleTextAnswer = (SingleTextAnswer) formAnswer;
                    } else {
                        singleTextAnswer = null;
                    }
                    // Position 0 is the placeholder, so it empties the answer and marks it
                    // invalid. Any real option stores its title and is valid.
                    if (position < 1) {
                        singleTextAnswer.isValid = false;
                        singleTextAnswer.text = "";
                    } else {
                        singleTextAnswer.isValid = true;
                        singleTextAnswer.text = data.title;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Returns null when there are no options. Otherwise it shuffles them per config and puts the
     * placeholder first. Example: three options give four entries, the placeholder at index 0 and
     * the options at 1 to 3.
     */
    private static OptionData[] getDropDownOptions(Context context, ConfigDropDown config) {
        if (config.options == null || config.options.length < 1) return null;
        OptionData[] arr = getShuffleArray(config.shuffle, config.first_shuffle, config.last_shuffle, config.options);
        int len = arr.length + 1;
        OptionData[] arr2 = new OptionData[len];
        OptionData optionData = new OptionData();
        optionData.title = LocalizeStringUtils.getString(context, R.string.txt_select);
        arr2[0] = optionData;
        for (int i = 1; i < len; i++) {
            arr2[i] = arr[i - 1];
        }
        return arr2;
    }

    /**
     * A row of numbered radio buttons from 0 or 1 up to end, with labels at both ends. The buttons
     * are direct children of the RadioGroup, so the group itself keeps a single selection. Ids are
     * shifted so the first button is always id 1: with start_with_zero, label 0 gets id 1 and
     * label 5 gets id 6; without it, labels and ids match. The stored answer is the label text.
     */
    private static void addLinearScale(Context context, final ContentForm.FormPageQuestion question,
                                       ConfigLinearScale config,
                                       LayoutInflater inflater, LinearLayout questionLayout, final CardView cardView,
                                       LinearLayout contentLayout) {
        View childLayout = inflater.inflate(R.layout.form_linear_scale, contentLayout, false);
        String selected_answer = "";
        final FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
        SingleTextAnswer singleTextAnswer;
        if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
            singleTextAnswer = (SingleTextAnswer) formAnswer;
            selected_answer = singleTextAnswer.text;
            singleTextAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                }
            };
        }

        TextView tvMin = (TextView) childLayout.findViewById(R.id.min);
        RadioGroup radioGroup = (RadioGroup) childLayout.findViewById(R.id.radio_group);
        TextView tvMax = (TextView) childLayout.findViewById(R.id.max);

        ViewUtils.setText(tvMin, config.start_label);
        ViewUtils.setText(tvMax, config.end_label);
        int min = config.start_with_zero ? 0 : 1;
        for (int i = min; i <= config.end; i++) {
            String label = String.valueOf(i);
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.form_radio_button_top, radioGroup, false);
            int id = config.start_with_zero ? i + 1 : i;
            radioButton.setId(id);
            radioButton.setText(label);
            radioGroup.addView(radioButton);
            // The listener is attached before the restore check, so restoring a saved label stores
            // it again and marks the answer valid. Unchecked events are ignored, since only the
            // newly checked button carries the answer.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (!isChecked) return;

                    String label = buttonView.getText().toString().trim();
                    FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
                    SingleTextAnswer singleTextAnswer;
                    if (formAnswer != null && formAnswer instanceof SingleTextAnswer) {
                        singleTextAnswer = (SingleTextAnswer) formAnswer;
                    } else {
                        singleTextAnswer = null;
                    }
                    singleTextAnswer.text = label;
                    singleTextAnswer.isValid = true;
                }
            });
            // The saved label is matched against the numeric labels, e.g. "3" checks the button
            // labelled 3, whatever its id.
            if (label.equals(selected_answer)) {
                radioGroup.check(id);
            }
        }

        contentLayout.addView(childLayout);
    }

    /**
     * Multiple-choice grid: one radio group per row, one choice allowed per row. init(1, rows)
     * makes each row hold a single value and seeds row keys 1..n with null, so rows not yet
     * answered are visible to validation. The answer must be a MultipleTextArrayAnswer, which
     * getFormAnswer guarantees for grids.
     */
    private static void addMultiChoiceGrid(final Context context, final ContentForm.FormPageQuestion question,
                                           ConfigMultipleChoiceGrid config,
                                           LayoutInflater inflater, LinearLayout questionLayout,
                                           final CardView cardView, LinearLayout contentLayout,
                                           final HashMap<Integer, DBFileModel> mapFiles) {
        if (config.rows == null || config.rows.length < 1
                || config.columns == null || config.columns.length < 1) {
            return;
        }

        final FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
        final MultipleTextArrayAnswer multipleTextArrayAnswer;
        if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
            multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
            multipleTextArrayAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                }
            };
        } else {
            multipleTextArrayAnswer = null;
        }

        int len = config.rows.length;
        multipleTextArrayAnswer.init(1, len);
        for (int key = 0; key < len; key++) {
            OptionData data = config.rows[key];
            if (data == null) continue;
            final int id = key + 1;
            addMultiChoice(context, config, inflater, contentLayout, mapFiles, data,
                    config.columns, multipleTextArrayAnswer, id, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Every column's callback fires on each change, passing false for the
                            // unselected columns; only the selected one carries the label to
                            // store.
                            if (!isChecked) {
                                return;
                            }
                            String label = buttonView.getText().toString().trim();
                            FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
                            MultipleTextArrayAnswer multipleTextArrayAnswer;
                            if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
                                multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
                            } else {
                                multipleTextArrayAnswer = null;
                            }
                            // With textArrayLen 1, add replaces the row's previous choice instead
                            // of appending.
                            multipleTextArrayAnswer.add(id, label);

                            // The grid is valid only when every seeded row has a value. Example:
                            // three rows with rows 1 and 2 answered leaves row 3 null, so it is
                            // invalid with the all-fields-required message.
                            Set<Integer> ids = multipleTextArrayAnswer.mapTextList.keySet();
                            boolean valid = true;
                            for (int i : ids) {
                                ArrayList<String> arr = multipleTextArrayAnswer.mapTextList.get(i);
                                if (arr == null || arr.isEmpty()) {
                                    valid = false;
                                    break;
                                }
                            }
                            multipleTextArrayAnswer.isValid = valid;
                            if (!valid) {
                                multipleTextArrayAnswer.reason = LocalizeStringUtils.getString(context, R.string.err_all_field_required);
                            }
                        }
                    });
        }
    }

    /**
     * Builds one grid row: the row title in soft black at 13sp, the row image, then a radio group
     * with one option per column. The same wrapper and fan-out scheme as addMultiChoice is used,
     * with column ids 1..n. A row with neither title nor resolvable image is not shown.
     */
    private static void addMultiChoice(Context context, ConfigMultipleChoiceGrid config,
                                       LayoutInflater inflater, LinearLayout questionLayout, HashMap<Integer, DBFileModel> mapFiles,
                                       OptionData row,
                                       OptionData[] columns,
                                       final MultipleTextArrayAnswer multipleTextArrayAnswer,
                                       final int id, @Nullable final CompoundButton.OnCheckedChangeListener listener) {
        if (row == null || columns == null || columns.length < 1) return;

        DBFileModel file_row = getIconFile(mapFiles, row.image_file_id);
        if (TextUtils.isEmpty(row.title) && file_row == null) {
            return;
        }
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.form_linear_layout, questionLayout, false);
        if (!TextUtils.isEmpty(row.title)) {
            TextView textView = (TextView) inflater.inflate(R.layout.form_textview, parent, false);
            textView.setText(row.title);
            textView.setTextColor(ContextCompat.getColor(context, R.color.vp_soft_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            parent.addView(textView);
        }
        if (file_row != null) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.form_image_view, parent, false);
            ImageUtils.setImage(context, imageView, file_row);
            parent.addView(imageView);
        }
        LinearLayout layoutGroup = (LinearLayout) inflater.inflate(R.layout.form_radio_group, parent, false);
        RadioGroup radioGroup = (RadioGroup) layoutGroup.findViewById(R.id.radio_group);

        // The callback list belongs to this row alone, so checking a column in one row never
        // affects another row.
        final ArrayList<RadioButtonCallback> callbacks = new ArrayList<>();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (RadioButtonCallback callback : callbacks) {
                    callback.onCheckChange(checkedId);
                }
            }
        });

        int len = columns.length;

        for (int i = 0; i < len; i++) {
            OptionData data = columns[i];
            if (data == null) continue;
            final int id_obj = i + 1;
            LinearLayout children = (LinearLayout) inflater.inflate(R.layout.form_linear_layout_simple, radioGroup, false);
            children.setId(id_obj);
            final CardView cardView = addImageFileId(context, inflater, children, mapFiles, data.image_file_id);
            final RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.form_radio_button, radioGroup, false);
            radioButton.setText(data.title);
            if (cardView == null || !config.only_image) {
                children.addView(radioButton);
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioGroup.check(id_obj);
                }
            };
            if (cardView != null) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, radioButton.isChecked() ? R.color.colorAccent : R.color.vp_white));
                cardView.setOnClickListener(onClickListener);
            }
            radioButton.setOnClickListener(onClickListener);

            radioGroup.addView(children);

            callbacks.add(new RadioButtonCallback() {
                @Override
                public void onCheckChange(int check_id) {
                    boolean selected = id_obj == check_id;
                    radioButton.setChecked(selected);
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context, selected ? R.color.colorAccent : R.color.vp_white));
                    }
                    if (listener != null) {
                        listener.onCheckedChanged(radioButton, selected);
                    }
                }
            });

            // Restoring happens after the column's callback is registered, so check(id) also
            // re-runs the grid listener, which rewrites the value and recomputes validity.
            if (multipleTextArrayAnswer != null && multipleTextArrayAnswer.contains(id, data.title)) {
                radioGroup.check(id_obj);
            }
        }
        parent.addView(layoutGroup);
        questionLayout.addView(parent);
    }

    /**
     * Checkbox grid: several ticks per row. init passes the column count as textArrayLen, so each
     * row collects a set of labels rather than a single value. Rows are seeded with null keys, and
     * validity requires at least one tick in every row. The answer must be a
     * MultipleTextArrayAnswer.
     */
    private static void addCheckboxGrid(final Context context, final ContentForm.FormPageQuestion question,
                                        ConfigCheckBoxGrid config,
                                        LayoutInflater inflater, LinearLayout questionLayout,
                                        final CardView cardView, LinearLayout contentLayout,
                                        final HashMap<Integer, DBFileModel> mapFiles) {
        if (config.rows == null || config.rows.length < 1
                || config.columns == null || config.columns.length < 1) {
            return;
        }

        final FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
        final MultipleTextArrayAnswer multipleTextArrayAnswer;
        if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
            multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
            multipleTextArrayAnswer.callback = new FormAnswerValidationCallback() {
                @Override
                public void onError() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_red));
                }

                @Override
                public void onSuccess() {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.vp_white));
                }
            };
        } else {
            multipleTextArrayAnswer = null;
        }

        int len = config.rows.length;
        multipleTextArrayAnswer.init(config.columns.length, len);
        for (int key = 0; key < len; key++) {
            OptionData data = config.rows[key];
            if (data == null) continue;
            final int id = key + 1;
            addCheckBox(context, inflater, contentLayout, mapFiles, data, config, multipleTextArrayAnswer, id, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The label comes from the checkbox text, which is the column title, so stored
                    // values are column titles.
                    String label = buttonView.getText().toString().trim();

                    FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
                    MultipleTextArrayAnswer multipleTextArrayAnswer;
                    if (formAnswer != null && formAnswer instanceof MultipleTextArrayAnswer) {
                        multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
                    } else {
                        multipleTextArrayAnswer = null;
                    }
                    // Ticking adds the label to the row; unticking removes it. Removing the last
                    // label resets the row to null, which makes the grid invalid again.
                    if (isChecked) {
                        multipleTextArrayAnswer.add(id, label);
                    } else {
                        multipleTextArrayAnswer.remove(id, label);
                    }

                    Set<Integer> ids = multipleTextArrayAnswer.mapTextList.keySet();
                    boolean valid = true;
                    for (int i : ids) {
                        ArrayList<String> arr = multipleTextArrayAnswer.mapTextList.get(i);
                        if (arr == null || arr.isEmpty()) {
                            valid = false;
                            break;
                        }
                    }
                    multipleTextArrayAnswer.isValid = valid;
                    if (!valid) {
                        multipleTextArrayAnswer.reason = LocalizeStringUtils.getString(context, R.string.err_all_field_required);
                    }
                }
            });
        }
    }

    /**
     * Builds one checkbox-grid row: the title in soft black at 13sp, the row image, then one
     * optional image card and checkbox per column, all placed directly in the row layout. Saved
     * state is restored before the change listener is attached, so restoring fires no events. A
     * row with neither title nor resolvable image is skipped.
     */
    private static void addCheckBox(Context context, LayoutInflater inflater, LinearLayout questionLayout,
                                    HashMap<Integer, DBFileModel> mapFiles,
                                    OptionData row,
                                    ConfigCheckBoxGrid config,
                                    final MultipleTextArrayAnswer multipleTextArrayAnswer,
                                    final int id,
                                    @Nullable final CompoundButton.OnCheckedChangeListener listener) {
        OptionData[] columns = config.columns;
        if (row == null || columns == null || columns.length < 1) return;

        DBFileModel file_row = getIconFile(mapFiles, row.image_file_id);
        if (TextUtils.isEmpty(row.title) && file_row == null) {
            return;
        }
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.form_linear_layout, questionLayout, false);
        if (!TextUtils.isEmpty(row.title)) {
            TextView textView = (TextView) inflater.inflate(R.layout.form_textview, parent, false);
            textView.setText(row.title);
            textView.setTextColor(ContextCompat.getColor(context, R.color.vp_soft_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            parent.addView(textView);
        }
        if (file_row != null) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.form_image_view, parent, false);
            ImageUtils.setImage(context, imageView, file_row);
            parent.addView(imageView);
        }
        int len = columns.length;
        for (int i = 0; i < len; i++) {
            final OptionData data = columns[i];
            if (data == null) continue;

            final CardView cardView = addImageFileId(context, inflater, parent, mapFiles, data.image_file_id);
            final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.form_check_box, parent, false);
            checkBox.setText(data.title);
            // With no answer object, the box falls back to its own selected flag; otherwise it is
            // ticked when the row already holds this column's title.
            checkBox.setChecked(multipleTextArrayAnswer == null ?
                    checkBox.isSelected()
                    : multipleTextArrayAnswer.contains(id, data.title));
            if (cardView == null || !config.only_image) {
                parent.addView(checkBox);
            }
            if (cardView != null) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, checkBox.isChecked() ? R.color.colorAccent : R.color.vp_white));
                // A tap on the image card flips the checkbox, so the change listener below handles
                // both card and box.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cardView != null) {
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context, isChecked ? R.color.colorAccent : R.color.vp_white));
                    }
                    if (listener != null) {
                        listener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        }
        questionLayout.addView(parent);
    }

    /**
     * Adds the form-level header using the form block style and no required marker; nothing is
     * added when the layout, item, content or header is missing.
     */
    public static void addFormHeader(Context context, LinearLayout layout, DBProjectFormModel item,
                                     PageSectionStyleForm pageSectionStyle,
                                     HashMap<Integer, DBFileModel> mapFiles,
                                     @Nullable Callback callback) {
        if (layout == null || item == null || item.getContent(context) == null
                || item.getContent(context).header == null) {
            return;
        }
        FormUtils.addSectionBlock(context, pageSectionStyle.formBlockTextStyle, mapFiles, false, item.getContent(context).header,
                layout, callback);
    }

    /**
     * Adds a page header with the page block style; a missing layout, page or header adds nothing.
     */
    public static void addPageHeader(Context context, LinearLayout layout, ContentForm.FormPage page,
                                     PageSectionStyleForm pageSectionStyle,
                                     HashMap<Integer, DBFileModel> mapFiles,
                                     @Nullable Callback callback) {
        if (layout == null || page == null || page.header == null) {
            return;
        }

        FormUtils.addSectionBlock(context, pageSectionStyle.pageBlockTextStyle, mapFiles, false,
                page.header, layout, callback);
    }

    /**
     * Form-level footer, built the same way as the form header.
     */
    public static void addFormFooter(Context context, LinearLayout layout, DBProjectFormModel item,
                                     PageSectionStyleForm pageSectionStyle,
                                     HashMap<Integer, DBFileModel> mapFiles, @Nullable Callback callback) {
        if (layout == null || item == null || item.getContent(context) == null
                || item.getContent(context).footer == null) {
            return;
        }
        FormUtils.addSectionBlock(context, pageSectionStyle.formBlockTextStyle, mapFiles, false, item.getContent(context).footer,
                layout, callback);
    }

    /**
     * Page footer, built the same way as the page header.
     */
    public static void addPageFooter(Context context, LinearLayout layout, ContentForm.FormPage page,
                                     PageSectionStyleForm pageSectionStyle,
                                     HashMap<Integer, DBFileModel> mapFiles,
                                     @Nullable Callback callback) {
        if (layout == null || page == null
                || page.footer == null) {
            return;
        }
        FormUtils.addSectionBlock(context, pageSectionStyle.pageBlockTextStyle, mapFiles, false, page.footer,
                layout, callback);
    }

    /**
     * Adds the confirmation block with its own style. When the block has no title, no description
     * and no resolvable image, its title is set to the localized thank-you text on the content
     * object itself, so the change persists on that object for later calls.
     */
    public static void addConfirmation(Context context, LinearLayout layout,
                                       DBProjectFormModel item,
                                       PageSectionStyleForm pageSectionStyle,
                                       HashMap<Integer, DBFileModel> mapFiles,
                                       @Nullable Callback callback) {
        if (layout == null || item == null || item.getContent(context) == null
                || item.getContent(context).confirmation == null) {
            return;
        }
        ContentForm.SectionBlock confirmation = item.getContent(context).confirmation;
        DBFileModel iconFile = getIconFile(mapFiles, confirmation.media_file_id);
        if (TextUtils.isEmpty(confirmation.title) && TextUtils.isEmpty(confirmation.description)
                && iconFile == null) {
            confirmation.title = LocalizeStringUtils.getString(context, R.string.txt_thank_you);
        }
        FormUtils.addSectionBlock(context, pageSectionStyle.confirmationBlockTextStyle, mapFiles, false, confirmation,
                layout, callback);
    }

    /**
     * Returns the first question that fails, or null when all pass or the list is empty. A
     * question with no answer object is returned without any error callback. NONE-typed questions
     * are skipped without feedback. Required questions fail when their answer is invalid. Optional
     * text and phone answers only need to be valid once something is filled in, and optional
     * checkbox and grid answers always pass. Each passing question turns its card white; checking
     * stops at the first failure.
     */
    public static ContentForm.FormPageQuestion isValidPage(ArrayList<ContentForm.FormPageQuestion> questions) {
        if (questions == null || questions.isEmpty()) {
            return null;
        }
        for (ContentForm.FormPageQuestion question : questions) {
            FormAnswer formAnswer = mapQuestionAnswers.get(question.getId());
            if (formAnswer == null) return question;
            FormInputType type = FormInputType.getByName(question.type);
            if (type == FormInputType.NONE) continue;
            if (question.is_required) {
                if (!formAnswer.isValid) {
                    if (formAnswer.callback != null) {
                        formAnswer.callback.onError();
                    }
                    return question;
                }
            } else {
                boolean valid = true;
                if (formAnswer instanceof SingleTextAnswer) {
                    SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
                    if (!TextUtils.isEmpty(singleTextAnswer.text)) {
                        valid = formAnswer.isValid;
                    } else {
                        valid = true;
                    }
                } else if (formAnswer instanceof PhoneNumberAnswer) {
                    PhoneNumberAnswer phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;
                    if (!TextUtils.isEmpty(phoneNumberAnswer.number)) {
                        valid = formAnswer.isValid;
                    } else {
                        valid = true;
                    }
                } else if (formAnswer instanceof MultipleTextAnswer) {

                } else if (formAnswer instanceof MultipleTextArrayAnswer) {

                }

                if (!valid) {
                    if (formAnswer.callback != null) {
                        formAnswer.callback.onError();
                    }
                    return question;
                }
            }
            if (formAnswer.callback != null) {
                formAnswer.callback.onSuccess();
            }
        }
        return null;
    }

    /**
     * Outcome of submitForm: INVALID_DATA for missing input, JSON_ERROR when building the payload
     * throws, INVALID_FIELD when every counted answer is invalid, and SUCCESS once the response is
     * stored.
     */
    public static enum SubmitResult {
        INVALID_DATA, JSON_ERROR, INVALID_FIELD, SUCCESS;
    }

    /**
     * Serialises the answers into a payload {"form": {...}, "responses": {questionId: value}} plus
     * a separate array describing the questions, stores both in a response row, clears the
     * in-memory answers and the saved draft, and then tries to upload all pending rows of the
     * project. It returns before anything is stored when building fails or every counted answer is
     * invalid.
     */
    public static SubmitResult submitForm(Context context, int page_id, DBProjectFormModel item,
                                          ArrayList<ContentForm.FormPageQuestion> questions) {
        if (item == null || questions == null
                || questions.isEmpty()) {
            return SubmitResult.INVALID_DATA;
        }
        // One timestamp is used for both the GMT text in the payload and the submitted_at millis
        // in the row, so the two always agree.
        long current_date = System.currentTimeMillis();
        String submit_response;
        String question_arr_response;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray arr_question = new JSONArray();

            //config server params
            JSONObject jsonSubmitConfig = new JSONObject();
            String str_date = TimeUtils.getMillisAsGmtText(current_date, TimeUtils.Pattern.PATTERN_SERVER);
            jsonSubmitConfig.accumulate("submitted_at", str_date);
            jsonSubmitConfig.accumulate("package", context.getPackageName());
            jsonSubmitConfig.accumulate("device_udid", DeviceUtils.getDeviceUID(context));
            // page_id is included only when positive; otherwise the key is absent from the
            // payload.
            if (page_id > 0) {
                jsonSubmitConfig.accumulate("page_id", page_id);
            }

            JSONObject jsonSubmitData = new JSONObject();

            // Only questions that have an answer object increase question_invalid. Example: four
            // questions, three invalid answers and one missing answer give 3 against 4, so the
            // submit goes ahead.
            int question_total = questions.size();
            int question_invalid = 0;
            for (ContentForm.FormPageQuestion question : questions) {

                FormInputType type = FormInputType.getByName(question.type);

                //rows of grid questions
                OptionData[] rows = null;
                // Grid configs are parsed again so their row titles can be listed in the question
                // description.
                if (type == FormInputType.CHECKBOX_GRID) {
                    ConfigCheckBoxGrid config = ConfigCheckBoxGrid.parse(question.config);
                    rows = config.rows;

                } else if (type == FormInputType.MULTIPLE_CHOICE_GRID) {
                    ConfigMultipleChoiceGrid config = ConfigMultipleChoiceGrid.parse(question.config);
                    rows = config.rows;
                }

                //question spec
                JSONObject jsonQuestion = new JSONObject();
                String question_id = question.getId();
                jsonQuestion.accumulate("form_question_id", question_id);
                jsonQuestion.accumulate("form_question_title", question.getTitle());
                jsonQuestion.accumulate("form_question_version_id", question.projectFormVersionId);

                JSONArray arr_option = new JSONArray();
                if (rows != null && rows.length > 0) {
                    for (OptionData optionData : rows) {
                        // OptionData is not a JSON type; when serialised it is written through its
                        // toString, which is the row title.
                        arr_option.put(optionData);
                    }
                }
                jsonQuestion.accumulate("rows", arr_option); //rows value of grid questions
                jsonQuestion.accumulate("inputTypeName", question.type);
                arr_question.put(jsonQuestion);

                FormAnswer formAnswer = mapQuestionAnswers.get(question_id);
                if (formAnswer != null) {
                    question_invalid += formAnswer.isValid ? 0 : 1;

                    if (formAnswer instanceof SingleTextAnswer) {

                        SingleTextAnswer singleTextAnswer = (SingleTextAnswer) formAnswer;
                        String text = singleTextAnswer.text;
                        String other = singleTextAnswer.other;
                        String value = "";
                        // The payload value is the other text when present, else the chosen text,
                        // else an empty string.
                        if (!(TextUtils.isEmpty(text) && TextUtils.isEmpty(other))) {
                            value = TextUtils.isEmpty(other) ? text : other;
                        }
                        jsonSubmitData.accumulate(question_id, value);

                    } else if (formAnswer instanceof PhoneNumberAnswer) {

                        PhoneNumberAnswer phoneNumberAnswer = (PhoneNumberAnswer) formAnswer;
                        String value = null;
                        // A phone answer needs both a country and a number; the value is the
                        // dialing code joined to the number, e.g. "+44" + "2071234567", otherwise
                        // an empty string.
                        if (phoneNumberAnswer.countryInfo == null || TextUtils.isEmpty(phoneNumberAnswer.number)) {
                            value = "";
                        } else {
                            value = phoneNumberAnswer.countryInfo.getCountryIsoNumericCode() + phoneNumberAnswer.number;
                        }
                        jsonSubmitData.accumulate(question_id, value);

                    } else if (formAnswer instanceof MultipleTextAnswer) {
                        JSONArray arrayJSON = new JSONArray();
                        MultipleTextAnswer multipleTextAnswer = (MultipleTextAnswer) formAnswer;
                        ArrayList<String> textList = multipleTextAnswer.textList;
                        // Ticked titles come in tick order, and the other text is appended. With
                        // no ticks the array starts with an empty string, so the value is never an
                        // empty array.
                        if (textList != null && !textList.isEmpty()) {
                            for (String text : textList) {
                                arrayJSON.put(text);
                            }
                        } else {
                            arrayJSON.put("");
                        }
                        String other = multipleTextAnswer.other;
                        if (!TextUtils.isEmpty(other)) {
                            arrayJSON.put(other);
                        }
                        if (arrayJSON.length() < 1) {
                            arrayJSON.put("");
                        }
                        jsonSubmitData.accumulate(question_id, arrayJSON);

                    } else if (formAnswer instanceof MultipleTextArrayAnswer) {
                        MultipleTextArrayAnswer multipleTextArrayAnswer = (MultipleTextArrayAnswer) formAnswer;
                        TreeMap<Integer, ArrayList<String>> mapTextList = multipleTextArrayAnswer.mapTextList;
                        Set<Integer> ids = mapTextList.keySet();
                        // Checkbox grids with more than one column send one array per row, with
                        // [""] for an empty row. Multiple-choice grids, and checkbox grids with a
                        // single column, send one string per row, with "" when unanswered. Rows
                        // follow the ascending key order of the TreeMap.
                        boolean is_multi_arr = multipleTextArrayAnswer.textArrayLen > 1;

                        JSONArray arrRows = new JSONArray();
                        if (ids != null && !ids.isEmpty()) {
                            for (int id : ids) {
                                ArrayList<String> list = mapTextList.get(id);
                                if (is_multi_arr) {
                                    JSONArray arrayJSON = new JSONArray();
                                    if (list != null && !list.isEmpty()) {
                                        for (String text : list) {
                                            arrayJSON.put(text);
                                        }
                                    } else {
                                        arrayJSON.put("");
                                    }
                                    arrRows.put(arrayJSON);

                                } else {
                                    String text = "";
                                    if (list != null && !list.isEmpty()) {
                                        text = list.get(0);
                                    }
                                    arrRows.put(text);
                                }
                            }
                        }
                        jsonSubmitData.accumulate(question_id, arrRows);
                    }
                }
            }//end for

            jsonObject.accumulate("form", jsonSubmitConfig);
            jsonObject.accumulate("responses", jsonSubmitData);
            submit_response = jsonObject.toString();
            question_arr_response = arr_question.toString();
            // The check runs after the JSON is built but before anything is stored, so an
            // INVALID_FIELD result leaves the answers and the draft untouched.
            if (question_invalid == question_total) {
                return SubmitResult.INVALID_FIELD;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return SubmitResult.JSON_ERROR;
        }
        DBFormResponseModel item_response = new DBFormResponseModel();
        item_response.project_id = item.project_id;
        item_response.project_form_id = item.id;
        item_response.project_form_version_id = item.project_form_version_id;
        item_response.title = item.title;
        item_response.page_id = page_id;
        item_response.submitted_at = current_date;
        item_response.response = submit_response;
        item_response.questionsInfo = question_arr_response;

        // Once the payload exists, the in-memory answers are cleared; the response row is then
        // inserted and the form's draft answers deleted, so the next form starts empty.
        clearAnswers();

        DatabaseClient.insertProjectFormResponse(context, item_response);
        DatabaseClient.removeProjectFormAnswer(context, item.id);

        // The project id is passed as the catalog id used to look up pending responses, so this
        // submit and any earlier unsent ones of the same project are tried together.
        submitAllPendingForms(context, item.project_id);
        return SubmitResult.SUCCESS;
    }

    public static void submitAllPendingForms(final Context context, final int catalog_id) {
        submitAllPendingForms(context, catalog_id, null);
    }

    /**
     * Database and network work must not run on the main thread. From the main thread it is posted
     * to the shared API thread as a sync task; from any other thread it runs directly on the
     * caller's thread.
     */
    public static void submitAllPendingForms(final Context context, final int catalog_id,
                                             @Nullable final APIClientCallBack callBack) {
        boolean is_main_thread = Looper.getMainLooper() == Looper.myLooper();
        if (is_main_thread) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTaskSubmitForm(context, catalog_id, callBack);
                }
            }, APIConstant.THREAD_WHAT_SUBMIT_FORM, APIThread.THREAD_TYPE.SYNC_THREAD);

        } else {
            doTaskSubmitForm(context, catalog_id, callBack);
        }
    }

    /**
     * Uploads every pending response of the catalog and reports one overall result. An empty list
     * reports "api_client_failed" immediately. Each reply is handled per row, and a shared Bundle
     * counts processed and submitted rows; when all rows are processed, the caller gets success
     * only if every row was submitted.
     */
    private static void doTaskSubmitForm(final Context context, final int catalog_id, final APIClientCallBack callBack) {
        ArrayList<DBFormResponseModel> arr_response = DatabaseClient.getPendingProjectFormResponses(context, catalog_id);
        if (arr_response == null || arr_response.isEmpty()) {
            if (callBack != null) {
                callBack.onApiClientSuccess("api_client_failed", APITag.PROJECT_FORM_RESPONSE);
            }
            return;
        }
        // The counters live in a Bundle so the anonymous callbacks can update shared mutable
        // state.
        final Bundle bInfo = new Bundle();
        bInfo.putInt("response_count", arr_response.size());
        bInfo.putInt("response_process_count", 0);
        bInfo.putInt("response_submit_count", 0);
        final APIClientCallBack apiClientCallBack = new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String message, APITag tag) {
                int response_count = bInfo.getInt("response_count");
                int response_process_count = bInfo.getInt("response_process_count");
                int response_submit_count = bInfo.getInt("response_submit_count");
                // Example: three rows answered success, fail and a network failure give 2
                // submitted and 3 processed, so "api_client_failed" is reported.
                response_process_count++;
                boolean is_completed = response_process_count == response_count;
                if (is_completed) {
                    boolean is_submit_success_all = response_submit_count == response_count;
                    if (is_submit_success_all) {
                        if (callBack != null) {
                            callBack.onApiClientSuccess("api_client_success", APITag.PROJECT_FORM_RESPONSE);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onApiClientSuccess("api_client_failed", APITag.PROJECT_FORM_RESPONSE);
                        }
                    }
                } else {
                    bInfo.putInt("response_process_count", response_process_count);
                }
            }
        };
        // Rows without a response body are skipped and start no request.
        for (final DBFormResponseModel form_response : arr_response) {
            if (form_response == null || TextUtils.isEmpty(form_response.response)) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("response", form_response.response);
            bundle.putInt("project_id", form_response.project_id);
            bundle.putInt("project_form_version_id", form_response.project_form_version_id);
            APIClient.submitFormResponse(context, new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String message, APITag tag) {
                    // A failed request keeps the row and records the failure message as its
                    // status, so it stays pending for the next run.
                    if ("api_client_failed".equalsIgnoreCase(message)) {

                        DatabaseClient.updateProjectFormResponseStatus(context, form_response.id, message);

                    } else {
                        JSONObject jsonObject = JSONReader.getJSONObject(message);
                        if (jsonObject == null) {

                            DatabaseClient.updateProjectFormResponseStatus(context, form_response.id, message);
                        } else {
                            String status = JSONReader.getString(jsonObject, "status");
                            String errors = JSONReader.getString(jsonObject, "message");

                            // Both "success" and "fail" statuses remove the row and count as
                            // submitted: the server gave a final answer either way. Any other
                            // status keeps the row and stores the server's message.
                            if ("success".equalsIgnoreCase(status) || "fail".equalsIgnoreCase(status)) {

                                DatabaseClient.removeFormResponse(context, form_response.id);

                                int response_submit_count = bInfo.getInt("response_submit_count");
                                bInfo.putInt("response_submit_count", ++response_submit_count);
                            } else {

                                DatabaseClient.updateProjectFormResponseStatus(context, form_response.id, errors);
                            }
                        }
                    }
                    apiClientCallBack.onApiClientSuccess(message, tag);
                }
            }, bundle);
        }
    }

    /**
     * Empties the shared answer map, dropping all answers and their view callbacks.
     */
    public static void clearAnswers() {
        mapQuestionAnswers.clear();
    }

    /**
     * Rebuilds answer objects from a saved draft JSON keyed by question id, replacing any entries
     * with the same key. Entries with an unknown type code are skipped. Restored answers have no
     * validation callback until views are built again. Run it before addQuestion so getFormAnswer
     * reuses the restored objects and the widgets show their values.
     */
    public static void readAnswers(Context context, DBFormAnswerModel item) {
        if (item == null || TextUtils.isEmpty(item.answers)) return;
        JSONObject jsonObject = JSONReader.getJSONObject(item.answers);
        if (jsonObject == null) return;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String question_id = keys.next();
            JSONObject valRow = JSONReader.getJSONObject(jsonObject, question_id);
            FormAnswer formAnswer = null;
            int type = JSONReader.getInt(valRow, "type");
            switch (type) {
                case TYPE_SINGLE_TEXT: {
                    SingleTextAnswer singleTextAnswer = new SingleTextAnswer();
                    formAnswer = singleTextAnswer;
                    singleTextAnswer.isValid = JSONReader.getBoolean(valRow, "isValid");
                    singleTextAnswer.reason = JSONReader.getString(valRow, "reason");
                    singleTextAnswer.text = JSONReader.getString(valRow, "text");
                    singleTextAnswer.other = JSONReader.getString(valRow, "other");
                }
                break;
                case TYPE_PHONE_NUMBER: {
                    PhoneNumberAnswer phoneNumberAnswer = new PhoneNumberAnswer();
                    formAnswer = phoneNumberAnswer;
                    phoneNumberAnswer.isValid = JSONReader.getBoolean(valRow, "isValid");
                    phoneNumberAnswer.reason = JSONReader.getString(valRow, "reason");
                    String countryName = JSONReader.getString(valRow, "countryName");
                    String countryIsoAlphaCode = JSONReader.getString(valRow, "countryIsoAlphaCode");
                    String countryIsoNumericCode = JSONReader.getString(valRow, "countryIsoNumericCode");
                    String countryCodeIdentifyNumber = JSONReader.getString(valRow, "countryCodeIdentifyNumber");
                    // The country is rebuilt from its four stored fields instead of being looked
                    // up in the country list.
                    phoneNumberAnswer.countryInfo = new CountryInfo(countryName, countryIsoAlphaCode, countryIsoNumericCode, countryCodeIdentifyNumber);
                    phoneNumberAnswer.number = JSONReader.getString(valRow, "number");
                }
                break;
                case TYPE_MULTIPLE_TEXT: {
                    MultipleTextAnswer multipleTextAnswer = new MultipleTextAnswer();
                    formAnswer = multipleTextAnswer;
                    multipleTextAnswer.isValid = JSONReader.getBoolean(valRow, "isValid");
                    multipleTextAnswer.reason = JSONReader.getString(valRow, "reason");
                    multipleTextAnswer.other = JSONReader.getString(valRow, "other");
                    JSONArray arr = JSONReader.getJSONArray(valRow, "textList");
                    if (arr != null) {
                        int len = arr.length();
                        for (int i = 0; i < len; i++) {
                            String text = JSONReader.getString(arr, i);
                            multipleTextAnswer.add(text);
                        }
                    }
                }
                break;
                case TYPE_MULTIPLE_TEXT_ARRAY: {
                    MultipleTextArrayAnswer multipleTextArrayAnswer = new MultipleTextArrayAnswer();
                    formAnswer = multipleTextArrayAnswer;
                    multipleTextArrayAnswer.isValid = JSONReader.getBoolean(valRow, "isValid");
                    multipleTextArrayAnswer.reason = JSONReader.getString(valRow, "reason");
                    multipleTextArrayAnswer.textArrayLen = JSONReader.getInt(valRow, "textArrayLen");
                    JSONObject mapTextList = JSONReader.getJSONObject(valRow, "mapTextList");
                    if (mapTextList != null) {
                        Iterator<String> itemKeys = mapTextList.keys();
                        while (itemKeys.hasNext()) {
                            String id_key = itemKeys.next();
                            // Grid row keys are stored as strings and turned back into the integer
                            // keys used by the TreeMap.
                            int id = Integer.parseInt(id_key);
                            JSONArray arrItem = JSONReader.getJSONArray(mapTextList, id_key);
                            if (arrItem == null) {
                                continue;
                            }
                            int len = arrItem.length();
                            for (int i = 0; i < len; i++) {
                                String text = JSONReader.getString(arrItem, i);
                                // add follows the restored textArrayLen, so a restored
                                // multiple-choice grid keeps one value per row and a checkbox grid
                                // keeps them all.
                                multipleTextArrayAnswer.add(id, text);
                            }
                        }
                    }
                }
                break;
            }
            if (formAnswer != null) {
                mapQuestionAnswers.put(question_id, formAnswer);
            }
        }
    }

    /**
     * Copies the project and form ids into the draft row (a new one when item is null) and stores
     * the answers as JSON keyed by question id. Answers whose getJSONObject returns null, meaning
     * nothing entered, are left out. An empty map gives an empty answers string. If serialising
     * throws, the entries written before the failure are still saved.
     */
    public static DBFormAnswerModel writeAnswers(@Nullable DBFormAnswerModel item, DBProjectFormModel projectFormModel) {
        if (projectFormModel == null) return item;

        DBFormAnswerModel item_answer = item == null ? new DBFormAnswerModel() : item;
        item_answer.project_id = projectFormModel.project_id;
        item_answer.project_form_id = projectFormModel.id;
        item_answer.project_form_version_id = projectFormModel.project_form_version_id;

        HashMap<String, FormAnswer> map = FormUtils.mapQuestionAnswers != null ? FormUtils.mapQuestionAnswers : null;
        if (map == null || map.isEmpty()) {
            item_answer.answers = "";
            return item_answer;
        }
        JSONObject jsonObject = new JSONObject();
        Set<String> questionIds = map.keySet();
        try {
            for (String id : questionIds) {
                FormAnswer formAnswer = FormUtils.mapQuestionAnswers.get(id);
                if (formAnswer != null) {
                    JSONObject valueOptions = formAnswer.getJSONObject();
                    if (valueOptions != null) {
                        jsonObject.accumulate(id, valueOptions);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item_answer.answers = jsonObject.toString();
        return item_answer;
    }

    /**
     * One option, row or column. toString returns the title, which the dropdown adapter displays
     * and the payload's row list uses.
     */
    private static class OptionData {
        String title;
        int image_file_id;

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Shared parsing for the option-list types: options and the other label come from content, and
     * the shuffle and image-only flags come from config. A non-empty other enables the free-text
     * entry.
     */
    private static abstract class BaseOption {
        public OptionData[] options;
        public String other;
        public boolean shuffle;
        public boolean first_shuffle;
        public boolean last_shuffle;
        public boolean only_image;

        private BaseOption(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            options = getArrOfOptionData(jsonContent, "options");
            other = JSONReader.getString(jsonContent, "other");

            first_shuffle = JSONReader.getBoolean(jsonConfig, "first_shuffle");
            shuffle = JSONReader.getBoolean(jsonConfig, "shuffle");
            last_shuffle = JSONReader.getBoolean(jsonConfig, "last_shuffle");
            only_image = JSONReader.getBoolean(jsonConfig, "only_image");
        }
    }

    /**
     * Shared parsing for the grid types: rows and columns from content and the image-only flag
     * from config. Either array is null when missing or empty, and the grid builders then add
     * nothing.
     */
    private static abstract class BaseOptions {
        public boolean only_image;
        public OptionData[] rows;
        public OptionData[] columns;

        private BaseOptions(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            rows = getArrOfOptionData(jsonContent, "rows");
            columns = getArrOfOptionData(jsonContent, "columns");
            only_image = JSONReader.getBoolean(jsonConfig, "only_image");
        }
    }

    /**
     * A validation rule whose value is text, such as a date or time bound, together with its error
     * message.
     */
    private static class StringValidationData extends BaseValidationData {
        String value;

        public StringValidationData(JSONObject jsonValidation) {
            super(jsonValidation);
            this.value = JSONReader.getString(jsonValidation, "value");
        }
    }

    /**
     * A validation rule whose value is a flag, such as whether past or future dates are allowed.
     */
    private static class BooleanValidationData extends BaseValidationData {
        boolean value;

        public BooleanValidationData(JSONObject jsonValidation) {
            super(jsonValidation);
            this.value = JSONReader.getBoolean(jsonValidation, "value");
        }
    }

    /**
     * A numeric validation rule. With useValueCharLength, valueLength holds the number of
     * characters in the value's decimal form, and minimum checks compare text length with it.
     * Examples: 100 gives 3, 0 gives 1 and -5 gives 2.
     */
    private static class IntValidationData extends BaseValidationData {
        int value;
        boolean useValueCharLength;
        int valueLength;

        public IntValidationData(String error, int value, boolean useValueCharLength, int valueLength) {
            super(error);
            this.value = value;
            this.useValueCharLength = useValueCharLength;
            this.valueLength = valueLength;
        }

        public IntValidationData(JSONObject jsonValidation) {
            this(jsonValidation, false);
        }

        public IntValidationData(JSONObject jsonValidation, boolean useValueCharLength) {
            super(jsonValidation);
            int value = JSONReader.getInt(jsonValidation, "value");
            this.value = value;
            this.useValueCharLength = useValueCharLength;
            if (useValueCharLength) {
                this.valueLength = String.valueOf(value).length();
            }
        }
    }

    /**
     * A validation rule whose value is a list of strings, read through JSONReader.getStrArr.
     */
    private static class StringArrayValidationData extends BaseValidationData {
        String[] value;

        public StringArrayValidationData(JSONObject jsonValidation) {
            super(jsonValidation);
            JSONArray jsonArray = JSONReader.getJSONArray(jsonValidation, "value");
            this.value = JSONReader.getStrArr(jsonArray);
        }
    }

    /**
     * Holds the error message shared by all validation rules, read from the rule's "error" field
     * or given directly.
     */
    private static abstract class BaseValidationData {
        String error;

        public BaseValidationData(JSONObject jsonValidation) {
            this(JSONReader.getString(jsonValidation, "error"));
        }

        public BaseValidationData(String error) {
            this.error = error;
        }
    }

    /**
     * Short-text settings: the placeholder from content, and min and max rules from validation,
     * used as character counts.
     */
    public static class ConfigShortText {
        public IntValidationData min;
        public IntValidationData max;
        public String placeholder;

        public static ConfigShortText parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigShortText config = new ConfigShortText();
            config.placeholder = JSONReader.getString(jsonContent, "placeholder");
            config.min = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "min"));
            config.max = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "max"));
            return config;
        }
    }

    /**
     * Long-text settings: like short text, plus a line count from config that defaults to 3.
     */
    public static class ConfigLongText {
        public IntValidationData min;
        public IntValidationData max;
        public String placeholder;
        public int lines;

        public static ConfigLongText parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigLongText config = new ConfigLongText();
            config.placeholder = JSONReader.getString(jsonContent, "placeholder");
            config.min = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "min"));
            config.max = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "max"));
            config.lines = JSONReader.getInt(jsonConfig, "lines", 3);
            return config;
        }
    }

    /**
     * Number settings: min and max are numeric bounds, and min also gives the required digit count
     * through useValueCharLength.
     */
    public static class ConfigNumber {
        public IntValidationData min;
        public IntValidationData max;
        public String placeholder;

        public static ConfigNumber parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigNumber config = new ConfigNumber();
            config.placeholder = JSONReader.getString(jsonContent, "placeholder");
            config.min = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "min"), true);
            config.max = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "max"), true);
            return config;
        }
    }

    /**
     * Email settings. min and max come from code rather than JSON: no minimum length, and the
     * AppConstants email length limit as maximum, both carrying the invalid message as their
     * error.
     */
    public static class ConfigEmail {
        public IntValidationData min;
        public IntValidationData max;
        public String errorInvalid;
        public String placeholder;
        public boolean notify;

        public static ConfigEmail parse(Context context, String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigEmail config = new ConfigEmail();
            config.errorInvalid = JSONReader.getString(JSONReader.getJSONObject(jsonValidation, "invalid"), "error");
            config.placeholder = JSONReader.getString(jsonContent, "placeholder");
            config.min = new IntValidationData(config.errorInvalid, 0, false, 0);
            config.max = new IntValidationData(config.errorInvalid, AppConstants.MAX_EMAIL_LENGTH, false, 0);
            config.notify = JSONReader.getBoolean(jsonConfig, "notify");
            return config;
        }
    }

    /**
     * Date settings: min and max are date strings in the server date pattern, and past and future
     * say whether dates before or after today may be picked.
     */
    public static class ConfigDate {
        public StringValidationData min;
        public StringValidationData max;
        private BooleanValidationData past;
        private BooleanValidationData future;

        public static ConfigDate parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigDate config = new ConfigDate();
            config.min = new StringValidationData(JSONReader.getJSONObject(jsonValidation, "min"));
            config.max = new StringValidationData(JSONReader.getJSONObject(jsonValidation, "max"));
            config.past = new BooleanValidationData(JSONReader.getJSONObject(jsonValidation, "past"));
            config.future = new BooleanValidationData(JSONReader.getJSONObject(jsonValidation, "future"));
            return config;
        }
    }

    /**
     * Time settings: min and max are time strings parsed with the time pattern when a time is
     * picked.
     */
    public static class ConfigTime {
        public StringValidationData min;
        public StringValidationData max;

        public static ConfigTime parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigTime config = new ConfigTime();
            config.min = new StringValidationData(JSONReader.getJSONObject(jsonValidation, "min"));
            config.max = new StringValidationData(JSONReader.getJSONObject(jsonValidation, "max"));
            return config;
        }
    }

    /**
     * URL settings: length rules, placeholder, and the message shown when URLUtil rejects the
     * text.
     */
    public static class ConfigUrl {
        public IntValidationData min;
        public IntValidationData max;
        public String errorInvalid;
        public String placeholder;

        public static ConfigUrl parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigUrl config = new ConfigUrl();
            config.placeholder = JSONReader.getString(jsonContent, "placeholder");
            config.min = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "min"));
            config.max = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "max"));
            config.errorInvalid = JSONReader.getString(JSONReader.getJSONObject(jsonValidation, "invalid"), "error");
            return config;
        }
    }

    /**
     * Phone settings: the placeholder, a notify flag and the invalid-number message.
     */
    public static class ConfigPhoneNumber {
        public String placeholder;
        public String errorInvalid;
        public boolean notify;

        public static ConfigPhoneNumber parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigPhoneNumber config = new ConfigPhoneNumber();
            config.placeholder = JSONReader.getString(jsonContent, "placeholder");
            config.notify = JSONReader.getBoolean(jsonConfig, "notify");
            config.errorInvalid = JSONReader.getString(JSONReader.getJSONObject(jsonValidation, "invalid"), "error");
            return config;
        }
    }

    /**
     * File settings: allowed types, a maximum count and a maximum size in megabytes, all read from
     * validation.
     */
    public static class ConfigFile {
        public StringArrayValidationData types;
        public IntValidationData max;
        public IntValidationData max_size_mb;

        public static ConfigFile parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigFile config = new ConfigFile();
            config.types = new StringArrayValidationData(JSONReader.getJSONObject(jsonValidation, "types"));
            config.max = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "max"));
            config.max_size_mb = new IntValidationData(JSONReader.getJSONObject(jsonValidation, "max_size_mb"));
            return config;
        }
    }

    /**
     * Settings for questions that have no input; the parsed objects are not kept.
     */
    public static class ConfigNone {
        public static ConfigNone parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");
            return new ConfigNone();
        }
    }

    public static class ConfigMultiChoice extends BaseOption {
        private ConfigMultiChoice(String str) {
            super(str);
        }

        public static ConfigMultiChoice parse(String str) {
            return new ConfigMultiChoice(str);
        }
    }

    public static class ConfigCheckBox extends BaseOption {
        private ConfigCheckBox(String str) {
            super(str);
        }

        public static ConfigCheckBox parse(String str) {
            return new ConfigCheckBox(str);
        }
    }

    public static class ConfigDropDown extends BaseOption {
        private ConfigDropDown(String str) {
            super(str);
        }

        public static ConfigDropDown parse(String str) {
            return new ConfigDropDown(str);
        }
    }

    /**
     * Linear scale settings from content: starting at 0 or 1, the top value (default 5), and the
     * labels shown at each end.
     */
    public static class ConfigLinearScale {
        public boolean start_with_zero;
        public int end;
        public String start_label;
        public String end_label;

        public static ConfigLinearScale parse(String str) {
            JSONObject jsonObject = JSONReader.getJSONObject(str);
            JSONObject jsonContent = JSONReader.getJSONObject(jsonObject, "content");
            JSONObject jsonValidation = JSONReader.getJSONObject(jsonObject, "validation");
            JSONObject jsonConfig = JSONReader.getJSONObject(jsonObject, "config");

            ConfigLinearScale config = new ConfigLinearScale();
            config.start_with_zero = JSONReader.getBoolean(jsonContent, "start_with_zero", false);
            config.end = JSONReader.getInt(jsonContent, "end", 5);
            config.start_label = JSONReader.getString(jsonContent, "start_label");
            config.end_label = JSONReader.getString(jsonContent, "end_label");
            return config;
        }
    }

    public static class ConfigMultipleChoiceGrid extends BaseOptions {
        private ConfigMultipleChoiceGrid(String str) {
            super(str);
        }

        public static ConfigMultipleChoiceGrid parse(String str) {
            return new ConfigMultipleChoiceGrid(str);
        }
    }

    public static class ConfigCheckBoxGrid extends BaseOptions {
        private ConfigCheckBoxGrid(String str) {
            super(str);
        }

        public static ConfigCheckBoxGrid parse(String str) {
            return new ConfigCheckBoxGrid(str);
        }
    }

    /**
     * Receives taps on a section block's reference text, with the page id it points to.
     */
    public interface Callback {
        void onReferenceClick(int page_id);
    }

    /**
     * Common answer state: the current validity, an optional reason shown on error, and the view
     * callback that isValidPage uses to colour the question. getJSONObject gives the draft form of
     * the answer, or null when nothing has been entered.
     */
    private static abstract class FormAnswer {
        public boolean isValid;
        public String reason;
        public FormAnswerValidationCallback callback;

        abstract JSONObject getJSONObject() throws JSONException;
    }

    /**
     * Answer for every single-value type. text holds the entered or chosen value; other holds the
     * free text of a multiple-choice "other" entry, and at most one of them is set by the radio
     * handlers.
     */
    private static class SingleTextAnswer extends FormAnswer {
        public String text;
        public String other;

        private SingleTextAnswer() {
            this.text = "";
            this.other = "";
        }

        @Override
        JSONObject getJSONObject() throws JSONException {
            // Returning null when both fields are empty keeps unanswered questions out of saved
            // drafts.
            if (TextUtils.isEmpty(text) && TextUtils.isEmpty(other)) return null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("isValid", isValid);
            if (!TextUtils.isEmpty(reason)) {
                jsonObject.accumulate("reason", reason);
            }
            jsonObject.accumulate("type", TYPE_SINGLE_TEXT);
            jsonObject.accumulate("text", text);
            jsonObject.accumulate("other", other);

            return jsonObject;
        }
    }

    /**
     * Answer for phone questions: the selected country plus the national number as typed.
     */
    private static class PhoneNumberAnswer extends FormAnswer {
        public CountryInfo countryInfo;
        public String number;

        private PhoneNumberAnswer() {
        }

        @Override
        JSONObject getJSONObject() throws JSONException {
            // With no number, nothing is saved, even if a country was chosen.
            if (TextUtils.isEmpty(number)) return null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("isValid", isValid);
            if (!TextUtils.isEmpty(reason)) {
                jsonObject.accumulate("reason", reason);
            }
            jsonObject.accumulate("type", TYPE_PHONE_NUMBER);
            if (countryInfo != null) {
                jsonObject.accumulate("countryName", countryInfo.getCountryName());
                jsonObject.accumulate("countryIsoAlphaCode", countryInfo.getCountryIsoAlphaCode());
                jsonObject.accumulate("countryIsoNumericCode", countryInfo.getCountryIsoNumericCode());
                jsonObject.accumulate("countryCodeIdentifyNumber", countryInfo.getCountryCodeIdentifyNumber());
            }
            jsonObject.accumulate("number", number);

            return jsonObject;
        }
    }

    /**
     * Answer for checkbox questions: ticked titles in the order they were ticked, with no
     * duplicates, plus the other text.
     */
    private static class MultipleTextAnswer extends FormAnswer {
        public ArrayList<String> textList;
        public String other;

        private MultipleTextAnswer() {
            this.textList = new ArrayList<>();
            this.other = "";
        }

        /**
         * Null is ignored, and a title already in the list is not added twice.
         */
        public void add(String text) {
            if (text == null) return;
            boolean contain = contains(text);
            if (!contain) {
                textList.add(text);
            }
        }

        public void remove(String text) {
            if (text == null) return;
            boolean contain = contains(text);
            if (contain) {
                textList.remove(text);
            }
        }

        /**
         * Linear search by equals; the lists hold one entry per option at most.
         */
        private boolean contains(String text) {
            boolean contain = false;
            for (String str : textList) {
                if (str.equals(text)) {
                    contain = true;
                    break;
                }
            }
            return contain;
        }

        @Override
        JSONObject getJSONObject() throws JSONException {
            if (textList.isEmpty() && TextUtils.isEmpty(other)) return null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("isValid", isValid);
            if (!TextUtils.isEmpty(reason)) {
                jsonObject.accumulate("reason", reason);
            }
            jsonObject.accumulate("type", TYPE_MULTIPLE_TEXT);
            JSONArray arrayJSON = new JSONArray();
            for (String text : textList) {
                arrayJSON.put(text);
            }
            jsonObject.accumulate("textList", arrayJSON);
            jsonObject.accumulate("other", other);

            return jsonObject;
        }
    }

    /**
     * Answer for grid questions: one list per row, keyed by 1-based row number in a TreeMap so
     * rows stay in order. textArrayLen 1 means one value per row (multiple-choice grid); larger
     * values allow several (checkbox grid).
     */
    private static class MultipleTextArrayAnswer extends FormAnswer {
        public int textArrayLen;
        public TreeMap<Integer, ArrayList<String>> mapTextList;

        private MultipleTextArrayAnswer() {
            this.mapTextList = new TreeMap<>();
        }

        /**
         * Records the per-row limit and seeds row keys 1..len with null, keeping any rows that
         * already hold values, such as restored ones.
         */
        public void init(int textArrayLen, int len) {
            this.textArrayLen = textArrayLen;
            for (int i = 0; i < len; i++) {
                int key = i + 1;
                boolean contains = mapTextList.containsKey(key);
                if (!contains) {
                    mapTextList.put(key, null);
                }
            }
        }

        /**
         * Example with textArrayLen 1: add(2, "Yes") then add(2, "No") leaves row 2 as ["No"].
         * With a larger limit the row becomes ["Yes", "No"], and adding "Yes" again changes
         * nothing.
         */
        public void add(int key, String text) {
            if (text == null) return;
            ArrayList<String> arr = mapTextList.get(key);
            if (arr == null) {
                arr = new ArrayList<>(textArrayLen);
                arr.add(text);
                mapTextList.put(key, arr);
            } else {
                if (textArrayLen == 1) {//case multiple choice grid
                    arr.clear();//refresh value
                    arr.add(text);
                } else {
                    boolean contains = contains(arr, text);
                    if (!contains) {
                        arr.add(text);
                    }
                }
            }
        }

        public void remove(int key, String text) {
            if (text == null) return;
            ArrayList<String> arr = mapTextList.get(key);
            if (arr == null) return;
            boolean contains = contains(arr, text);
            if (contains) {
                arr.remove(text);
                // Removing the last checked box in a row resets the row to null, as seeded by
                // init(), so the row stays in the keySet used for validation and submission.
                if (arr.isEmpty()) {
                    mapTextList.put(key, null);
                }
            }
        }

        /**
         * A null or empty row, or an empty text, never matches.
         */
        private boolean contains(int key, String text) {
            ArrayList<String> arr = mapTextList.get(key);
            return contains(arr, text);
        }

        private boolean contains(ArrayList<String> arr, String text) {
            if (arr == null || arr.isEmpty() || TextUtils.isEmpty(text)) {
                return false;
            }
            boolean contains = false;
            for (String str : arr) {
                if (str.equals(text)) {
                    contains = true;
                    break;
                }
            }
            return contains;
        }

        @Override
        JSONObject getJSONObject() throws JSONException {
            // After init the map always has keys, so an unanswered grid still produces an object,
            // holding only the rows that have values.
            if (mapTextList.isEmpty()) return null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("isValid", isValid);
            if (!TextUtils.isEmpty(reason)) {
                jsonObject.accumulate("reason", reason);
            }
            jsonObject.accumulate("type", TYPE_MULTIPLE_TEXT_ARRAY);
            jsonObject.accumulate("textArrayLen", textArrayLen);

            JSONObject obj = new JSONObject();
            Set<Integer> ids = mapTextList.keySet();
            for (int id : ids) {
                ArrayList<String> arr = mapTextList.get(id);
                if (arr == null || arr.isEmpty()) {
                    continue;
                }
                JSONArray arrJSON = new JSONArray();
                for (String str : arr) {
                    arrJSON.put(str);
                }
                obj.accumulate(String.valueOf(id), arrJSON);
            }
            jsonObject.accumulate("mapTextList", obj);
            return jsonObject;
        }
    }

    /**
     * Lets isValidPage colour a question's card without referencing its views: onError shows the
     * failure and onSuccess restores the normal look.
     */
    private interface FormAnswerValidationCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Type-specific check run after the common text checks. It may set reason on the answer before
     * returning false.
     */
    private interface ValidationCallback {
        boolean isValid(FormAnswer formAnswer);
    }

    /**
     * Maps the question's type string to a handler; getByName compares exactly, case included, and
     * returns NONE for null or unknown names.
     */
    public static enum FormInputType {
        SHORT_TEXT("short_text"),
        LONG_TEXT("long_text"),
        NUMBER("number"),
        EMAIL("email"),
        PHONE("phone"),
        URL("url"),
        DATE("date"),
        TIME("time"),
        MULTIPLE_CHOICE("multiple_choice"),
        CHECKBOX("checkbox"),
        DROPDOWN("dropdown"),
        FILE("file"),
        LINEAR_SCALE("linear_scale"),
        MULTIPLE_CHOICE_GRID("multiple_choice_grid"),
        CHECKBOX_GRID("checkbox_grid"),
        NONE("none");

        private String name;

        private FormInputType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static FormInputType getByName(String name) {
            for (FormInputType type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * Lets one RadioGroup listener notify every option or column of the checked id, so each can
     * update its own button and card.
     */
    public interface RadioButtonCallback {
        void onCheckChange(int id);
    }
}
