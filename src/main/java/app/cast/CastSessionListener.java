package app.cast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Cast 投屏监听器封装类
 * <p>
 * 保存当前 Cast 会话的 {@link RemoteMediaClient}，子类可通过 {@code getSession()} 获取。
 * </p>
 */
public abstract class CastSessionListener {

    /**
     * 当前会话的远程媒体客户端，未绑定时为 {@code null}。
     */
    @Nullable
    private RemoteMediaClient session;

    /**
     * 获取当前绑定的远程媒体客户端。
     *
     * @return {@link RemoteMediaClient} 当前对象，如果未绑定，则为 {@code null}。
     */
    @Nullable
    protected RemoteMediaClient getSession() {
        return session;
    }

    /**
     * 空回调，子类可覆盖。
     */
    public void onSessionStarted() {
    }

    /**
     * 空回调，子类可覆盖。
     */
    public void onSessionEnded() {
    }

    /**
     * 从传入的 {@link CastSession} 取得远程媒体客户端并绑定到当前监听器。
     *
     * @param session 当前会话实例，为 {@code null} 时清除绑定。
     */
    public void attachSession(@NonNull CastSession session) {
        // Null clears the binding. The stored client may still be null, so callers of getSession()
        // must check it.
        this.session = session != null ? session.getRemoteMediaClient() : null;
    }

    /**
     * 清除当前监听器绑定的远程媒体客户端。
     */
    public void detachSession() {
        // This does not call onSessionEnded; that has to be called separately.
        this.session = null;
    }
}
