/*
 * Drives an inline video player through its thumbnail, mobile-data prompt, error, encoding notice
 * and playback states. The constructor looks up every child view once, and the other methods share
 * them. showVideo resets those views, wires their click and player callbacks, and installs a
 * listener bound to its context and video id. A thumbnail tap goes through notifyPlayRequested to
 * that listener, which checks connectivity and may ask for confirmation off Wi-Fi. loadPlayUrl
 * then fetches play info, sets the URI with autoplay and sends a play log.
 */
package com.naver.glink.android.sdk.ui.viewer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.UriUtils;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.requests.VideoRequests;
import com.naver.glink.android.sdk.api.requests.VideoPlayLogRequests;
import com.naver.glink.android.sdk.ui.AlertDialogFragmentView;
import com.naver.glink.android.sdk.ui.main.GlinkAppHelper;
import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.util.NetworkUtils;

class VideoPlayerController {

    private static final String TAG = "c";

    public PlugVideoView videoView;

    public View errorView;

    private View encodingLayout;

    private ImageView thumbView;

    private ImageView thumbPlayView;

    private View dataAlertLayout;

    private View confirmButton;

    private View cancelButton;

    /**
     * Receives play requests from notifyPlayRequested. Each showVideo call replaces it with one
     * bound to that call's context and video id, so the latest call decides which video a tap
     * loads.
     */
    private VideoActionListener listener;

    /**
     * When hideFullButton is true, the fullscreen button is removed from the player's controls.
     */
    public VideoPlayerController(View rootView, boolean hideFullButton) {
        videoView = (PlugVideoView) rootView.findViewById(R.id.video_view);
        errorView = rootView.findViewById(R.id.video_error_view);

        encodingLayout = rootView.findViewById(R.id.video_encoding_layout);
        thumbView = (ImageView) rootView.findViewById(R.id.video_thumb);
        thumbPlayView = (ImageView) rootView.findViewById(R.id.video_thumb_play);

        dataAlertLayout = rootView.findViewById(R.id.video_data_alert_layout);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        cancelButton = rootView.findViewById(R.id.cancel);

        if (hideFullButton) {
            videoView.setFullButtonVisibility(View.GONE);
        }
    }

    /**
     * Returns without changing anything when context or videoView is null. Otherwise it hides the
     * alert, error and encoding overlays and shows the thumbnail, so a reused view always starts
     * from the thumbnail state.
     */
    public void showVideo(final Context context, final String videoId, String thumbUrl) {
        if (context == null || videoView == null) {
            return;
        }
        dataAlertLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        encodingLayout.setVisibility(View.GONE);
        thumbView.setVisibility(View.VISIBLE);
        thumbPlayView.setVisibility(View.VISIBLE);

        videoView.reset();

        // Autoplay stays off until a play URL is set, and control toggling stays off until the
        // prepared callback enables it.
        videoView.setShouldAutoplay(false);
        videoView.setControlsToggleEnabled(false);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer mp) {
                videoView.setControlsToggleEnabled(true);
            }
        });
        // Replaces any earlier click listener on the video view with one that does nothing.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // nothing.
            }
        });
        videoView.setOnFullScreenListener(new PlugVideoView.OnFullScreenListener() {
            @Override public void onFullScreen() {
                GlinkAppHelper.openFullScreen(videoView);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override public boolean onError(MediaPlayer mp, int what, int extra) {
                // Leaves fullscreen before showing the error, so the message appears in the inline
                // layout. Returning false reports the error as not handled by this listener.
                videoView.setFullscreen(false);
                showError(context.getString(R.string.unable_load_videos));
                return false;
            }
        });

        // load thumb.
        if (!TextUtils.equals(thumbUrl, (String) thumbView.getTag(R.id.glide_image_url_tag))) {
            // The URL is kept as a tag only while its load is pending and is cleared on success or
            // failure. A matching tag means the same thumbnail is already loading, so the request
            // is skipped; calling showVideo twice with URL A before A finishes loads it once.
            thumbView.setTag(R.id.glide_image_url_tag, thumbUrl);
            Glide.with(context).load(thumbUrl).listener(new RequestListener<String, GlideDrawable>() {

                @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                     boolean isFirstResource) {
                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }

                @Override public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                         boolean isFromMemoryCache, boolean isFirstResource) {
                    // A loaded thumbnail also makes the video view visible.
                    videoView.setVisibility(View.VISIBLE);
                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }

            }).dontAnimate().into(thumbView);
        }

        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A thumbnail tap asks with confirm true, which may show the data alert. The
                // confirm button below asks with confirm false, which skips that check.
                notifyPlayRequested(true);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dataAlertLayout.setVisibility(View.GONE);
                notifyPlayRequested(false);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dataAlertLayout.setVisibility(View.GONE);
            }
        });
        setListener(new VideoActionListener() {
            @Override public void onPlayRequested(boolean confirm) {
                // Without any connection, a dialog is shown and nothing loads. On mobile data,
                // confirm true shows dataAlertLayout; pressing the confirm button then calls back
                // with false and goes straight to loadPlayUrl.
                if (!NetworkUtils.isConnected(context)) {
                    AlertDialogFragmentView.createMessageDialog(context,
                            context.getString(R.string.internet_not_connected_error)).show();
                    return;
                }
                if (confirm && !NetworkUtils.isWifiConnected(context)) {
                    dataAlertLayout.setVisibility(View.VISIBLE);
                } else {
                    loadPlayUrl(context, videoId);
                }
            }
        });
    }

    /**
     * Does nothing until a listener has been set.
     */
    public void notifyPlayRequested(boolean confirm) {
        if (listener != null) {
            listener.onPlayRequested(confirm);
        }
    }

    public void showThumbnail() {
        thumbView.setVisibility(View.VISIBLE);
        thumbPlayView.setVisibility(View.VISIBLE);
    }

    public void showError(String errorMessage) {
        ((TextView) errorView.findViewById(R.id.message)).setText(errorMessage);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the thumbnail before the request so the player is uncovered while it runs. A null
     * context or empty video id returns before any view changes.
     */
    private void loadPlayUrl(final Context context, final String videoId) {
        if (context == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        thumbView.setVisibility(View.GONE);
        thumbPlayView.setVisibility(View.GONE);
        VideoRequests.playInfo(videoId).execute(context,
                new com.naver.plug.android.core.api.request.RequestListener<Responses.VideoPlayInfo>() {

            @Override public void onSuccess(@NonNull Responses.VideoPlayInfo response) {
                // Playback is set up only when the response reports encoding complete and gives a
                // non-empty URL. Otherwise the encoding notice is shown while the thumbnail stays
                // hidden.
                if (response.isEncodingComplete && !TextUtils.isEmpty(response.playUrl)) {
                    Uri uri = UriUtils.parse(response.playUrl);
                    // If setting the URI throws, the error is shown and the method returns before
                    // logging, so a play log is sent only after the URI is accepted.
                    try {
                        videoView.setVideoURI(uri);
                        videoView.setShouldAutoplay(true);
                        dataAlertLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.d(TAG, "", e);
                        showError(context.getString(R.string.unable_load_videos));
                        return;
                    }
                    sendPlayLog(context, videoId);
                } else {
                    encodingLayout.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Skips logging when create returns null. The request runs without a listener, so its result
     * is ignored here.
     */
    private void sendPlayLog(Context context, String videoId) {
        Request<VideoPlayLogRequests.Result> r = VideoPlayLogRequests.create(videoId);
        if (r == null) {
            return;
        }
        r.execute(context);
    }

    /**
     * Pauses only while playing, and neither resets nor releases the player.
     */
    public void stopPlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public VideoActionListener getListener() {
        return listener;
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    /**
     * In the listener that showVideo installs, confirm true means a non-Wi-Fi connection shows the
     * data alert before anything loads.
     */
    public interface VideoActionListener {

        void onPlayRequested(boolean confirm);
    }

}
