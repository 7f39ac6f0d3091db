/*
 * Report sender that does nothing and returns success, so callers discard every report they hand
 * it.
 */
package com.solmeno.movineo2.features.report;

public final class AcceptingReportSender implements ReportSender {
    @Override
    public boolean sendReport(ServiceReport report) {
        return true;
    }
}
