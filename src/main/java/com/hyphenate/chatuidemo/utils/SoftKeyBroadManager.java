/*
 * Detects the soft keyboard opening and closing by watching the activity window's visible height
 * on every global layout pass. The constructor registers the layout listener at once. The callback
 * listener may be set later or left null, and it is told the height change in pixels.
 */
package com.hyphenate.chatuidemo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBroadManager {

    private View rootView;  //activity的根视图

    /**
     * Height that the last reported change was measured from; zero means no layout has been
     * measured yet.
     */
    int rootViewVisibleHeight;    //纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBroadManager(Activity activity){
        //获取activity的DecorView
        rootView=activity.getWindow().getDecorView();
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状相关改变的
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight=r.height();

                if(rootViewVisibleHeight==0){
                    rootViewVisibleHeight=visibleHeight;
                    return;
                }

                if(rootViewVisibleHeight==visibleHeight){
                    return;
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if(rootViewVisibleHeight-visibleHeight>200){
                    if(onSoftKeyBoardChangeListener!=null){
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight-visibleHeight);
                    }
                    rootViewVisibleHeight=visibleHeight;
                    return;
                }
                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if(visibleHeight-rootViewVisibleHeight>200){
                    if(onSoftKeyBoardChangeListener!=null){
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight-rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight=visibleHeight;
                    return;
                }
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener{
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }
}
