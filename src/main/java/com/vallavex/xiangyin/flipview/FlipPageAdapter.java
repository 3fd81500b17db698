/*
 * Supplies the FlipView with book spreads, where each adapter position is one two-page spread
 * built from a list of DetailsPictureTab pages. Position 0 shows the cover alone on the right.
 * Position 1 pairs an empty left side with the first page, and the second-to-last position shows a
 * lone page on the left. The last position shows the back cover, and every other position shows
 * two consecutive pages. Cover data is read from the static HardFanyeActivity.current. Each side
 * is a JigsawModelLayout from buildSnapshotLayout or buildPhotoLayout, with an overlay image that
 * Glide loads on top. Item ids come from FlipItem counters, so they stay stable across
 * notifyDataSetChanged.
 */
package com.vallavex.xiangyin.flipview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.JigsawType;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.HardFanyeActivity;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JigsawLayoutFactory;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawFrameLayout;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawModelLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FlipPageAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds one FlipItem per position, and their counter values back getItemId. The constructor
     * creates exactly count of them, so every position starts with an id.
     */
    private List<FlipItem> items = new ArrayList<FlipItem>();
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    /**
     * Side length in pixels of one page. getView makes the spread twice this wide and this tall,
     * and passes the value to both layout builders.
     */
    int pageHeight;
    /**
     * Inner pages in reading order. A middle spread at position p shows index 2p-3 on the left and
     * index 2p-2 on the right.
     */
    List<DetailsPictureTab> pages;
    private AllGalleryTab galleryTab;
    private PageSelectListener pageListener;

    public FlipPageAdapter(Context context, List<DetailsPictureTab> data, int screenWidth, AllGalleryTab galleryTab) {
        inflater = LayoutInflater.from(context);
        this.pages = data;
        this.context = context;
        this.screenWidth = screenWidth;
        this.galleryTab = galleryTab;
        // The position count covers the cover, the spreads and the back cover. For 4 pages,
        // (4+4)/2+1 = 5, giving cover, [empty, 0], [1, 2], [3], back cover. Position 1 reads
        // pages.get(0), so the list must not be empty.
        for (int i = 0; i < (data.size() + 4) / 2 + 1; i++) {
            items.add(new FlipItem());
        }
        count = (data.size() + 4) / 2 + 1;//0是封面
        // Example: if screenWidth is 1080 and 120 dp resolves to 360 px, pageHeight is
        // (1080-360)/2 = 360, so each spread is 720 by 360.
        pageHeight = (screenWidth - DensityUtil.dipToPx(context, 120.0F)) / 2;
    }

    /**
     * Builds a single-photo jigsaw layout, square with a side of pageWidth plus 3 dp, using
     * drawable type 3. Type 2 uses the cached title-page background, type 3 the cached default
     * background and type 1 the given url. Any other type passes an empty image list.
     */
    private JigsawModelLayout buildPhotoLayout(int pageWidth, int type, String url) {
        int pageH = pageWidth + DensityUtil.dipToPx(context, 3.0F);
        JigsawModelLayout jigsawModelLayout = null;
        List<String> imageUrls = new ArrayList<>();
        //type==1 封面和底面;type==2为目录页；type==3为普通底面(默认背景)
        if (type == 2) {//目录页
            imageUrls.add(PathUtil.getCacheFilePath(context, AppConstants.titlePageBg));
        } else if (type == 3) {//普通底面
            imageUrls.add(PathUtil.getCacheFilePath(context, AppConstants.defaultBg));
        } else if (type == 1) {//封面和底面
            imageUrls.add(url);
        }
        jigsawModelLayout = JigsawLayoutFactory.create(context, JigsawType.ONE_PHOTO, imageUrls, 3, pageH, pageH, false);
        return jigsawModelLayout;
    }

    /**
     * Builds a page's jigsaw layout from its layout JSON and style JSON. A default snapshot gets
     * one cached image per layout entry, a jigsaw type from style main 1 to 4, and drawable type
     * sub minus 1. For example, main 2 with sub 3 gives TWO_PHOTO with drawable type 2. Any other
     * page shows its single snapshot URL as ONE_PHOTO with drawable type 3. A main value outside 1
     * to 4 leaves the type null.
     */
    private JigsawModelLayout buildSnapshotLayout(DetailsPictureTab detailsPictureTab, int pageWidth) {
        int pageH = pageWidth + DensityUtil.dipToPx(context, 3.0F);
        JigsawModelLayout jigsawModelLayout = null;
        List<Layout> list = JsonUtil.stringToArray(detailsPictureTab.getLayout(), Layout[].class);
        Style style = JsonUtil.jsonToBean(detailsPictureTab.getStyle(), Style.class);
        List<Layout> layout = new ArrayList<>(list);
        List<String> imageUrls = new ArrayList<>();
        JigsawType jigsawType = null;
        int drawableType = 3;
        if (detailsPictureTab.is_default_snapshot()) {
            for (int i = 0; i < layout.size(); i++) {
                imageUrls.add(PathUtil.getCacheFilePath(context, layout.get(i).getImageid()));
            }

            if (style.getMain() == 1) {
                jigsawType = JigsawType.ONE_PHOTO;
            } else if (style.getMain() == 2) {
                jigsawType = JigsawType.TWO_PHOTO;
            } else if (style.getMain() == 3) {
                jigsawType = JigsawType.THREE_PHOTO;
            } else if (style.getMain() == 4) {
                jigsawType = JigsawType.FOUR_PHOTO;
            }
            drawableType = style.getSub() - 1;
        } else {
            imageUrls.add(detailsPictureTab.getSnapshot());
            jigsawType = JigsawType.ONE_PHOTO;
        }


        jigsawModelLayout = JigsawLayoutFactory.create(context, jigsawType, imageUrls, drawableType, pageH, pageH, false);
        return jigsawModelLayout;
    }

    /**
     * Loads an overlay image with Glide. defaultH is passed as the placeholder resource id, and
     * dontAnimate shows the image without a transition on recycled spreads.
     */
    private void loadImage(String url, int defaultH, ImageView imageView) {
        String newurl = url;
        if (!AppConstants.enabled) {
            // When AppConstants.enabled is false, reads the static GlobalEditingActivity.instance,
            // which must be set at that point. A non-empty album ext1 then replaces every
            // requested url.
            if (GlobalEditingActivity.instance.albumTab.getExt1() != null && !GlobalEditingActivity.instance.albumTab.getExt1().equals("")) {
                newurl = GlobalEditingActivity.instance.albumTab.getExt1();
            }
        }
        Glide.with(context).load(newurl).placeholder(defaultH).dontAnimate().into(imageView);
    }

    /**
     * Appends num fresh ids and notifies observers. The count field, and so getCount, is not
     * changed.
     */
    public void addPages(int num) {
        for (int i = 0; i < num; i++) {
            items.add(new FlipItem());
        }
        notifyDataSetChanged();
    }

    public void setPageListener(PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Prepends num fresh ids, which moves the existing ids to later positions, then notifies
     * observers. The count field is not changed.
     */
    public void insertPages(int num) {
        for (int i = 0; i < num; i++) {
            items.add(0, new FlipItem());
        }
        notifyDataSetChanged();
    }

    private int count;

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns the boxed position itself; the page data is looked up in getView instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    /**
     * Returns true because each position's id comes from its FlipItem, which keeps its id for
     * life.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlipPageHolder holder;
        // On first use, inflates the layout by resource name and caches its views in a
        // FlipPageHolder stored as the tag; on reuse, reads the tag back.
        if (convertView == null) {
            holder = new FlipPageHolder();
            convertView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "xiangyin_page_native"), parent, false);
            holder.leftFrame = (JigsawFrameLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "jigsawf_left"));
            holder.rightFrame = (JigsawFrameLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "jigsawf_right"));
            holder.leftLayer = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "img_layer_fli_left"));
            holder.rightLayer = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "img_layer_fli_right"));
            holder.leftLine = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "left_line"));
            holder.rightLine = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "right_line"));
            holder.fanyePage = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "fanye_page_lin"));
            holder.itemLine = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "item_page_line"));
            convertView.setTag(holder);
        } else {
            holder = (FlipPageHolder) convertView.getTag();
        }
        // Resized on every bind to pageHeight*2 wide and pageHeight tall. The layout must give
        // itemLine RelativeLayout params, or this cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemLine.getLayoutParams();
        layoutParams.width = pageHeight * 2;
        layoutParams.height = pageHeight;
        holder.itemLine.setLayoutParams(layoutParams);

        // Clears the jigsaw layouts of the previous binding; without this, a recycled view would
        // stack old pages under the new ones.
        holder.leftFrame.removeAllViews();
        holder.rightFrame.removeAllViews();
        if (position == 0) {
            holder.leftFrame.setVisibility(View.GONE);
            holder.rightFrame.setVisibility(View.VISIBLE);
            holder.fanyePage.setVisibility(View.GONE);
            holder.leftLine.setVisibility(View.INVISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.rightLayer.setVisibility(View.GONE);
            holder.rightLayer.setVisibility(View.GONE);
            // Both covers come from the current HardFanyeActivity: snapshotPages index 1 is used
            // for the front and index 0 for the back. If gallery or snapshotPages is null, the
            // right frame stays empty.
            if (HardFanyeActivity.current.gallery != null) {
                if (HardFanyeActivity.current.snapshotPages != null) {
                    // A snapshot cover gets a snapshot layout plus its ext1 image in the overlay.
                    // Otherwise the gallery cover URL is shown as a single photo.
                    if (HardFanyeActivity.current.snapshotPages.get(1).is_snapshot()) {//先判断是不是快照
                        JigsawModelLayout rightLayout = buildSnapshotLayout(HardFanyeActivity.current.snapshotPages.get(1), pageHeight);
                        holder.rightFrame.addView(rightLayout);
                        holder.rightLayer.setVisibility(View.VISIBLE);
                        loadImage(HardFanyeActivity.current.snapshotPages.get(1).getExt1(), 0, holder.rightLayer);
                    } else {
                        JigsawModelLayout rightLayout = buildPhotoLayout(pageHeight, 1, HardFanyeActivity.current.gallery.getCover());
                        holder.rightFrame.addView(rightLayout);
                    }
                }
            }
        } else {
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.fanyePage.setVisibility(View.VISIBLE);
            // Position 1 leaves the left frame empty and shows pages[0] on the right, since
            // (1-1)*2-1+1 = 0.
            if (position == 1) {//内页
                holder.leftFrame.setVisibility(View.VISIBLE);
                holder.rightLayer.setVisibility(View.VISIBLE);
                //设置是否在前一页加阴影
                holder.leftLayer.setVisibility(View.GONE);
                holder.leftLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                holder.rightLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                holder.rightFrame.setVisibility(View.VISIBLE);
                //设置后一页的模版
                loadImage(pages.get((position - 1) * 2 - 1 + 1).getExt1(), 0, holder.rightLayer);
                if (pages.get((position - 1) * 2 - 1 + 1).is_snapshot()) {
                    JigsawModelLayout rightLayout = buildSnapshotLayout(pages.get((position - 1) * 2 - 1 + 1), pageHeight);
                    holder.rightFrame.addView(rightLayout);
                } else {
                    // A non-snapshot page shows the cached default background rather than an image
                    // of its own.
                    JigsawModelLayout rightLayout = buildPhotoLayout(pageHeight, 3, "");
                    holder.rightFrame.addView(rightLayout);
                }

            } else if (position == count - 2) {
                holder.leftFrame.setVisibility(View.VISIBLE);
                holder.rightFrame.setVisibility(View.INVISIBLE);
                holder.rightLayer.setVisibility(View.GONE);
                holder.leftLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                holder.rightLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));


                holder.leftLayer.setVisibility(View.VISIBLE);
                //设置前一页的模版
                loadImage(pages.get((position - 1) * 2 - 1 + 0).getExt1(), 0, holder.leftLayer);
                if (pages.get((position - 1) * 2 - 1 + 0).is_snapshot()) {
                    JigsawModelLayout rightLayout = buildSnapshotLayout(pages.get((position - 1) * 2 - 1 + 0), pageHeight);
                    holder.leftFrame.addView(rightLayout);
                } else {
                    JigsawModelLayout rightLayout = buildPhotoLayout(pageHeight, 3, "");
                    holder.leftFrame.addView(rightLayout);
                }
            } else if (position == count - 1) {

                holder.rightFrame.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.INVISIBLE);

                holder.fanyePage.setVisibility(View.GONE);

                holder.leftLayer.setVisibility(View.GONE);
                holder.rightLayer.setVisibility(View.GONE);
                if (HardFanyeActivity.current.gallery != null && HardFanyeActivity.current.snapshotPages != null) {
                    if (HardFanyeActivity.current.snapshotPages.get(0).is_snapshot()) {//先判断是不是快照
                        JigsawModelLayout rightLayout = buildSnapshotLayout(HardFanyeActivity.current.snapshotPages.get(0), pageHeight);
                        holder.leftFrame.addView(rightLayout);
                        loadImage(HardFanyeActivity.current.snapshotPages.get(0).getExt1(), 0, holder.leftLayer);
                        holder.leftLayer.setVisibility(View.VISIBLE);
                    } else {
                        JigsawModelLayout rightLayout = buildPhotoLayout(pageHeight, 1, HardFanyeActivity.current.gallery.getBackcover());
                        holder.leftFrame.addView(rightLayout);
                    }
                }
            } else {
                holder.leftFrame.setVisibility(View.VISIBLE);
                holder.rightFrame.setVisibility(View.VISIBLE);

                holder.leftLayer.setVisibility(View.VISIBLE);
                holder.rightLayer.setVisibility(View.VISIBLE);
                if (pages.get((position - 1) * 2 - 1 + 0).is_snapshot()) {
                    JigsawModelLayout rightLayout = buildSnapshotLayout(pages.get((position - 1) * 2 - 1 + 0), pageHeight);
                    holder.leftFrame.addView(rightLayout);
                } else {
                    JigsawModelLayout rightLayout = buildPhotoLayout(pageHeight, 3, "");
                    holder.leftFrame.addView(rightLayout);
                }

                if (pages.get((position - 1) * 2 - 1 + 1).is_snapshot()) {
                    JigsawModelLayout rightLayout = buildSnapshotLayout(pages.get((position - 1) * 2 - 1 + 1), pageHeight);
                    holder.rightFrame.addView(rightLayout);
                } else {
                    JigsawModelLayout rightLayout = buildPhotoLayout(pageHeight, 3, "");
                    holder.rightFrame.addView(rightLayout);
                }
                holder.leftLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                holder.rightLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                // Overlays for both sides load from each page's ext1 after the frames are filled.
                loadImage(pages.get((position - 1) * 2 - 1 + 0).getExt1(), 0, holder.leftLayer);
                loadImage(pages.get((position - 1) * 2 - 1 + 1).getExt1(), 0, holder.rightLayer);

            }

        }
        return convertView;
    }

    /**
     * Reacts only to a view with id first_page, asking the listener, if one is set, to go to page
     * 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(context, "id", "first_page")) {
            if (pageListener != null) {
                pageListener.onPageSelected(0);
            }
        }
    }
}
