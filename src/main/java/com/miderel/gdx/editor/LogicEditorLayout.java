/*
 * Lays out Block views as a vertical stack and sizes itself to fit them. After every child add or
 * remove and after each global layout pass, updateChildren renumbers the blocks and pulls each one
 * up against the one above it. For the layout that LogicEditorActivity.logicLayout points to, it
 * also sets child margins. onMeasure then grows the measured size through updateSize so that every
 * child is covered.
 */
package com.miderel.gdx.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.miderel.gdx.Block;
import com.miderel.gdx.activities.LogicEditorActivity;
import com.miderel.gdx.utils.GdxUtil;

public class LogicEditorLayout extends RelativeLayout {
   
   public LogicEditorLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }
   
   public LogicEditorLayout(Context context) {
      super(context);
      init();
   }
   
   private void init() {
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
               // Runs after each layout pass, so the heights used for stacking are the ones just
               // measured.
               updateChildren();
            }
         });
   }
   
   private void updateChildren() {
      for (int child = 0; child < getChildCount(); child++) {
         View view = getChildAt(child);
         if (view instanceof Block) {
            // Ids start at 1 and are set before the next iteration reads aboveView.getId() for its
            // BELOW rule.
            view.setId(child + 1);
            if (child == 0) {
               view.setTranslationY(0);
            } else {
               View aboveView = getChildAt(child - 1);
               if (aboveView.getTranslationX() == view.getTranslationX()) {
                  // Only a child with the same horizontal offset as the one before it is stacked,
                  // overlapping it by 5dp: a block at y 100 with height 60 puts the next one at
                  // 160 minus 5dp.
                  view.setY(aboveView.getY() + aboveView.getHeight() - GdxUtil.getDip(getContext(), 5f));
                  if (view.getTranslationX() == 0) {
                     ((LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.BELOW,
                        aboveView.getId());
                  }
               }
            }
         }
         // Applies to every child, Block or not: 8dp at both sides, plus 8dp on top for the first
         // child only.
         if (LogicEditorActivity.logicLayout == this) {
            int margin = GdxUtil.getDip(getContext(), 8f);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mp.setMargins(margin, (child == 0) ? margin : 0, margin, 0);
         }
      }
   }
   
   private void updateSize(int width, int height) {
      int children = getChildCount();
      // Subtracts the 5dp overlap once per join; with 3 children and 10px per 5dp, 500 becomes
      // 480, which is used only if it exceeds the minimum height.
      int totalHeight = height - GdxUtil.getDip(getContext(), 5f) * (children - 1);
      if (totalHeight > getSuggestedMinimumHeight()) height = totalHeight;
      for (int child = 0; child < children; child++) {
         View view = getChildAt(child);
         int x = (int) view.getX() + view.getWidth();
         int y = (int) view.getY() + view.getHeight();
         if (width < x) width = x;
         if (height < y) height = y;
      }
      // The main logic layout gets 8dp of extra width and 264dp of extra height, and is never
      // measured smaller than its last laid-out size.
      if (LogicEditorActivity.logicLayout == this) {
         width += GdxUtil.getDip(getContext(), 8f);
         height += GdxUtil.getDip(getContext(), 264f);
         if (width < getWidth()) width = getWidth();
         if (height < getHeight()) height = getHeight();
      }
      setMeasuredDimension(width, height);
   }
   
   @Override
   public void onViewAdded(View child) {
      super.onViewAdded(child);
      updateChildren();
      // The layout request is posted, so it runs on a later turn of the main thread's queue, after
      // the add call returns.
      post(new Runnable() {

            @Override
            public void run() {
               requestLayout();
            }

         });
   }
   
   @Override
   public void onViewRemoved(View child) {
      super.onViewRemoved(child);
      updateChildren();
      post(new Runnable() {

            @Override
            public void run() {
               requestLayout();
            }

         });
   }
   
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (getChildCount() > 0) updateSize(getMeasuredWidth(), getMeasuredHeight());
   }
   
}
