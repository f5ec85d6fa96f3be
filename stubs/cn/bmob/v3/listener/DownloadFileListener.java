// Stand-in for the Bmob cloud SDK: file download callback (bytes copied so far and speed, then the saved path).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class DownloadFileListener {
    public abstract void done(String savePath, BmobException e);

    public void onProgress(Integer value, long networkSpeed) {
    }
}
