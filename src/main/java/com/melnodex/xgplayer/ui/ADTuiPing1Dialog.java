/*
 * Shows an exit-confirmation dialog that can embed a native ad from a shared, statically held
 * pool. The static Init fills that pool through the ad SDK, and each onCreate removes one random
 * ad and lays it out by its pattern type. A coin flip in onCreate decides which button exits and
 * which one becomes an ad click target. When the pool is empty, the dialog shows only a message
 * with exit and cancel buttons and asks ADControl to load more. dismiss destroys the ad that was
 * shown.
 */
package com.melnodex.xgplayer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.AdSelfBannerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 推屏
 *
 */
public class ADTuiPing1Dialog extends Dialog {
    private final static String TAG = "ADTuiPing1Dialog";
    /**
     * Init replaces this list on success or sets it to null on failure, and onCreate removes one
     * entry per dialog, so an ad shown once is gone for later dialogs.
     */
    public static List<NativeUnifiedADData> adItems;
    public static long initTime;  //记录广告加载完成的时间


    NativeUnifiedADData adItem;
    private AQuery mAQuery;
    private AdSelfBannerListener listener;
    /**
     * Set once in onCreate: true makes bt_quit/bt_quit2 the exit button, and false makes
     * bt_look/bt_look2 exit.
     */
    Boolean ischange;


    /**
     * Both button pairs share this handler, and ischange tells which one carries the exit label.
     * The exit button dismisses and finishes the Activity, and the other only dismisses. Example:
     * with ischange false, bt_look shows the exit text, so a tap takes the else branch and
     * finishes.
     */
    View.OnClickListener btListen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_look || v.getId() == R.id.bt_look2) {
                if (ischange) {
                    dismiss();
                } else {
                    dismiss();
                    ((Activity) context).finish();
                }
            } else if (v.getId() == R.id.bt_quit || v.getId() == R.id.bt_quit2) {
                if (ischange) {
                    dismiss();
                    ((Activity) context).finish();
                } else {
                    dismiss();
                }
            }
        }
    };
    /**
     * Cast to Activity here and in onCreate, so the dialog must be built with an Activity context
     * or those casts throw ClassCastException.
     */
    Context context;


    public ADTuiPing1Dialog(Context context) {
        super(context, R.style.mDialog);
        this.context = context;

    }

    /**
     * Requests up to 10 ads only when the pool is null or empty, so a call while ads remain does
     * nothing. The result arrives later: onADLoaded swaps in the list and stamps initTime, and
     * onNoAD clears it.
     */
    public static void Init(final Context context, String appid, String posid) {
        if (adItems == null || adItems.size() == 0) {
            NativeUnifiedAD nativeAd = new NativeUnifiedAD(context, appid, posid, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> ads) {
                    adItems = ads;
                    initTime = System.currentTimeMillis();
                }

                @Override
                public void onNoAD(AdError adError) {
                    adItems = null;
                }
            });
            nativeAd.setVideoPlayPolicy(ADControl.getVideoPlayPolicy(1, context.getApplicationContext()));
            nativeAd.setVideoADContainerRender(1);// 设置视频播放器方式
            nativeAd.loadData(10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.ad_prefix_selftuipingdialog,
                null);
        // requestWindowFeature must come before setContentView, or Android throws, so these two
        // lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        mAQuery = new AQuery(view);

        setCanceledOnTouchOutside(false);

        Button bt_look = findViewById(R.id.bt_look);
        Button bt_quit = findViewById(R.id.bt_quit);

        Button bt_look2 = findViewById(R.id.bt_look2);
        Button bt_quit2 = findViewById(R.id.bt_quit2);


        // Here only the button labelled for exit gets btListen. The other is added later as an ad
        // click view when an ad is shown.
        ischange = new Random(System.currentTimeMillis()).nextBoolean();
        if (ischange) {
            bt_quit.setText("确定退出");
            bt_quit.setOnClickListener(btListen);
            bt_look.setText("去看看");

        } else {
            bt_quit.setText("去看看");
            bt_look.setText("确定退出");
            bt_look.setOnClickListener(btListen);

        }

        NativeAdContainer container = view.findViewById(R.id.adContainer);
        LinearLayout ll = view.findViewById(R.id.root);
        ImageView poster = findViewById(R.id.img_poster);

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = ll.getLayoutParams();

        // Sets the root to 90% of the display width. For example, 1080 px gives 972 px.
        params.width = (int) (display.getWidth() * 0.9);
        ll.setLayoutParams(params);

        //如果广告没加载，只显示退出提示
        if (adItems != null && adItems.size() > 0) {
            container.setVisibility(View.VISIBLE);
            // nextInt(size) gives a position in [0, size), and remove takes that ad out of the
            // pool. For example, with 3 ads the pool drops to 2.
            int index = new Random(System.currentTimeMillis()).nextInt(adItems.size());

            adItem = adItems.remove(index);
            // A null entry ends setup early, so the container stays visible with nothing bound and
            // only the exit button responds.
            if (adItem == null) {
                return;
            }
            //广告用完后重新加载
            if (adItems.size() == 0) {
                Log.e(TAG, "最后一条广告了");
                ADControl.InitGDTTP(context);
            }

            RelativeLayout gdt_info = findViewById(R.id.ad_info_container);
            MediaView video = findViewById(R.id.gdt_media_view);
            SimpleDraweeView logo = findViewById(R.id.img_logo);
            SimpleDraweeView img1 = findViewById(R.id.img_1);
            SimpleDraweeView img2 = findViewById(R.id.img_2);
            SimpleDraweeView img3 = findViewById(R.id.img_3);
            TextView native_3img_title = findViewById(R.id.native_3img_title);
            TextView native_3img_desc = findViewById(R.id.native_3img_desc);
            TextView text_title = findViewById(R.id.text_title);
            TextView text_desc = findViewById(R.id.text_desc);


            // Each pattern type fills a different set of views in the shared layout. A type not
            // listed here gets none of them filled.
            switch (adItem.getAdPatternType()) {
                case AdPatternType.NATIVE_VIDEO:
                case AdPatternType.NATIVE_2IMAGE_2TEXT:
                    poster.setVisibility(View.VISIBLE);
                    logo.setImageURI(Uri.parse(adItem.getIconUrl()));
                    // The bitmap arrives asynchronously, and the callback applies it only if the
                    // view is still visible. For a video ad the poster is hidden further down, so
                    // a bitmap that arrives later is dropped.
                    mAQuery.id(R.id.img_poster).image(adItem.getImgUrl(), false, true, 0, 0, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            if (iv.getVisibility() == View.VISIBLE) {
                                iv.setImageBitmap(bm);
                            }
                        }
                    } );
                    text_title.setText(adItem.getTitle());
                    text_desc.setText(adItem.getDesc());

                    break;
                case AdPatternType.NATIVE_3IMAGE:
                    // Reads the first three URLs, so getImgList must hold at least three entries
                    // or get throws IndexOutOfBoundsException.
                    img1.setImageURI(Uri.parse(adItem.getImgList().get(0)));
                    img2.setImageURI(Uri.parse(adItem.getImgList().get(1)));
                    img3.setImageURI(Uri.parse(adItem.getImgList().get(2)));
                    native_3img_title.setText(adItem.getTitle());
                    native_3img_desc.setText(adItem.getDesc());

                    break;
                case AdPatternType.NATIVE_1IMAGE_2TEXT:
                    // For this type the main image goes into the logo view.
                    logo.setImageURI(Uri.parse(adItem.getImgUrl()));
                    text_title.setText(adItem.getTitle());
                    text_desc.setText(adItem.getDesc());

            }
            // Tapping these views opens the ad: the poster plus the button that is not the exit
            // button, which is bt_look when ischange is true and bt_quit otherwise.
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(poster);
            if (ischange) {
                clickableViews.add(bt_look);
            } else
                clickableViews.add(bt_quit);

            // A video ad binds the container first and then attaches the MediaView, swapping the
            // poster for the video view. Other types only bind the container, with their image
            // views as click targets.
            if (adItem.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                adItem.bindAdToView(context, container, null, clickableViews);
                Log.e(TAG, "NATIVE_VIDEO==========");
                poster.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                adItem.bindMediaView(video, getVideoOption(), new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                    }

                    @Override
                    public void onVideoLoading() {
                    }

                    @Override
                    public void onVideoReady() {
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onVideoPause() {
                    }

                    @Override
                    public void onVideoCompleted() {
                        Log.d(TAG, "onVideoCompleted: ");
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        Log.d(TAG, "onVideoError: ");
                    }

                    @Override
                    public void onVideoClicked() {
                        Log.d(TAG, "onVideoClicked");
                    }

                    @Override
                    public void onVideoResume() {
                    }

                    @Override
                    public void onVideoStop() {
                        Log.d(TAG, "onVideoStop");
                    }

                });
            } else {
                if (adItem.getAdPatternType() == AdPatternType.NATIVE_2IMAGE_2TEXT
                        || adItem.getAdPatternType() == AdPatternType.NATIVE_1IMAGE_2TEXT) {
                    clickableViews.add(poster);
                } else {
                    clickableViews.add(findViewById(R.id.native_3img_ad_container));

                }
                adItem.bindAdToView(context, container, null, clickableViews);
            }
            adItem.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    Log.e(TAG, "onADExposed==========");
                }

                @Override
                public void onADClicked() {
                    Log.e(TAG, "onADClicked==========");
                }

                @Override
                public void onADError(AdError error) {

                }

                @Override
                public void onADStatusChanged() {

                }

            });
        } else {
            // With no ad, this requests a reload, shows the message and the bottom buttons, and
            // hides the ad container.
            ADControl.InitGDTTP(context);
            this.findViewById(R.id.tvMsg).setVisibility(View.VISIBLE);
            this.findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);

            // Both fallback buttons use btListen. Their labels follow ischange, so the one showing
            // the exit text is the one whose branch finishes the Activity.
            bt_quit2.setOnClickListener(btListen);
            bt_look2.setOnClickListener(btListen);
            if (ischange) {
                bt_quit2.setText("确定退出");
                bt_look2.setText("取消");

            } else {
                bt_quit2.setText("取消");
                bt_look2.setText("确定退出");
            }

        }


    }

    /**
     * Video settings for bindMediaView: autoplay muted, sound on in the detail page, cover image
     * and progress bar shown, and no user controls.
     */
    public static VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        return builder.build();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Destroys the ad after the window closes, then clears the field so a second dismiss skips the
     * destroy. In the no-ad layout adItem stays null and the dialog only closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (adItem != null) {
            adItem.destroy();
        }
        adItem = null;

    }

    public void setADListener(AdSelfBannerListener listener) {
        this.listener = listener;
    }
}
