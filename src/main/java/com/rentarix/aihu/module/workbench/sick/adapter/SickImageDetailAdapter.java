/*
 * A ViewPager adapter that pages through case images given as one comma-separated string of codes.
 * Each page is a new ImageView. A code with a file under FolderUtil.DIR_IMAGE is decoded, rotated
 * and zoomed straight away; otherwise the file is downloaded into that folder and shown once it
 * arrives. Zooming is set up through a PhotoViewAttacher built from a layout listener on the
 * pager. destroyItem removes that listener again using the view's tag. getItemPosition returns
 * POSITION_NONE, so each setDatas rebuilds every page.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.BitmapUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.ImageUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

@NBSInstrumented
public class SickImageDetailAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Holds the codes split from the last setDatas call; null means no pages.
     */
    private String[] mPhotos;

    public SickImageDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * 获取指定位置的图片的路径
     *
     * @param index 图片的位置索引号
     * @return 图片的路径
     */
    public String getSelectItem(int index) {
        // Returns null when there is no list or the index is past the end.
        if (mPhotos != null && mPhotos.length > index) {
            return mPhotos[index];
        }
        return null;
    }

    /**
     * 放入图片的路径
     *
     * @param allPhotos   以逗号分隔的图片路径
     */
    public void setDatas(String allPhotos) {
        // The old array is dropped first, so an empty or null string leaves no pages rather than
        // the previous ones.
        if (mPhotos != null) {
            mPhotos = null;
        }
        if (!TextUtils.isEmpty(allPhotos)) {
            // Java's split drops trailing empty strings, so "a,b," gives two pages, not three.
            mPhotos = allPhotos.split(",");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are created on demand for the current array; a page for a position the array no
        // longer has would throw here.
        String path = mPhotos[position];
        final ImageView imageview = new ImageView(mContext);
        initView(path, imageview);
        // The page fills the pager in both directions.
        container.addView(imageview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The listener is on the container, so every layout change of the pager builds a
                // new PhotoViewAttacher for this page's image.
                PhotoViewAttacher attacher = new PhotoViewAttacher(imageview);
            }
        };
        container.addOnLayoutChangeListener(listener);
        // The listener is kept in the view's tag because destroyItem needs that same object to
        // unregister it from the container.
        imageview.setTag(listener);
        return imageview;
    }

    private void initView(String codeID, final ImageView imageView) {
        // An empty code leaves the page as a blank ImageView.
        if (TextUtils.isEmpty(codeID)) {
            return;
        }

        String imgDir = FolderUtil.DIR_IMAGE;
        String imgPath = imgDir + "/" + codeID;
        File file = new File(imgPath);
        if (file.exists()) {
            // 加载本地原图,拍摄的原图带有旋转角度
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgPath);
            int digree = ImageUtil.getDegree(imgPath);
            bitmap = ImageUtil.rotateBitmap(digree, bitmap);
            bitmap = BitmapUtil.imageZoom(bitmap);
            imageView.setImageBitmap(bitmap);
        } else {
            // A missing file is requested by code into FolderUtil.DIR_IMAGE. The callback shows it
            // only if the returned path exists, and that bitmap is rotated but not zoomed.
            DownloadRequest.getInstance().downFile(new SLDUICallback() {

                @Override
                public void onResponse(SLDResponse sldResponse) {
                    String filePath = (String) sldResponse.getData();
                    if (new File(filePath).exists()) {
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath);
                        int digree = ImageUtil.getDegree(filePath);
                        final Bitmap rotated = ImageUtil.rotateBitmap(digree, bitmap);
                        // The rotated bitmap is set on the view inside a runnable posted through
                        // SLDThread.getInstance().mainThread.
                        SLDThread.getInstance().mainThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(rotated);
                            }
                        });
                    }
                }
            }, codeID, FolderUtil.DIR_IMAGE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Without removing the listener, the pager would keep building attachers for pages that
        // were already destroyed.
        Object listener = ((View) object).getTag();
        if (listener instanceof View.OnLayoutChangeListener) {
            container.removeOnLayoutChangeListener((View.OnLayoutChangeListener) listener);
        }
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so notifyDataSetChanged after setDatas destroys and
        // rebuilds all of them.
        return PagerAdapter.POSITION_NONE;
    }
}
