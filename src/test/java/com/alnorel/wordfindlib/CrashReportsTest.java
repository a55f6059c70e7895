/*
 * Checks the crash reporting setup by reading ACRA's configuration back out of the initialised
 * error reporter through reflection. It compares the sender factory list, the report format and
 * content, and the HTTP, mail and limiter plugin settings. It then builds a sender from
 * CrashReportSenderFactory and confirms that the HTTP sender it wraps holds the configured URI,
 * the POST method and the same plugin configuration object. No report is produced or sent.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.ConfigUtils;
import org.acra.config.CoreConfiguration;
import org.acra.config.HttpSenderConfiguration;
import org.acra.config.LimiterConfiguration;
import org.acra.config.MailSenderConfiguration;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * ACRA as GameApplication sets it up, and the factory's sender handing reports to ACRA's HTTP
 * sender as configured. Nothing is sent.
 */
@RunWith(AppTestRunner.class)
public class CrashReportsTest {

    @Test
    public void reportsGoToTheConfiguredHttpSender() throws Exception {
        assertTrue(ACRA.isInitialised());
        // The configuration is reached through two private fields, reportExecutor and then its
        // config; renaming either field inside ACRA makes field throw NoSuchFieldException.
        CoreConfiguration config = (CoreConfiguration) field(field(ACRA.getErrorReporter(), "reportExecutor"), "config");
        // Copied into an ArrayList so the comparison is List to List, whatever collection type
        // reportSenderFactoryClasses returns.
        assertEquals(Arrays.asList(CrashReportSenderFactory.class), new ArrayList<Object>(config.reportSenderFactoryClasses()));
        assertEquals(StringFormat.JSON, config.reportFormat());
        assertTrue(config.reportContent().containsAll(Arrays.asList(ReportField.STACK_TRACE, ReportField.CUSTOM_DATA, ReportField.LOGCAT)));
        assertTrue(config.alsoReportToAndroidFramework());
        HttpSenderConfiguration http = ConfigUtils.getPluginConfiguration(config, HttpSenderConfiguration.class);
        assertTrue(http.enabled());
        assertEquals(HttpSender.Method.POST, http.httpMethod());
        // The mail sender plugin's recipient must equal this fixed value.
        assertEquals("crash.reports@mail.example", ConfigUtils.getPluginConfiguration(config, MailSenderConfiguration.class).mailTo());
        assertTrue(ConfigUtils.getPluginConfiguration(config, LimiterConfiguration.class).enabled());

        // create receives the application and the configuration read above; only its private
        // httpSender field is checked.
        Object sender = field(new CrashReportSenderFactory().create(Screens.app(), config), "httpSender");
        // The configured URI string is parsed the same way, so the assertion compares Uri values.
        assertEquals(Uri.parse(http.uri()), field(sender, "mFormUri"));
        assertEquals(HttpSender.Method.POST, field(sender, "mMethod"));
        assertEquals(http, field(sender, "httpConfig"));
    }

    /**
     * getDeclaredField finds only fields declared on the object's own runtime class, not inherited
     * ones, so each name must match a field of that exact class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
