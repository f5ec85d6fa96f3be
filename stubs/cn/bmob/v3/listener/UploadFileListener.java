// Stand-in for the Bmob cloud SDK: file upload callback (progress in percent, then done).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UploadFileListener {
    public abstract void done(BmobException e);

    public void onProgress(Integer value) {
    }
}
