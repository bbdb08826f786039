/*
 * Uploads a video file to an HTTP server in chunks on the IntentService worker thread.
 * onHandleIntent reads the server address, file path, session id, name and title from the intent
 * extras. It then calls uploadFile in a loop, and each call sends one POST whose X-Content-Range
 * header names a byte range, then updates currentPosition from the server's reply. The public
 * static flags isRunning and isStop are shared with the rest of the app: clearing isRunning ends
 * the loop at the next call, and setting isStop makes each call wait and rebroadcast progress
 * instead of sending. Progress, path, title and the pause flag go out as broadcasts whose action
 * is two string resources joined.
 */
package com.telnovel.game.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telnovel.game.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @ClassName: VideoUpService
 * @Description: 视频上传服务
 */
public class VideoUpService extends IntentService {
    private static final String TAG = "VideoUpService";
    /**
     * Used for both the connect and the read timeout, in milliseconds, so 100000000 is about 27.8
     * hours.
     */
    private static final int TIME_OUT = 100000000; // 超时时间
    /**
     * Chunk size after the first probe: 200 * 1024 = 204800 bytes read from the file per request.
     */
    private static final int TIME_LONG = 200 * 1024; // 每次读取的长度
    private String urlAddress = ""; // 上传地址
    private String videoPath = ""; // 视频路径
    private String sessionId = ""; // 上传sessionid
    private String videoName = ""; // 视频名字
    public static final String VIDEO_NAME = "VIDEONAME";
    public static final String VIDEO_TITLE = "VIDEOTITLE";
    public static final String VIDEO_PATH = "VIDEOPATH";
    public static final String PROGRESSBAR_NUM = "PROGRESSBARNUM";
    public static final String BUTTON_STATE = "BUTTONSTATE";
    public static final String ADDRESS = "ADDRESS";
    public static final String SESSION_ID = "SESSIONID";
    private String videoTitle = ""; // 视频描述
    /**
     * Holds the last byte position the server reported, as a decimal string, or the marker
     * "success" once a 200 reply carried a success line; uploadFile takes it as its start position
     * and overwrites it from each reply.
     */
    private String currentPosition = "0"; // 上传开始位置
    /**
     * Percentage from 0 to 100 kept as a string, recomputed on each 201 reply and rebroadcast
     * while paused.
     */
    private String progressbarNum = "0"; // 广播传送的进度条需要的信息
    /**
     * Set in onCreate and cleared in onDestroy; being public and static, other code can clear it
     * to stop the upload at the next uploadFile call.
     */
    public static boolean isRunning = false; // 初始化开关 如果为true就是开启
    /**
     * When true, uploadFile sends nothing and only waits and rebroadcasts progress; onDestroy
     * resets it, so a new service starts unpaused.
     */
    public static boolean isStop = false; // 暂停/继续控制
    private Context context = this;
    public static final String SERVICENAME = "com.telnovel.game.service.VideoUpService";

    public VideoUpService() {
        super("VideoUpService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        isRunning = true; // 开启开关
        System.out.println("onCreate设置位" + isRunning);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "onHandleIntent");

        // getExtras() is used without a null check, so the intent must carry a bundle; a missing
        // key gives a null string.
        urlAddress = intent.getExtras().getString(VideoUpService.ADDRESS); // 上传地址
        videoPath = intent.getExtras().getString(VideoUpService.VIDEO_PATH); // 视频路径
        sessionId = intent.getExtras().getString(VideoUpService.SESSION_ID); // sessionid

        videoName = intent.getExtras().getString(VideoUpService.VIDEO_NAME); // 视频名字

        videoTitle = intent.getExtras().getString(VideoUpService.VIDEO_TITLE); // 视频描述

        String url = "http://" + urlAddress + "/upload/upload";
        // readFileLength gives 0 for a missing path, and with length 0 uploadFile sets no range
        // header.
        long fileLenght = readFileLength(videoPath); // 得到文件总长度
        File myFile = new File(videoPath);
        System.out.println("urlAddress is " + urlAddress);
        System.out.println("fileLenght is " + String.valueOf(fileLenght));
        System.out.println("videoPath is " + videoPath);
        System.out.println("sessionId is set: " + (sessionId != null));
        System.out.println("videoName is " + videoName);

        // Each pass is one request or one paused second. The loop ends when uploadFile returns
        // false (stopped, failed reply or exception), or when a 200 success reply has set
        // currentPosition to "success", after which a final 100% broadcast is sent.
        while (true) {
            boolean fileresult = uploadFile(currentPosition, url, sessionId, videoName, fileLenght, myFile);
            if (fileresult == false) {
                break;
            }

            if (currentPosition.equals("success")) {
                System.out.println("successsuccesssuccess");
                Intent mIntent = new Intent(getString(R.string.strategy_scheme) + getString(R.string.app_sclass));
                mIntent.putExtra(VIDEO_TITLE, videoTitle);
                mIntent.putExtra(PROGRESSBAR_NUM, 100);
                mIntent.putExtra(VIDEO_PATH, videoPath);
                mIntent.putExtra(BUTTON_STATE, isStop); // true停止按钮
                sendBroadcast(mIntent);
                break;
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        isRunning = false; // 服务结束后将变量设为false
        isStop = false;
        System.out.println("onDestroy设置为" + isRunning);
    }

    /**
     * Returns the file size in bytes, or 0 when the path does not exist.
     */
    private long readFileLength(String fileAddress) {

        File target = new File(fileAddress);
        if (target.exists()) {
            return target.length();
        } else {
            return 0;
        }
    }

    /**
     * @param :startPositionNum 开始位置
     * @param :urlServer 上传服务器地址
     * @param :sessionId sessionId
     * @param :fileName 文件名字
     * @param :fileLenght 文件长度
     * @param :file 文件
     * @return boolean
     */
    @SuppressWarnings("deprecation")
    public boolean uploadFile(String startPositionNum, String urlServer, String sessionId, String fileName,
            long fileLenght, File file) {

        long currentPositionNum = 0;
        // The stop check comes before the pause check, so clearing isRunning also ends a paused
        // upload; returning false ends the loop in onHandleIntent.
        if (!isRunning) {
            System.out.println("==============停止");

            stopSelf();
            return false;
        }

        // While paused this returns true without touching currentPosition, so the caller comes
        // back here about once a second and the receiver keeps getting the last percentage.
        if (isStop) {
            System.out.println("==============暂停");

            try {

                Thread.sleep(1000);

                Intent mIntent = new Intent(getString(R.string.strategy_scheme) + getString(R.string.app_sclass));
                mIntent.putExtra(VIDEO_TITLE, videoTitle);
                mIntent.putExtra(PROGRESSBAR_NUM, Integer.parseInt(progressbarNum));
                mIntent.putExtra(VIDEO_PATH, videoPath);
                mIntent.putExtra(BUTTON_STATE, isStop);
                sendBroadcast(mIntent);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        System.out.println("==============下载");

        try {

            // 创建一个URL对象
            URL url = new URL(urlServer);
            // 根据创建的URL对象打开一个http链接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 设置读取数据的超时时间
            conn.setReadTimeout(TIME_OUT);
            // 设置连接网络的超时时间
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            // 允许向远程url输出内容，这样我们才能采用POST方式向远程url提交数据。
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // 定义文件
            String disposition = "attachment; filename=\"" + fileName + "\"";
            System.out.println("disposition is " + disposition);

            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Session-ID", sessionId);
            conn.setRequestProperty("Content-Disposition", disposition);
            // The body is raw file bytes, not multipart; the file name travels only in
            // Content-Disposition.
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setInstanceFollowRedirects(true);
            currentPositionNum = 0;
            
            // Three cases follow from the start position: 0 is a probe asking for bytes 0-1; if
            // the chunk end would reach the file length, the range runs to the last byte;
            // otherwise it covers start+1 to start+204800. With a 1000000-byte file at position
            // 204801, next is 409601 and the header is "bytes 204802-409601/1000000".
            if (fileLenght > 0) { // 检查文件中是否有数据

                currentPositionNum = Long.valueOf(startPositionNum); // 得到长整型的当前位置

                long nextPositionNum = currentPositionNum + TIME_LONG; // 得到下次开始的位置

                String range;
                if (currentPositionNum == 0) {

                    range = getRangeString(currentPositionNum, 1, fileLenght); // 试探
                    System.out.println("试探上传多少了");

                } else if (nextPositionNum >= fileLenght) {

                    // At position 900000 of a 1000000-byte file, next is 1104800, so the range
                    // becomes "bytes 900001-999999/1000000".
                    range = getRangeString(currentPositionNum + 1, fileLenght - 1, fileLenght); // 如果下一个位置超出或等于整个文件长度
                    System.out.println("到达临界了");

                } else {

                    range = getRangeString(currentPositionNum + 1, nextPositionNum, fileLenght); // 正常的
                    System.out.println("真的上传多少");
                }

                System.out.println("range is " + range);
                conn.setRequestProperty("X-Content-Range", range); // 设置范围属性
            }

            conn.setRequestProperty("Connection", "Keep-Alive");// 保持链接

            if (file != null) { // 检查文件对象是否为空
                System.out.println("file 不是空的");
                // 文件流
                OutputStream outputSteam = conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputSteam);

                InputStream inputStream = new FileInputStream(file);

                // 单独写一行来解决忽略第一个字节
                if (currentPositionNum != 0) { // 当前位置不等于0
                    inputStream.skip(currentPositionNum + 1); // 跳过已上传的字节
                }
                System.out.println("忽略的字节数开始" + inputStream.available());
                byte[] buffer;
                // The probe sends only the first 2 bytes; later requests send at most 204800 bytes
                // starting at position+1, which is where the range header starts.
                if (currentPositionNum == 0) {

                    buffer = new byte[2]; // 试探
                    System.out.println("试探");

                } else {

                    buffer = new byte[TIME_LONG]; // 真的
                    System.out.println("真的");

                }

                // 读入初始buffer
                int len = inputStream.read(buffer);

                System.out.println("len is " + len);
                // One read may return fewer bytes than the buffer holds, or -1 at end of file, so
                // only the bytes actually read are written.
                if (len > 0) {
                    dos.write(buffer, 0, len); // 把读出的len个字节写入上传的输出流
                }

                System.out.println("忽略的字节数结束" + inputStream.available());
                inputStream.close();

                dos.flush();

                // getResponseCode sends the request and waits for the reply; on 200 only a first
                // reply line containing "success" counts as finished, any other line ends the
                // upload.
                if (conn.getResponseCode() == 200) { // 传输完毕

                    System.out.println("conn.getResponseCode() is " + conn.getResponseCode());

                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line = in.readLine();
                    System.out.println("line is " + line);
                    in.close();

                    if (line != null && line.contains("success")) { // 如果返回值包含success
                        currentPosition = "success";
                        return true;
                    } else {
                        return false;
                    }
                } else if (conn.getResponseCode() == 201) { // 传输部分进行中
                    System.out.println("conn.getResponseCode() is " + conn.getResponseCode());
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String line = in.readLine();
                    System.out.println("line is " + line);

                    // On 201 the server reports how far it has got: the element before the last
                    // "/" is split on "-" and the part after the dash becomes the new position.
                    // For "bytes 0-204801/1000000" this gives "204801".
                    if (line != null && line.contains("/")) { // 如果返回值中有"/"符号

                        String[] strArray = line.split("/"); // 截取字符串中便于好存储的字符串
                        String subPiont = strArray[strArray.length - 2];
                        String[] dashCutting = subPiont.split("-");
                        String getPosition = dashCutting[1];
                        System.out.println("getPosition is " + getPosition);
                        currentPosition = getPosition;
                        
                        // 有了进度条
                        double doubleValue = (double) Long.valueOf(currentPosition) / fileLenght;
                        // The percentage is position over total, rounded: 204801 / 1000000 =
                        // 0.204801, which gives 20.
                        progressbarNum = String.valueOf(Math.round(doubleValue * 100));
                        System.out.println("currentPosition is " + currentPosition + "progressbarNum is "
                                + progressbarNum);
                        Intent mIntent = new Intent(getString(R.string.strategy_scheme) + getString(R.string.app_sclass));
                        mIntent.putExtra(VIDEO_TITLE, videoTitle);
                        mIntent.putExtra(PROGRESSBAR_NUM, Integer.parseInt(progressbarNum));
                        mIntent.putExtra(VIDEO_PATH, videoPath);
                        mIntent.putExtra(BUTTON_STATE, isStop);
                        sendBroadcast(mIntent);
                    }

                    in.close();
                    // A 201 always returns true; if the line has no "/", currentPosition stays as
                    // it was and the next call sends the same range again.
                    return true;

                } else { // 传输失败

                    System.out.println("conn.getResponseCode() is " + conn.getResponseCode());
                    // Any other status counts as a failure: the error body is logged line by line
                    // and false ends the upload.
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        System.out.println("line is " + line);

                    }
                    in.close();
                    return false;
                }

            } else {
                System.out.println("file 是空的");
            }

        } catch (MalformedURLException e1) {

            e1.printStackTrace();
        } catch (IOException e2) {

            e2.printStackTrace();
        }
        // Reached when file is null, or when building the URL, connecting or reading the file
        // throws; either way the loop in onHandleIntent stops.
        return false;
    }

    /**
     * Formats a range as "bytes start-end/total"; for example (0, 1, 1000) gives "bytes 0-1/1000".
     */
    private String getRangeString(long startRange, long endRange, long rangeAll) {

        String startRangeString = String.valueOf(startRange);
        String endRangeLString = String.valueOf(endRange);
        String rangeAllString = String.valueOf(rangeAll);

        String rangeString = "bytes " + startRangeString + "-" + endRangeLString + "/" + rangeAllString;

        return rangeString;

    }
}
