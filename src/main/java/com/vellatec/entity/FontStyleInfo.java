/*
 * Cloud font entry; FragmentHotFontStyle lists these and derives each local file name from the
 * last segment of fontStyleFile's URL.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 艺术字体，字体文件下载到 ApplicationLL.IMAGE_PATH
 */
public class FontStyleInfo extends BmobObject {
    public String name;
    public boolean isVip;
    public long fontFileSize;
    public BmobFile fontStyleFile;

    public BmobFile getFontStyleFile() {
        return fontStyleFile;
    }
}
