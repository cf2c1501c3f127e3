package no.vg.android.pent;

import com.google.firebase.FirebaseApp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import no.vg.android.metrics.TnsGallupHelper;

/**
 * Robolectric as the Android host of the app: like a device, it creates the manifest's
 * ContentProviders (Firebase's FirebaseInitProvider among them) before the app runs, and each
 * test starts the app in a new process (a new task, no activity), where Container is not yet
 * initialised and TNS Gallup has no helper yet, on a device whose clock shows the real time.
 */
public class PentTestRunner extends RobolectricTestRunner {

    public PentTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        reset(sandbox, Container.class, "mIsInitialized", false);
        reset(sandbox, TnsGallupHelper.class, "singelton", null);
        Field task = sandbox.bootstrappedClass(Start.class).getDeclaredField("TASK");
        task.setAccessible(true);
        ((Collection<?>) task.get(null)).clear();
        // a new process holds no FirebaseApp (Crashlytics) of the test before
        sandbox.bootstrappedClass(FirebaseApp.class).getMethod("clearInstancesForTest").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static void reset(Sandbox sandbox, Class<?> type, String staticField, Object value) throws Exception {
        Field field = sandbox.bootstrappedClass(type).getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        // the device clock (DeviceClock) goes back to the real time for the next test
        if (System.getProperty(DeviceClock.OFFSET) != null) {
            System.setProperty(DeviceClock.OFFSET, "0");
        }
    }
}
