/*
 * Checks that running the preload service's work directly, with a null intent, leaves the X5
 * environment marked as initialized.
 */
package com.renvevio.app.application;

import static org.junit.Assert.assertTrue;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X5CorePreLoadServiceTest {

    @Test
    public void startedServiceInitsX5Environment() {
        X5CorePreLoadService service = Robolectric.buildIntentService(X5CorePreLoadService.class).create().get();
        // Called directly because building and creating the service does not run its work.
        service.onHandleIntent(null);
        assertTrue(QbSdk.getIsInitX5Environment());
    }
}
