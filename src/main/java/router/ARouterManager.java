/*
 * Singleton facade over ARouter; getInstance and router return the same instance. init registers
 * known route tables through reflection before starting the router. The instance methods forward
 * building, injection and service lookup to ARouter's own singleton.
 */
package router;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

/** The app's facade over ARouter. */
public class ARouterManager {
    private static final ARouterManager INSTANCE = new ARouterManager();

    public static ARouterManager getInstance() {
        return INSTANCE;
    }

    public static ARouterManager router() {
        return INSTANCE;
    }

    /**
     * Starts ARouter. Its route tables are normally found by scanning the APK's dex files; they
     * are registered here by name first, so that they are there wherever no dex can be scanned.
     */
    public static void init(Application application) {
        try {
            // register is not public, so it is looked up by name and opened with setAccessible. If
            // it is missing, the whole start fails with IllegalStateException.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"ARouter$$Root$$app", "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi"}) {
                try {
                    // Class.forName acts as the presence check: it throws ClassNotFoundException
                    // for an absent table, and getName then returns the same name that was built.
                    register.invoke(null, Class.forName("com.alibaba.android.arouter.routes." + table).getName());
                } catch (ClassNotFoundException e) {
                    // A table that is not in this build has no routes to add.
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(application);
    }

    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    public void inject(Object thiz) {
        ARouter.getInstance().inject(thiz);
    }

    public <T> T navigation(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }

    public <T> T getService(Class<? extends T> service) {
        // getService and service are aliases of navigation and return whatever ARouter resolves
        // for the class.
        return navigation(service);
    }

    public <T> T service(Class<? extends T> service) {
        return navigation(service);
    }
}
