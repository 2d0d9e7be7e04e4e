package com.fenvolin.net.handler;

import com.fenvolin.net.RequestEntity;
import com.fenvolin.net.request.IRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;

public class FileResponseHandler extends DefaultResponseHandler {
    /**
     * 下载的目标文件
     */
    private final File mFile;

    /**
     * 将响应数据下载到指定文件
     *
     * 重写{@link #onFileSuccess(int, Header[], File)} 以及
     * {@link #onFileFailure(int, File, Throwable)} 处理下载成功与失败。
     *
     * @param file 接收响应数据的文件
     */
    public FileResponseHandler(File file) {
        this.mFile = file;
    }

    /**
     * 请求下载成功时调用
     *
     * @param statusCode the status code of the response
     * @param headers    返回的headers
     * @param file       接收返回数据的文件
     */
    public void onFileSuccess(int statusCode, Header[] headers, File file) {

    }


    /**
     * 请求下载成功时调用，在{@link #onFileSuccess(int, Header[], File)}之后
     *
     * @param statusCode the status code of the response
     * @param file       接收返回数据的文件
     */
    public void onFileReceived(int statusCode, File file) {

    }

    /**
     * 下载失败时调用，此时文件已被删除
     *
     * @param statusCode the status code of the response
     * @param throwable  异常信息
     * @param file       接收数据的文件
     */
    public void onFileFailure(int statusCode, File file, Throwable throwable) {

    }

    /**
     * 下载失败时调用，此时文件已被删除
     *
     * @param headers   返回的headers
     * @param file      接收数据的文件
     * @param throwable 异常信息
     */
    public void onFileFailureWithHeaders(Header[] headers, File file, Throwable throwable) {

    }

    @Override
    public final void onSuccess(IRequest request, int statusCode, Header[] headers, byte[] responseBody) {
        onFileSuccess(statusCode, headers, mFile);
        onFileReceived(statusCode, mFile);
    }

    @Override
    public final void onFailure(IRequest request, int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
        onFileFailureWithHeaders(headers, mFile, throwable);
        onFileFailure(statusCode, mFile, throwable);
    }

    /**
     * 将响应流写入目标文件并发布下载进度
     */
    @Override
    public byte[] parseResponse(IRequest request, Header[] headers, InputStream inputStream, int length, RequestEntity requestEntity) throws Exception {
        if (inputStream == null || mFile == null) {
            return null;
        }
        File parent = mFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        FileOutputStream out = new FileOutputStream(mFile);
        int totalRead = 0;
        try {
            byte[] tmp = new byte[DEFAULT_POOL_SIZE];
            int read = -1;
            while ((read = inputStream.read(tmp)) != -1) {
                if (requestEntity.isCancelled()) {
                    break;
                }
                totalRead += read;
                out.write(tmp, 0, read);
                if (!requestEntity.isCancelled()) {
                    publishProgress(length <= 0 ? 100 : (int) (totalRead * 100L / length));
                }
            }
        } finally {
            out.flush();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }
}
