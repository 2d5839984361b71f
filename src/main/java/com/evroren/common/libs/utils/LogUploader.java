/*
 * Sets up a log producer client that sends logs to a remote log store, with on-disk persistence
 * and credential refresh. init builds the configuration and client on a new thread from an
 * AliLogInfo. The client's callback reacts to unauthorized or invalid-parameter results by
 * fetching a new STS token over HTTP, and configureCredentials applies it to the shared config.
 * getProducer returns null until that thread finishes, and the refresh path uses config, so init
 * must run first.
 */
package com.evroren.common.libs.utils;

import android.content.Context;

import app.http.HttpFacade;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.evroren.common.libs.bean.AliLogInfo;
import com.evroren.common.libs.http.api.SilentCallback;

import java.io.File;

public class LogUploader {
    /**
     * Only the context given on first creation is stored; context arguments to later getInstance
     * calls are ignored.
     */
    private static LogUploader instance;
    private Context context;
    private LogProducerClient producer;

    LogProducerConfig config;

    private LogUploader(Context context) {
        this.context = context;
    }

    /**
     * Fetches new credentials from the "ct/sts_token" endpoint; only the success path acts on the
     * response.
     */
    private void refreshStsToken() {
        HttpFacade.getWithArgs("ct/sts_token", new SilentCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                AliLogInfo logInfo = JsonParser.<AliLogInfo>parseObject(data, AliLogInfo.class);
                // Updates the same config object the producer was built from, so later sends use
                // the new keys.
                configureCredentials(logInfo.getAccess_key_id(), logInfo.getAccess_key_secret(), logInfo.getSecurity_token());
            }
        });
    }

    public static LogUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader(context);
                }
            }
        }
        return instance;
    }

    private void configureCredentials(String key, String secret, String token) {
        // With a null or empty token, only the key id and secret are set; with a token, all three
        // are reset together as temporary credentials.
        if (token == null || "".equals(token)) {
            config.setAccessKeyId(key);
            config.setAccessKeySecret(secret);
        } else {
            config.resetSecurityToken(key, secret, token);
        }
    }

    public LogProducerClient getProducer() {
        return this.producer;
    }

    /**
     * Returns at once; config and producer are assigned on the background thread, so calls made
     * right after init may see them null.
     */
    public void init(AliLogInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String endpoint = info.getEndpoint();
                    String project = info.getProject();
                    String logstore = info.getLogstore();
                    String id = info.getAccess_key_id();
                    String key = info.getAccess_key_secret();
                    String token = info.getSecurity_token();

                    config = new LogProducerConfig(context,
                            endpoint,
                            project,
                            logstore,
                            id,
                            key,
                            token
                    );

                    config.setTopic("crushLog");
                    config.setDropDelayLog(0);
                    config.setDropUnauthorizedLog(0);
                    // Persistence keeps unsent logs in log_data.dat in the app's files directory,
                    // up to 10 files of 1 MiB each (1024 * 1024 bytes) and 65536 logs.
                    config.setPersistent(1);
                    config.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator));
                    config.setPersistentForceFlush(0);
                    config.setPersistentMaxFileCount(10);
                    config.setPersistentMaxFileSize(1024 * 1024);
                    config.setPersistentMaxLogCount(65536);

                    LogProducerCallback callback = new LogProducerCallback() {
                        @Override
                        public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                            LogUtils.logDebug("LogProducerCallback", String.format("resultCode: %d, reqId: %s, errorMessage: %s, logBytes: %d, compressedBytes: %d", resultCode, reqId, errorMessage, logBytes, compressedBytes));
                            // Every result is logged at debug level; only unauthorized and
                            // invalid-parameter results trigger a token refresh.
                            LogProducerResult result = LogProducerResult.fromInt(resultCode);
                            if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == result
                                    || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == result
                            ) {
                                LogUploader.this.refreshStsToken();
                            }
                        }
                    };

                    producer = new LogProducerClient(config, callback);

                } catch (LogProducerException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
