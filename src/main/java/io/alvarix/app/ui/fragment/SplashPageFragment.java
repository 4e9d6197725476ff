/*
 * Renders one onboarding page: either a login/start page or a full-screen image page. newInstance
 * packs a project id, file id and page flag into arguments, and onCreate reads them back. On the
 * login page, OnBoardCallback decides the button label, its action and whether a secondary link
 * appears. On the image page, the file record is looked up in the database and shown as a still
 * image, or as a GIF taken from a local cache file. If the cache misses, the GIF is downloaded on
 * a background thread, with a fallback to the still image.
 */
package io.alvarix.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.alvarix.app.R;
import io.alvarix.app.api.restclient.RestClient;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.URLUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.listener.OnBoardCallback;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.GifView;

public class SplashPageFragment extends Fragment implements AppConstants {
    private int projectId;
    private int fileId;
    private boolean isLoginPage;
    /**
     * The login branch uses this without a null check, so that branch requires the host to
     * implement OnBoardCallback.
     */
    private OnBoardCallback callback;
    private DBFileModel file;

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static SplashPageFragment newInstance(int projectId, int fileId, boolean isLoginPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("project_id", projectId);
        bundle.putInt("file_id", fileId);
        bundle.putBoolean("isLoginPage", isLoginPage);
        SplashPageFragment fragment = new SplashPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("project_id");
            fileId = bundle.getInt("file_id");
            isLoginPage = bundle.getBoolean("isLoginPage");
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof OnBoardCallback) {
            callback = (OnBoardCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context mContext = getActivity();
        View layoutOnboardImage = view.findViewById(R.id.layout_onboard_image);
        LinearLayout layoutLogin = view.findViewById(R.id.layout_login);
        if (isLoginPage) {
            layoutOnboardImage.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            Button loginButton = layoutLogin.findViewById(R.id.auth_button);
            final TextView continueWithoutLogin = layoutLogin.findViewById(R.id.continue_without_login);
            // The label follows isShowLoginScreen, and the click handler below re-reads the same
            // flag to choose between login and continuing without it.
            loginButton.setText(LocalizeStringUtils.getString(mContext, callback.isShowLoginScreen() ? R.string.txt_sign_in : R.string.txt_start));

            if (AppUtils.isEnterpriseApp(mContext)) {
                boolean isLoginRequired = callback.isLoginToContinue();
                // The secondary link shows when login is required, labelled cancel, or when the
                // login screen is shown with skipping allowed, labelled continue without sign in;
                // either way it calls continueWithoutLogin.
                if (isLoginRequired || (callback.isShowLoginScreen() && callback.isShowLoginSkip())) {
                    continueWithoutLogin.setVisibility(View.VISIBLE);
                    continueWithoutLogin.setText(LocalizeStringUtils.getString(mContext, isLoginRequired ? R.string.txt_cancel : R.string.txt_continue_without_sign_in));
                    continueWithoutLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.continueWithoutLogin();
                        }
                    });
                } else {
                    continueWithoutLogin.setVisibility(View.GONE);
                }

            } else {
                // INVISIBLE rather than GONE keeps the link's space in the layout for
                // non-enterprise apps.
                continueWithoutLogin.setVisibility(View.INVISIBLE);
            }

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read at click time, not captured when the view is built.
                    if (callback.isShowLoginScreen()) {
                        callback.login();
                    } else {
                        callback.continueWithoutLogin();
                    }
                }
            });

        } else {
            layoutOnboardImage.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.GONE);
            // If no record is found, the image container stays visible but empty and no background
            // colour is set.
            file = DatabaseClient.getFile(mContext, projectId, fileId);
            final ImageView iv;
            final View flImage = layoutOnboardImage.findViewById(R.id.layout_img);
            final View flImageGif = layoutOnboardImage.findViewById(R.id.layout_img_gif);
            flImage.setVisibility(View.VISIBLE);
            flImageGif.setVisibility(View.GONE);

            if (file != null) {
                iv = flImage.findViewById(R.id.image);
                layoutOnboardImage.setBackgroundColor(ViewUtils.getColorInt(file.getBgColor()));
                if (ImageUtils.isGifImage(file)) {
                    final GifView gifView = flImageGif.findViewById(R.id.gif_view);

                    final String url = URLUtils.getImageURL(mContext, file);

                    // The cache file name comes from the MD5 digest of the image URL plus a fixed
                    // suffix, so the same URL always maps to the same file.
                    final String gifName = ImageUtils.calculateDigest("MD5", url) + ".1";

                    byte[] gifData = IOUtils.readFromFile(mContext, gifName);

                    // Cached bytes are used only when their length equals file._byte; a missing or
                    // shorter file falls through to a fresh download.
                    if (gifData != null && gifData.length == file._byte) {
                        flImage.setVisibility(View.GONE);
                        flImageGif.setVisibility(View.VISIBLE);
                        gifView.setGifData(gifData, 0, gifData.length);
                    } else {
                        // The network call runs off the UI thread, and every view change is posted
                        // back to the UI thread.
                        ViewUtils.runOnBgThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final byte[] bytes = RestClient.getInstance().get(url);
                                    ViewUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The response is written to the cache file before the
                                            // length check.
                                            IOUtils.writeIntoFile(mContext, gifName, bytes);
                                            // A null response or a length other than file._byte
                                            // falls back to the still image, so the page never
                                            // stays blank.
                                            if (bytes != null && bytes.length == file._byte) {
                                                flImage.setVisibility(View.GONE);
                                                flImageGif.setVisibility(View.VISIBLE);
                                                gifView.setGifData(bytes, 0, bytes.length);
                                            } else {
                                                ImageUtils.setImageDirectly(mContext, iv, file, null);
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    // Any exception during the download also falls back to the
                                    // still image.
                                    ViewUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageUtils.setImageDirectly(mContext, iv, file, null);
                                        }
                                    });
                                }
                            }
                        }, true);

                    }
                } else {
                    // Non-GIF files are loaded straight into the still-image view.
                    ImageUtils.setImageDirectly(mContext, iv, file, null);
                }

            }
        }
    }
}
