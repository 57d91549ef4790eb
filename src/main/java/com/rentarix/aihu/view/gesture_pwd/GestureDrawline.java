/*
 * Renders a touch-drawn unlock pattern over a list of GesturePoint targets and turns it into a
 * string of point numbers. Touch events hit-test the points, append each newly reached number to a
 * buffer and record connecting segments. Those segments are drawn into an off-screen bitmap that
 * onDraw simply copies to the screen. On finger lift the buffer is either compared with the stored
 * password (verify mode) or handed to the callback (set mode). The caller must size the bitmap
 * through setWh first, and calls clearDrawlineState to show an error path and reset the buffer,
 * segments and point states.
 */
package com.rentarix.aihu.view.gesture_pwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势绘图类
 */
public class GestureDrawline extends View {

    /**
     * Single stroke paint shared by all line drawing; its color is switched to mErrLine by the
     * error display and back to mDefaultLine at the start of each accepted touch event.
     */
    private Paint paint;

    /**
     * Off-screen picture that onDraw copies; it is created only by setWh, and canvas draws into it
     * so lines persist between frames until explicitly cleared.
     */
    private Bitmap bitmap;

    private Canvas canvas;

    /**
     * 记录两点之间的联系线
     */
    private List<Pair<GesturePoint, GesturePoint>> lineList;

    /**
     * 记录需要经过的中问点被自动经过
     * key ：num,num (小号在前, 例如 1,3 )
     * value : GesturePoint实例
     */
    private Map<String, GesturePoint> autoCheckPointMap;

    /**
     * 当前点
     */
    private GesturePoint currentPoint;

    /**
     * 开始画线时,触摸点的初始位置
     */
    private int mov_x;
    private int mov_y;

    private int[] screenDispaly;

    /**
     * Targets for hit-testing and middle-point lookup; the constructor already iterates it to
     * build the middle-point map, so it must be set by then.
     */
    private List<GesturePoint> list;

    /**
     * 正在验证或设置的密码
     */
    private StringBuilder passWordSb;

    private GestureCallBack callBack;

    /**
     * 是否是验证手势密码状态 ，false:设置手势密码
     */
    private boolean isVerify;

    /**
     * Expected number sequence in verify mode, compared by equals with the buffer on finger lift.
     */
    private String passWord;

    /**
     * 控制是否可以作画
     */
    private boolean isDrawEnable = true;

    private int mDefaultLine = Color.rgb(255, 255, 255);
    private int mErrLine = Color.rgb(154, 7, 21);

    public void setCallBack(GestureCallBack callBack) {
        this.callBack = callBack;
    }

    public List<GesturePoint> getList() {
        return list;
    }

    public void setList(List<GesturePoint> list) {
        this.list = list;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getDefaultLine() {
        return mDefaultLine;
    }

    public void setDefaultLine(int mDefaultLine) {
        this.mDefaultLine = mDefaultLine;
    }

    public int getErrLine() {
        return mErrLine;
    }

    public void setErrLine(int mErrLine) {
        this.mErrLine = mErrLine;
    }

    /**
     * Must be called with the view size before the first draw or touch, since onDraw and every
     * line operation use the bitmap and canvas created here; calling it again discards whatever
     * was drawn.
     */
    public void setWh(int width, int height) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas();
        this.canvas.setBitmap(bitmap);
    }


    /**
     * 构造函数
     */
    public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);

        this.paint = new Paint(Paint.DITHER_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(10);
        this.paint.setColor(mDefaultLine);
        this.paint.setAntiAlias(true);

        this.list = list;
        this.lineList = new ArrayList<>();
        // Runs after list is assigned because the map values are looked up in that list.
        initAutoCheckPointMap();

        this.callBack = callBack;
        this.isVerify = isVerify;
        this.passWordSb = new StringBuilder();
        this.passWord = passWord;
    }

    /**
     * 根据设定的规则，初始化自动路过点
     */
    private void initAutoCheckPointMap() {
        // Keys always put the smaller number first so a pair is found in either drawing direction;
        // only these eight pairs have a middle point, and a number missing from list stores null,
        // which later counts as no middle point.
        this.autoCheckPointMap = new HashMap<>();
        //初始化规则
        autoCheckPointMap.put("1,3", this.getGesturePointByNum(2));
        autoCheckPointMap.put("1,7", this.getGesturePointByNum(4));
        autoCheckPointMap.put("1,9", this.getGesturePointByNum(5));
        autoCheckPointMap.put("2,8", this.getGesturePointByNum(5));
        autoCheckPointMap.put("3,7", this.getGesturePointByNum(5));
        autoCheckPointMap.put("3,9", this.getGesturePointByNum(6));
        autoCheckPointMap.put("4,6", this.getGesturePointByNum(5));
        autoCheckPointMap.put("7,9", this.getGesturePointByNum(8));
    }


    /**
     * 根据num在集合中查找GesturePoint实例
     */
    private GesturePoint getGesturePointByNum(int num) {
        // Linear search returning the first point with that number, or null when none matches.
        for (GesturePoint g : list) {
            if (g.getNum() == num) {
                return g;
            }
        }
        return null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, 0, 0, null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While an error path is on show the event is consumed but ignored, so the path cannot
        // change before the scheduled reset runs.
        if (!isDrawEnable)
            return true;
        this.paint.setColor(mDefaultLine);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mov_x = (int) event.getX();
                this.mov_y = (int) event.getY();

                // A press outside every point leaves currentPoint null; the first point reached
                // while moving then starts the path.
                currentPoint = getPointAt(mov_x, mov_y);
                if (currentPoint != null) {
                    currentPoint.setPointState(1);
                    passWordSb.append(currentPoint.getNum());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Redrawing only the committed segments erases the finger-following line from the
                // previous move event.
                clearScreenAndDrawList();
                GesturePoint pointAt = getPointAt((int) event.getX(), (int) event.getY());
                if (currentPoint == null && pointAt == null)
                    return true;
                if (currentPoint == null) { //开始画线初始点为中问点时
                    currentPoint = pointAt;
                    currentPoint.setPointState(1);
                    passWordSb.append(currentPoint.getNum());
                }
                // Only a different, not yet visited point extends the path; state 1 is what marks
                // a point as visited, so each point enters the password at most once.
                if (pointAt != null && !currentPoint.equals(pointAt) && 1 != pointAt.getPointState()) {
                    canvas.drawLine(currentPoint.getCenterX(), currentPoint.getCenterY(), pointAt.getCenterX(), pointAt.getCenterY(), this.paint);
                    pointAt.setPointState(1);
                    // Example: going from 1 to 3 while 2 is unvisited records segments 1-2 and 2-3
                    // and appends "23"; if 2 was already visited, a single 1-3 segment is recorded
                    // and only "3" is appended.
                    GesturePoint betweenCheckPoint = getBetweenCheckPoint(currentPoint, pointAt);
                    if (betweenCheckPoint != null && 1 != betweenCheckPoint.getPointState()) {
                        Pair<GesturePoint, GesturePoint> pair = new Pair<>(currentPoint, betweenCheckPoint);
                        lineList.add(pair);
                        passWordSb.append(betweenCheckPoint.getNum());
                        pair = new Pair<>(betweenCheckPoint, pointAt);
                        lineList.add(pair);
                        passWordSb.append(pointAt.getNum());
                        betweenCheckPoint.setPointState(1);
                        currentPoint = pointAt;
                    } else {
                        Pair<GesturePoint, GesturePoint> pair = new Pair<>(currentPoint, pointAt);
                        lineList.add(pair);
                        passWordSb.append(pointAt.getNum());
                        currentPoint = pointAt;
                    }
                } else {
                    // This temporary line to the finger is not stored in lineList, so the next
                    // move or the lift erases it.
                    canvas.drawLine(currentPoint.getCenterX(), currentPoint.getCenterY(), event.getX(), event.getY(), this.paint);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                clearScreenAndDrawList();
                invalidate();
                if (isVerify) {  //验证状态
                    // The buffer holds numbers in touch order without separators; touching 1 then
                    // 9 yields "159" because 5 is added as the middle point.
                    if (passWord.equals(passWordSb.toString())) { //密码正确
                        callBack.checkedSuccess();
                    } else {
                        callBack.checkedFail();
                    }
                } else {  //设置密码状态
                    callBack.onGestureCodeInput(passWordSb.toString());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 重置绘图状态
     */
    public void clearDrawlineState(long msecond) {

        // A positive delay first disables drawing and paints the error path; zero or less skips
        // that and only schedules the reset.
        if (msecond > 0) {
            isDrawEnable = false;
            /**显示错误状态*/
            drawErrorPathTip();
        }
        // new Handler() binds to the calling thread's Looper and throws if it has none, so this
        // must be called from a thread that has one, such as the UI thread.
        new Handler().postDelayed(new clearStateRunnable(), msecond);

    }


    /**
     * Resets all attempt state and re-enables drawing; the new buffer, empty lineList and state 0
     * on each point make the next touch start a fresh path.
     */
    final class clearStateRunnable implements Runnable {
        @Override
        public void run() {
            /**清空记录*/
            passWordSb = new StringBuilder();
            lineList.clear();
            currentPoint = null;
            clearScreenAndDrawList();
            for (GesturePoint r : list) {
                r.setPointState(0);
            }
            invalidate();
            isDrawEnable = true;
        }
    }

    /**
     * 判断xy点当前在哪个点的圆中
     *
     * @return 返回所在点对象, 不在任何一个点所画的圆中则返回null
     */
    private GesturePoint getPointAt(int x, int y) {

        // Tests each point's bounding box, left and top inclusive, right and bottom exclusive, and
        // returns the first match in list order.
        for (GesturePoint r : list) {
            int leftX = r.getLeftX();
            int rightX = r.getRightX();
            if (x < leftX || x >= rightX) { //不在圆的左右水平范围内
                continue;
            }
            int topY = r.getTopY();
            int bottomY = r.getBottomY();
            if (y < topY || y >= bottomY) {//不在圆的上下垂直范围内
                continue;
            }
            return r;
        }
        return null;
    }


    /**
     * 获取a,b两点之间有没有隐藏的需要经过的点
     *
     * @return 中问点 (例如 a,b 为点1,3 将返回点2 , 没有中问点则返回null)
     */
    private GesturePoint getBetweenCheckPoint(GesturePoint a, GesturePoint b) {
        // Builds the same smaller-first key as initAutoCheckPointMap, so 3 to 1 and 1 to 3 both
        // look up "1,3"; pairs not in the map give null.
        int anum, bnum;
        anum = a.getNum();
        bnum = b.getNum();
        String key;
        if (anum < bnum) {
            key = anum + "," + bnum;
        } else {
            key = bnum + "," + anum;
        }
        return autoCheckPointMap.get(key);
    }

    /**
     * 根据保存的相邻点连线记录(lineList)进行绘制
     */
    private void clearScreenAndDrawList() {
        //清屏
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //遍历绘制路线
        for (Pair<GesturePoint, GesturePoint> p : lineList) {
            canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(), p.second.getCenterX(), p.second.getCenterY(), this.paint);
        }
    }

    /**
     * 绘制错误状况
     */
    private void drawErrorPathTip() {
        //清屏
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The error color stays on the paint until the next accepted touch event restores the
        // default.
        this.paint.setColor(mErrLine);

        // With a single touched point there are no segments, so that point alone is marked.
        if (lineList.isEmpty()) {
            if (currentPoint != null) {
                currentPoint.setPointState(16);
            }
        }

        //遍历绘制路线
        for (Pair<GesturePoint, GesturePoint> p : lineList) {
            // Both endpoints of every segment get state 16, so all points of the path are marked,
            // not just the lines.
            p.first.setPointState(16);
            p.second.setPointState(16);
            canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(), p.second.getCenterX(), p.second.getCenterY(), this.paint);
        }
        // Needed because this runs from clearDrawlineState, outside the touch handlers that
        // invalidate on their own.
        invalidate();

    }


}
