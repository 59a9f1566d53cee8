/*
 * A Gson model for one installed package, whose three fields are written and read under the JSON
 * names package_name, version_name and report_id; only the package name can be read back.
 */
package offerwall.sdk.internal.core.api.report.model;

import com.google.gson.annotations.SerializedName;

/**
 * One installed package as stored per user in youmi_installed_packages.
 */
public class PackageEntry {
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("report_id")
    private String reportId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
