/*
 * Keeps a persisted set of unreachable-service records in one settings entry, stored as a JSON
 * array. reportFailure records a report the first time its type and IP fail. reportSuccess clears
 * the matching record, then sends every other record older than a day through the service
 * manager's ReportSender. Both methods deserialize the whole set, change it, serialize it back and
 * save. Records are keyed by type and IP only, so the stored date is that of the first failure.
 */
package com.solmeno.movineo2.features.report;

import android.text.format.DateUtils;

import com.solmeno.movineo2.VippieApplication;
import com.solmeno.movineo2.settings.SettingsEditor;
import com.jalvatra.util.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportsManager {

    public static void reportSuccess(ServiceReport report) {
        try {
            final SettingsEditor settings = VippieApplication.getSettings().getEditor();
            final Set<ServiceReport> reports = deserialize( settings.getEntry( "settings_key_complex_connection_info" ).getValue() );

            // contains matches on type and IP and ignores the date, so a success from the same
            // service clears its failure whenever it was recorded.
            if ( reports.contains( report ) ) {
                Logger.debug( String.format( "ReportsManager Connected succesfull to service [%s] with IP [%s]. " +
                        "Clearing its history report", report.getType(), report.getIp() ) );
                reports.remove( report );
            } else {
                Logger.debug( String.format( "ReportsManager Connected succesfull to service [%s] with IP [%s]",
                        report.getType(), report.getIp() ) );
            }

            if ( !reports.isEmpty() ) {
                final long now = System.currentTimeMillis();
                final ReportSender sender = VippieApplication.getServiceManager().getReportSender();

                final Iterator<ServiceReport> iterator = reports.iterator();
                while (iterator.hasNext()) {
                    final ServiceReport entry = iterator.next();
                    // A record dated 25 hours ago gives 90,000,000 ms, which exceeds the
                    // 86,400,000 ms day, so it is sent; one from 23 hours ago stays.
                    final long serviceDownInterval = now - entry.getDate();
                    final long reportInterval = DateUtils.DAY_IN_MILLIS;

                    if ( serviceDownInterval > reportInterval ) {
                        Logger.debug( String.format( "ReportsManager Service [%s] with IP [%s] is unavaiable since [%s]. Sending report",
                                entry.getType(), entry.getIp(), new Date( entry.getDate() ).toString() ) );
                        final boolean sent = sender.sendReport( entry );
                        if ( sent ) {
                            // Only records the sender accepts are dropped. Refused ones stay and
                            // are retried on the next success.
                            iterator.remove();
                        }
                    } else {
                        Logger.debug( String.format( "ReportsManager Still unavaiable service [%s] with IP [%s] since [%s]",
                                entry.getType(), entry.getIp(), new Date( entry.getDate() ).toString() ) );
                    }
                }
            }

            // The set is written back even if unchanged. A JSONException anywhere aborts before
            // saving, which leaves the stored value as it was.
            settings.getEntry( "settings_key_complex_connection_info" ).setValue( serialize( reports ) );
            settings.save();
        } catch (JSONException e) {
            Logger.debug( "ReportsManager.reportSuccesConnection" +
                    " Problem with serialise/deserialise object from settings: settings_key_complex_connection_info", e );
        }
    }

    public static void reportFailure(ServiceReport report) {
        try {
            final SettingsEditor settings = VippieApplication.getSettings().getEditor();
            final Set<ServiceReport> reports = deserialize( settings.getEntry( "settings_key_complex_connection_info" ).getValue() );

            // An existing record with the same type and IP is kept, so repeated failures do not
            // move its date forward and the one-day clock runs from the first failure.
            if ( !reports.contains( report ) ) {
                Logger.debug( String.format( "ReportsManager Set unavaiable service [%s] with IP [%s] with date [%s]",
                        report.getType(), report.getIp(), new Date( report.getDate() ).toString() ) );

                reports.add( report );

                settings.getEntry( "settings_key_complex_connection_info" ).setValue( serialize( reports ) );
                settings.save();
            }
        } catch (JSONException e) {
            Logger.debug( "ReportsManager.reportFailedConnection" +
                    " Problem with serialise/deserialise object from settings: settings_key_complex_connection_info", e );
        }
    }

    private static String serialize(Set<ServiceReport> reports) throws JSONException {
        final JSONArray array = new JSONArray();

        final Iterator<ServiceReport> iterator = reports.iterator();
        while (iterator.hasNext()) {
            final ServiceReport report = iterator.next();
            array.put( report.toJson() );
        }

        return array.toString();
    }

    private static Set<ServiceReport> deserialize(String serializedObject) throws JSONException {
        final Set<ServiceReport> reports = new HashSet<ServiceReport>();

        // An empty or never-written entry yields an empty set. Each element needs type, ip and
        // date; a missing key throws and aborts the calling method.
        if ( !"".equals( serializedObject ) ) {
            final JSONArray array = new JSONArray( serializedObject );
            for ( int i = 0; i < array.length(); i++ ) {
                final JSONObject object = array.getJSONObject( i );
                if ( object != null ) {
                    reports.add( new ServiceReport( object.getString( "type" ), object.getString( "ip" ), object.getLong( "date" ) ));
                }
            }
        }

        return reports;
    }
}
