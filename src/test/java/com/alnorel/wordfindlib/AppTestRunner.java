package com.alnorel.wordfindlib;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all carries 15 legacy org.apache.http classes (conn.*, conn.scheme.*, conn.ssl.*, params.*) and Robolectric's
 * sandbox prefers android-all's copy, which breaks httpclient 4.5 (NoSuchFieldError INSTANCE).
 * Leaving org.apache.http to the normal class path (httpclient is declared before android-all) fixes it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
