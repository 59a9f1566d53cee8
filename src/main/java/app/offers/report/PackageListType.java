/*
 * Gson type token for ArrayList of PackageEntry, so fromJson builds typed entries instead of
 * generic maps.
 */
package app.offers.report;

import com.google.gson.reflect.TypeToken;

import offerwall.sdk.internal.core.api.report.model.PackageEntry;

import java.util.ArrayList;

public class PackageListType extends TypeToken<ArrayList<PackageEntry>> {
    public PackageListType(PackageReporter packageReporter) {
    }
}
