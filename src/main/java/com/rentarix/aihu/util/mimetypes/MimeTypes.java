/*
 * Maps file names to MIME types and MIME types to icon resource ids. A lookup asks Android's
 * MimeTypeMap first and falls back to the table filled through put. The two tables are kept apart:
 * put with an icon stores the icon under the MIME string exactly as passed, while the type table
 * stores the lowercased MIME string.
 */
package com.rentarix.aihu.util.mimetypes;

import android.webkit.MimeTypeMap;

import com.rentarix.aihu.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
    private Map<String, String> mMimeTypes;
    private Map<String, Integer> mIcons;

    public MimeTypes(){
        mMimeTypes = new HashMap<String, String>();
        mIcons = new HashMap<>();
    }

    public void put(String extension, String mimeType, int icon){
        put(extension, mimeType);
        mIcons.put(mimeType, icon);
    }

    public void put(String extension, String mimeType){
        String lowerMimeType = mimeType.toLowerCase();
        mMimeTypes.put(extension, lowerMimeType);
    }

    public String getMimeType(String file){
        String extension = FileUtil.getExtension(file);
        if(extension.length() > 0){
            // Drops the first character of the extension before asking the platform map; an
            // extension the platform doesn't know falls through to the table.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
            if(mimeType != null){
                return mimeType;
            }
        }
        String lowerExtension = extension.toLowerCase();
        String mimeType = mMimeTypes.get(lowerExtension);
        return mimeType == null ? "*/*" : mimeType;
    }

    public int getIcon(String mimeType){
        Integer icon = mIcons.get(mimeType);
        return icon == null ? 0 : icon;
    }
}
