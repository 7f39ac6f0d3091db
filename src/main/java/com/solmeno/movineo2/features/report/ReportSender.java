/*
 * Delivers one service report; true means the caller may discard it.
 */
package com.solmeno.movineo2.features.report;

public interface ReportSender {
    boolean sendReport(ServiceReport report);
}
