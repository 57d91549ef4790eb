/*
 * A grid-style BaseAdapter of case photo codes, given as one comma-separated string. A code equal
 * to "add" shows the add image; every other code is loaded through SickImageDisplayer with a
 * default placeholder. The adapter also keeps a list of "red" codes that get a red border and can
 * be exported as JSON. setData drops red codes that are no longer in the photo list.
 */
package com.rentarix.aihu.module.workbench.sick.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.ImageDisplayer;
import com.rentarix.aihu.cache.SickImageDisplayer;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SickImgsAdapter extends BaseAdapter {

    /**
     * The raw string passed to setData, returned as is by getPhotoCodes.
     */
    private String photoCodes;
    private String[] mPhotos;
    private Context mContext;

    public SickImgsAdapter(Context context, String photoCodes) {
        mContext = context;
        setData(photoCodes);
    }

    public SickImgsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Placeholder decoded once, on the first getView, and shared by all rows.
     */
    private BitmapDrawable defaultDrawble;

    /**
     * Red marks are kept only if their code is still one of the codes in the new string.
     */
    public void setData(String photoCodes) {
        // redPhotoCode is a field initializer, so it already exists when the constructor calls
        // setData.
        this.photoCodes = photoCodes;
        if (mPhotos != null) {
            mPhotos = null;
        }
        if (!TextUtils.isEmpty(photoCodes)) {
            mPhotos = photoCodes.split(",");
        }
        // Example: red codes [a, c] with the new string "a,b" leaves [a]. An empty string clears
        // all red codes.
        List<String> delData = new ArrayList<>();
        List<String> current = mPhotos != null ? Arrays.asList(mPhotos) : new ArrayList<String>();
        for (String code : redPhotoCode) {
            if (!current.contains(code)) {
                delData.add(code);
            }
        }
        redPhotoCode.removeAll(delData);
        notifyDataSetChanged();
    }

    /**
     * Each red code becomes a key mapped to "1", so duplicates collapse: [a, a, b] gives
     * {"a":"1","b":"1"}.
     */
    public String getRedCodeJson() {
        JSONObject jsonObject = new JSONObject();
        for (String code : redPhotoCode) {
            try {
                jsonObject.put(code, "1");
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    private List<String> redPhotoCode = new ArrayList<>();

    /**
     * Duplicates are not checked, and the grid is refreshed so the border appears right away.
     */
    public void addRedPhotoCode(String code) {
        redPhotoCode.add(code);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotos != null ? mPhotos.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {

        if (mPhotos != null && mPhotos.length > position) {
            return mPhotos[position];
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (defaultDrawble == null) {
            defaultDrawble = new BitmapDrawable(NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.default_sick));
        }
        ViewHolder holder = null;
        // A recycled view without a holder tag is treated like a new one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sick_case_img, null);
            holder.img = (ImageView) convertView.findViewById(R.id.service_sick_case_item_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = (String) getItem(position);
        // The path is stored on the image view before loading, so the view is tagged with the code
        // it currently shows.
        holder.img.setTag(path);
        if (!TextUtils.isEmpty(path)) {
            // "add" is a marker entry that shows the add drawable instead of a photo.
            if (path.equals("add") && path.equals(holder.img.getTag())) {
                holder.img.setImageResource(R.drawable.sick_case_add);
            } else {
                SickImageDisplayer.getInstance().get(path, holder.img, defaultDrawble);
            }
            // The background is reset to 0 for codes that are not red, because a recycled view may
            // still carry another row's red border.
            if (redPhotoCode.contains(path)) {
                holder.img.setBackgroundResource(R.drawable.shape_border_red);
            } else {
                holder.img.setBackgroundResource(0);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
    }

    public String[] getDatas() {
        return mPhotos;
    }

    public String getPhotoCodes() {
        return photoCodes;
    }

    /**
     * The callback is set on SickImageDisplayer.getInstance(), not on this adapter.
     */
    public void setOnImgDeal(ImageDisplayer.OnImgDeal onImgDeal) {
        SickImageDisplayer.getInstance().setOnImgDeal(onImgDeal);
    }
}
