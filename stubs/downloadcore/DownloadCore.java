// Stand-in for the download manager library (PRDownloader is not served here): only what
// app.download.DownloadRequest calls: the executors callbacks are posted on.
package downloadcore;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DownloadCore {

    private static final DownloadCore INSTANCE = new DownloadCore();

    private final Executors executors = new Executors();

    public static DownloadCore getInstance() {
        return INSTANCE;
    }

    public Executors getExecutors() {
        return executors;
    }

    /** The executors the library runs its work and callbacks on. */
    public static class Executors {
        private final Executor mainThread = new Executor() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

        /** Runs each task on the main thread. */
        public Executor forMainThread() {
            return mainThread;
        }
    }
}
