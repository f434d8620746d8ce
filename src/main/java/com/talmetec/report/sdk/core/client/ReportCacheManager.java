/*
 * Singleton that queues report records and, in the queue's consumer, serializes each one according
 * to its type, then uploads it, caches it to files, or both. The first record consumed loads the
 * .dat field formats from dataStream into DataSerializer, waiting for context to be assigned if
 * needed, so context must be set before records can be serialized. reportStatus steers every path:
 * CLOSED drops records and SAVE_ONLY caches them in the urgent, encrypt or batch category. OPEN
 * uploads urgent and encrypted records directly and caches whatever fails, while batch records are
 * always cached first and flushed in groups. reportCacheData later drains those caches in the
 * order urgent, encrypt, batch, and connectivityReceiver schedules that drain through handler and
 * cacheReportTask.
 */
package com.talmetec.report.sdk.core.client;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.talmetec.report.sdk.core.AnalyticsConfig;
import com.talmetec.report.sdk.core.callback.CompletionCallback;
import com.talmetec.report.sdk.core.callback.UploadCallback;
import com.talmetec.report.sdk.core.crypto.CryptoConfig;
import com.talmetec.report.sdk.core.crypto.CryptoHelper;
import com.talmetec.report.sdk.core.crypto.EncryptionKey;
import com.talmetec.report.sdk.core.model.ReportData;
import com.talmetec.report.sdk.core.model.ReportStatus;
import com.talmetec.report.sdk.core.model.TableFormat;
import com.talmetec.report.sdk.core.network.ReportUploader;
import com.talmetec.report.sdk.core.util.CacheFileUtils;
import com.talmetec.report.sdk.core.util.LogUtils;
import com.talmetec.report.sdk.core.util.NetworkUtils;
import com.talmetec.report.sdk.core.util.ReportPrefs;
import com.talmetec.report.sdk.core.util.SchemaMap;
import com.talmetec.report.sdk.core.util.SessionIdGenerator;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class ReportCacheManager {
    private static volatile ReportCacheManager instance;
    /**
     * Volatile so the consumer's wait loop sees a context assigned from another thread; it is also
     * used for network checks and cache file access.
     */
    public volatile Context context;
    /**
     * Source of the .dat format file; read once on first load, then closed and set to null.
     */
    public InputStream dataStream;
    /**
     * When true, every record gets uptime2 at consume time, not only types 2 and 3.
     */
    public boolean saveOnly = false;
    public Handler handler;
    /**
     * Optional extra tables: when set and the formats are loaded, type 2 records are also sent
     * under batchTableName and type 3 records under urgentTableName.
     */
    public String batchTableName, urgentTableName;
    /**
     * Must be true for batch flushes in reportBatch and for reportCacheData to drain caches.
     */
    public boolean enabled = true;
    public ReportStatus reportStatus = ReportStatus.OPEN;
    /**
     * Written into every record as sessionid, replacing any value the caller put there.
     */
    public String sessionId;
    private final ReportQueue<ReportData> reportQueue;
    /**
     * Stays false if context never arrives, so the next consumed record retries the wait and the
     * load.
     */
    private boolean isDataLoaded;
    /**
     * Null until the formats are loaded; until then types 2 and 3 skip their extra table.
     */
    private SchemaMap<String, TableFormat> dataSource;
    /**
     * In-memory throttle for the six-hour service-active check in reportCacheData, applied on top
     * of the time stored in ReportPrefs.
     */
    private long lastActiveCheckTime;
    long createTime, startTime;

    private ReportCacheManager() {
        this.sessionId = SessionIdGenerator.generate();
        this.isDataLoaded = false;
        this.reportStatus = ReportStatus.OPEN;
        this.startTime = System.currentTimeMillis();
        this.createTime = System.currentTimeMillis();
        //默认消费队列
        ReportQueue.Builder<ReportData> builder = new ReportQueue.Builder<>();
        // Handles one record: loads formats on first use, stamps sessionid (and uptime2 in
        // save-only mode), then dispatches on reportData.type to batch, urgent or encrypted
        // reporting. Type 0 is logged as an error and types above 8 are ignored.
        builder.consumer = new ReportQueue.Consumer<ReportData>() {
            @Override
            public final void consume(ReportData reportData) {
                if (reportData == null) {
                    return;
                }
                if (!ReportCacheManager.this.isDataLoaded) {
                    if (ReportCacheManager.this.context == null) {
                        // 等待 context 就绪，最多约 21 次，每次 200ms
                        int count = 20;
                        while (ReportCacheManager.this.context == null) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                LogUtils.logException(e);
                                count = 0;
                            }
                            // An interrupt sets count to 0, so the loop breaks after that same
                            // pass instead of waiting out the remaining sleeps (about 4.2 s in
                            // total otherwise).
                            if (count-- <= 0) {
                                break;
                            }
                        }
                    }
                    if (ReportCacheManager.this.context != null) {
                        // The formats come from dataStream via DatFileLoader and are handed to
                        // DataSerializer before reload, so the serialize calls below can use them.
                        ReportCacheManager.this.dataSource = new DatFileLoader(ReportCacheManager.this.context, ReportCacheManager.this.dataStream).formatMap;
                        LogUtils.debug("加载.dat文件");
                        if (ReportCacheManager.this.dataStream != null) {
                            try {
                                ReportCacheManager.this.dataStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ReportCacheManager.this.dataStream = null;
                        }
                        DataSerializer.getInstance().formatMap = ReportCacheManager.this.dataSource;
                        DataSerializer.getInstance().reload();
                        ReportCacheManager.this.isDataLoaded = true;
                    } else {
                        LogUtils.warn("KInfocClient loadDat error, context is null");
                    }
                }
                LogUtils.debug("消费了：" + reportData.tableName);
                String tableName = reportData.tableName;
                ContentValues contentValues = reportData.values;
                // Records with no values, such as the service-active record queued by
                // reportCacheData, get an empty set so the stamps below still apply.
                if (contentValues == null) {
                    contentValues = new ContentValues();
                }
                contentValues.put("sessionid", ReportCacheManager.this.sessionId);
                if (ReportCacheManager.this.saveOnly) {
                    contentValues.put("uptime2", System.currentTimeMillis() / 1000);
                }
                DataSerializer serializer = DataSerializer.getInstance();
                byte[] serialized;
                switch (reportData.type) {
                    case 0:
                        LogUtils.error("数据类型错误");
                        return;
                    case 1:
                        serialized = serializer.serialize(tableName, contentValues);
                        ReportCacheManager.this.reportBatch(tableName, serialized);
                        return;
                    case 2:
                        // Together with the saveOnly stamp above, this means type 2 and 3 records
                        // always carry uptime2.
                        if (!ReportCacheManager.this.saveOnly) {
                            contentValues.put("uptime2", System.currentTimeMillis() / 1000);
                        }
                        if (!TextUtils.isEmpty(ReportCacheManager.this.batchTableName) && ReportCacheManager.this.dataSource != null) {
                            ReportCacheManager.this.reportUrgent(ReportCacheManager.this.batchTableName, DataSerializer.getInstance().serialize(ReportCacheManager.this.batchTableName, contentValues));
                        }
                        // contentValues is one shared object, so extra reaches only the id-84
                        // copy, not the copy already serialized under batchTableName.
                        contentValues.put("extra", "0");
                        serialized = DataSerializer.getInstance().serializeById(84, contentValues);
                        ReportCacheManager.this.reportUrgent("84", serialized);
                        return;
                    case 3:
                        if (!ReportCacheManager.this.saveOnly) {
                            contentValues.put("uptime2", System.currentTimeMillis() / 1000);
                        }
                        // The whole record is dropped when analytics is off, including the copy
                        // under urgentTableName.
                        if (!AnalyticsConfig.isAnalyticsEnabled()) {
                            LogUtils.debug("分析功能被关闭，不自动上报服务活跃");
                            return;
                        }
                        if (!TextUtils.isEmpty(ReportCacheManager.this.urgentTableName) && ReportCacheManager.this.dataSource != null) {
                            ReportCacheManager.this.reportUrgent(ReportCacheManager.this.urgentTableName, DataSerializer.getInstance().serialize(ReportCacheManager.this.urgentTableName, contentValues));
                        }
                        contentValues.put("extra", "0");
                        serialized = DataSerializer.getInstance().serializeById(83, contentValues);
                        ReportCacheManager.this.reportUrgent("83", serialized);
                        return;
                    case 4:
                        serialized = serializer.serialize(tableName, contentValues);
                        ReportCacheManager.this.reportUrgent(tableName, serialized);
                        return;
                    case 5:
                        byte[] byteData = serializer.serialize(tableName, contentValues);
                        // Checked after serializing; when reporting is closed, nothing is
                        // encrypted, sent or cached.
                        if (ReportCacheManager.this.reportStatus == ReportStatus.CLOSED) {
                            LogUtils.debug("上报被关闭");
                            return;
                        }
                        byte[] encryptedData = null;
                        try {
                            CryptoHelper cryptoHelper = CryptoHelper.Holder.getInstance();
                            if (cryptoHelper.initError != null) {
                                throw cryptoHelper.initError;
                            }
                            EncryptionKey encryptionKey = cryptoHelper.keyProvider.getKey();
                            SecretKey secretKey = encryptionKey.secretKey;
                            byte[] wrappedKey = encryptionKey.wrappedKey;
                            byte[] iv;
                            byte[] randomIv = null;
                            byte[] encodeData = null;
                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // On API 21 and above a random 12-byte IV is used with a 128-bit tag;
                            // older versions let the cipher pick the IV and read it back with
                            // getIV.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                                randomIv = new byte[12];
                                cryptoHelper.random.nextBytes(randomIv);
                                cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, randomIv));
                                encodeData = cipher.doFinal(byteData);
                                iv = randomIv;
                            } else {
                                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                                encodeData = cipher.doFinal(byteData);
                                iv = cipher.getIV();
                            }
                            // 8 字节头 + 密钥 + IV + 密文
                            int length = wrappedKey.length + iv.length + encodeData.length;
                            // Bytes 2-3 hold the wrapped key length and bytes 6-7 the body length,
                            // both low byte first, so only the low 16 bits of each are kept; byte
                            // 4 holds the IV length. E.g. key 256, IV 12 and ciphertext 100 give
                            // length 368 and a 376-byte packet, with bytes 2-3 = 0,1 and bytes 6-7
                            // = 112,1.
                            byte[] packet = new byte[8 + length];
                            packet[0] = 1;
                            CryptoConfig.prepare();
                            packet[1] = 1;
                            packet[2] = (byte) (wrappedKey.length & 255);
                            packet[3] = (byte) ((wrappedKey.length >> 8) & 255);
                            packet[4] = (byte) iv.length;
                            packet[5] = 16;
                            packet[6] = (byte) (length & 255);
                            packet[7] = (byte) ((length >> 8) & 255);
                            System.arraycopy(wrappedKey, 0, packet, 8, wrappedKey.length);
                            System.arraycopy(iv, 0, packet, 8 + wrappedKey.length, iv.length);
                            System.arraycopy(encodeData, 0, packet, (8 + wrappedKey.length) + iv.length, encodeData.length);
                            encryptedData = packet;
                        } catch (Exception e) {
                            LogUtils.warn("reportEncryptData:加密数据失败，tableName：" + tableName + "errorMsg:" + e.getMessage());
                            LogUtils.logException(e);
                        }
                        if (encryptedData == null) {
                            return;
                        }
                        // Offline or save-only packets go to the encrypt cache category, which
                        // reportCacheData drains later.
                        if (!NetworkUtils.isNetworkAvailable(ReportCacheManager.this.context) || ReportCacheManager.this.reportStatus == ReportStatus.SAVE_ONLY) {
                            CacheFileUtils.saveToCache(ReportCacheManager.this.context, "encrypt", tableName, encryptedData);
                            return;
                        } else {
                            ReportUploader.getInstance().upload(encryptedData, new UploadCallback() {
                                @Override
                                public final void onSuccess() {
                                    LogUtils.debug("上报数据成功：" + tableName);
                                }

                                @Override
                                public final void onFailure(byte[] failedData) {
                                    LogUtils.debug("上报失败：" + tableName);
                                    // Caches the bytes the uploader hands back, not the local
                                    // packet.
                                    CacheFileUtils.saveToCache(ReportCacheManager.this.context, "encrypt", tableName, failedData);
                                }
                            });
                            return;
                        }
                    case 6:
                        // Types 6 and 7 serialize with the fixed format ids 85 and 86 but are
                        // cached under the record's own tableName; type 8 does the same with 87
                        // through the urgent path.
                        serialized = serializer.serializeById(85, contentValues);
                        ReportCacheManager.this.reportBatch(tableName, serialized);
                        return;
                    case 7:
                        serialized = serializer.serializeById(86, contentValues);
                        ReportCacheManager.this.reportBatch(tableName, serialized);
                        return;
                    case 8:
                        serialized = serializer.serializeById(87, contentValues);
                        ReportCacheManager.this.reportUrgent(tableName, serialized);
                        return;
                    default:
                }
            }
        };
        reportQueue = new ReportQueue<>(builder);
    }

    /**
     * Double-checked creation; the volatile field publishes the constructed object whole.
     */
    public static ReportCacheManager getInstance() {
        if (instance == null) {
            synchronized (ReportCacheManager.class) {
                if (instance == null) {
                    instance = new ReportCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only enqueues; format loading, serialization and upload happen later in the queue's
     * consumer, which ignores a null record.
     */
    public final void addData(ReportData reportData) {
        reportQueue.enqueue(reportData);
    }

    /**
     * Drops the record when reporting is closed and logs an error when serialization returned
     * null. When offline or save-only it caches under urgent; otherwise it uploads and caches the
     * returned bytes on failure.
     */
    private void reportUrgent(String tableName, byte[] data) {
        if (this.reportStatus == ReportStatus.CLOSED) {
            LogUtils.debug("上报被关闭");
        } else if (data == null) {
            LogUtils.error(tableName + " 埋点序列化为空，请检查传入数据和kfmt.dat中埋点对应字段是否一致");
        } else if (!NetworkUtils.isNetworkAvailable(this.context) || this.reportStatus == ReportStatus.SAVE_ONLY) {
            CacheFileUtils.saveToCache(this.context, "urgent", tableName, data);
        } else {
            UploadCallback extraCallback = null;
            ReportUploader.getInstance().upload(data, new UploadCallback() {
                @Override
                public final void onSuccess() {
                    LogUtils.debug("上报数据成功：" + tableName);
                    if (extraCallback != null) {
                        extraCallback.onSuccess();
                    }
                }

                @Override
                public final void onFailure(byte[] failedData) {
                    LogUtils.debug("上报失败：" + tableName);
                    if (extraCallback != null) {
                        extraCallback.onFailure(failedData);
                    }
                    CacheFileUtils.saveToCache(ReportCacheManager.this.context, "urgent", tableName, failedData);
                }
            });
        }
    }

    /**
     * Caches to the batch category first unless reporting is closed; when OPEN and enabled, it
     * flushes at 50 records or after 10 minutes. lastBatchTime starts at 0, so the first call
     * flushes; after a flush batchCount becomes 1 and the next count-triggered flush comes on the
     * 50th later call.
     */
    private void reportBatch(String tableName, byte[] data) {
        if (this.reportStatus == ReportStatus.CLOSED) {
            LogUtils.debug("上报被关闭");
            return;
        }
        CacheFileUtils.saveToCache(this.context, "batch", tableName, data);
        if (this.reportStatus == ReportStatus.OPEN && this.enabled) {
            long currentTimeMillis = System.currentTimeMillis();
            if (this.batchCount >= 50 || currentTimeMillis - this.lastBatchTime > 600000) {
                uploadBatch(null);
                this.batchCount = 0;
                this.lastBatchTime = currentTimeMillis;
            }
            this.batchCount++;
        }
    }

    private int batchCount;
    /**
     * lastUrgentTime limits cache drains in reportCacheData to one per 10 minutes; both times
     * start at 0, so the first check passes.
     */
    private long lastBatchTime, lastUrgentTime;

    /**
     * When batch upload isn't allowed, the callback fires at once so a drain chain waiting on it
     * still completes; callback is null when called from reportBatch.
     */
    private void uploadBatch(final CompletionCallback callback) {
        if (NetworkUtils.canUploadBatch(this.context)) {
            ReportUploader.getInstance().uploadFiles(CacheFileUtils.getCachedFiles(this.context, "batch"), callback);
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * callback must not be null, because every early exit calls onComplete directly. A full run
     * queues a type 3 service-active record at most every six hours. Then, at most every 10
     * minutes and only when OPEN and online, it uploads cached urgent, then encrypt, then batch
     * files, starting each step from the previous step's completion.
     */
    public final void reportCacheData(final CompletionCallback callback) {
        if (this.context == null) {
            LogUtils.error("reportCacheData error , context is null ");
            callback.onComplete();
        } else if (!this.enabled || this.reportStatus == ReportStatus.CLOSED) {
            LogUtils.debug("不符合缓存上报条件，不是服务进程，或者上报开关被关闭");
            callback.onComplete();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // 21600000 ms is six hours; the in-memory time gates the check, and the time stored in
            // ReportPrefs gates the record itself.
            if (currentTimeMillis - this.lastActiveCheckTime > 21600000) {
                long lastReportTime = ReportPrefs.getLong("sactive_report_time");
                // A stored value of -1 ends the call here without draining and without updating
                // lastActiveCheckTime, so the next call reads the value again.
                if (lastReportTime == -1) {
                    callback.onComplete();
                    return;
                }
                if (currentTimeMillis - lastReportTime > 21600000) {
                    ReportPrefs.putLong("sactive_report_time", currentTimeMillis);
                    ReportData reportData = new ReportData();
                    reportData.type = 3;
                    addData(reportData);
                    LogUtils.debug("产生服务活跃数据");
                }
                this.lastActiveCheckTime = currentTimeMillis;
            }
            // 600000 ms is 10 minutes; lastUrgentTime is updated only when a drain actually
            // starts.
            if (this.reportStatus != ReportStatus.OPEN || currentTimeMillis - this.lastUrgentTime <= 600000 || !NetworkUtils.isNetworkAvailable(this.context)) {
                LogUtils.debug("不符合缓存上报条件，网络状态不用或者距离上次检查不到10分钟");
                callback.onComplete();
                return;
            }
            LogUtils.debug("符合缓存上报条件");
            this.lastUrgentTime = currentTimeMillis;
            final ReportUploader uploader = ReportUploader.getInstance();
            uploader.uploadFiles(CacheFileUtils.getCachedFiles(this.context, "urgent"), new CompletionCallback() {
                @Override
                public final void onComplete() {
                    uploader.uploadFiles(CacheFileUtils.getCachedFiles(ReportCacheManager.this.context, "encrypt"), new CompletionCallback() {
                        @Override
                        public final void onComplete() {
                            // The caller's callback is passed to the last step, so it fires only
                            // after the batch stage completes.
                            ReportCacheManager.this.uploadBatch(callback);
                        }
                    });
                }
            });
        }
    }

    /**
     * A connectivity change schedules cacheReportTask 20 s later, but only when a handler is set
     * and no drain is running; a locale change makes DataSerializer reload.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (ReportCacheManager.this.handler != null && !ReportCacheManager.this.isReporting) {
                    // Several broadcasts within 20 s can post several runs; a run that finds a
                    // drain still in progress does nothing.
                    ReportCacheManager.this.handler.postDelayed(ReportCacheManager.this.cacheReportTask, 20000);
                }
            } else if (action.equals("android.intent.action.LOCALE_CHANGED")) {
                LogUtils.debug("本地环境发生变化");
                DataSerializer.getInstance().reload();
            }
        }
    };
    /**
     * Sets isReporting before starting reportCacheData and clears it in the completion callback,
     * so overlapping runs skip; the logged duration covers only the time until reportCacheData
     * returns.
     */
    private Runnable cacheReportTask = new Runnable() {
        @Override
        public final void run() {
            if (!ReportCacheManager.this.isReporting) {
                long currentTimeMillis = System.currentTimeMillis();
                LogUtils.debug("自动线程缓存上报检查:" + currentTimeMillis);
                ReportCacheManager.this.isReporting = true;
                ReportCacheManager.this.reportCacheData(new CompletionCallback() {
                    @Override
                    public final void onComplete() {
                        LogUtils.debug("完成自动上报");
                        ReportCacheManager.this.isReporting = false;
                    }
                });
                LogUtils.debug("自动线程缓存上报检查所用时间:" + (System.currentTimeMillis() - currentTimeMillis));
            }
        }
    };

    /**
     * Set by cacheReportTask and checked by both it and connectivityReceiver.
     */
    private boolean isReporting;
}
