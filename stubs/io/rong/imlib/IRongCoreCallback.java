// Stand-in for the IM cloud SDK (io.rong.imlib.IRongCoreCallback), which is not served.
package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.List;

public interface IRongCoreCallback {

    abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(IRongCoreEnum.CoreErrorCode errorCode);
    }

    interface IGetMessageCallback {
        void onComplete(List<Message> messages, IRongCoreEnum.CoreErrorCode errorCode);
    }
}
