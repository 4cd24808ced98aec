/*
 * Builds an auto-advancing image carousel: a pager filled either from URL strings or from drawable
 * IDs, plus a row of small indicator dots placed in a given container. Each constructor copies the
 * images, sets size, and calls init, which must run before the adapter is set because it creates
 * the pager. The pager's page-change callback records currentItem and repaints the dots through
 * changeIcon, while a posted runnable advances the page every five seconds and wraps from the last
 * page to the first. refreshDatas swaps in new images, installs a fresh adapter, returns to page 0
 * and rebuilds the dots.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavo.beautifulcloud.view.widget.ImageScanView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AutomaticCarouselImage {

    private static final String TAG = "AutomaticCarouselImage";

    // 装载轻描淡写底部Bar的容器
    private LinearLayout ll_icon_cotainer;
    /**
     * Must be an Activity, because init casts it.
     */
    private Context mContext;
    // ViewPager
    public MyViewPager viewPager;
    // 标识 是否在自动轮询
    private boolean isRuning = false;
    // ViewPager的位置
    private int currentItem = 0;
    /**
     * Optional; told of each selected page before the dots are repainted.
     */
    private ImageScanView.IPageChangeListener iPageChangeListener;
    private IOnClickListener iOnClickListener;
    /**
     * Stays -1 unless the URL constructor sets it, and is handed only to the URL adapters.
     */
    private int defaultImage = -1;

    /**
     * 图片URL资源.
     */
    private List<String> imageUrl;
    /**
     * 图片ID资源.
     */
    private List<Integer> imageIDs;

    // 底部选中Icon ID
    private String pressImg;
    // 底部未选中Icon ID
    private String normalImg;
    // 底部小圆点的ImageView的View
    private List<ImageView> iconViews;
    // 图片资源的长度
    private int size;

    // 屏幕密度
    private float density;

    /**
     * Only one of the two adapters is used, depending on the constructor, and refreshDatas
     * replaces it with a new instance each time.
     */
    private UrlViewPagerAdapter adapter;
    private BitmapIDViewPagerAdapter adapter2;

    /**
     * 自动轮播图.
     *
     * @param ll_icon_cotainer        装载轻描淡写底部Bar的容器
     * @param imageUrl             加载图片路径
     * @param context
     * @param defaultImage
     * @param iOnClickListener
     */
    public AutomaticCarouselImage(LinearLayout ll_icon_cotainer, JSONArray imageUrl, Context context, int defaultImage, IOnClickListener iOnClickListener, boolean isShowIcon) {
        this.ll_icon_cotainer = ll_icon_cotainer;
        mContext = context;
        this.iOnClickListener = iOnClickListener;
        this.defaultImage = defaultImage;
        this.imageUrl = new ArrayList<String>();
        // size must be set before init below, since initIconView creates one dot per image and
        // changeIcon loops up to size.
        size = imageUrl.length();
        for (int i = 0; i < imageUrl.length(); i++) {
            this.imageUrl.add(imageUrl.optString(i));
        }
        iconViews = new ArrayList<>();
        init(isShowIcon);
        adapter = new UrlViewPagerAdapter(this.imageUrl, mContext, iOnClickListener, defaultImage);
        // 为viewPager加载adapter
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * 自动轮播图.
     *
     * @param ll_icon_cotainer 装载轻描淡写底部Bar的容器
     * @param imageIDs      加载图片ID
     * @param context
     * @param iOnClickListener
     */
    public AutomaticCarouselImage(LinearLayout ll_icon_cotainer, int[] imageIDs, Context context, IOnClickListener iOnClickListener, boolean isShowIcon) {
        this.ll_icon_cotainer = ll_icon_cotainer;
        mContext = context;
        this.iOnClickListener = iOnClickListener;
        // imageUrl is still created here, so the JSONArray overload of refreshDatas can also be
        // used after this constructor.
        imageUrl = new ArrayList<String>();
        this.imageIDs = new ArrayList<Integer>();
        size = imageIDs.length;
        for (int i = 0; i < imageIDs.length; i++) {
            this.imageIDs.add(imageIDs[i]);
        }
        iconViews = new ArrayList<>();
        init(isShowIcon);
        adapter2 = new BitmapIDViewPagerAdapter(this.imageIDs, mContext, iOnClickListener);
        // 为viewPager加载adapter
        viewPager.setAdapter(adapter2);
        viewPager.setCurrentItem(0);
    }

    /**
     * 设置小圆点图标.
     */
    public void setNormalImg(String normalImg) {
        this.normalImg = normalImg;
        // Dot images are looked up by name through RTools, so each setter repaints all dots at
        // once against the current page.
        changeIcon(currentItem);
    }

    /**
     * 设置小圆点图标.
     */
    public void setPressImg(String pressImg) {
        this.pressImg = pressImg;
        changeIcon(currentItem);
    }

    /**
     * 刷新图片.
     *
     * @param imageUrl
     */
    public void refreshDatas(JSONArray imageUrl) {
        // Reuses the same list instance but gives the pager a new adapter, so page 0 is shown
        // again and the dots are rebuilt from the new size; going from 5 images to 3, for example,
        // leaves three dots with the first one pressed.
        size = imageUrl.length();
        this.imageUrl.clear();
        for (int i = 0; i < imageUrl.length(); i++) {
            this.imageUrl.add(imageUrl.optString(i));
        }
        adapter = new UrlViewPagerAdapter(this.imageUrl, mContext, iOnClickListener, defaultImage);
        // 为viewPager加载adapter
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // 初始化底部小圆点
        initIconView();
    }

    /**
     * 刷新图片.
     *
     * @param imageIDs
     */
    public void refreshDatas(int[] imageIDs) {
        // this.imageIDs is created only by the ID-based constructor, so this overload needs an
        // object built that way.
        size = imageIDs.length;
        this.imageIDs.clear();
        for (int i = 0; i < imageIDs.length; i++) {
            this.imageIDs.add(imageIDs[i]);
        }
        adapter2 = new BitmapIDViewPagerAdapter(this.imageIDs, mContext, iOnClickListener);
        // 为viewPager加载adapter
        viewPager.setAdapter(adapter2);
        viewPager.setCurrentItem(0);
        // 初始化底部小圆点
        initIconView();
    }

    /**
     * 初始化相关Data.
     */
    private void init(boolean isShowIcon) {
        // density is read first because initIconView, called next, sizes the dots with it.
        density = mContext.getResources().getDisplayMetrics().density;

        Activity activity = (Activity) mContext;
        // 底部小圆点的初始化
        initIconView();
        // 广告图片的载入和切换初始化
        viewPager = new MyViewPager(mContext);
        // Runs for both swipes and the timer's setCurrentItem, keeping currentItem and the dots in
        // step with the visible page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (iPageChangeListener != null) {
                    iPageChangeListener.pageChange(position);
                }
                currentItem = position;
                changeIcon(currentItem);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 设置图片自动轮播
        setImageRotation(isShowIcon);
        // 设置底部小圆点
        changeIcon(0);
    }

    /**
     * 设置监听器.
     *
     * @param iPageChangeListener
     */
    public void setIPageChangeListener(ImageScanView.IPageChangeListener iPageChangeListener) {
        // Replaces any earlier listener; null turns notifications off, since onPageSelected checks
        // for it.
        this.iPageChangeListener = iPageChangeListener;
    }

    /**
     * 得到View图.
     *
     * @return
     */
    public View getView() {
        // Returns the pager built in init; it is not attached to any parent here, so the caller
        // must add it to a layout.
        return viewPager;
    }

    /**
     * 初始化底部小圆点.
     */
    private void initIconView() {
        // The container is optional: without it the dots are still created and tracked in
        // iconViews but never shown. It is emptied even when size is 0, so refreshing to no images
        // removes the old dots.
        if (ll_icon_cotainer != null) {
            ll_icon_cotainer.removeAllViews();
        }

        if (size > 0) {
            // icon
            iconViews.clear();
            for (int i = 0; i < size; i++) {
                ImageView icon = new ImageView(mContext);
                // Each dot is 6 dp square with 5 dp side margins, converted with density; at
                // density 2.0 a dot is 12 px wide and neighbouring dots sit 20 px apart, 10 px of
                // margin from each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (6 * density), (int) (6 * density));
                lp.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
                icon.setLayoutParams(lp);
                // Only the first dot starts pressed, matching the pager's reset to page 0.
                if (i == 0) {
                    Log.d("icon", RTools.getInstance(mContext).getDrawableId(pressImg) + "");
                    icon.setImageResource(RTools.getInstance(mContext).getDrawableId(pressImg));
                } else {
                    Log.d("icon", RTools.getInstance(mContext).getDrawableId(normalImg) + "");
                    icon.setImageResource(RTools.getInstance(mContext).getDrawableId(normalImg));
                }
                iconViews.add(icon);
                if (ll_icon_cotainer != null) {
                    ll_icon_cotainer.addView(icon);
                }
            }
        }
    }

    /**
     * 图片轮播.
     */
    private void setImageRotation(final boolean isShowIcon) {
        // The guard keeps a second call from starting a second loop. isRuning is set after
        // posting, which still happens before the first run five seconds later, so that run sees
        // true.
        if (!isRuning) {
            viewPager.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isRuning) {
                        // With no images the loop only waits for the next tick, so it picks up a
                        // later refresh.
                        if (size <= 0) {
                            viewPager.postDelayed(this, 5000);
                            return;
                        }
                        int viewCount = size;
                        try {
                            // With size 4 and the pager on page 3, (3 + 1) % 4 gives 0, so the
                            // carousel wraps to the first image.
                            int nextItem = (viewPager.getCurrentItem() + 1) % viewCount;
                            Log.d(TAG, "自动轮播");
                            viewPager.setCurrentItem(nextItem);
                            // Reposting from inside run is what keeps the rotation going; an
                            // exception thrown before this line ends the loop, because the catch
                            // does not repost.
                            viewPager.postDelayed(this, 5000);
                            // When the page changes, setCurrentItem has already run onPageSelected
                            // and updated currentItem, so this repaints the dots for the new page;
                            // isShowIcon only gates this extra repaint, not the creation of the
                            // dots.
                            if (isShowIcon) {
                                changeIcon(currentItem);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 5000);
            isRuning = true;
        }
    }

    /**
     * 修改底部小圆点.
     *
     * @param index 位置
     */
    private void changeIcon(int index) {
        // Paints the dot at index with pressImg and every other dot with normalImg, so an index
        // outside 0 to size-1 leaves all dots normal. The loop stops early when fewer dots exist
        // than size.
        for (int i = 0; i < size; i++) {
            if (iconViews == null || i >= iconViews.size()) {
                break;
            }
            if (i == index) {
                iconViews.get(i).setImageResource(RTools.getInstance(mContext).getDrawableId(pressImg));
            } else {
                iconViews.get(i).setImageResource(RTools.getInstance(mContext).getDrawableId(normalImg));
            }
        }
    }

}
