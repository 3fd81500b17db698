/*
 * Builds the bitmaps for each page of a PageBitmapProvider consumer. Pictures are read in pairs:
 * page p shows picture 2p on its front and picture 2p+1 on its back. pageCount is the list size
 * divided by two with integer division, so 7 pictures give 3 pages. After both sides are drawn,
 * the activity's mainHandler gets message 1111 with the page position.
 */
package com.vallavex.xiangyin.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.widget.PageBitmapProvider;
import com.vallavex.xiangyin.widget.PageSlot;

import java.util.List;

class PagePreviewProvider
    implements PageBitmapProvider
{
  final WaddingFanyeActivity activity;

  public PagePreviewProvider(WaddingFanyeActivity waddingFanyeActivity, List<DetailsPictureTab> list)
  {
    activity = waddingFanyeActivity;
    this.pageCount = (list.size() / 2);
    this.pictures = list;
  }
  
  private int pageCount;
  List<DetailsPictureTab> pictures;
  
  /**
   * Draws one picture on a white bitmap over a light grey rectangle. Pictures not flagged as
   * snapshots are inset 20dp at the sides and 30dp at the top and bottom.
   */
  private Bitmap createPageBitmap(int width, int height, int position)
  {
	  Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
	  bitmap.eraseColor(Color.WHITE);
	  Canvas canvas=new Canvas(bitmap);
	  Bitmap bbitmap=DensityUtil.loadBitmap(pictures.get(position).getSnapshot(),1);
	  Drawable drawable;
	  // Even indexes (front sides) are drawn as loaded; odd indexes (back sides) go through
	  // activity.mirrorBitmap.
	  if(position%2==0)
	  {
		  drawable=new BitmapDrawable(bbitmap);
	  } else
	  {
		  drawable=new BitmapDrawable(activity.mirrorBitmap(bbitmap));
	  }
	  
	  int offsetX=0;
	  int offsetY=0;
	  if(!pictures.get(position).is_snapshot())
	  {
		  offsetX=DensityUtil.dip2px(activity,20);
		  offsetY=DensityUtil.dip2px(activity,30);
	  }
	  
	  Rect targetRect=new Rect(0+offsetX,0+offsetY,width-offsetX,height-offsetY);
	  int dw=targetRect.width();
	  int dh=targetRect.height();
	  int dMargin=0;
	  // Only the width is narrowed; the height always fills the area. Example: a 600x800 area and
	  // a 1000x2000 image give 600*2000/1000=1200>800, so dw=800*1000/2000=400 and left moves in
	  // by (600-400)/2=100.
	  if(dw*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth()>dh)
	  {
		  dw=dh*drawable.getIntrinsicWidth()/drawable.getIntrinsicHeight();
	  }
   targetRect.left=targetRect.left+(targetRect.width()-dw)/2-dMargin;
   targetRect.right=targetRect.left+dw+dMargin*2;
   Paint paint=new Paint();
   paint.setColor(0xffc0c0c0);
   canvas.drawRect(targetRect,paint);
   targetRect.left+=dMargin;
   targetRect.right-=dMargin;
   targetRect.top+=dMargin;
   targetRect.bottom-=dMargin;
   drawable.setBounds(targetRect);
   drawable.draw(canvas);
   bbitmap.recycle();
   return bitmap;
  }

  public int getPageCount()
  {
    return this.pageCount;
  }

  /**
   * Makes the size square using the larger side, so 720x1280 becomes 1280x1280. Picture 2p fills
   * slot side 1 and picture 2p+1 fills side 2.
   */
  public void renderPage(PageSlot slot, int width, int height, int position)
  {
	  if(width<height)
	  {
		  width=height;
	  }else
	  {
		  height=width;
	  }
	  Bitmap frontBitmap=createPageBitmap(width,height,position*2);
	  Bitmap backBitmap=createPageBitmap(width,height,position*2+1);
	  slot.setBitmap(frontBitmap,1);
	  slot.setBitmap(backBitmap,2);
	  Message message=new Message();
	  message.what=1111;
	  message.obj=position;
	  activity.mainHandler.sendMessage(message);
  }
}
