// Stand-in for the Aliyun SLS log producer's configuration (endpoint, project, log store,
// credentials and the on-disk buffer settings). The settings are only kept.
package com.aliyun.sls.android.producer;

import android.content.Context;

/**
 * Every setting is only stored in a field, and nothing in this stub reads the credentials or the
 * persistence options back.
 */
public class LogProducerConfig {
    final Context context;
    final String endpoint;
    final String project;
    final String logstore;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    String topic;
    int dropDelayLog;
    int dropUnauthorizedLog;
    int persistent;
    String persistentFilePath;
    int persistentForceFlush;
    int persistentMaxFileCount;
    int persistentMaxFileSize;
    int persistentMaxLogCount;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken)
            throws LogProducerException {
        // A null or empty endpoint, project or logstore throws here, while the access key id,
        // secret and token may each be null.
        if (endpoint == null || endpoint.isEmpty() || project == null || project.isEmpty()
                || logstore == null || logstore.isEmpty()) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public synchronized void setTopic(String topic) {
        this.topic = topic;
    }

    public synchronized void setDropDelayLog(int drop) {
        this.dropDelayLog = drop;
    }

    public synchronized void setDropUnauthorizedLog(int drop) {
        this.dropUnauthorizedLog = drop;
    }

    public synchronized void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public synchronized void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    public synchronized void setPersistentForceFlush(int forceFlush) {
        this.persistentForceFlush = forceFlush;
    }

    public synchronized void setPersistentMaxFileCount(int count) {
        this.persistentMaxFileCount = count;
    }

    public synchronized void setPersistentMaxFileSize(int size) {
        this.persistentMaxFileSize = size;
    }

    public synchronized void setPersistentMaxLogCount(int count) {
        this.persistentMaxLogCount = count;
    }

    public synchronized void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public synchronized void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public synchronized void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
