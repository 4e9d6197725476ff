/*
 * Shows a full-screen preview of one story model taken from a list passed in the launching intent,
 * in one of two modes chosen by the matching style's typeOfStory. In "top" mode the pager and tabs
 * are hidden, one progress bar is built per slide, and taps step through slides via
 * setInstaTypeStories, which swaps between image, GIF and video views by file extension. In any
 * other mode the slides go into a ViewPager2 with a tab indicator, and each page change refreshes
 * the description and the share target. Files are resolved through the page component data loaded
 * from the database, and sharing downloads the slide off the main thread, saves it and opens a
 * chooser. The fields position and currentStoryIndex together mark the slide on screen and are
 * changed by the tap handler.
 */
package io.alvarix.app.ui.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.ShareUtils;
import io.alvarix.app.misc.util.URLUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.db.component.StoryItem;
import io.alvarix.app.model.db.component.StoryModel;
import io.alvarix.app.model.db.component.StoryStyle;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.MyPagerAdapter;
import io.alvarix.app.ui.component.PageSectionStyleStories;
import io.alvarix.app.ui.view.GifView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class StoryPreviewActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {
    /**
     * Distance in pixels that a fling must cover on an axis to count, used only by onFling.
     */
    private static final float MIN_DISTANCE = 150;
    /**
     * Start and end coordinates of the last fling, overwritten by every onFling call.
     */
    private float x1, x2;
    private float y1, y2;
    private Context context;
    private RelativeLayout rlMain;
    private ImageView ivBgImage;
    private RelativeLayout rlStoryIdentifier;
    private CardView cardView;
    private LinearLayout progressBar;
    private ImageView ivProfileImage;
    private TextView tvProfileName;
    private TextView tvStoryTime;
    private RelativeLayout rlStoryPreview;
    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private TextView storyDesc;
    private Button shareBtn;
    private int projectId;
    private int pageId;
    private ArrayList<StoryModel> storyModelArrayList;
    /**
     * Index into storyModelArrayList of the model on screen; in multi-story "top" mode, taps move
     * it to neighbouring models.
     */
    public int position;
    private int currentStoryPositionInModel;
    /**
     * The four styles are picked by a model's storyType ("story_1" to "story_4"), both in onCreate
     * and in getStoryModelStyle.
     */
    private StoryStyle storyStyle1;
    private StoryStyle storyStyle2;
    private StoryStyle storyStyle3;
    private StoryStyle storyStyle4;
    /**
     * Index of the visible slide inside the current model's listStoriesItems; only the "top" mode
     * reads it.
     */
    private int currentStoryIndex = 0;
    private GestureDetector gestureDetector;
    private DBProjectModel projectModel;
    private DBPageModel pageModel;
    private PageComponentData pageComponentData;
    /**
     * Last bitmap downloaded for sharing, written from the background thread in shareStory.
     */
    private Bitmap storyBitmap;

    private TextView readControl;
    private PageSectionStyleStories styleStories;

    private VideoView videoView;
    private GifView gifView;

    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_story);
        context = StoryPreviewActivity.this;
        rlMain = findViewById(R.id.rl_main);
        ivBgImage = findViewById(R.id.bg_image);
        rlStoryIdentifier = findViewById(R.id.story_identifier);
        cardView = findViewById(R.id.card_view);
        progressBar = findViewById(R.id.progress);
        ivProfileImage = findViewById(R.id.image);
        tvProfileName = findViewById(R.id.name);
        tvStoryTime = findViewById(R.id.time);
        rlStoryPreview = findViewById(R.id.story_preview);
        viewPager2 = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        storyDesc =  findViewById(R.id.story_description);
        shareBtn = findViewById(R.id.share_btn);
        readControl = findViewById(R.id.read_control);
        ibBack =  findViewById(R.id.action_back);
        videoView = findViewById(R.id.video_view);
        gifView =  findViewById(R.id.gif_view);
        // The detector only sees the events that onTouchEvent forwards to it.
        gestureDetector = new GestureDetector(context, this);
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId",0);
        // The list must be present and position must be a valid index into it, since the model is
        // read with get(position) without checks.
        storyModelArrayList = intent.getParcelableArrayListExtra("story_model_list");
        position =  intent.getIntExtra("position",0);
        pageId = intent.getIntExtra("pageId",0);
        storyStyle1 = intent.getParcelableExtra("story_style1");
        storyStyle2 = intent.getParcelableExtra("story_style2");
        storyStyle3 = intent.getParcelableExtra("story_style3");
        storyStyle4 = intent.getParcelableExtra("story_style4");
        // The project and page are loaded first because loadFromStorage needs both; its mapFiles
        // then backs every getFileFromMap lookup.
        projectModel = DatabaseClient.getProject(context, projectId);
        pageModel = DatabaseClient.getPage(context,projectId,pageId);
        pageComponentData = PageComponentData.loadFromStorage(context, projectModel, pageModel) ;
        // For example, type "story_3" whose storyStyle3.typeOfStory is "top" opens the tap-through
        // mode with storyStyle3, while a null type or "story_1" uses storyStyle1; a type outside
        // these four initializes no view.
        String typeStory = storyModelArrayList.get(position).storyType;
        if(typeStory!=null && !typeStory.equals("story_1")) {
            if (typeStory.equals("story_2")) {
                if (storyStyle2.typeOfStory.equals("top")) {
                    intializeStoryModelInInstagram(storyModelArrayList, position, storyStyle2);
                } else
                    intializeStoryModel(storyModelArrayList, position, storyStyle2);
            } else if (typeStory.equals("story_3")) {
                if (storyStyle3.typeOfStory.equals("top")) {
                    intializeStoryModelInInstagram(storyModelArrayList, position, storyStyle3);
                } else
                    intializeStoryModel(storyModelArrayList, position, storyStyle3);
            } else if (typeStory.equals("story_4")) {
                if (storyStyle4.typeOfStory.equals("top")) {
                    intializeStoryModelInInstagram(storyModelArrayList, position, storyStyle4);
                } else
                    intializeStoryModel(storyModelArrayList, position, storyStyle4);
            }
        }else {
            if(storyStyle1.typeOfStory.equals("top")){
                intializeStoryModelInInstagram(storyModelArrayList,position,storyStyle1);
            }else{
                intializeStoryModel(storyModelArrayList,position,storyStyle1);
            }
        }
    }

    /**
     * Pager mode: sets the header and background, then fills the ViewPager2 with the model's
     * slides and wires the tabs and page-change callback.
     */
    private void intializeStoryModel(ArrayList<StoryModel> storyModelsList, int position, StoryStyle storyStyle) {
        viewPager2.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        final StoryModel currentStoryModel = storyModelsList.get(position);
        ArrayList<StoryItem> listStoriesItems = currentStoryModel.listStoriesItems;
        int thumbnail = currentStoryModel.thumbnail;
        String title = currentStoryModel.title;
        setUpThumbnailView(thumbnail,storyStyle.thumbnailVisibility,title,storyStyle.titleVisibility,storyStyle);
        int bgImage = currentStoryModel.bgImage;
        // A bgImage of 0 means the model has no background file, so the style's background colour
        // is painted instead.
        if(bgImage == 0){
            String bgColor = storyStyle.storyBgColor;
            int bgColorHexValue = ColorUtils.getBgColor(context,bgColor);
            ivBgImage.setBackgroundColor(bgColorHexValue);
        }else{
            ivBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.setImage(context, ivBgImage, getFileFromMap(bgImage));
        }
        MyPagerAdapter adapter = new MyPagerAdapter(context,listStoriesItems, pageComponentData,storyStyle);
        viewPager2.setAdapter(adapter);
        // autoRefresh is true, so tabs are rebuilt when the adapter changes; every tab callback
        // repaints the whole tab bar with the same style colour.
        TabLayoutMediator layoutMediator = new TabLayoutMediator(tabLayout, viewPager2, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                String bgColor = storyStyle.pagerBottomBgColor;
                int radius = storyStyle.pagerBottomRadius;
                int bgColorHexValue = ColorUtils.getBgColor(context, bgColor);
                tabLayout.setBackgroundColor(bgColorHexValue);
            }
        });
        layoutMediator.attach();
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setDescription(currentStoryModel.listStoriesItems.get(position).itemDescription, currentStoryModel.storyCommonDescription, storyStyle.descriptionLines,storyStyle.descTextColor);
                // The share listener is replaced on every page selection, so a tap shares the file
                // of the page index captured here.
                shareBtn.setOnClickListener(v -> {
                    ArrayList<StoryItem> listStoriesItems = currentStoryModel.listStoriesItems;
                    DBFileModel shareFile = getFileFromMap(listStoriesItems.get(position).fileId);
                    shareStory(URLUtils.getURL(context, shareFile.uri, shareFile.ext));
                });
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    /**
     * for setting thumbnail view
     * @param thumbnailId
     * @param thumbnail
     * @param title
     * @param titleVisibility
     * @param storyStyle
     */
    private void setUpThumbnailView(int thumbnailId, String thumbnail, String title, String titleVisibility, StoryStyle storyStyle) {
        // Only the exact value "no" hides the thumbnail card; any other value shows it and loads
        // the thumbnail file.
        if(thumbnail.equals("no")){
            cardView.setVisibility(View.GONE);
        }else{
            cardView.setVisibility(View.VISIBLE);
            ImageUtils.setImage(context, ivProfileImage, getFileFromMap(thumbnailId));
        }
        if(titleVisibility.equals("no")) {
            tvProfileName.setVisibility(View.GONE);
        }else {
            tvProfileName.setVisibility(View.VISIBLE);
            tvProfileName.setText(title);
        }
        // Only "back" shows the custom back button with its finish listener; other values hide it.
        if(storyStyle.backOption.equals("back")){
            enableCustomBackButton();
        }else{
            ibBack.setVisibility(View.GONE);
        }
        // The time label gets this fixed text whatever the model holds.
        tvStoryTime.setText("12h");
    }

    /**
     * Shows the slide at currentStoryIndex of the model at position, so callers must set both
     * fields before calling.
     */
    private void setInstaTypeStories(ArrayList<StoryItem> storyItems, StoryStyle storyStyle){
        StoryItem storyItem = storyItems.get(currentStoryIndex);
        int fileId = storyItem.fileId;
        DBFileModel fileModel = getFileFromMap(fileId);
        String storyExt = fileModel.ext;
        // Images, GIFs and videos each show exactly one of the three views; audio and document
        // extensions hide all three, and an extension not listed leaves the views as the previous
        // slide set them.
        if(storyExt.equals("jpeg") || storyExt.equals("jpg") || storyExt.equals("png")){
            videoView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            ivBgImage.setVisibility(View.VISIBLE);
            ImageUtils.setImage(context, ivBgImage, fileModel);
        }else if (storyExt.equals("gif")) {
            videoView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            ivBgImage.setVisibility(View.GONE);
            ImageUtils.setGifLarge(context, gifView, fileModel, false, 1, null);
        }
        else if (storyExt.equals("mp4") || storyExt.equals("m4v") || storyExt.equals("mpeg") || storyExt.equals("webm")) {
            videoView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            ivBgImage.setVisibility(View.GONE);
            String uri = URLUtils.getURL(context, fileModel.uri, fileModel.ext);
            playVideo(videoView, uri);
        }else if(storyExt.equals("mp3") || storyExt.equals("m4a") || storyExt.equals("wav")){
            videoView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            ivBgImage.setVisibility(View.GONE);
        }else if(storyExt.equals("txt") || storyExt.equals("pdf")
                || storyExt.equals("docx") || storyExt.equals("pptx") || storyExt.equals("xlsx")) {
            videoView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            ivBgImage.setVisibility(View.GONE);
        }
        // Rebound on every slide so sharing always targets the file shown now.
        shareBtn.setOnClickListener(v -> shareStory(URLUtils.getURL(context, fileModel.uri, fileModel.ext)));
        // The slide's own description is used, with the model's common description as fallback.
        setDescription(storyItems.get(currentStoryIndex).itemDescription, storyModelArrayList.get(position).storyCommonDescription, storyStyle.descriptionLines, storyStyle.descTextColor);
    }


    private void setStories(ArrayList<StoryItem> storyItems, ImageView ivStory, StoryStyle storyStyle){
        final int[] i = {0};
        int phoneDeviceWidth = DeviceUtils.getPhoneWidth(context);
        StoryItem storyItem = storyItems.get(i[0]);
        int fileId = storyItem.fileId;
        DBFileModel fileModel = getFileFromMap(fileId);
        String storyExt = fileModel.ext;
        if(!storyExt.contains("mp4")){
            ivStory.setVisibility(View.VISIBLE);
            ImageUtils.setImage(context, ivStory, fileModel);
        }
    }

    /**
     * Used at startup and again whenever a tap crosses into another model, so it rebuilds the
     * progress row and header for the model at position.
     */
    private void intializeStoryModelInInstagram(ArrayList<StoryModel> storyModelsList, int position, StoryStyle storyStyle) {
        viewPager2.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        int progressLength = storyModelsList.get(position).listStoriesItems.size();
        // One bar per slide, so a model with 4 slides gets 4 bars.
        createStoryProgressBars(progressLength,progressBar);
        setUpThumbnailView(storyModelsList.get(position).thumbnail,storyStyle.thumbnailVisibility,storyModelsList.get(position).title,storyStyle.titleVisibility, storyStyle);
        setInstaTypeStories(storyModelsList.get(position).listStoriesItems, storyStyle);
    }

    private void createStoryProgressBars(int progressLength, LinearLayout progressBar) {
        //progress Bar
        progressBar.removeAllViews();
        for (int i = 0; i < progressLength; i++){
            ProgressBar progressBars = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            // Width 0 with weight 1 splits the row equally, so 4 bars each take a quarter of the
            // width minus their 3-pixel side margins, at 30 pixels high.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 30);
            params.weight = 1;
            params.setMargins(3,0,3,0);
            progressBars.setLayoutParams(params);
            // SRC_ATOP keeps the drawable's shape but paints it white.
            progressBars.getProgressDrawable().setColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            progressBar.addView(progressBars);
        }
    }

    private void shareStory(String url) {
        Bitmap[] imageBitmap = {null};
        // The download runs on a background thread because loadBitmap does network I/O, which
        // Android rejects on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                imageBitmap[0] = loadBitmap(url);
                storyBitmap = imageBitmap[0];
                Bitmap bitmap = imageBitmap[0];
                if(bitmap!=null)
                    shareImageStory(bitmap);
            }
        });
    }

    /**
     * MalformedURLException is a subclass of IOException, so a badly formed URL also ends in null
     * rather than a thrown error.
     */
    private Bitmap loadBitmap(String url) {
        URL urls;
        try {
            urls = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urls.openConnection();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, and shareStory
            // skips sharing in that case. I/O failures also return null, so sharing is skipped.
            return BitmapFactory.decodeStream(new BufferedInputStream(input));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored; the activity only receives touches that no child view
        // consumed.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Taps navigate only in "top" mode, recognised by the pager being GONE; in pager mode they are
     * ignored here.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int phoneDeviceWidth = DeviceUtils.getPhoneWidth(context);
        if(viewPager2.getVisibility() == View.GONE) {
            /* a tap on the right side of the screen goes forward,
             * a tap on the left side goes to the previous slide
             * */
            //Let us pick the slide from the screen width
            float x = e.getX();
            StoryStyle instaStoryStyle = getStoryModelStyle(storyModelArrayList,position);
            if(instaStoryStyle.multiStory.equals("yes")){
                // With a 1080-pixel width, x = 600 steps forward, while x = 540 steps back because
                // it is not greater than half.
                if (x > phoneDeviceWidth / 2) {
                    currentStoryIndex++;
                    // Stepping past the last slide moves to the next story model and restarts at
                    // its first slide; past the last slide of the last model the preview closes.
                    if(currentStoryIndex > storyModelArrayList.get(position).listStoriesItems.size() - 1) {
                        // For example, with 3 slides and index 2, a right tap makes the index 3;
                        // on the last model the activity closes, otherwise position advances and
                        // index restarts at 0.
                        if (position == storyModelArrayList.size() - 1) {
                            finish();
                            return false;
                        }
                        //move on to the next story model
                        ++position;
                        currentStoryIndex = 0;
                        intializeStoryModelInInstagram(storyModelArrayList, position,instaStoryStyle);
                    }else{
                        setInstaTypeStories(storyModelArrayList.get(position).listStoriesItems,instaStoryStyle);
                    }
                } else {
                    --currentStoryIndex;
                    // Stepping before the first slide moves to the previous model, but the index
                    // resets to 0, so that model opens at its first slide rather than its last.
                    // Before the first slide of the first model the preview stays on that slide.
                    if (currentStoryIndex < 0 && position == 0) currentStoryIndex = 0;
                    if(currentStoryIndex < 0){
                        //go back to the previous story model
                        --position;
                        currentStoryIndex = 0;
                        intializeStoryModelInInstagram(storyModelArrayList, position,instaStoryStyle);
                    }else{
                        setInstaTypeStories(storyModelArrayList.get(position).listStoriesItems,instaStoryStyle);
                    }
                }
            }else{
                // Taps within 50 pixels of the centre do nothing: at width 1080 the left zone is x
                // below 490, the right zone x from 590, and 490 to 589 is ignored.
                int screenCenter = phoneDeviceWidth / 2;
                if (x < (screenCenter - 50)) {
                    //left side
                    --currentStoryIndex;
                    // Clamped at the first slide, so a left tap there reshows slide 0.
                    if(currentStoryIndex < 0)
                        currentStoryIndex = 0;
                    if(currentStoryIndex >= 0 && currentStoryIndex < storyModelArrayList.get(position).listStoriesItems.size()) {
                        setInstaTypeStories(storyModelArrayList.get(position).listStoriesItems,instaStoryStyle);
                    }
                } else if(x >= (screenCenter + 50)){
                    ++currentStoryIndex;
                    // Clamped at the last slide: with 3 slides, index 2 becomes 3 and is set back
                    // to 2, reshowing the same slide.
                    if(currentStoryIndex > storyModelArrayList.get(position).listStoriesItems.size() - 1)
                        currentStoryIndex = storyModelArrayList.get(position).listStoriesItems.size() - 1;
                    if(currentStoryIndex >= 0 && currentStoryIndex < storyModelArrayList.get(position).listStoriesItems.size()) {
                        setInstaTypeStories(storyModelArrayList.get(position).listStoriesItems,instaStoryStyle);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps the model's storyType to one of the four styles received in the intent.
     */
    private StoryStyle getStoryModelStyle(ArrayList<StoryModel> instaStoryModelList,int position){
        String typeStory = instaStoryModelList.get(position).storyType;
        StoryStyle instaStyle = null;
        // A null or empty type maps to story_1 here, the same way a null type does in onCreate. Any other
        // unknown type returns null, and callers then dereference that null.
        if(typeStory == null || typeStory.equals("") || typeStory.equals("story_1")){
            instaStyle = storyStyle1;
        }else if(typeStory.equals("story_2")){
            instaStyle = storyStyle2;
        } else if (typeStory.equals("story_3")) {
            instaStyle = storyStyle3;
        }else if (typeStory.equals("story_4")) {
            instaStyle = storyStyle4;
        }
        return instaStyle;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        x1 = downEvent.getX();
        y1 = downEvent.getY();
        x2 = upEvent.getX();
        y2 = upEvent.getY();
        float deltaX = x2 - x1;
        float deltaY = y2 - y1;
        // a vertical downward swipe closes the story
        if (!(Math.abs(deltaX) > MIN_DISTANCE) && Math.abs(deltaY) > MIN_DISTANCE)
        {
            if(y2 > y1) {
               finish();
               overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
            }

        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The action-bar home button just closes the preview.
        if(item.getItemId() == android.R.id.home) {
            this.finish(); // close this activity
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null for ids below 1 (0 marks "no file", as the bgImage check uses it) or when the
     * map is absent or empty; otherwise returns the map's entry for the id.
     */
    private DBFileModel getFileFromMap(int fileId){
        if(fileId >= 1 && pageComponentData != null && pageComponentData.mapFiles != null && (!pageComponentData.mapFiles.isEmpty())){
            return pageComponentData.mapFiles.get(fileId);
        }
        return null;
    }

    private void shareImageStory(Bitmap bitmap) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The caption is the description currently on screen, so it matches the slide being
        // shared.
        share.putExtra(Intent.EXTRA_TEXT,storyDesc.getText().toString());
        // The bitmap is saved in the project's share folder and sent as a GenericFileProvider
        // content URI, which the receiving app reads with the granted read permission.
        Uri uri = ShareUtils.saveBitmapForShare(context, bitmap, projectId, "story");
        // When saving the bitmap fails there is no URI, so no chooser is shown.
        if (uri == null) return;
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Putting the URI in ClipData places it where FLAG_GRANT_READ_URI_PERMISSION applies to
        // the receiving app.
        share.setClipData(ClipData.newRawUri("", uri));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("image/*");
        startActivity(Intent.createChooser(share, "Share image via..."));
    }

    /**
     * The item description wins, then the common description, else an empty text; every branch
     * re-runs the line limit, for example an empty item text with common text "Hello" shows
     * "Hello".
     */
    private void setDescription(String itemDescription, String commonDesc, int descLines,String descColor) {
        int color = ColorUtils.getTextColor(context, descColor);
        storyDesc.setTextColor(color);
        if(!TextUtils.isEmpty(itemDescription)){
            storyDesc.setText(itemDescription);
            setupDescription(descLines);
        }
        else if(TextUtils.isEmpty(itemDescription) && !TextUtils.isEmpty(commonDesc)){
            storyDesc.setText(commonDesc);
            setupDescription(descLines);
        } else if (TextUtils.isEmpty(itemDescription) && TextUtils.isEmpty(commonDesc)) {
            storyDesc.setText("");
            setupDescription(descLines);
        }
    }

    private void setupDescription(int requireStoryLines) {
        // Posting defers the check until after layout, since getLineCount is only meaningful once
        // the new text has been measured.
        storyDesc.post(new Runnable() {
            public void run() {
                int numberOfLines = storyDesc.getLineCount();
                // With a 3-line limit, 5 lines are capped at 3 with "Read More" shown, exactly 3
                // hides the control, and 2 lines set the cap to 2 and hide it.
                if (numberOfLines > requireStoryLines) {
                    storyDesc.setMaxLines(requireStoryLines);
                    readControl.setText("Read More");
                    readControl.setVisibility(View.VISIBLE);
                }
                if (numberOfLines <= requireStoryLines) {
                    readControl.setVisibility(View.GONE);
                }
                if(numberOfLines < requireStoryLines){
                    storyDesc.setMaxLines(numberOfLines);
                    readControl.setVisibility(View.GONE);
                }

                // The toggle compares the label text and switches between the full count captured
                // at this layout and the limit; each call replaces the previous listener.
                readControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readControl.getText().equals("Read More")) {
                            storyDesc.setMaxLines(numberOfLines);
                            readControl.setText("Read Less");
                            readControl.setVisibility(View.VISIBLE);
                        } else {
                            storyDesc.setMaxLines(requireStoryLines);
                            readControl.setText("Read More");
                            readControl.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // OR-ing the flag keeps the existing paint flags, so repeated calls leave the
                // underline unchanged.
                readControl.setPaintFlags(readControl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        });
    }

    /**
     * Shows the custom back button and makes it close the activity.
     */
    private void enableCustomBackButton() {

        ibBack.setVisibility(View.VISIBLE);

        // onClick method for the custom back button
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void playVideo(VideoView vvStory, String uri){
        vvStory.setVisibility(View.VISIBLE);
        vvStory.setVideoURI(Uri.parse(uri));
        // Playback starts only once the media is prepared, since the URI can point to a remote
        // file that is not ready when set.
        vvStory.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vvStory.start();
            }
        });
    }
}
