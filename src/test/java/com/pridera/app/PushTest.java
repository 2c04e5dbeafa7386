package com.pridera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.pridera.app.aws.AWSCreateEndpointTask;
import com.pridera.app.breakingnews.BreakingNews;
import com.pridera.stubs.FakeAndroidKeyStore;
import com.pridera.stubs.SnsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Push registration with SNS through the app's tasks, and the breaking-news push's way in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The preferences file the app writes its ARNs to; the tests read the stored values back from
     * here.
     */
    private SharedPreferences prefs;

    @Before
    public void deviceKeyStore() {
        FakeAndroidKeyStore.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Map<String, String> snsCall(SnsStandIn sns, String action) {
        for (Map<String, String> call : sns.calls) {
            if (action.equals(call.get("Action"))) {
                return call;
            }
        }
        return null;
    }

    @Test
    public void tokenRegistersEndpointAndSubscriptionAndSwitchingOffRemovesBoth() throws Exception {
        final SnsStandIn sns = SnsStandIn.start();
        Feeds.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feeds.rows(main);
        main.registerToken("device-token-1");
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sns.subscriptions.contains(prefs.getString(string(R.string.topic_arn), ""));
            }
        });

        Map<String, String> created = snsCall(sns, "CreatePlatformEndpoint");
        assertEquals("device-token-1", created.get("Token"));
        assertEquals(string(R.string.platform_application_arn), created.get("PlatformApplicationArn"));
        String endpoint = prefs.getString(string(R.string.endpoint_arn), null);
        assertTrue(sns.endpoints.contains(endpoint));
        Map<String, String> subscribed = snsCall(sns, "Subscribe");
        assertEquals(string(R.string.topic_arn), subscribed.get("TopicArn"));
        assertEquals("application", subscribed.get("Protocol"));
        assertEquals(endpoint, subscribed.get("Endpoint"));

        MenuItem notifications = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notifications);
        // After registration the notifications item starts checked; selecting it flips the
        // NOTIFICATIONS setting to OFF.
        assertTrue(notifications.isChecked());
        main.onOptionsItemSelected(notifications);
        assertEquals("OFF", ListViewPrefConfig.getInstance(main).getData("NOTIFICATIONS"));
        ListViewPrefConfig.getInstance(main).saveData("NOTIFICATIONS", "");
        // Only the Unsubscribe request is waited for; the DeleteEndpoint lookup just after expects
        // that request to be recorded by then as well.
        Feeds.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return snsCall(sns, "Unsubscribe") != null;
            }
        });
        assertEquals(endpoint, snsCall(sns, "DeleteEndpoint").get("EndpointArn"));
        assertEquals(prefs.getString(string(R.string.topic_arn), null), snsCall(sns, "Unsubscribe").get("SubscriptionArn"));
        assertTrue(sns.endpoints.isEmpty());
        assertTrue(sns.subscriptions.isEmpty());
    }

    @Test
    public void withTheServiceDownNothingIsStored() throws Exception {
        SnsStandIn.stop();
        AWSCreateEndpointTask task = new AWSCreateEndpointTask(RuntimeEnvironment.getApplication());
        task.execute(string(R.string.platform_application_arn), "device-token-2", "test");
        assertNull(task.get(60, TimeUnit.SECONDS));
        // Idling the main looper runs whatever the task posted back, so the checks below see its
        // final effect on the preferences.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains(string(R.string.endpoint_arn)));
        assertFalse(prefs.contains(string(R.string.topic_arn)));
    }

    @Test
    public void breakingNewsClickActionOpensBreakingNewsWithItsContentID() {
        // An implicit intent with the breaking-news action, limited to this package, must resolve
        // through the manifest to BreakingNews. The resolved class is then set explicitly so
        // Robolectric can build that activity with the contentID extra.
        Intent push = new Intent("com.pridera.app.BREAKING_NEWS").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("contentID", "5001");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, 0);
        assertEquals(BreakingNews.class.getName(), target.activityInfo.name);
        push.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // The activity hands back the contentID it read from the intent that opened it.
        assertEquals("5001", Robolectric.buildActivity(BreakingNews.class, push).create().get().onMethodCallbackContentID());
    }
}
