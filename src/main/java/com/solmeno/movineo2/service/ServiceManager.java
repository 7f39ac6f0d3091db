/*
 * Creates one BalanceManager and one AcceptingReportSender when each ServiceManager is built. The
 * getters return those same objects on every call.
 */
package com.solmeno.movineo2.service;

import com.solmeno.movineo2.features.balance.BalanceManager;
import com.solmeno.movineo2.features.report.AcceptingReportSender;
import com.solmeno.movineo2.features.report.ReportSender;

/**
 * Hands out the app's shared services.
 */
public final class ServiceManager {
	private final BalanceManager balanceManager = new BalanceManager();
	private final ReportSender reportSender = new AcceptingReportSender();

	public BalanceManager getBalanceManager() {
		return balanceManager;
	}

	public ReportSender getReportSender() {
		return reportSender;
	}
}
