// Stand-in for the Bmob cloud SDK: a file column; upload copies the file into the backend's folder on this device, download copies it back out.
package cn.bmob.v3.datatype;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile implements Serializable {
    private String filename;
    private String url;
    private File file;

    public BmobFile(File file) {
        this.file = file;
        this.filename = file.getName();
    }

    /** 从表里读出的文件列 */
    public BmobFile(String filename, String url) {
        this.filename = filename;
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileUrl() {
        return url;
    }

    /** 复制到 files/bmob/files/<id>/<文件名>，url 为 file:// 路径；进度为百分比 */
    public void uploadblock(final UploadFileListener listener) {
        BmobException err = null;
        // Unlike the SDK's background network upload, the copy blocks the calling thread, and the
        // progress callbacks are posted while it runs.
        try {
            if (!file.isFile()) throw new BmobException(9016, "file does not exist: " + file);
            File dest = new File(Bmob.dir(), "files/" + UUID.randomUUID().toString().replace("-", "").substring(0, 10) + "/" + filename);
            dest.getParentFile().mkdirs();
            final long total = Math.max(file.length(), 1);
            copy(file, dest, (done, speed) -> {
                final int percent = (int) (done * 100 / total);
                Bmob.post(() -> listener.onProgress(percent));
            });
            url = "file://" + dest.getAbsolutePath();
        } catch (Exception e) {
            err = e instanceof BmobException ? (BmobException) e : new BmobException(9015, String.valueOf(e));
        }
        final BmobException e = err;
        Bmob.post(() -> listener.done(e));
    }

    /** 从 url 复制到 target；进度为已复制的字节数和每秒字节数 */
    public void download(final File target, final DownloadFileListener listener) {
        BmobException err = null;
        try {
            File src = url == null ? null : new File(url.startsWith("file://") ? url.substring(7) : url);
            if (src == null || !src.isFile()) throw new BmobException(9016, "file does not exist: " + url);
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            copy(src, target, (done, speed) -> Bmob.post(() -> listener.onProgress((int) done, speed)));
        } catch (Exception e) {
            err = e instanceof BmobException ? (BmobException) e : new BmobException(9015, String.valueOf(e));
        }
        final BmobException e = err;
        Bmob.post(() -> listener.done(e == null ? target.getAbsolutePath() : null, e));
    }

    private interface Progress {
        void on(long done, long speed);
    }

    private static void copy(File from, File to, Progress progress) throws Exception {
        long start = SystemClock.uptimeMillis();
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                progress.on(done, done * 1000 / Math.max(SystemClock.uptimeMillis() - start, 1));
            }
        }
        if (done == 0) progress.on(0, 0);
    }
}
