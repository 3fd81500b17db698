/*
 * Shows an album as a RecyclerView of two-page spreads built from DetailsPictureTab rows. Position
 * 0 is the back cover and cover, and position 1 pairs the title-page background with tabs[0]. The
 * last position, when it is not 1, pairs its left tab with the title page, and positions between
 * show tabs 2p-3 and 2p-2. Each half is a square JigsawModelLayout made by buildJigsawFromTab for
 * snapshot tabs or by buildJigsawView for backgrounds, with an overlay image set by loadPageCover.
 * Cover data comes from the static GlobalEditingActivity.instance, and swapWithPicked exchanges
 * two tabs both in the list and through dbUtils.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.JigsawType;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JigsawLayoutFactory;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawModelLayout;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局编辑页面适配
 */
public class GlobalEditPageAdapter extends RecyclerView.Adapter {
    protected LayoutInflater inflater;
    /**
     * Used as the context for inflation, resources, Glide and started activities, and read by
     * GlobalEditPageClickListener.
     */
    Activity activity;
    DbUtils dbUtils;

    WindowManager windowManager;
    int screenWidth ,screenHeight;

    /**
     * Number of spreads. Both the constructor and setPages keep it equal to (4 + tabs.size()) / 2,
     * or to 0 when there are no tabs.
     */
    int pageCount ;
    List<DetailsPictureTab>   tabs ;

    /**
     * Side of each square half-page in pixels, set once from the screen width in the constructor.
     */
    int pageWidth;

    public GlobalEditPageAdapter(Activity activity, List<DetailsPictureTab> tabs, DbUtils dbUtils){
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Four tabs give (4+4)/2 = 4 spreads: the covers, the title page with tab 0, tabs 1 and 2,
        // then tab 3 with the title page.
        if (tabs.size()==0){
            this.pageCount = 0;
        }else {
            this.pageCount = ( 4+ tabs.size())/2;
        }
        this.tabs = tabs;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dbUtils=dbUtils;
        // The two halves share the width left after DensityUtil.dp2px(activity, 31.0F); if that
        // gives 93, a 1080-pixel screen yields halves of 493.
        this.pageWidth = (screenWidth - DensityUtil.dp2px(activity,31.0F))/2;
    }


    /**
     * Builds a one-photo square page. Type 2 uses the cached title-page background, type 3 the
     * cached background for an inner page not yet edited, and type 1 the given path. Any other
     * type passes a null type, an empty list and count 1.
     */
    private JigsawModelLayout  buildJigsawView(int pageWidth , int type , String path , DetailsPictureTab pictureTab){
        List<String> list = new ArrayList<String>();
        JigsawType jigsawType = null ;
        int count = 3;
        if (type == 2) {//扉页
            list.add(PathUtil.getCacheFilePath(activity, AppConstants.titlePageBg));
            jigsawType = JigsawType.ONE_PHOTO;
        }else if (type == 3){
            //未编辑的内页
            list.add(PathUtil.getCacheFilePath(activity,AppConstants.addImgsBg));
            jigsawType = JigsawType.ONE_PHOTO;
        }else if (type == 1) {//封面或封底
            list.add(path);
            jigsawType = JigsawType.ONE_PHOTO;
        }else {
            count = 1;
        }
        // Width and height are both pageWidth, so each half is square.
        return JigsawLayoutFactory.createLayout(activity, jigsawType,  list ,count, pageWidth, pageWidth, false);
    }

    /**
     * Builds a page from a saved tab. For a default snapshot it parses the tab's layout JSON, maps
     * each layout's image id to its cached file path in order, and picks ONE_PHOTO to FOUR_PHOTO
     * from style main 1 to 4; a main outside 1 to 4 leaves the type null. Otherwise the tab's
     * single snapshot image is shown as ONE_PHOTO with count 3.
     */
    private JigsawModelLayout  buildJigsawFromTab(DetailsPictureTab pictureTab ,int pageWidth ){
        List<String> list = new ArrayList<String>();
        int count ;
        JigsawType jigsawType = null ;
        if (pictureTab.is_default_snapshot()){

            List<Layout> layouts = JsonUtil.stringToArray(pictureTab.getLayout(), Layout[].class);
            Style style = JsonUtil.jsonToBean(pictureTab.getStyle(), Style.class);
            List<Layout> templateLayouts = new ArrayList<Layout>(layouts);
            for (int i = 0; i < templateLayouts.size(); i++) {
                Layout layout = templateLayouts.get(i);
                String imgId = layout.getImageid();
                String path = PathUtil.getCacheFilePath(activity, imgId);
                list.add(path);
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
            // A style sub of 3 is passed as count 2.
            count = style.getSub() - 1;
        }else {
            list.add(pictureTab.getSnapshot());
            jigsawType = JigsawType.ONE_PHOTO;
            count = 3;
        }
        return JigsawLayoutFactory.createLayout(activity, jigsawType,  list ,count, pageWidth, pageWidth, false);
    }
    /**
     * Loads path into an overlay image unless AppConstants.enabled is false and the album's ext1
     * is non-empty; in that case ext1 is shown instead on every page that calls this. When enabled
     * is true the album tab is not read at all; otherwise GlobalEditingActivity.instance.albumTab
     * must be non-null.
     */
    private void loadPageCover(String path , ImageView imageView){
        if (AppConstants.enabled || GlobalEditingActivity.instance.albumTab.getExt1() == null || GlobalEditingActivity.instance.albumTab.getExt1().equals("")){
            Glide.with(activity)
                    .load(path)
                    .dontAnimate()
                    .into(imageView);
        }else {
            Glide.with(activity)
                    .load(GlobalEditingActivity.instance.albumTab.getExt1())
                    .dontAnimate()
                    .into(imageView);
        }

    }

    /**
     * Inflates one spread with the parent's layout params but without attaching it, as
     * RecyclerView requires, and passes screenWidth to the holder.
     */
    public PageViewHolder  createPageHolder(ViewGroup parent, int viewType){
       View view = inflater.inflate(ResourceUtil.getIdentifier(activity, "layout", "xiangyin_item_global_edit"), parent, false);
       return  new PageViewHolder( view,  activity,screenWidth);
    }

    /**
     * Fills a recycled spread for position: it clears both halves, adds the two page views, sets
     * the overlay images, the title and the edit-button visibility, then attaches fresh click
     * listeners bound to this position.
     */
    public  void bindPage(PageViewHolder holder , final int position){
        DecimalFormat format00 = new DecimalFormat("00");
        // Removing the old page views first keeps a reused holder from stacking pages from an
        // earlier position.
        holder.layout1.removeAllViews();
        holder.layout2.removeAllViews();
        if (position>0) {//内容
            holder.editLine.setVisibility(View.VISIBLE);

            // This case is checked before the last-position case, so with two spreads position 1
            // still shows the title page on the left and tabs[0] on the right.
            if ( position == 1 ){
                //扉页
                holder.pageTitle.setText("扉页" + "/" + "01页");

                // The index (position - 1) * 2 - 1 + 1 is 0 here, so the first tab is page 01 on
                // the right.
                if (tabs.get((position - 1) * 2-1 + 1).is_snapshot()){
                    holder.layout2.addView(buildJigsawFromTab(tabs.get((position - 1) * 2-1 + 1) ,pageWidth));
                    holder.editRight.setVisibility(View.VISIBLE);
                }else {
                    holder.layout2.addView(buildJigsawView(pageWidth, 3, "", tabs.get((position - 1) * 2-1 + 1)));
                    holder.editRight.setVisibility(View.INVISIBLE);
                }
                holder.layerLeft.setImageResource(ResourceUtil.getIdentifier(activity,"color","ykyin_white"));
                loadPageCover(tabs.get((position - 1) * 2-1 + 1).getExt1(),holder.layerRight);



                holder.layout1.addView(buildJigsawView(pageWidth, 2, "", null));
                holder.editLeft.setVisibility(View.INVISIBLE);
            }else  if ( position == pageCount - 1 ) {//扉页
                holder.pageTitle.setText(format00.format((position - 1) * 2+0) + "页" + "/" + "扉页");

                if (tabs.get((position - 1) * 2-1 + 0).is_snapshot()){
                    holder.layout1.addView(buildJigsawFromTab(tabs.get((position - 1) * 2-1 + 0) ,pageWidth));
                    holder.editLeft.setVisibility(View.VISIBLE);
                }else {
                    holder.layout1.addView(buildJigsawView(pageWidth, 3, "", tabs.get((position - 1) * 2-1 + 0)));
                    holder.editLeft.setVisibility(View.INVISIBLE);
                }

                holder.layerRight.setImageResource(ResourceUtil.getIdentifier(activity,"color","ykyin_white"));
                loadPageCover(tabs.get((position - 1) * 2-1 + 0).getExt1(),holder.layerLeft);

                holder.layout2.addView(buildJigsawView(pageWidth, 2, "", null));
                holder.editRight.setVisibility(View.INVISIBLE);
            }else { //普通页面

                // Position 2 shows tabs[1] and tabs[2] and is titled 02页/03页.
                holder.pageTitle.setText(format00.format((position - 1) * 2 + 0) + "页" + "/" + format00.format((position - 1) * 2 + 1) + "页");
                // Only snapshot tabs get a visible edit button; other tabs show the empty
                // inner-page background.
                if (tabs.get((position - 1) * 2-1 + 0).is_snapshot()){
                    holder.layout1.addView(buildJigsawFromTab(tabs.get((position - 1) * 2-1 + 0) ,pageWidth));
                    holder.editLeft.setVisibility(View.VISIBLE);
                }else {
                    holder.layout1.addView(buildJigsawView(pageWidth, 3, "", tabs.get((position - 1) * 2-1 + 0)));
                    holder.editLeft.setVisibility(View.INVISIBLE);
                }
                if (tabs.get((position - 1) * 2-1 + 1).is_snapshot()){
                    holder.layout2.addView(buildJigsawFromTab(tabs.get((position - 1) * 2-1 + 1) ,pageWidth));
                    holder.editRight.setVisibility(View.VISIBLE);
                }else {
                    holder.layout2.addView(buildJigsawView(pageWidth, 3, "", tabs.get((position - 1) * 2-1 + 1)));
                    holder.editRight.setVisibility(View.INVISIBLE);
                }
                loadPageCover(tabs.get((position - 1) * 2-1 + 0).getExt1(),holder.layerLeft);

                loadPageCover(tabs.get((position - 1) * 2-1 + 1).getExt1(),holder.layerRight);


            }
        } else {//封底，封面
            // Position 0: layout1 is the back cover and layout2 the cover. They come from
            // snapshotPages entries 0 and 1 when that list is set, and otherwise from albumTab's
            // back cover and cover paths. Nothing is added when albumTab is null.
            holder.pageTitle.setText("封底" + "/" + "封面");
            if (GlobalEditingActivity.instance.albumTab!=null) {
                if (GlobalEditingActivity.instance.snapshotPages != null) {
                    // When snapshotPages is non-null it must hold at least two entries.
                    if (GlobalEditingActivity.instance.snapshotPages.get(0).is_snapshot()) {
                        holder.layout1.addView(buildJigsawFromTab(GlobalEditingActivity.instance.snapshotPages.get(0),pageWidth));
                        loadPageCover(GlobalEditingActivity.instance.snapshotPages.get(0).getExt1(), holder.layerLeft);
                    } else {
                        holder.layout1.addView(buildJigsawView(pageWidth,1, GlobalEditingActivity.instance.albumTab.getBackcover(), null));
                        holder.layerLeft.setImageResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white"));
                    }
                    if (GlobalEditingActivity.instance.snapshotPages.get(1).is_snapshot()) {
                        holder.layout2.addView(buildJigsawFromTab(GlobalEditingActivity.instance.snapshotPages.get(1),pageWidth));
                        loadPageCover(GlobalEditingActivity.instance.snapshotPages.get(1).getExt1(), holder.layerRight);
                    } else {
                        holder.layout2.addView(buildJigsawView(pageWidth,1, GlobalEditingActivity.instance.albumTab.getCover(), null));
                        holder.layerRight.setImageResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white"));
                    }
                } else {
                    holder.layout1.addView(buildJigsawView(pageWidth,1, GlobalEditingActivity.instance.albumTab.getBackcover(), null));///封底
                    holder.layout2.addView(buildJigsawView(pageWidth,1, GlobalEditingActivity.instance.albumTab.getCover(), null));
                    holder.layerLeft.setImageResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white"));
                    holder.layerRight.setImageResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white"));
                }
            }
            if (GlobalEditingActivity.instance.albumTab!=null) {
                // On this spread editLine follows the cover flag, while inner spreads always show
                // it.
                if (GlobalEditingActivity.instance.albumTab.isCoverEdit() == true) {//封面可编辑
                    holder.editRight.setVisibility(View.VISIBLE);
                    holder.editLine.setVisibility(View.VISIBLE);
                } else {
                    holder.editRight.setVisibility(View.GONE);
                    holder.editLine.setVisibility(View.GONE);
                }

                if (GlobalEditingActivity.instance.albumTab.isBackcoverEdit() == true) {//封底可编辑
                    holder.editLeft.setVisibility(View.VISIBLE);
                } else {
                    holder.editLeft.setVisibility(View.GONE);
                }
            }
        }
        // New listeners on every bind tie each button and half to this position, replacing those
        // from the holder's earlier position.
        holder.editLeft.setOnClickListener(new   GlobalEditPageClickListener(this,position));
        holder.editRight.setOnClickListener(new  PageClickListener(this,position));
        holder.layout1.setOnClickListener(new   LeftPageClickListener(this,position,holder));
        holder.layout2.setOnClickListener(new   RightPageClickListener(this,position,holder));

        // Resets both halves to transparent so a recycled holder keeps no background set earlier.
        holder.layout1.setBackgroundResource(ResourceUtil.getIdentifier(activity,"color","ykyin_transparent"));
        holder.layout2.setBackgroundResource(ResourceUtil.getIdentifier(activity,"color","ykyin_transparent"));
    }


    /**
     * Replaces the tab list without copying it, recomputes pageCount with the same formula as the
     * constructor, then redraws all spreads.
     */
    public void setPages(List<DetailsPictureTab> newTabs){
        this.tabs = newTabs;
        if (this.tabs.size()==0){
            this.pageCount = 0;
        }else {
            this.pageCount = ( 4+ this.tabs.size())/2;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((PageViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageHolder(parent, viewType);
    }

    /**
     * Swaps the picked tab (AppConstants.currentPicture at AppConstants.count) with the tab in
     * slot, pages included, and stores both. The tapped tab goes into the picked slot first, then
     * the picked tab into this slot; if both are the same slot, both writes store the same object.
     * If an update fails, it is printed and the swap is undone in memory. Answers whether both
     * updates were stored.
     */
    boolean swapWithPicked(int slot) {
        // Requires AppConstants.currentPicture to be non-null and AppConstants.count to be a valid
        // index. With count 2 and slot 5, tabs[2] becomes the old tabs[5] and tabs[5] becomes the
        // picked tab.
        DetailsPictureTab temp = tabs.get(slot);
        tabs.set(AppConstants.count, temp);
        tabs.set(slot, AppConstants.currentPicture);
        // 刷新
        notifyDataSetChanged();
        // 调换数据库的位置
        int pos1 = AppConstants.currentPicture.getPage();
        int pos2 = temp.getPage();
        // The page numbers trade too: picked page 3 and tapped page 6 become 6 and 3, and the two
        // updates store those values.
        temp.setPage(pos1);
        AppConstants.currentPicture.setPage(pos2);
        try {
            dbUtils.update(temp);
            dbUtils.update(AppConstants.currentPicture);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            // 恢复原来的顺序
            temp.setPage(pos2);
            AppConstants.currentPicture.setPage(pos1);
            tabs.set(slot, temp);
            tabs.set(AppConstants.count, AppConstants.currentPicture);
            notifyDataSetChanged();
            try {
                dbUtils.update(temp);
            } catch (DbException e2) {
                e2.printStackTrace();
            }
            return false;
        }
    }
}
