/*
 * Lists FontStyleInfo entries in a ListView, showing each font's name, a VIP badge, whether its
 * file is downloaded and whether it is the font in use. Download state comes from whether the font
 * file already exists under the application's IMAGE_PATH, and the in-use state from comparing the
 * entry's name with the application's fontStyleName. Tapping a row's download label first requests
 * storage permission, then checks VIP access for VIP fonts. It then downloads the Bmob file into
 * IMAGE_PATH under the last segment of its URL, shows progress in that label, and refreshes the
 * list when the download finishes.
 */
package com.vellatec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;

import com.vellatec.constant.OnLoadDataListener;
import com.vellatec.entity.FontStyleInfo;
import com.vellatec.personalitysignin.R;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.util.NumberUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.usersystem.UserSystemUtils;

import java.io.File;
import java.util.ArrayList;

public class HotFontStyleListAdapter extends ABaseAdapter<FontStyleInfo> {

    public HotFontStyleListAdapter(Activity mActivity, ArrayList<FontStyleInfo> dataList) {
        super(mActivity, dataList);
    }
    /**
     * Kept in the row view's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder{
        //字体背景
        public LinearLayout hot_font_linearlayout_bg=null;
        //字体名字
        public TextView font_style_name=null;
        //字体下载
        public TextView font_style_down=null;
        //字体使用状态
        public TextView font_style_status=null;
        //是否字体vip
        public ImageView font_vip=null;
    }
    @Override
    public View getView(int position, View convertView) {
        ViewHolder viewHolder = null;
        // A null convertView means a new row is inflated and its holder created; otherwise the
        // holder stored on the recycled row is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, layout params declared on the XML root are not applied.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.font_style_item_view, null);
            viewHolder.hot_font_linearlayout_bg = (LinearLayout)convertView.findViewById(R.id.hot_font_linearlayout_bg);
            viewHolder.font_style_name = (TextView) convertView.findViewById(R.id.font_style_name);
            viewHolder.font_style_down = (TextView) convertView.findViewById(R.id.font_style_down);
            viewHolder.font_style_status = (TextView) convertView.findViewById(R.id.font_style_status);
            viewHolder.font_vip = (ImageView)convertView.findViewById(R.id.font_vip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FontStyleInfo entity = getItem(position);
        viewHolder.font_style_name.setText(""+entity.name);

        if(entity.isVip){
            viewHolder.font_vip.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not a
            // font is VIP.
            viewHolder.font_vip.setVisibility(View.INVISIBLE);
        }
        // The label has three states: no file on the entry shows the error text, a file already in
        // IMAGE_PATH shows downloaded, and anything else shows not downloaded.
        if(entity.getFontStyleFile()==null){
            viewHolder.font_style_down.setText(""+resources.getString(R.string.font_style_is_error));
        }else if(ApplicationCache.isExistFontStyle(application.IMAGE_PATH,entity.getFontStyleFile().getFileUrl())) {
            viewHolder.font_style_down.setText(""+resources.getString(R.string.font_style_is_down));
        }else{
            viewHolder.font_style_down.setText(""+resources.getString(R.string.font_style_is_not_down));
        }
        // Matching is by name, and fontStyleName must be non-null because equals is called on it.
        if(application.fontStyleName.equals(entity.name)){
            //当前正在使用的字体
            convertView.setBackgroundDrawable(resources.getDrawable(com.vellatec.platform.R.drawable.bule_corner_bg));
            viewHolder.font_style_status.setText(""+resources.getString(R.string.font_style_is_using));
            viewHolder.font_style_name.setTextColor(resources.getColor(com.vellatec.platform.R.color.white));
            viewHolder.font_style_status.setTextColor(resources.getColor(com.vellatec.platform.R.color.white));
            viewHolder.font_style_down.setTextColor(resources.getColor(com.vellatec.platform.R.color.white));
        }else{
            // An entry with no file and one not yet downloaded both get the same status text.
            if(entity.getFontStyleFile()==null){
                viewHolder.font_style_status.setText(""+resources.getString(R.string.font_style_is_using_down));
            }else if(!ApplicationCache.isExistFontStyle(application.IMAGE_PATH,entity.getFontStyleFile().getFileUrl())) {
                viewHolder.font_style_status.setText(""+resources.getString(R.string.font_style_is_using_down));
            }else{
                viewHolder.font_style_status.setText(""+resources.getString(R.string.font_style_is_not_using));
            }
            viewHolder.font_style_status.setTextColor(resources.getColor(com.vellatec.platform.R.color.black));
            viewHolder.font_style_name.setTextColor(resources.getColor(com.vellatec.platform.R.color.black));
            viewHolder.font_style_down.setTextColor(resources.getColor(com.vellatec.platform.R.color.black));
            convertView.setBackgroundDrawable(resources.getDrawable(com.vellatec.platform.R.drawable.white_corner_bg));
        }
        // The listener keeps this row's label so download progress can be written into it.
        viewHolder.font_style_down.setOnClickListener(new ViewOnclickListener(position,viewHolder.font_style_down));
        return convertView;
    }
    class  ViewOnclickListener implements View.OnClickListener {
        public int pos;
        public TextView font_style_down=null;
        public ViewOnclickListener(int pos,TextView down){
            this.pos=pos;
            this.font_style_down=down;
        }

        @Override
        public void onClick(View v) {
            // The download steps run only from loadSuccess, so storage permission must be granted
            // first.
            UserSystemUtils userSystemUtils=new UserSystemUtils();
            userSystemUtils.checkStorage(mActivity, new OnLoadDataListener() {
                @Override
                public void loadSuccess() {
                    // The item is read from the list at tap time by position, so a list changed
                    // since binding can make the tap act on a different item.
                    if(dataList.get(pos)!=null){
                        BmobFile fontStyleFile = dataList.get(pos).getFontStyleFile();
                        final long totalSize = dataList.get(pos).fontFileSize;
                        if(dataList.get(pos).isVip){
                            // VIP fonts download only when verificationUser returns true for the
                            // current user, with the VIP tip passed to it.
                            if(commonBusiness.verificationUser(resources.getString(R.string.vip_tip))){
                                //开始下载
                                downByBomb(fontStyleFile,totalSize);
                            }
                        }else{
                            //开始下载
                            downByBomb(fontStyleFile,totalSize);
                        }
                    }
                }
                private void downByBomb(BmobFile fontStyleFile,final long totalSize){
                    if(fontStyleFile==null){
                        return;
                    }
                    // The local path is taken from the file's URL, so an existing file there is
                    // treated as already downloaded and no second download starts.
                    final File file=getFontDownPathFile(fontStyleFile.getFileUrl());
                    if(file.exists()){
                        AlertUtil.showDialogAlert(mActivity,"该字体已下载");
                    }else{
                        AlertUtil.showShort(mActivity,"正在下载中，请耐心等待...");

                        if(fontStyleFile!=null){
                            fontStyleFile.download(file, new DownloadFileListener() {

                                @Override
                                public void done(String savePath, BmobException e) {
                                    if(e==null){
                                        //下载成功
                                        AlertUtil.showDialogAlert(mActivity,"下载新字体成功！"+file.getAbsolutePath());
                                        // The refresh rebinds the rows so the label changes from
                                        // progress text to the downloaded state.
                                        notifyDataSetChanged();
                                    }else{
                                        //下载失败
                                        AlertUtil.showDialogAlert(mActivity,"下载新字体失败");
                                    }
                                }
                                @Override
                                public void onProgress(Integer value, long newworkSpeed) {
                                    LogUtil.e("Face","下载进度：totalSize"+totalSize+"value"+value+"newworkSpeed"+newworkSpeed);
                                    // The label shows NumberUtil's percentage of the absolute
                                    // progress value against the entry's stored file size.
                                    long mLength=Math.abs(value);
                                    font_style_down.setText("下载进度："+ NumberUtil.getPercent(mLength,totalSize));
                                }
                            });
                        }
                    }
                }
            });
        }
    }
    private File getFontDownPathFile(String fontFileUrl){
        // Keeps only the text after the last slash: "a/b/font.ttf" gives "font.ttf", and a URL
        // with no slash gives lastIndexOf -1 + 1 = 0, so the whole string is used.
        String fileName=fontFileUrl.substring(fontFileUrl.lastIndexOf("/")+1);
        String fontFilePath=application.IMAGE_PATH+"/"+fileName;
        LogUtil.e("Face","fileName"+fileName+"*fontFilePath"+fontFilePath);
        return new File(fontFilePath);
    }
}
