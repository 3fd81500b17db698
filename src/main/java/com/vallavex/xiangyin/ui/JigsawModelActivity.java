/*
 * Runs a one-page photo collage editor. It reads a page record and its position from the launching
 * intent and decodes the page's layout, style and background JSON into fields. It then pushes them
 * into the collage view, together with a template picked by photo count (style main) and variant
 * (style sub). The template list comes either from a database row for the current user or from
 * every built-in template minus a fixed exclusion set. Picker results, color and texture callbacks
 * and clicks change imagePaths, layouts, style and bgStyle, and then rerun refreshModelLayout and
 * updateLayoutSize. Save, preview and page turns commit the view's edits and start a background
 * save task.
 */
package com.vallavex.xiangyin.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.BaseYkyinActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.adapter.ColorAdapter;
import com.vallavex.xiangyin.adapter.ColorSelectListener;
import com.vallavex.xiangyin.adapter.ImageGridAdapter;
import com.vallavex.xiangyin.adapter.ModelAdapter;
import com.vallavex.xiangyin.adapter.ModelSelectListener;
import com.vallavex.xiangyin.been.BgStyle;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.IntRange;
import com.vallavex.xiangyin.been.ItemStatus;
import com.vallavex.xiangyin.been.JigsawType;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.PageSlot;
import com.vallavex.xiangyin.been.PhasePictureTab;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.SerializableMap;
import com.vallavex.xiangyin.been.SizedLabel;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.been.TemplateLayoutInfo;
import com.vallavex.xiangyin.been.TemplateLayoutInfoTab;
import com.vallavex.xiangyin.constant.ContextHolder;
import com.vallavex.xiangyin.constant.ModelFourPics;
import com.vallavex.xiangyin.constant.ModelOnePics;
import com.vallavex.xiangyin.constant.ModelThreePics;
import com.vallavex.xiangyin.constant.ModelTwoPics;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.constant.TimepackBottomIcons;
import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.FileUtil;
import com.vallavex.xiangyin.utils.JigsawLayoutFactory;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.utils.UriUtil;
import com.vallavex.xiangyin.widget.MyGridview;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawLinearLayout;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawModelLayout;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class JigsawModelActivity extends BaseYkyinActivity implements ModelSelectListener,
		ColorSelectListener {

	/**
	 * Static and filled once in onCreate from the default display. screenHeight sets the square
	 * board size and the slide distance of the tips animations.
	 */
	private static int screenWidth;
	private static int screenHeight;

	/**
	 * 当前使用照片数量
	 */
	static int photoCount = 1;

	/**
	 * Checked when the picker returns. False appends the chosen photos and true replaces the photo
	 * at photoIndex. It is reset to false after each picker result that matched database rows.
	 */
	public static boolean replacingPhoto = false;
	/**
	 * Side of the square editing board, set in initViews to screen height minus 20dp. It is also
	 * the default width and height of layouts added for new photos.
	 */
	int boardWidth;

	private ListView modelList;
	private JigsawModelAdapter modelListAdapter;
	private DrawerLayout drawerLayout;
	private GridView colorGridView;
	private ListView bgListView;
	MyGridview modelGridView;
	private ImageGridAdapter templateAdapter;
	FrameLayout modelFrameLayout;

	ProductInfo productInfo;
	SerializableMap extraMap;

	/**
	 * Zero-based page position parsed from the intent's "index" extra. The label shows it as
	 * pageIndex+1 over pageTotal+1.
	 */
	int pageIndex;
	List<DetailsPictureTab> pictureTabs; // 跳页相关
	private RelativeLayout tipsLayout;
	private ImageView openTipsImg;
	private ImageView tips4Img;
	private ImageView tips5Img;
	TextView pageIndexText;
	private ImageView templateImg;
	ColorAdapter colorAdapter;
	ModelAdapter bgAdapter;
	int pageTotal; // 跳页相关
	DbUtils dbUtils3;
	private int templateId; // 当前模板编号
	private JigsawType jigsawType; // 当前模板类型
	int photoIndex; // 当前选中图片顺序

	/**
	 * Both stay 0 until assigned, and updateLayoutSize does nothing while either is 0.
	 */
	int canvasWidth;
	int canvasHeight;

	JigsawModelLayout modelLayout;
	RelativeLayout modelAreaLayout;
	DetailsPictureTab pictureTab;
	List<Layout> layouts;
	Style style;
	BgStyle bgStyle;

	/**
	 * Separate object built from bgStyle's color and texture at load time, so later color and
	 * texture callbacks that change bgStyle leave it as loaded.
	 */
	BgStyle originalBgStyle;
	/**
	 * Kept parallel to layouts: entry i is the cache file path for layouts.get(i), and the add,
	 * set and remove calls below keep both lists aligned.
	 */
	List<String> imagePaths = new ArrayList<String>();

	/**
	 * 保存的文字
	 */
	String words = "";

	private List<ItemStatus> colorItems = new ArrayList<ItemStatus>();
	private List<IntRange> textureItems = new ArrayList<IntRange>();
	/**
	 * Both are one-based. The selected entry in colorItems or textureItems is at index-1, and the
	 * callbacks add 1 to the adapter's zero-based position.
	 */
	private int colorIndex = 1;
	private int textureIndex = 1;

	/**
	 * Every built-in template: rows holds the photo count 1 to 4 and columns holds the 1-based
	 * variant within that count. templates is the filtered subset shown in the list.
	 */
	private List<PageSlot> allTemplates = new ArrayList<PageSlot>();
	List<PageSlot> templates = new ArrayList<PageSlot>();

	private boolean tipsShown = false;
	String templateImageUrl = "";

	/**
	 * Linear search for the first filtered template whose rows equals main and whose columns
	 * equals sub. It returns null when the list is empty or nothing matches, for example main 2
	 * and sub 3 when (2,3) is excluded.
	 */
	private PageSlot findTemplate(int main, int sub) {
		if (templates != null && templates.size() > 0) {
			for (int i = 0; i < templates.size(); i++) {
				if (templates.get(i).getRows() == main
						&& templates.get(i).getColumns() == sub) {
					return templates.get(i);
				}
			}
		}
		return null;
	}

	Handler handler = new PageIndicatorHandler(this);

	private void setupEditText(EditText editText) {
		if (editText != null) {
			// Caps the caption at 32 characters, and a watcher is attached on every refresh of the
			// layout.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
			editText.addTextChangedListener(new EditTextWatcher(this ,editText));
		}
	}

	/**
	 * Switches the editor to another page. Selection flags are cleared first so that
	 * refreshModelLayout marks only the new page's template. initColorAndTexture must run after
	 * loadPageData because it reads the bgStyle that loadPageData sets.
	 */
	void loadPictureTab(DetailsPictureTab pictureTab) {
		this.pictureTab = pictureTab;
		clearTemplateSelection(templates);
		loadPageData();
		initColorAndTexture();
		updateLayoutSize();

		startBackgroundLoad();
	}

	void rotateLayout(Layout layout) {
		// Steps the rotation by 90 degrees and wraps at 360: 270 becomes 0, and 180 becomes 270.
		if (layout.getDegree() + 90 == 360) {
			layout.setDegree(0);
		} else {
			layout.setDegree(layout.getDegree() + 90);
		}
	}

	private void loadImageInto(String url, ImageView targetView) {
		Glide.with(this)
				.load(url)
				.dontAnimate()
				.into(targetView);
	}

	/**
	 * Zeroes every layout's x and y offset, so photos placed under the previous template are not
	 * shifted inside the new one.
	 */
	void resetLayoutOffsets(List<Layout> layouts) {
		for (int i = 0; i < layouts.size(); i++) {
			layouts.get(i).setOffsety(0);
			layouts.get(i).setOffsetx(0);
		}
	}

	/**
	 * 翻页前保存当前页
	 */
	private void turnPage(boolean pre) {
		// True moves to the next page and false to the previous one. The index changes before
		// saving, so saveModel gets 0 when the target page is a snapshot and 3 otherwise. With no
		// pictureTabs, only the index and label change. If the target entry is null, the method
		// returns with the index already moved and the label not updated.
		if (pre) {
			pageIndex++;

			int type2 = 3;

			if (pictureTabs != null && pictureTabs.size() > 0) {
				if (pictureTabs.get(pageIndex) == null) {
					return;
				}

				if (pictureTabs.get(pageIndex).is_snapshot()) {
					type2 = 0;
				} else {
					type2 = 3;
				}
				saveModel(type2);
			}

		} else {
			pageIndex--;
			int type2 = 3;

			if (pictureTabs != null && pictureTabs.size() > 0) {
				if (pictureTabs.get(pageIndex) == null) {
					return;
				}

				if (pictureTabs.get(pageIndex).is_snapshot()) {
					type2 = 0;
				} else {
					type2 = 3;
				}
				saveModel(type2);
			}

		}
		// Shown one-based: pageIndex 0 with pageTotal 4 reads "1/5".
		pageIndexText.setText((pageIndex + 1) + "/" + (pageTotal + 1));
	}

	final void applyStyle(int main, int sub) {
		style.setMain(main);
		style.setSub(sub);
	}

	final void clearTemplateSelection(List<PageSlot> pageSlots) {
		for (int i = 0; i < pageSlots.size(); i++) {
			pageSlots.get(i).setSelected(false);
		}
	}

	/**
	 * The save button passes 1, preview passes 2, and page turns pass 0 or 3. The view's pending
	 * edit and item positions are committed before the task starts, so the task sees the current
	 * state.
	 */
	void saveModel(final int type2) {
		showLoadingWithMessage("保存中...", this);
		modelLayout.commitEdit();
		modelLayout.setLayoutXY();
		new SaveSnapshotTask(this, type2).execute();
	}

	/**
	 * 根据模板配置筛选可用的拼图模板
	 */
	private void buildTemplateList(List<TemplateLayoutInfo> layoutInfos) {
		// Numbering starts at -2, so the first kept template gets spacing -1, the next 0, and so
		// on. That spacing is later passed to the list's setSelection.
		templates.clear();
		int position = -2;
		// When enabled, the order follows the database entries. Each matching built-in template
		// takes the entry's background image URL as its label, and a template matched by two
		// entries is added twice.
		if (AppConstants.enabled) {
			for (int i = 0; i < layoutInfos.size(); i++) {
				for (int j = 0; j < allTemplates.size(); j++) {
					if (layoutInfos.get(i).getMain() == allTemplates.get(j).getRows()
							&& layoutInfos.get(i).getSub() == allTemplates.get(j).getColumns()) {
						position++;
						allTemplates.get(j).setLabel(layoutInfos.get(i).getBgimageurl());
						allTemplates.get(j).setSpacing(position);
						templates.add(allTemplates.get(j));
					}
				}
			}
		} else {
			// 默认模式下排除部分模板
			for (int i = 0; i < allTemplates.size(); i++) {
				PageSlot pageSlot = allTemplates.get(i);
				// Default mode keeps every template except (1,4), (2,3), (3,1), (4,2), (4,3),
				// (4,4), (4,6) and (4,8), where the pair is rows and columns. readIntentData
				// passes null here because this branch never reads the list.
				if ((pageSlot.getRows() != 1 || pageSlot.getColumns() != 4)
						&& (pageSlot.getRows() != 2 || pageSlot.getColumns() != 3)
						&& (pageSlot.getRows() != 3 || pageSlot.getColumns() != 1)
						&& (pageSlot.getRows() != 4 || pageSlot.getColumns() != 2)
						&& (pageSlot.getRows() != 4 || pageSlot.getColumns() != 3)
						&& (pageSlot.getRows() != 4 || pageSlot.getColumns() != 4)
						&& (pageSlot.getRows() != 4 || pageSlot.getColumns() != 6)
						&& (pageSlot.getRows() != 4 || pageSlot.getColumns() != 8)) {
					position++;
					pageSlot.setSpacing(position);
					templates.add(pageSlot);
				}
			}
		}
	}

	/**
	 * Returns the variant of the first filtered template with this photo count, or 1 when there is
	 * none. In default mode, where (3,1) is excluded, main 3 gives the lowest kept three-photo
	 * variant.
	 */
	final Integer findSubStyle(int main) {
		int sub = 1;
		for (int i = 0; i < templates.size(); i++) {
			if (templates.get(i).getRows() == main) {
				sub = templates.get(i).getColumns();
				break;
			}
		}

		return sub;
	}

	/**
	 * 从意图中获取跳转数据
	 *
	 */
	private void readIntentData() {
		// Everything here depends on the "detailsPictureTab" extra. Without it, pictureTab and the
		// template lists stay unset.
		if (getIntent().getSerializableExtra("detailsPictureTab") != null) {
			pictureTab = (DetailsPictureTab) getIntent()
					.getSerializableExtra("detailsPictureTab");
			if (getIntent().getSerializableExtra("myMap") != null) {
				extraMap = (SerializableMap) getIntent().getExtras().get(
						"myMap");
			}
			productInfo = new ProductInfo(pictureTab.getProductid(),
					pictureTab.getAid_loc(), 1, "", false, false, 1);

			// The four loops fill allTemplates in photo-count order. Each slot gets its count as
			// rows, its 1-based position as columns, and the running size of allTemplates as its
			// last argument.
			for (int i = 0; i < ModelOnePics.pics.length; i++) {
				PageSlot pageSlot = new PageSlot(ModelOnePics.pics[i], false,
						1, i + 1, allTemplates.size());
				allTemplates.add(pageSlot);
			}

			for (int i = 0; i < ModelTwoPics.pics.length; i++) {
				PageSlot pageSlot = new PageSlot(ModelTwoPics.pics[i], false,
						2, i + 1, allTemplates.size());
				allTemplates.add(pageSlot);
			}

			for (int i = 0; i < ModelThreePics.pics.length; i++) {
				PageSlot pageSlot = new PageSlot(ModelThreePics.pics[i], false,
						3, i + 1, allTemplates.size());
				allTemplates.add(pageSlot);

			}

			for (int i = 0; i < ModelFourPics.pics.length; i++) {
				PageSlot pageSlot = new PageSlot(ModelFourPics.pics[i], false,
						4, i + 1, allTemplates.size());
				allTemplates.add(pageSlot);

			}

			// "index" arrives as a string and is parsed with Integer.valueOf, which throws on
			// non-numeric text. When it is absent, both page arrows are hidden.
			if (getIntent().getExtras().getString("index") != null) {
				pageIndex = Integer.valueOf(getIntent().getExtras().getString(
						"index"));
				startBackgroundLoad();
			} else {
				findView(
						ResourceUtil.getResourceId(this, "id",
								"timepack_back_page_img")).setVisibility(
						View.GONE);
				findView(
						ResourceUtil.getResourceId(this, "id",
								"timepack_next_page_img")).setVisibility(
						View.GONE);
			}

			if (AppConstants.enabled) {
				loadTemplateFromDb();
			} else {
				buildTemplateList(null);
			}
		}
	}

	private void startBackgroundLoad() {
		new Thread(new LoadPagesTask(this)).start();
	}

	/**
	 * Only the first matching row's layout JSON is used. With no rows, templates stays empty, and
	 * refreshModelLayout then returns early for every style. A DbException is printed and
	 * otherwise ignored.
	 */
	private void loadTemplateFromDb() {
		try {
			List<TemplateLayoutInfoTab> templateLayoutInfoTabs = dbUtils3
					.findAll(Selector.from(TemplateLayoutInfoTab.class).where(
							"templatelistid", "=",
							AppConstants.currentUserId));

			if (templateLayoutInfoTabs != null
					&& templateLayoutInfoTabs.size() > 0) {
				List<TemplateLayoutInfo> templateLayoutInfos = JsonUtil
						.stringToArray(templateLayoutInfoTabs.get(0)
								.getLayout(), TemplateLayoutInfo[].class);
				buildTemplateList(templateLayoutInfos);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载一页数据
	 */
	private void loadPageData() {
		// The decoded list is copied into a new ArrayList because layouts.add and layouts.set are
		// called on it later when photos are picked. imagePaths is rebuilt from each layout's
		// image id.
		layouts = JsonUtil.stringToArray(pictureTab.getLayout(),
				Layout[].class);

		layouts = new ArrayList<Layout>(layouts);
		imagePaths.clear();
		for (int i = 0; i < layouts.size(); i++) {
			imagePaths.add(PathUtil.getCacheFilePath(this, layouts.get(i)
					.getImageid()));

		}

		style = JsonUtil.jsonToBean(pictureTab.getStyle(), Style.class);
		// 封面(-1)、封底(-2)且非快照时重新选择子模板
		if ((pictureTab.getPage() == -1 || pictureTab.getPage() == -2)
				&& !pictureTab.is_snapshot()) {
			// For the cover (-1) and back cover (-2), unless the page is a snapshot, the stored
			// variant is replaced with the first available variant for the same photo count.
			style.setSub(findSubStyle(style.getMain()));
		}
		bgStyle = JsonUtil.jsonToBean(pictureTab.getBgstyle(),
				BgStyle.class);

		// 全局编辑设置的背景优先
		if (GlobalEditingActivity.instance.title != null) {
			bgStyle = JsonUtil.jsonToBean(
					GlobalEditingActivity.instance.title, BgStyle.class);

		}

		if (null == bgStyle) {
			// Defaults to color 1 and texture 1, the first entry of each list since both are
			// one-based.
			bgStyle = new BgStyle(1, 1);
		}
		originalBgStyle = new BgStyle(bgStyle.getColor(), bgStyle.getTexture());

		words = pictureTab.getWords();

		refreshModelLayout();

		// Posted with a 500 ms delay on a new Handler.
		new Handler().postDelayed(new ScrollPositionUpdater(this), 500);
	}

	/**
	 * 更新布局
	 */
	final void refreshModelLayout() {
		// Returns early when style is null or no filtered template matches (main, sub), leaving
		// the view as it was. A main outside 1 to 4 keeps the previous jigsawType.
		if (null == style) {
			return;
		}

		if (findTemplate(style.getMain(), style.getSub()) == null) {
			return;
		}

		findTemplate(style.getMain(), style.getSub()).setSelected(true);

		if (style.getMain() == 1) {
			jigsawType = JigsawType.ONE_PHOTO;
		} else if (style.getMain() == 2) {
			jigsawType = JigsawType.TWO_PHOTO;
		} else if (style.getMain() == 3) {
			jigsawType = JigsawType.THREE_PHOTO;
		} else if (style.getMain() == 4) {
			jigsawType = JigsawType.FOUR_PHOTO;
		}

		PageSlot pageSlot = findTemplate(style.getMain(), style.getSub());
		int selectedModelPosition = pageSlot.getSpacing();

		if (AppConstants.enabled) {
			templateImageUrl = pageSlot.getLabel();
			loadImageInto(templateImageUrl, templateImg);
		}

		modelListAdapter.setModels(templates);
		modelList.setSelection(selectedModelPosition);
		// The template id is zero-based (sub 3 gives 2), and photoCount follows main, which the
		// add-photo limit in onClick relies on.
		templateId = style.getSub() - 1;
		photoCount = style.getMain();

		// The template object is built before the view receives paths, layouts and the template,
		// and the edit view is fetched only after setEditText.
		SizedLabel template = JigsawLayoutFactory.createTemplate(this,
				jigsawType, templateId);
		modelLayout.setImagePathList(imagePaths);
		modelLayout.setBoardWidth(boardWidth);
		modelLayout.setLayoutList(layouts);
		modelLayout.setTemplateEntity(template);
		modelLayout.setIdOfTemplate(templateId);
		modelLayout.setEditText(words);
		setupEditText(modelLayout.getEditView());
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		findView(
				ResourceUtil
						.getResourceId(this, "id", "back_line")).setOnClickListener(this);
		findView(
				ResourceUtil
						.getResourceId(this, "id", "add_model_pic_fab")).setOnClickListener(this);
		findView(
				ResourceUtil.getResourceId(this, "id", "add_model_words_fab"))
				.setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "save_tv")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "timepack_model_preview_rel")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "timepack_model_sticker_rel")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "locker_on_off_img")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "timepack_model_change_bg_rel")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "timepack_back_page_img")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "timepack_next_page_img")).setOnClickListener(this);
		openTipsImg = (ImageView) findView(ResourceUtil.getResourceId(this, "id", "timepack_open_tips_img"));
		openTipsImg.setOnClickListener(this);

		findView(ResourceUtil.getResourceId(this, "id", "timepack_tips_ok_img")).setOnClickListener(this);
		tipsLayout = (RelativeLayout) findView(ResourceUtil.getResourceId(this, "id", "timepack_tips_rel"));
		tipsLayout.setVisibility(View.GONE);
		tipsLayout.setOnClickListener(this);

		modelFrameLayout = (FrameLayout) findView(ResourceUtil.getResourceId(this, "id", "model_framelayout"));

		((JigsawLinearLayout) findViewById(
				ResourceUtil.getResourceId(this, "id", "root_layout")))
				.setOnSelectedStateChangedListener(new ShowStateResetListener(this));

		modelLayout = (JigsawModelLayout) findViewById(ResourceUtil.getResourceId(this, "id", "single_model_area"));
		modelLayout.setOnReplaceListener(new PageSelectListener(this));
		modelLayout.setOnDeleteListener(new ItemDeleteListener(this));
		modelLayout.setOnRotateListener(new ItemRotateListener(this));

		modelAreaLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "model_area_parent"));
		modelAreaLayout.getViewTreeObserver().addOnPreDrawListener(new MeasureOnPreDrawListener(this));

		modelList = (ListView) findView(ResourceUtil.getResourceId(this, "id", "model_list"));
		if (modelListAdapter == null) {
			modelListAdapter = new JigsawModelAdapter(this, this);
		}
		modelList.setAdapter(modelListAdapter);

		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) modelAreaLayout.getLayoutParams();
		// Keeps the board square and sized from screen height. For example, 1080 px high at
		// density 2 gives 1080 - 40 = 1040 px per side.
		lParams.height = screenHeight - DensityUtil.dp2px(this, 20);
		lParams.width = lParams.height;
		boardWidth = lParams.height;

		modelAreaLayout.setLayoutParams(lParams);

		drawerLayout = (DrawerLayout) findView(ResourceUtil.getResourceId(this, "id", "timepack_drawerLayout"));
		drawerLayout.setScrimColor(Color.TRANSPARENT);

		// With templates from the database, the background drawer stays locked closed.
		if (AppConstants.enabled) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		colorGridView = (GridView) findView(ResourceUtil.getResourceId(this, "id", "model_color_gridview"));
		bgListView = (ListView) findView(ResourceUtil.getResourceId(this, "id", "model_bottom_bg_listview"));

		colorAdapter = new ColorAdapter(this);
		colorAdapter.setSelectListener(this);
		colorGridView.setAdapter(colorAdapter);

		bgAdapter = new ModelAdapter(this);
		bgAdapter.setSelectListener(this);
		bgListView.setAdapter(bgAdapter);

		modelGridView = (MyGridview) findView(ResourceUtil.getResourceId(this, "id", "model_gridview"));
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) modelGridView.getLayoutParams();
		layoutParams.height = boardWidth;
		layoutParams.width = layoutParams.height;
		modelGridView.setLayoutParams(layoutParams);
		// Created with the field defaults 1 and 1, and updated once initColorAndTexture reads the
		// real background.
		templateAdapter = new ImageGridAdapter(this, ContextHolder.getCpDrawableId(colorIndex, textureIndex), boardWidth);
		modelGridView.setAdapter(templateAdapter);

		templateImg = (ImageView) findView(ResourceUtil.getResourceId(this, "id", "timepack_template_img"));
		templateImg.setLayoutParams(layoutParams);

		pageIndexText = (TextView) findView(ResourceUtil.getResourceId(this, "id", "timepack_page_index"));

		// Page -1 is labeled as the cover and -2 as the back cover; other pages show the numeric
		// position.
		if (pictureTab.getPage() == -1)
			pageIndexText.setText("封面");
		else if (pictureTab.getPage() == -2) {
			pageIndexText.setText("封底");
		} else {
			pageIndexText.setText((pageIndex + 1) + "/" + (pageTotal + 1));
		}

		// 调整提示图片的底部边距
		tips4Img = (ImageView) findView(ResourceUtil.getResourceId(this, "id", "tips_4_img"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tips4Img.getLayoutParams();
		params.bottomMargin = DensityUtil.dp2px(this, 85);
		tips4Img.setLayoutParams(params);
		tips5Img = (ImageView)findView(ResourceUtil.getResourceId(this, "id", "tips_5_img"));
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tips5Img.getLayoutParams();
		params2.bottomMargin = DensityUtil.dp2px(this, 95);
		tips5Img.setLayoutParams(params2);

		// The tips panel opens on each launch until the OK button stores "1".
		if (SettingsStore.getSingleTips(JigsawModelActivity.this).equals("0")) {
			showTipsPanel();
			tipsShown = true;
		} else {
			hideTipsPanel();
			tipsShown = false;
		}
	}

	/**
	 * 更新布局大小
	 */
	final void updateLayoutSize() {
		// Fits a centered square (ratio 1) inside the measured canvas. For 1200x900, 1 is not
		// greater than 1.33, so height is 900 and width is 900. For 800x1000, 1 is greater than
		// 0.8, so both are 800.
		if (canvasWidth == 0 || canvasHeight == 0) {
			return;
		}

		int width = 0, height = 0;

		float ratio = 1.0F;
		if (ratio > ((float) canvasWidth / (float) canvasHeight)) {
			width = canvasWidth;
			height = (int) ((float) canvasWidth / ratio);
		} else {
			height = canvasHeight;
			width = (int) ((float) canvasHeight * ratio);
		}

		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);
		// -1 is the value RelativeLayout uses for true in addRule.
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		modelLayout.setLayoutParams(lParams);
		modelLayout.setBoardSize(width, height);
	}

	/**
	 * 初始化背景色与材质
	 */
	private void initColorAndTexture() {
		// Marks the entry at colorIndex-1 and textureIndex-1 as chosen. An index of 0 or beyond
		// the array length leaves nothing marked.
		colorIndex = bgStyle.getColor();
		textureIndex = bgStyle.getTexture();

		colorItems.clear();
		int[] colors = getResources().getIntArray(
				ResourceUtil.getResourceId(this, "array",
						"timepack_model_color_array"));
		for (int i = 0; i < colors.length; i++) {
			ItemStatus colorItem;
			if (colorIndex - 1 == i) {
				colorItem = new ItemStatus(colors[i], true, 0);
			} else {
				colorItem = new ItemStatus(colors[i], false, 0);
			}
			colorItems.add(colorItem);
		}
		colorAdapter.setColors(colorItems);

		textureItems.clear();
		// The normal and pressed icon arrays are paired by position, so pressedIcons must be at
		// least as long as normalIcons.
		for (int i = 0; i < TimepackBottomIcons.normalIcons.length; i++) {
			IntRange bgItem = null;
			if (textureIndex - 1 == i) {
				bgItem = new IntRange(TimepackBottomIcons.normalIcons[i],
						TimepackBottomIcons.pressedIcons[i], true, 0);
			} else {
				bgItem = new IntRange(TimepackBottomIcons.normalIcons[i],
						TimepackBottomIcons.pressedIcons[i], false, 0);
			}
			textureItems.add(bgItem);
		}
		bgAdapter.setItems(textureItems);

		templateAdapter.setImageResId(ContextHolder.getCpDrawableId(colorIndex,
				textureIndex));
	}

	private void showSaveConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否保存编辑？");
		builder.setPositiveButton("是", new RetryDialogListener(this));
		builder.setNegativeButton("否", new ExitDialogListener(this));
		builder.create().show();
	}

	/**
	 * Nulls lists, adapters and the view, so no handler may touch these fields after onDestroy
	 * calls this.
	 */
	private void releaseResources() {
		textureItems.clear();
		textureItems = null;
		colorItems.clear();
		colorItems = null;
		allTemplates.clear();
		allTemplates = null;
		colorItems = null;

		imagePaths.clear();
		imagePaths = null;

		extraMap = null;
		bgStyle = null;
		style = null;
		layouts.clear();
		layouts = null;
		pictureTab = null;
		productInfo = null;
		dbUtils3 = null;

		modelListAdapter = null;
		bgAdapter = null;
		colorAdapter = null;
		templateAdapter = null;
		modelLayout.getModelViewList().clear();

		modelLayout = null;
	}

	/**
	 * Flags only the entry at textureIndex-1 and pushes the list back to the adapter so it
	 * redraws.
	 */
	private void refreshTextureSelection() {
		for (int i = 0; i < textureItems.size(); i++) {
			if (i == textureIndex - 1) {
				textureItems.get(i).setEnabled(true);
			} else {
				textureItems.get(i).setEnabled(false);
			}
		}
		bgAdapter.setItems(textureItems);
	}

	private void refreshColorSelection() {
		for (int i = 0; i < colorItems.size(); i++) {
			if (i == colorIndex - 1) {
				colorItems.get(i).setVisible(true);
			} else {
				colorItems.get(i).setVisible(false);
			}
		}
		colorAdapter.setColors(colorItems);
	}

	@Override
	public void onModelChanged(IntRange model) {
		// Converts the zero-based position to the one-based index. It also writes it into bgStyle
		// so that the next save uses the new texture.
		textureIndex = model.getStep() + 1;
		templateAdapter.setImageResId(ContextHolder.getCpDrawableId(colorIndex,
				textureIndex));
		refreshTextureSelection();
		bgStyle.setTexture(textureIndex);
	}

	@Override
	public void onColorChanged(ItemStatus color) {
		// Same flow as texture: the one-based index updates the grid drawable, the selection flags
		// and bgStyle.
		colorIndex = color.getCount() + 1;
		templateAdapter.setImageResId(ContextHolder.getCpDrawableId(colorIndex,
				textureIndex));
		refreshColorSelection();
		bgStyle.setColor(colorIndex);
	}

	/**
	 * Over 500 ms, the tips panel slides from one screen height above into place while the open
	 * button slides one screen height down out of view.
	 */
	protected void showTipsPanel() {
		tipsLayout.setVisibility(View.VISIBLE);
		ObjectAnimator tipsAnim = ObjectAnimator.ofFloat(tipsLayout,
				"translationY", -screenHeight, 0);
		ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(openTipsImg,
				"translationY", 0, screenHeight);
		AnimatorSet as = new AnimatorSet();
		as.playTogether(tipsAnim, buttonAnim);
		as.setDuration(500);
		as.start();
	}

	/**
	 * Exact reverse of showTipsPanel. The panel stays VISIBLE but sits off screen above.
	 */
	protected void hideTipsPanel() {
		ObjectAnimator tipsAnim = ObjectAnimator.ofFloat(tipsLayout,
				"translationY", 0, -screenHeight);
		ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(openTipsImg,
				"translationY", screenHeight, 0);
		AnimatorSet as = new AnimatorSet();
		as.playTogether(tipsAnim, buttonAnim);
		as.setDuration(500);
		as.start();
	}

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	final BroadcastReceiver receiver = new JigsawFinishReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results with no data, such as a cancelled picker, are ignored.
		if (data != null) {
			switch (requestCode) {
			case 1000:
				String newImagePath = UriUtil.getPath(this, data.getData());
				// Insert-then-remove replaces the entry. With [a,b,c], photoIndex 1 and new path
				// x, the list goes [a,x,b,c], then [a,x,c].
				imagePaths.add(photoIndex, newImagePath);
				imagePaths.remove(photoIndex + 1);
				modelLayout.replacePicture(newImagePath);
				break;
			case 777:
				// Result of the picker launched from onClick with request code 777. An empty or
				// missing list returns before the loading dialog is shown.
				ArrayList<String> origins = data
						.getStringArrayListExtra("sources");
				if (origins == null || origins.size() <= 0) {
					return;
				}

				showLoading(this);

				try {
					// Finds the stored records for the picked originals, limited to this user,
					// product and current aid.
					List<PhasePictureTab> existed = dbUtils3
							.findAll(Selector
									.from(PhasePictureTab.class)
									.where("origin", "in", origins)
									.and("userid", "=",
											SettingsStore.getUserId(this))
									.and("productid", "=", productInfo.getId())
									.and("aid_loc", "=", AppConstants.currentAid));

					if (existed != null && existed.size() > 0) {

						// This local list shadows the field, and the loops below use
						// this.imagePaths for the field.
						List<String> imagePaths = new ArrayList<String>();
						for (int i = 0; i < existed.size(); i++) {
							imagePaths
									.add(PathUtil.getCacheFilePath(this, existed
													.get(i).getSource()));
						}

						if (imagePaths != null && imagePaths.size() > 0) {
							for (int i = 0; i < imagePaths.size(); i++) {
								// Any picked photo without a cache file is copied from its
								// original path into the cache directory under its source name.
								if (!FileUtil.exists2(imagePaths
										.get(i))) {
									FileUtil
											.copyFile(
													DensityUtil.getRealPath(
															this,
															Uri.parse("file://"
																	+ existed
																	.get(i)
																	.getOrigin())),
													PathUtil
															.getCacheDirPath(this),
													existed.get(i).getSource());

								}
							}
							// 追加新选的照片，否则替换当前选中的照片
							if (replacingPhoto == false) {
								// Appends each picked photo with a full-board layout whose order
								// is the new list size. Flip is set only when ext1 is "1".
								// Example: 2 photos plus 1 picked gives main 3 and the first
								// available three-photo variant.
								photoCount += existed.size();
								for (int i = 0; i < existed.size(); i++) {
									this.imagePaths.add(imagePaths.get(i));

									int flipH = 0;
									if (existed.get(i).getExt1().equals("1")) {
										flipH = 1;
									} else {
										flipH = 0;
									}

									Layout l = new Layout("0", existed.get(i)
											.getSource(), this.imagePaths.size(), 0,
											0, 0, flipH, 0, boardWidth, boardWidth,
											0, 0, "Android");
									layouts.add(l);
								}
								// 按新的照片数量重新套用模板
								applyStyle(this.imagePaths.size(), findSubStyle(this.imagePaths.size()));
								resetLayoutOffsets(layouts);
								clearTemplateSelection(templates);
								refreshModelLayout();
								updateLayoutSize();
							} else {
								// Replacement uses only the first record and gives it zero width
								// and height, and the view swaps the picture at photoIndex.
								int flipH = 0;
								if (existed.get(0).getExt1().equals("1")) {
									flipH = 1;
								} else {
									flipH = 0;
								}

								Layout l = new Layout("0", existed.get(0)
										.getSource(), photoIndex, 0, 0, 0, flipH, 0,
										0, 0, 0, 0, "Android");
								layouts.set(photoIndex, l);
								this.imagePaths.set(this.photoIndex, imagePaths
										.get(0));
								modelLayout.replacePicture(imagePaths.get(0));
							}

							// Marks every picked original as used in the shared map that is passed
							// back to the picker next time.
							if (extraMap != null) {
								for (int i = 0; i < origins.size(); i++) {
									extraMap.getMap().put(origins.get(i), true);
								}
							}

							replacingPhoto = false;
						}
					}

				} catch (DbException e) {
					e.printStackTrace();
					Toast.makeText(JigsawModelActivity.this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				// Reached after both success and a DbException, so the loading dialog always
				// closes once shown.
				dismissLoading();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first clears the view's selected-item state and leaves the editor only when nothing
		// is selected.
		if (modelLayout.getShowSelectedState()) {
			modelLayout.setShowSelectedState(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceUtil.getResourceId(this, "id", "back_line")) {
			showSaveConfirm();
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "add_model_pic_fab")) {
			// A page holds at most 4 photos, and the picker is told how many slots remain, for
			// example 3 when photoCount is 1.
			if (photoCount < 4) {
				Intent intent = new Intent(JigsawModelActivity.this, SelectPictureTimeLineActivity.class);
				Bundle bundle = new Bundle();
				productInfo.setTotalPage(4 - photoCount);
				bundle.putSerializable("productInfo", productInfo);
				if (extraMap != null) {
					bundle.putSerializable("myMap", extraMap);
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 777);
			} else {
				Toast.makeText(JigsawModelActivity.this, "一个页面暂时支持最多放4张图片",Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "add_model_words_fab")) {
			// Variant (1,4) takes no caption.
			if (style.getMain() == 1 && style.getSub() == 4) {
				Toast.makeText(JigsawModelActivity.this, "不可添加文字", Toast.LENGTH_SHORT).show();
			} else {
				if (modelLayout.getEditView() != null) {
					modelLayout.getEditView().setFocusable(true);
					modelLayout.getEditView().requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) modelLayout
							.getEditView().getContext()
							.getSystemService(INPUT_METHOD_SERVICE);
					// Focuses the caption field and toggles the soft keyboard.
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "save_tv")) {
			saveModel(1);
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "locker_on_off_img")) {
			drawerLayout.closeDrawers();
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "timepack_model_change_bg_rel")) {
			drawerLayout.openDrawer(Gravity.RIGHT);
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "timepack_next_page_img")) {
			turnPage(true);
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "timepack_back_page_img")) {
			turnPage(false);
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "timepack_model_preview_rel")) {
			saveModel(2);
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "timepack_model_sticker_rel")) {
			Toast.makeText(JigsawModelActivity.this, "贴纸功能即将上线，敬请期待！", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "timepack_open_tips_img")) {
			showTipsPanel();
			tipsShown = true;
		} else if (v.getId() == ResourceUtil.getResourceId(this, "id", "timepack_tips_ok_img")) {
			SettingsStore.setSingleTips(
					JigsawModelActivity.this, "1");
			hideTipsPanel();
			tipsShown = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntentData must run before initViews, which reads pictureTab's page. initViews must
		// run before loadPageData, which uses the adapters and views it creates.
		setContentView(ResourceUtil.getResourceId(this, "layout", "activity_single_model"));
		// 设置 Activity 全屏,隐藏系统状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		dbUtils3 = DbUtils.create(this);
		readIntentData();
		initViews();
		loadPageData();
		// When templates come from the database, colors and textures are not initialized here.
		if (!AppConstants.enabled) {
			initColorAndTexture();
		}
		registerReceiver(receiver, InitXiangyin.mIntentFilter());
	}

	@Override
	protected void onDestroy() {
		// An unregister failure is ignored so that teardown continues.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}

		System.gc();
		// Runs before super.onDestroy, and Glide's memory cache is cleared after it.
		releaseResources();
		Glide.get(JigsawModelActivity.this).clearMemory();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the tips first, then the drawer, and only then asks whether to save. Every
		// key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tipsShown) {
				tipsShown = false;
				hideTipsPanel();
			} else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawers();
			} else {
				showSaveConfirm();
			}
		}
		// 其它按键不做处理
		return false;
	}

}
