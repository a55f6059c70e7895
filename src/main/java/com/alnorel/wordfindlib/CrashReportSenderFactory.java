package com.alnorel.wordfindlib;

import android.content.Context;

import org.acra.config.CoreConfiguration;
import org.acra.data.CrashReportData;
import org.acra.sender.HttpSender;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;

/**
 * ACRA's factory for the app's report sender, named in GameApplication's configuration.
 */
public class CrashReportSenderFactory implements ReportSenderFactory {

	@Override
	public ReportSender create(Context context, CoreConfiguration config) {
		return new CrashReportSender(config);
	}

	/**
	 * Hands each report to ACRA's HttpSender, which takes its address, method, login and format
	 * from the configuration.
	 */
	static class CrashReportSender implements ReportSender {
		private final HttpSender httpSender;

		CrashReportSender(CoreConfiguration config) {
			httpSender = new HttpSender(config, null, null);
		}

		@Override
		public void send(Context context, CrashReportData report) throws ReportSenderException {
			httpSender.send(context, report);
		}
	}
}
