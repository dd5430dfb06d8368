/*
 * Downloads a file over HTTP on a background thread into the external Download folder, writing it
 * under a .apk.tmp name and renaming it to .apk only after the stream is read to the end without
 * cancellation. Progress goes through publishProgress to onProgressUpdate, which hands it to each
 * registered ProgressListener on the main thread: 0 to 99 while streaming, 100 after the rename,
 * and -1 on any exception. onPreExecute calls onDownloadStart on the listeners before the
 * background work begins.
 */
package com.galbevel.newconcept.download;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Apk 文件的下载器
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * addListener keeps duplicates out of this list.
     */
    private ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();

    /**
     * 下载开始与下载进度的回调
     */
    public interface ProgressListener {
        void onProgress(int progress);

        void onDownloadStart();
    }

    @Override
    protected String doInBackground(String... arg0) {
        //arg0[0]:下载地址; arg0[1]:文件名后缀
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL httpUrl = new URL(arg0[0]);
            conn = (HttpURLConnection) httpUrl.openConnection();
            inputStream = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length, and the percentage below
            // then stays 0.
            int all_size = conn.getContentLength();
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/com.galbevel.newconcept/files/Download");
            if (!file.exists()) {
                file.mkdirs();
            }
            File apk = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/com.galbevel.newconcept/files/Download/newconcept" + arg0[1] + ".apk.tmp");
            fos = new FileOutputStream(apk);
            byte[] buffer = new byte[1024];
            int len = 0;
            int total_size = 0;
            // isCancelled is checked before each read, so cancel() stops the copy between
            // 1024-byte chunks; end of stream also ends the loop.
            while (!isCancelled() && (len = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                fos.flush();
                total_size += len;
                // Float math avoids integer division; for example, 1024 of 4096 bytes gives 1024 *
                // 1.0f / 4096 * 100 = 25.
                int process = all_size > 0 ? (int) (total_size * 1.0f / all_size * 100f) : 0;//已下载百分比
                // Capped at 99, so 100 is reported only by the completion step below.
                if (process >= 100) {
                    process = 99;
                }
                publishProgress(process);
            }
            // The finally block closes the streams again and swallows any exception from that.
            inputStream.close();
            fos.close();
            //下载完成,去掉 tmp 后缀
            File apk_ = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/com.galbevel.newconcept/files/Download/newconcept" + arg0[1] + ".apk.tmp");
            // A cancelled download keeps its .tmp name, so a partial file never carries the .apk
            // name.
            if (apk_.exists() && !isCancelled()) {
                apk_.renameTo(new File(Environment.getExternalStorageDirectory()
                        + "/Android/data/com.galbevel.newconcept/files/Download/newconcept" + arg0[1] + ".apk"));
                publishProgress(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress(-1);//下载失败
        } finally {
            try {
                if (fos != null) fos.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /**
     * 添加监听
     */
    public void addListener(ProgressListener progressListener) {
        // indexOf uses equals, so the same listener is added at most once.
        if (listeners.indexOf(progressListener) < 0) {
            this.listeners.add(progressListener);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Iterates over a copy, so a listener may call removeListener from onProgress without a
        // ConcurrentModificationException.
        for (ProgressListener l : new ArrayList<ProgressListener>(listeners)) {
            l.onProgress(values[0]);
        }
    }

    public void removeListener(ProgressListener progressListener) {
        this.listeners.remove(progressListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        for (ProgressListener l : listeners) {
            l.onDownloadStart();
        }
    }
}
