/*
 * Draws a gauge: a gray outer circle, tick marks every 5 degrees round the whole circle with
 * longer labelled ticks at five angles, a red hub, and a red pointer whose angle follows the
 * current progress. Progress maps one-to-one onto degrees starting at 170, so with the default max
 * of 200 the pointer sweeps 200 degrees through the top of the dial. setProgress clamps the value,
 * notifies the listener and schedules a redraw, and setProgressWithAnimate walks toward a target
 * one unit every 10 ms. onMeasure sizes the view to show the circle down to the height of the 0
 * and 200 marks, and onDraw derives the radius from the real size. All drawing shares one Paint
 * that each helper reconfigures just before use.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.velnorex.mobile.owner.util.CommonUtil;
import cn.velnorex.mobile.owner.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class DialView extends View{
    
    /**
     * Log输出时需要的标识
     */
    private final String TAG                                       = DialView.class.getSimpleName();
    /**
     * Created while the view is built, so it posts to the looper of the constructing thread, where
     * the animation runnables run. Field initializers such as the dip2px sizes run after the View
     * constructor has stored the context, which is why getContext() works in them.
     */
    private final Handler handler                                  = new Handler();
    
    // dp
    /** 圆盘外框笔宽 */
    private final float                                            dialCircle_strokeWidth              = CommonUtil.dip2px(getContext(), 1);     
    /** 圆盘外框与刻度线距离 */
    private final int                                              dialCircle_rulesLine_distance= CommonUtil.dip2px(getContext(), 5);        
    /** 小刻度线笔宽 */
    private final float                                            rulesLine_strokeWidth_s             = CommonUtil.dip2px(getContext(), 1);     
    /** 大刻度线笔宽 */
    private final float                                            rulesLine_strokeWidth_b             = CommonUtil.dip2px(getContext(), 2);     
    /** 小刻度线长度 */
    private final float                                            rulesLine_size_s                    = CommonUtil.dip2px(getContext(), 10);    
    /** 大刻度线长度 */
    private final float                                            rulesLine_size_b                    = CommonUtil.dip2px(getContext(), 15);    
    /** 指针原点小圆半径 */
    private final float                                            mDefSmallCircleRadius               = CommonUtil.dip2px(getContext(), 8);     
    /** 指针原点透明小圆半径 */
    private final float                                            mDefTranSmallCircleRadius           = CommonUtil.dip2px(getContext(), 15);    
    /** 刻度数值字体大小 */
    private float                                                  font_size                           = CommonUtil.dip2px(getContext(), 12);    

    /** 当前进度 */
    private int                                                    progress                            = 0;                              
    /** 最大进度 */
    private int                                                    max                                 = 200;                            

    /** 显示角度对应的积分文本 */
    private final Map<Integer, String>                             degreeValueMap                      = new HashMap<Integer, String>() {
                                                                                                           {
                                                                                                               // Keys are angles in degrees, each a multiple of 5
                                                                                                               // so that the tick loop's 5-degree steps land on
                                                                                                               // them; 170 is where progress 0 points.
                                                                                                               put(170, "0积分");
                                                                                                               put(220, "50积分");
                                                                                                               put(270, "100积分");
                                                                                                               put(320, "150积分");
                                                                                                               // Stored as 10 rather than 370 because
                                                                                                               // valueDegreeMap wraps angles above 360 back by 360,
                                                                                                               // so progress 200 maps here.
                                                                                                               put(10, "200积分");
                                                                                                           }
                                                                                                       };
    /** 进度对应显示角度 */
    private final Map<Integer, Integer>                            valueDegreeMap                      = new HashMap<Integer, Integer>();
    
    /**
     * Single shared Paint: each helper sets only some attributes and returns it, so anything a
     * helper does not reset (stroke width, text size, alignment) carries over from the previous
     * draw.
     */
    private Paint                                                  mPaint;
    /**
     * Called from inside setProgress on whatever thread calls it, including the handler's thread
     * during an animation.
     */
    private ProgressListener                                       progressListener;             // 进度监听

    // 进度回调接口
    public interface ProgressListener {
        void onProgress(int progress);
    }
    
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
    
    /**
     * Synchronized like the setters, so a reader on another thread sees the clamped value they
     * stored.
     */
    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        Log.d(TAG, "总进度：" + max + "，当前进度：" + progress);
        // Clamping to 0..max keeps progress a key of valueDegreeMap, which onDraw looks up without
        // a null check; e.g. -5 becomes 0 and 250 becomes 200.
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress > max ? max : progress;

        // The listener gets the clamped value, not the argument.
        if (progressListener != null) {
            progressListener.onProgress(this.progress);
        }
        // postInvalidate rather than invalidate, so this can be called off the UI thread.
        postInvalidate();
    }
    
    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     * 
     * @param progress
     */
    public synchronized void setProgressWithAnimate(int progress) {
        // Only the target is clamped here; the start value is the already clamped current
        // progress.
        if (progress < 0) {
            progress = 0;
        }
        progress = progress > max ? max : progress;
        // The animation starts from the current progress, not 0: from 40 to 100 the runnable calls
        // setProgress 61 times, 10 ms apart, about 0.6 s in all.
        handler.post(new ProgressThread(this.progress, progress));
    }
    
    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public DialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // initMap reads max, which already holds 200 because field initializers run before the
        // constructor body; the angle table therefore covers progress 0..max only.
        initMap();
    }
    
    /**
     * 初始化画笔
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 初始化缓存池
     */
    private void initMap() {
        for (int i = 0; i <= max; i++) {
            // Adds 170 and wraps past 360: 0 gives 170, 100 gives 270 (top of the dial), 190 gives
            // exactly 360 (kept, not wrapped), 200 gives 10.
            valueDegreeMap.put(i, i + 170 > 360 ? (i + 170) - 360 : i + 170);
        }
    }
    
    /**
     * 判断一个刻度是否显示文本
     * 
     * @param degree
     * @return
     */
    private boolean isDrawText(int degree) {
        // True only for the five angles that carry a label.
        return degreeValueMap.containsKey(degree) ? true : false;
    }
    
    /**
     * 圆盘外框画笔
     * 
     * @return
     */
    private Paint dialCircle_Paint() {
        // Sets stroke width, style and color; later helpers that skip stroke width inherit this
        // value until another sets it.
        mPaint.setStrokeWidth(dialCircle_strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        return mPaint;
    }

    /**
     * 小圆画笔
     * 
     * @return
     */
    private Paint smallCircle_Paint() {
        // No stroke width set here, so the hub and pointer reuse whatever width was last set.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(255, 0, 0));
        return mPaint;
    }

    /**
     * 透明小圆画笔
     * 
     * @return
     */
    private Paint tranSmallCircle_Paint() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(100, 255, 0, 0));
        return mPaint;
    }

    /**
     * 小刻度线画笔
     * 
     * @return
     */
    private Paint rulesLineSize_S_Paint() {
        // Style is FILL, but these paints are used with drawLine, where the stroke width sets the
        // line thickness.
        mPaint.setStrokeWidth(rulesLine_strokeWidth_s);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(100, 0, 0, 0));
        return mPaint;
    }
    
    /**
     * 大刻度线画笔
     * 
     * @return
     */
    private Paint rulesLineSize_B_Paint() {
        mPaint.setStrokeWidth(rulesLine_strokeWidth_b);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        return mPaint;
    }

    /**
     * 文本画笔
     * 
     * @return
     */
    private Paint text_Paint() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(100, 0, 0, 0));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(font_size);
        return mPaint;
    }
    
    /**
     * 指针画笔
     * 
     * @return
     */
    private Paint indicator_Paint() {
        // Same red paint as the hub; since the last tick drawn in onDraw is the unlabelled
        // 355-degree one, the pointer is drawn with the small tick stroke width.
        return smallCircle_Paint();
    }
    
    /**
     * 进度渐进线程
     */
    private class ProgressThread implements Runnable {

        private int currProgress;
        private int targetProgress;

        public ProgressThread(int currProgress, int targetProgress) {
            this.currProgress = currProgress;
            this.targetProgress = targetProgress;
        }

        @Override
        public void run() {
            // The current value is drawn before stepping, so both the start and the final target
            // are shown.
            setProgress(currProgress);

            // When the two values meet, nothing is reposted and the animation ends.
            if (currProgress < targetProgress) {
                currProgress++;
                // Reposts this same object, so the counter persists between steps.
                handler.postDelayed(this, 10); // 10毫秒刷一次
            } else if (currProgress > targetProgress) {
                currProgress--;
                handler.postDelayed(this, 10);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        // 手机屏幕宽高，取小值作为圆的直径
        int whMin = Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        
        // 计算宽度
        int contentWidth = whMin;
        // 宽度等于内容加左右内边框
        int desiredWidth = getPaddingLeft() + getPaddingRight() + contentWidth;

        // Each MeasureSpec mode sets width; the desired width is the smaller screen side plus
        // horizontal padding.
        switch (widthMode) {
            case MeasureSpec.EXACTLY: {
                // Child想精确的尺寸
                width = widthSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                // Child想要多大就多大，但是不能超出父容器
                width = Math.min(widthSize, desiredWidth);
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                // Child想要多大就多大，Parent不做任何限制
                width = desiredWidth;
                break;
            }
        }

        // 计算高度
        // 当进度为0时，刻度点相对圆心的y偏移
        // 由于圆与边框相切，则可根据坐标求出有效高度
        double extraHeight_zeroY = Math.sin(Math.toRadians(valueDegreeMap.get(0))) * (whMin / 2);
        int contentHeight = (int) (whMin / 2 + extraHeight_zeroY);
        // 高度等于内容加上下内边框
        int desiredHeight = getPaddingTop() + getPaddingBottom() + contentHeight;

        switch(heightMode){
            case MeasureSpec.EXACTLY:{
                // Child想精确的尺寸
                height = heightSize;
                break;
            }
            case MeasureSpec.AT_MOST:{
                // Child想要多大就多大，但是不能超出父容器
                height = Math.min(heightSize, desiredHeight);
                break;
            }
            case MeasureSpec.UNSPECIFIED:{
                // Child想要多大就多大，Parent不做任何限制
                height = desiredHeight;
                break;
            }
        }
        
        // 保存View的宽度和高度
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();

        // The radius is the smaller of whMin/(1+sin 170°) and half the width, minus half the
        // stroke so the ring stays inside; e.g. 1080×633 gives min(539.4, 540) minus half the
        // stroke, and the center y of radius plus half stroke makes the ring touch the top edge.
        int whMin = Math.min(width, height); // 控件宽高，取小值
        // 大圆半径
        float mBigCircleRadius = (float) (Math.min(whMin / (1 + Math.sin(Math.toRadians(valueDegreeMap.get(0)))), width / 2.0)
                - dialCircle_strokeWidth / 2); 

        // 填充颜色
        canvas.drawColor(Color.WHITE);
        
        // 圆心x坐标
        float circleX = width / 2;
        // 圆心y坐标
        float circleY = mBigCircleRadius + dialCircle_strokeWidth / 2;

        // 绘制外圈
        dialCircle_Paint();
        // The radius is then shrunk by the gap, so the ticks start just inside the ring.
        canvas.drawCircle(circleX, circleY, mBigCircleRadius, mPaint);
        
        // 缩小半径
        mBigCircleRadius = mBigCircleRadius - dialCircle_rulesLine_distance;
        
        // 绘制刻度线(360度)
        for ( int i = 0; i < 360; i += 5) {
            
            // 刻度线长度 
            float rulesLine_size;
            // Labelled angles get the longer, thicker black tick; all others get the short gray
            // one.
            if(isDrawText(i)){
                rulesLine_size = rulesLine_size_b;
                rulesLineSize_B_Paint();
            } else{
                rulesLine_size = rulesLine_size_s;
                rulesLineSize_S_Paint();
            }
            
            // 刻度线起点
            double extraWidth_startX = Math.cos(Math.toRadians(i)) * (mBigCircleRadius);
            // Canvas y grows downward, so angles run clockwise from the 3 o'clock direction and
            // 270 is straight up.
            double extraHeight_startY = Math.sin(Math.toRadians(i)) * (mBigCircleRadius);
            float startX = (float) (circleX + extraWidth_startX);
            float startY = (float) (circleY + extraHeight_startY);
            
            // 刻度线终点
            double extraWidth_stopX = Math.cos(Math.toRadians(i)) * (mBigCircleRadius-rulesLine_size);
            double extraHeight_stopY = Math.sin(Math.toRadians(i)) * (mBigCircleRadius-rulesLine_size);
            float stopX = (float) (circleX + extraWidth_stopX);
            float stopY = (float) (circleY + extraHeight_stopY);
            // Each tick runs from the shrunk radius inward by its length.
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
            
            // 由于大刻度线距离外圈比较近，那么文本也考虑写在大刻度线里
            if(isDrawText(i)){
                // 文本坐标
                double extraWidth_text = Math.cos(Math.toRadians(i)) * (mBigCircleRadius-rulesLine_size-30);
                // The label sits a further 30 raw pixels inward, a value not scaled by density.
                double extraHeight_text = Math.sin(Math.toRadians(i)) * (mBigCircleRadius-rulesLine_size-30);
                float textX = (float) (circleX + extraWidth_text);
                float textY = (float) (circleY + extraHeight_text);

                // 绘制文本
                text_Paint();
                // text_Paint centers the text horizontally on textX; textY is its baseline.
                canvas.drawText(degreeValueMap.get(i), textX, textY, mPaint);
            }
        }
        
        // 绘制圆心，透明小圆
        tranSmallCircle_Paint();
        // The translucent larger disc is drawn first so the opaque smaller one sits on top of it.
        canvas.drawCircle(circleX, circleY, mDefTranSmallCircleRadius, mPaint);
        
        // 绘制圆心，小圆
        smallCircle_Paint();
        canvas.drawCircle(circleX, circleY, mDefSmallCircleRadius, mPaint);
        
        // 绘制指针
        indicator_Paint();
        // The angle comes from valueDegreeMap and the tip stops one long-tick length inside the
        // tick radius.
        double extraWidth_stopX = Math.cos(Math.toRadians(valueDegreeMap.get(progress))) * (mBigCircleRadius-rulesLine_size_b);
        double extraHeight_stopY = Math.sin(Math.toRadians(valueDegreeMap.get(progress))) * (mBigCircleRadius-rulesLine_size_b);
        float stopX = (float) (circleX + extraWidth_stopX);
        float stopY = (float) (circleY + extraHeight_stopY);
        // The pointer starts at the hub center.
        canvas.drawLine(circleX, circleY, stopX, stopY, mPaint);
    }
}
