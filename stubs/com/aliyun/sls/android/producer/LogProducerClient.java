// Stand-in for the Aliyun SLS log producer client. The log service can't be reached here, so each
// added log is kept in memory (getLogs) instead of being uploaded, and the callback is told on a
// background thread that it was taken, as the real client tells of each batch it sends.
package com.aliyun.sls.android.producer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "log-producer");
        t.setDaemon(true);
        return t;
    });

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> logs = Collections.synchronizedList(new ArrayList<>());

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
        }
        logs.add(log);
        if (callback != null) {
            int bytes = 0;
            for (Map.Entry<String, String> e : log.getContent().entrySet()) {
                bytes += e.getKey().getBytes(StandardCharsets.UTF_8).length;
                if (e.getValue() != null) {
                    bytes += e.getValue().getBytes(StandardCharsets.UTF_8).length;
                }
            }
            final int logBytes = bytes;
            // The stub reports one raw byte count as both sizes, whereas the SLS client reports
            // the compressed size of the batch separately.
            SENDER.execute(() -> callback.onCall(LogProducerResult.LOG_PRODUCER_OK.getCode(),
                    UUID.randomUUID().toString(), "", logBytes, logBytes));
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** The logs added so far, in order. */
    public List<Log> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }
}
